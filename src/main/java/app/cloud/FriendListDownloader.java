/*
 * Fetches the user's family-member and friend lists through the given client, then hands them to
 * the local friend, family and user logic. download() returns true only when the fetch reports
 * success and all three sync calls finish without throwing; every exception is printed and gives
 * false.
 */
package app.cloud;

import android.content.Context;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

import app.account.Bp3mCloudApi;
import app.logic.FamilyManager;
import app.logic.FriendLogic;
import app.logic.UserLogic;
import app.util2.AppUtils;
import log.Logger2;

/**
 * 下载家人好友列表，对列表进行缓存
 */
public class FriendListDownloader {
    private String  userId;
    private Bp3mCloudApi client;
    private Context context;
    private String sessionKey;
    private String token;

    AppUtils db;

    public FriendListDownloader(Context c, Bp3mCloudApi netClient, String userId, String sessionKey
            , String token) {
        this.context = c;
        this.client = netClient;
        this.userId = userId;
        this.sessionKey = sessionKey;
        this.token = token;
        this.db = AppUtils.getInstance(c);
    }

    public boolean download() {
        Logger2.verbose("DownLoadFriendList", "下载好友－－");

        boolean isSuccess = false;
        try {
            boolean downloaded = client.downloadFamilyMembersVersion(userId, sessionKey, token);
            Logger2.verbose("DownLoadFriendList", "下载是否成功 = " + downloaded);
            if (downloaded) {
                // The three lists are read from fields the client holds after the call, not from
                // its return value.
                FriendLogic.getInstance(context).syncFriends(client.friends);
                FamilyManager.getInstance().syncFamilyWithoutCreator(context, null, client.members, 1);
                UserLogic.getInstance(context).saveUserList(client.friendDetails);
            }
            // Set only after the syncs, so an exception in any of them leaves false even though
            // the download itself succeeded.
            isSuccess = downloaded;
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return isSuccess;
    }

}
