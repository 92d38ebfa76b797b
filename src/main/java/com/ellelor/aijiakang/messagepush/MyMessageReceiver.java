/*
 * Handles the app-internal broadcasts that MessageReceiver sends after successful MiPush commands:
 * registration stores the flag and sets the alias, subscription is logged, and alias success is
 * forwarded to CareSyncHelper.
 */
package com.ellelor.aijiakang.messagepush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.logic.FamilyManager;
import app.logic.ShaPreferLogic;

import sync.CareSyncHelper;

import log.Logger2;

public class MyMessageReceiver extends BroadcastReceiver {

    String logTag = "MyMessageReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();

        // 小米推送注册成功
        if ("com.ellelor.mipushreg".equals(action)) {
            Log.i(logTag, "mi push reg success");
            ShaPreferLogic.setMiPushRegistered(context, true);

            // The name is the login user name when the current user created their family,
            // otherwise the member's family user name; it is only logged, and setAlias is called
            // without it.
            int createrId = FamilyManager.getInstance().getFamilyByUser(context, ShaPreferLogic.getCurrentUserId(context)).getCreaterId();
            int userId = ShaPreferLogic.getCurrentUserId(context);
            Logger2.debug(logTag, "userId" + userId + "createrId" + createrId);
            String uN = "";
            if (userId == createrId) {//自己
                uN = ShaPreferLogic.getCurrentUser(context);
            } else {//家人
                uN = FamilyManager.getInstance().getMemberByUser(context, userId).getFamilyUserName();
            }
            Logger2.debug(logTag, "set alias  un " + uN);
            CareSyncHelper.getInstance().setAlias();


        } else if ("com.ellelor.mipushscb".equals(action)) {// 订阅

            Logger2.debug(logTag, "mi push scb success");

        } else if("com.ellelor.mipush.set.alias.success".equals(action)){
            Logger2.info(logTag, "receive set alias message");
            // Static call, unlike the instance call used for setAlias above.
            CareSyncHelper.onAliasSet(context);
        }
    }


}
