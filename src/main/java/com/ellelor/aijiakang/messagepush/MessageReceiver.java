/*
 * Routes MiPush SDK callbacks: command results (registration, topic subscription, alias) update
 * stored flags and are re-broadcast as app-internal actions, while received messages are turned
 * into screen launches, shared static values or a background sync. For each message,
 * onReceiveMessage first lets handleMiPushMessageAction take pushes whose extras mark them as
 * activity pushes; otherwise it reads "pushType" from the JSON content and branches on
 * isTopActivity's 0/1/2 app state. Running states open the target screen directly, while the
 * not-started state mostly stores values in static AppsDeviceParameters fields and opens the
 * welcome screen. activityManager must be set before isTopActivity runs, which onReceiveMessage
 * does first.
 */
package com.ellelor.aijiakang.messagepush;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.temporary.WebViewActivity;
import com.ellelor.aijiakang.ui.Act_Menu;
import com.ellelor.aijiakang.ui.bp3test.Act_BP3M_Result;
import com.ellelor.aijiakang.ui.user.FriendMessActivity;
import com.ellelor.aijiakang.ui.user.login.User_Login;
import com.ellelor.aijiakang.ui.user.login.User_Welcome;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import app.logic.CloudBpLogic;
import app.logic.ShaPreferLogic;

import sync.CareSyncHelper;

import java.util.List;
import java.util.Map;

import app.cloud.Am8SyncThread;

import org.json.JSONException;
import org.json.JSONObject;

import log.Logger2;

public class MessageReceiver extends PushMessageReceiver {

    /**
     * Assigned at the start of onReceiveMessage; isTopActivity dereferences it, so it can only be
     * called after that assignment.
     */
    private ActivityManager activityManager;
    private String TAG = "MessageReceiver";
    /**
     * Set from the application context on every received message; the branches below use the
     * class's static fields rather than this instance.
     */
    private AppsDeviceParameters mAppsDeviceParameters;
    /**
     * Compared with the package of each running task's top activity, and combined with main_entry
     * to build the explicit welcome-screen component.
     */
    private final String packageName = "iHealth.AiJiaKang.MI";
    private final String main_entry = User_Welcome.class.getName();
    /**
     * Values matched against the JSON "pushType" field; each app-state branch in onReceiveMessage
     * handles its own subset of them, so a type handled in one state may do nothing in another.
     */
    private final String add_friends = "PUSH_ADD_FRIENDS";
    private final String remind = "PUSH_REMIND";
    private final String measure = "PUSH_MEASURE";
    private final String auto_measure = "PUSH_MEASURE_THROUGH";
    private final String am8 = "PUSH_YSZBD";
    private final String am8_auto = "PUSH_YSZBD_THROUGH";
    private final String update_auto = "PUSH_APP_AUTO_UPDATE";
    private final String update_manu = "PUSH_APP_MANUAL_UPDATE";

    private final String event_remind = "PUSH_ACT_REMIND"; // 活动提醒
    private final String add_friend_request = "PUSH_ADD_FRIEND_REQUEST"; // 好友请求

    /**
     * Return codes of isTopActivity that drive the switches in handleMiPushMessageAction and
     * onReceiveMessage.
     */
    private static final int APP_FRONT_DESK = 0; // app位于栈顶
    private static final int APP_BACKGROUND = 1; // app进入后台运行
    private static final int APP_NO_START = 2; // app未启动

    /**
     * Starts empty and is overwritten only when the message content parses as JSON with a
     * "pushType" key. Otherwise it keeps its previous value, and while it is empty no type branch
     * matches.
     */
    private String type = "";         //接收服务器返回那一条的type参数
    /**
     * Read from "OtherInfoKey" and logged; no branch below reads it. If "pushType" is present but
     * "OtherInfoKey" is missing, type is updated and this is not.
     */
    private String typeKey = "";       //获取json的键名

