/*
 * Base class that gives each control a Handler on the main Looper, created in its constructor.
 */
package app.control;

import android.os.Handler;
import android.os.Looper;

public class MainThreadControl {
    /*
   function:主线程执行内容
 */
    protected Handler mainHandler = null;

    public MainThreadControl() {
        // 获取主线程Looper 创建Handler
        mainHandler = new Handler(Looper.getMainLooper());
    }


}
