/*
 * Shows short toasts through one reused Toast, made on first use with the application context and
 * afterwards only given new text.
 */
package app.ble;

import android.widget.Toast;

import com.ellelor.aijiakang.AppsDeviceParameters;

public class ToastHelper {
  private static Toast toast; // 单例Toast对象

  public static void showToast(String message) {
    if (toast == null) {
      toast = Toast.makeText(AppsDeviceParameters.getInstance().getApplicationContext(), message, Toast.LENGTH_SHORT);
    } else {
      toast.setText(message);
    }
    try {
      toast.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