    /**
     * Returns true only when the extras map exists and its "MESSAGE_TYPE" equals "ACT_PUSH". A
     * null map or any other value returns false and leaves the message to the pushType handling.
     */
    private boolean handleMiPushMessageAction(Context context, MiPushMessage message) {
        Map<String, String> action_params = message.getExtra();

        boolean hasAction = action_params != null && "ACT_PUSH".equals(action_params.get("MESSAGE_TYPE"));
        if (!hasAction) {
            return false;
        }

        // Foreground and background both open the web page directly; only when no task of the
        // package is found does the welcome screen receive the action extras to act on later.
        int topAppState = isTopActivity();

        switch (topAppState) {
            case APP_FRONT_DESK:
            case APP_BACKGROUND:
                // app已启动,打开web页面
                openWebViewActivity(context, action_params);
                break;

            case APP_NO_START:
                // app没有启动,打开欢迎页
                openWelcomeActivityWithAction(context, action_params);
                break;
        }

        // hasAction is always true at this point, because the false case returned above.
        return hasAction;
    }

    /*
     *  判断app位于后台还是前台,0-->位于栈顶,1-->识别栈中,2-->没有启动;
     */
    private int isTopActivity() {
        // Tasks come most recent first, so index 0 is the foreground task; at most 15 are
        // inspected. An empty list counts as not started.
        List<ActivityManager.RunningTaskInfo> appList = activityManager.getRunningTasks(15);
        if (appList.isEmpty()) {
            return 2;
        }

        // For tasks [ours, other] the result is 0; for [other, ours] the first check fails, the
        // loop finds ours at index 1 and returns 1; for [other, other] it returns 2.
        if (packageName.equals(appList.get(0).topActivity.getPackageName())) {
            return 0;
        }

        for (int i = 0; i < appList.size(); i++) {
            if (packageName.equals(appList.get(i).topActivity.getPackageName())) {
                return 1;
            }
        }

        return 2;
    }

    /*
     * 打开web显示活动内容
     */
    private void openWebViewActivity(Context context, Map<String, String> action_params) {
        // Any of these extras may be absent, in which case null is logged and put into the intent.
        String actionUrl = action_params.get("ACT_URL");
        String actionTitle = action_params.get("ACT_TITLE");
        String messageType = action_params.get("MESSAGE_TYPE");
        Logger2.info(TAG, "actionUrl " + actionUrl + "action Title " + actionTitle + "messageType " + messageType);

        Intent webViewIntent = new Intent(context, WebViewActivity.class);
        // NEW_TASK is needed because a receiver's context is not an activity; CLEAR_TOP brings an
        // existing WebViewActivity to the top instead of stacking another copy.
        webViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Same "type" value of 1 that the event-remind branches pass to WebViewActivity.
        webViewIntent.putExtra("type", 1);
        webViewIntent.putExtra("MESSAGE_TYPE", messageType);
        webViewIntent.putExtra("webUrl", actionUrl);
        webViewIntent.putExtra("webTitle", actionTitle);
        context.startActivity(webViewIntent);
    }

    /*
     * 打开欢迎界面,app进行判断操作
     */
    private void openWelcomeActivityWithAction(Context context, Map<String, String> action_params) {
        String actionUrl = action_params.get("ACT_URL");
        String actionTitle = action_params.get("ACT_TITLE");
        String messageType = action_params.get("MESSAGE_TYPE");
        Logger2.info(TAG, "actionUrl " + actionUrl + "action Title " + actionTitle + "messageType " + messageType);

        // Explicit component built from the fixed package name and the welcome class.
        // FROM_PUSH_MESSAGE and the action extras let the welcome screen handle the push once the
        // app has started.
        ComponentName componentName = new ComponentName(packageName, main_entry);
        Intent welcomeIntent = new Intent();
        welcomeIntent.setComponent(componentName);
        welcomeIntent.putExtra("FROM_PUSH_MESSAGE", true);
        welcomeIntent.putExtra("MESSAGE_TYPE", messageType);
        welcomeIntent.putExtra("ACT_URL", actionUrl);
        welcomeIntent.putExtra("ACT_TITLE", actionTitle);
        welcomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(welcomeIntent);
    }

