/*
 * Keeps a process-wide cache of activity responses and picks cards out of it. setActList replaces
 * the cache, and the card, end-time and limit readers look only at its first element, so they
 * return data only after setActList has been given a non-empty list. downloadAct makes a cloud
 * call on a new thread and only logs the reply, without touching the cache.
 */
package app.logic;

import android.content.Context;
import android.text.TextUtils;

import com.ellelor.aijiakang.cloud.response.ActDownloadResponseResult;
import com.ellelor.aijiakang.cloud.response.ActDownloadResponseResult.ReturnValueBean.DataBean;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

import app.account.Bp3mCloudApi;
import log.Logger2;

public class ActManager {
    private static ActManager instance;

    private ActManager() {

    }

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static ActManager getInstance() {
        if (instance == null) {
            instance = new ActManager();
        }
        return instance;
    }

    /**
     * Filled only by setActList; every reader uses element 0 alone.
     */
    private List<ActDownloadResponseResult.ReturnValueBean> actList = new ArrayList<>();

    public void downloadAct(final Context context, final String userId, final String token, final String creates){
        // The network call runs on its own thread, so the method returns at once and the caller
        // gets no result or error back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = "";
                try {
                    // Three zeros are passed along with the caller's ids; the reply string is only
                    // logged.
                    result = Bp3mCloudApi.getInstance(context).reportStayTime(0,0,0,userId,token,creates);
                    Logger2.d("WelcomeActLogic","result = " + result);

                } catch (ConnectTimeoutException e) {
                    e.printStackTrace();
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public ActDownloadResponseResult.ReturnValueBean.DataBean getPopupCard() {
        DataBean mDataBean;
        Logger2.d("WelcomeActLogic","getPopupCardAct");
        if (actList == null || actList.size() == 0){
            return null;
        }
        // Scans the first response in list order and returns the first entry whose PaperType is
        // "2"; null when none matches.
        for (DataBean act : actList.get(0).Data) {
            if ("2".equals(act.PaperType)){
                mDataBean = act;
                return mDataBean;
            }
        }
        return null;
    }


    public long getEndTime(){
        // 0 stands for an empty cache or a blank EndTime; a non-numeric EndTime makes parseLong
        // throw NumberFormatException.
        if (actList == null || actList.size() == 0 || TextUtils.isEmpty(actList.get(0).EndTime)){
            return 0;
        }
        return Long.parseLong(actList.get(0).EndTime);
    }

    /**
     * @return 如果有返回对应的卡片，没有则返回 null
     */
    public DataBean getActiveCard() {
        DataBean mDataBean;
        if (actList == null || actList.size() == 0){
            return null;
        }
        // Both conditions must hold, IsActive equal to 1 and PaperType "1"; the first such entry
        // wins.
        for (DataBean act : actList.get(0).Data) {
            if (1 == act.IsActive && "1".equals(act.PaperType)){
                mDataBean = act;
                return mDataBean;
            }
        }
        return null;
    }

    public void setActList(List<ActDownloadResponseResult.ReturnValueBean> retVal){
        // Clearing first makes the cache hold exactly retVal's elements; a null retVal throws
        // after the clear, leaving the cache empty.
        actList.clear();
        actList.addAll(retVal);
    }

    public String getActLimit() {
        // There is no empty check here, so a call before setActList has supplied data throws
        // IndexOutOfBoundsException.
        return actList.get(0).ActLimit;
    }

    public boolean hasImage(DataBean mDataBean) {
        // True only for a non-null card whose ImgUrl is neither null nor empty.
        if (mDataBean == null)return false;
        return !(TextUtils.isEmpty(mDataBean.ImgUrl));
    }
}