    /*
     * (non-Javadoc)
     * @see com.xiaomi.mipush.sdk.PushMessageReceiver#onCommandResult(android.content.Context, com.xiaomi.mipush.sdk.MiPushCommandMessage)
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // First command argument, or null when the list is null or empty; only the register branch
        // uses it, handing it to CareSyncHelper.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String log = " command: " + command + " result code: " + message.getResultCode();
        Logger2.info(TAG, log);
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            // A result code of 0 means success. On success the registration broadcast goes out
            // first, then the flag is stored, then CareSyncHelper is told.
            if (message.getResultCode() == 0L) {
                Logger2.debug(TAG, "注册成功");
                // MyMessageReceiver handles this action and sets the alias for the current user.
                context.sendBroadcast(new Intent("com.ellelor.mipushreg"));
                ShaPreferLogic.setMiPushRegistered(context, true);

                CareSyncHelper.getInstance().onRegistered(cmdArg1);

            } else {
                Logger2.debug(TAG, "注册失败");
                // A failed registration stores false, so the stored flag reflects the latest
                // result.
                ShaPreferLogic.setMiPushRegistered(context, false);
            }
        } else if (MiPushClient.COMMAND_SUBSCRIBE_TOPIC.equals(command)) {
            if (message.getResultCode() == 0L) {
                Logger2.debug(TAG, "订阅成功");
                // MyMessageReceiver only logs this action.
                context.sendBroadcast(new Intent("com.ellelor.mipushscb"));
            } else {
                Logger2.debug(TAG, "订阅失败");
            }
        } else if (MiPushClient.COMMAND_SET_ALIAS.equals(command)) {
            if (message.getResultCode() == 0L) {
            Logger2.info(TAG, "set mi push client success  ");
            // MyMessageReceiver handles this action by calling CareSyncHelper.onAliasSet.
            context.sendBroadcast(new Intent("com.ellelor.mipush.set.alias.success"));

            Logger2.debug(TAG, "设置 用户通知信息类型 7 ");
            // Applied only after a successful alias command, using the application singleton
            // rather than the callback's context.
            MiPushClient.setLocalNotificationType(AppsDeviceParameters.getInstance(), 7);
            }

        } else if (MiPushClient.COMMAND_UNSET_ALIAS.equals(command)) {
            // Logged without checking the result code.
            Logger2.info(TAG, "un set alias success ");
        }
    }

    /*
     * (non-Javadoc)
     * @see com.xiaomi.mipush.sdk.PushMessageReceiver#onNotificationMessageArrived(android.content.Context, com.xiaomi.mipush.sdk.MiPushMessage)
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // Only delegates to the SDK and logs; notification arrivals and clicks take no
        // app-specific action here.
        super.onNotificationMessageArrived(context, message);
        Logger2.debug(TAG, "onNotificationMessageArrived 获取返回 ");
    }

    /*
     * (non-Javadoc)
     * @see com.xiaomi.mipush.sdk.PushMessageReceiver#onNotificationMessageClicked(android.content.Context, com.xiaomi.mipush.sdk.MiPushMessage)
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);
        Logger2.debug(TAG, "onNotificationMessageClicked 获取返回 ");
    }

    /*
     * (non-Javadoc)
     * @see com.xiaomi.mipush.sdk.PushMessageReceiver#onReceiveMessage(android.content.Context, com.xiaomi.mipush.sdk.MiPushMessage)
     */
    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        // These assignments must precede handleMiPushMessageAction, because both it and the later
        // switch call isTopActivity, which uses activityManager.
        mAppsDeviceParameters = (AppsDeviceParameters) context.getApplicationContext();

        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // 获取当前保存的用户（登陆时使用的用户名）
        String currentUser = ShaPreferLogic.getCurrentUser(context);

        Logger2.debug(TAG, "content = " + message.getContent());
        String content = message.getContent();

        // Activity pushes end here, so the pushType handling below never sees them.
        if (handleMiPushMessageAction(context, message)) {
            return;
        }

        // Only content that starts with "{" is parsed. A missing "pushType" throws before type is
        // assigned, so type keeps its old value.
        if (!TextUtils.isEmpty(content) && content.startsWith("{")) {
            try {
                JSONObject params = new JSONObject(content);
                type = params.getString("pushType");
                typeKey = params.getString("OtherInfoKey");

                Logger2.debug(TAG, "pushType = " + type);
                Logger2.debug(TAG, "OtherInfoKey = " + typeKey);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        int topAppState = isTopActivity();

        switch (topAppState) {
            case APP_FRONT_DESK:
                Logger2.log(TAG, "currentUser = " + currentUser);
                // In the foreground, every push type is ignored unless a user is logged in.
                if (!currentUser.equals("")) {
                    // Friend pushes open the menu with "mipush" set to 1; update pushes pass 0.
                    if (type.equals(add_friends)) {
                        Logger2.log(TAG, "去act_Menu");
                        Intent intent = new Intent(context, Act_Menu.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("mipush", 1);
                        context.startActivity(intent);
                    } else if (type.equals(measure)) {
                        JSONObject params = new JSONObject();
                        try {
                            params = new JSONObject(content);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        int userid = 0;
                        String itemdataid = "";
                        // If "userId" is missing, getString throws before either assignment,
                        // leaving userid 0 and itemdataid empty. If only "OtherInfo" is missing,
                        // userid is set and itemdataid stays empty.
                        try {
                            userid = Integer.parseInt(params
                                    .getString("userId"));
                            itemdataid = params
                                    .getString("OtherInfo");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Static fields hand the values to other screens. The "Refresh_Result"
                        // broadcast goes out before the result screen starts, with
                        // fromWhichActivity 13.
                        AppsDeviceParameters.hasNetwork = true;
                        AppsDeviceParameters.firmwareVersion = itemdataid;
                        CloudBpLogic.getInstance(context).markAllRead(userid);
                        Intent receiverintent = new Intent();
                        receiverintent.setAction("Refresh_Result");
                        context.sendBroadcast(receiverintent);

                        Intent intent = new Intent(context,
                                Act_BP3M_Result.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("fromWhichActivity", 13);
                        intent.putExtra("userid", userid);
                        intent.putExtra("ItemdataId", itemdataid);
                        context.startActivity(intent);

                    } else if (type.equals(auto_measure)) {
                        Logger2.debug("Tester", "透传去下数据啦！");
                        JSONObject params = new JSONObject();
                        try {
                            params = new JSONObject(content);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        int userid = 0;
                        try {
                            userid = Integer.parseInt(params.getString("userId"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Logger2.debug(TAG, "" + userid);
                    } else if (type.equals(am8)) {
                        Logger2.debug(TAG, "收到早8点");
                        Intent intent = new Intent(context,
                                Act_Menu.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        JSONObject params = new JSONObject();
                        try {
                            params = new JSONObject(content);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        int pid = 0;
                        try {
                            // "OtherInfo" must hold a decimal integer string here, for example
                            // "12" gives pid 12, which is stored in the static errorCode and also
                            // sent as the "pid" extra.
                            pid = Integer.parseInt(params.getString("OtherInfo"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Logger2.debug(TAG, "" + pid);
                        AppsDeviceParameters.isUpdating = true;
                        AppsDeviceParameters.errorCode = pid;

                        intent.putExtra("pid", pid);
                        context.startActivity(intent);
                    } else if (type.equals(am8_auto)) {
                        Logger2.debug(TAG, "收到早8点透传");
                        JSONObject params = new JSONObject();
                        try {
                            params = new JSONObject(content);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        int pid = 0;
                        try {
                            pid = Integer.parseInt(params.getString("OtherInfo"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Logger2.debug(TAG, "" + pid);
                        new Am8SyncThread(context, pid).start();
                    } else if (type.equals(update_auto)) {
                        Intent intent = new Intent(context, Act_Menu.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("mipush", 0);
                        context.startActivity(intent);
                    } else if (type.equals(event_remind)) { // 活动
                        JSONObject params = new JSONObject();
                        try {
                            params = new JSONObject(content);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String url = "";
                        try {
                            url = params.getString("OtherInfo");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("type", 1);
                        // Appends the current user id and a=1 with "&", so the pushed address
                        // should already contain a query. For example "x?id=5" with user id 42
                        // becomes "x?id=5&u=42&a=1".
                        url = url + "&u=" + ShaPreferLogic.getCurrentUserId(context) + "&a=1";
                        intent.putExtra("webUrl", url);
                        intent.putExtra("webTitle", "");
                        context.startActivity(intent);
                    } else if (type.equals(add_friend_request)) {
                        Logger2.log(TAG, "去act_Menu");
                        Intent intent = new Intent(context, FriendMessActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                }

                break;

            case APP_BACKGROUND:
                // In the background, a missing user opens the login page regardless of push type.
                // Unlike the foreground branch, remind pushes are also handled here, opening the
                // menu like friend pushes.
                if (currentUser.equals("")) {
                    // 没有登录用户,打开登录页
                    Intent intent = new Intent(context, User_Login.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } else if (type.equals(add_friends)) {
                    Logger2.log(TAG, "去act_Menu");
                    Intent intent = new Intent(context, Act_Menu.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("mipush", 1);
                    context.startActivity(intent);
                } else if (type.equals(remind)) {
                    Logger2.log(TAG, "去act_Menu");
                    Intent intent = new Intent(context, Act_Menu.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("mipush", 1);
                    context.startActivity(intent);
                } else if (type.equals(measure)) {
                    JSONObject params = new JSONObject();
                    try {
                        params = new JSONObject(content);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    int userid = 0;
                    String itemdataid = "";
                    try {
                        userid = Integer.parseInt(params
                                .getString("userId"));
                        itemdataid = params
                                .getString("OtherInfo");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Logger2.debug(TAG, "" + userid);
                    AppsDeviceParameters.hasNetwork = true;
                    AppsDeviceParameters.firmwareVersion = itemdataid;
                    CloudBpLogic.getInstance(context).markAllRead(userid);
                    Intent receiverintent = new Intent();
                    receiverintent.setAction("Refresh_Result");
                    context.sendBroadcast(receiverintent);

                    Intent intent = new Intent(context,
                            Act_BP3M_Result.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("fromWhichActivity", 13);
                    intent.putExtra("userid", userid);
                    intent.putExtra("ItemdataId", itemdataid);
                    context.startActivity(intent);

                } else if (type.equals(auto_measure)) {
                    Logger2.debug(TAG, "后台透传去下数据啦！");
                    JSONObject params = new JSONObject();
                    try {
                        params = new JSONObject(content);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int userid = 0;
                    try {
                        userid = Integer.parseInt(params.getString("userId"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Logger2.debug(TAG, "" + userid);
                } else if (type.equals(am8)) {
                    Logger2.debug(TAG, "收到早8点推送");
                    JSONObject params = new JSONObject();
                    try {
                        params = new JSONObject(content);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int pid = 0;
                    try {
                        pid = Integer.parseInt(params.getString("OtherInfo"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Logger2.debug(TAG, "" + pid);
                    AppsDeviceParameters.isUpdating = true;
                    AppsDeviceParameters.errorCode = pid;

                    Intent intent = new Intent(context,
                            Act_Menu.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("pid", pid);
                    context.startActivity(intent);
                } else if (type.equals(am8_auto)) {
                    Logger2.debug(TAG, "收到早8点透传");
                    JSONObject params = new JSONObject();
                    try {
                        params = new JSONObject(content);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int pid = 0;
                    try {
                        pid = Integer.parseInt(params.getString("OtherInfo"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Logger2.debug(TAG, "" + pid);
                    new Am8SyncThread(context, pid).start();
                } else if (type.equals(update_auto)) {
                    Intent intent = new Intent(context, Act_Menu.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("mipush", 0);
                    context.startActivity(intent);
                } else if (type.equals(event_remind)) { // 活动
                    JSONObject params = new JSONObject();
                    try {
                        params = new JSONObject(content);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String url = "";
                    try {
                        url = params.getString("OtherInfo");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("type", 1);
                    url = url + "&u=" + ShaPreferLogic.getCurrentUserId(context) + "&a=1";
                    intent.putExtra("webUrl", url);
                    intent.putExtra("webTitle", "");
                    context.startActivity(intent);
                } else if (type.equals(add_friend_request)) {
                    Logger2.log(TAG, "去act_Menu");
                    Intent intent = new Intent(context, FriendMessActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }

                break;

            case APP_NO_START:
                // When the app is not running, no screen other than the welcome screen is opened
                // and the stored login is not checked. Values the app needs later are left in
                // static fields for it to read.
                if (type.equals(measure)) {
                    JSONObject params = new JSONObject();
                    try {
                        params = new JSONObject(content);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    int userid = 0;
                    String itemdataid = "";
                    try {
                        userid = Integer.parseInt(params
                                .getString("userId"));
                        itemdataid = params
                                .getString("OtherInfo");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Logger2.debug(TAG, "" + userid);
                    //app后台操作要存值，回到前台就跳转结果
                    AppsDeviceParameters.hasNetwork = true;
                    // This is the only branch that stores the user id in the static progress
                    // field; the running-app branches pass it as an intent extra instead.
                    AppsDeviceParameters.progress = userid;
                    AppsDeviceParameters.firmwareVersion = itemdataid;

                    ComponentName componentName = new ComponentName(
                            packageName, main_entry);
                    Intent welcomeIntent = new Intent();
                    welcomeIntent.setComponent(componentName);
                    welcomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(welcomeIntent);
                } else if (type.equals(am8)) {

                    Logger2.debug(TAG, "收到早8点推送");
                    JSONObject params = new JSONObject();
                    try {
                        params = new JSONObject(content);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int pid = 0;
                    try {
                        pid = Integer.parseInt(params.getString("OtherInfo"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Logger2.debug(TAG, "" + pid);
                    AppsDeviceParameters.isUpdating = true;
                    // Same static values as the running-app am8 branches, but the pid reaches the
                    // welcome screen only through these fields, not as an extra.
                    AppsDeviceParameters.errorCode = pid;

                    ComponentName componentName = new ComponentName(
                            packageName, main_entry);
                    Intent welcomeIntent = new Intent();
                    welcomeIntent.setComponent(componentName);
                    welcomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(welcomeIntent);
                } else if (type.equals(update_auto)) {
                    ComponentName componentName = new ComponentName(
                            packageName, main_entry);
                    Intent welcomeIntent = new Intent();
                    welcomeIntent.setComponent(componentName);
                    welcomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(welcomeIntent);
                } else if (type.equals(remind)) {
                    ComponentName componentName = new ComponentName(
                            packageName, main_entry);
                    Intent welcomeIntent = new Intent();
                    welcomeIntent.setComponent(componentName);
                    welcomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(welcomeIntent);
                } else if (type.equals(event_remind)) { // 活动
                    ComponentName componentName = new ComponentName(
                            packageName, main_entry);
                    Intent welcomeIntent = new Intent();
                    welcomeIntent.setComponent(componentName);
                    welcomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(welcomeIntent);
                } else if (type.equals(add_friend_request)) {
                    // The static flag is set before the welcome screen starts, so it is in place
                    // when the app launches.
                    AppsDeviceParameters.isFirstLaunch = true;
                    ComponentName componentName = new ComponentName(
                            packageName, main_entry);
                    Intent welcomeIntent = new Intent();
                    welcomeIntent.setComponent(componentName);
                    welcomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(welcomeIntent);
                }

                break;
        }
    }

    /*
     * (non-Javadoc)
     * @see com.xiaomi.mipush.sdk.PushMessageReceiver#onReceivePassThroughMessage(android.content.Context, com.xiaomi.mipush.sdk.MiPushMessage)
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // Pass-through messages are delivered to onReceiveMessage by the SDK's base receiver, so
        // this override only calls super and logs.
        super.onReceivePassThroughMessage(context, message);
        Logger2.debug(TAG, "onReceivePassThroughMessage 获取返回 ");
    }

    /*
     * (non-Javadoc)
     * @see com.xiaomi.mipush.sdk.PushMessageReceiver#onReceiveRegisterResult(android.content.Context, com.xiaomi.mipush.sdk.MiPushCommandMessage)
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        super.onReceiveRegisterResult(context, message);

        Logger2.debug(TAG, "onReceiveRegisterResult 获取返回 ");
    }

}
