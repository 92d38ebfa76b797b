/*
 * Shares content to WeChat chats or the timeline in two ways. Web pages and in-memory images go
 * through the WeChat OpenSDK, while image files go through explicit ACTION_SEND intents aimed at
 * WeChat's share activities. shareUri opens the system chooser instead. registerApp2 creates the
 * static IWXAPI on the first share, and later calls reuse it. The static thumbnail flows from
 * shareWebpage, optionally through scaleThumbnail, into sendWebpage, which recycles it after
 * sending.
 */
package app.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import log.Logger2;
import wechat.WeChatConfig;

import java.io.File;

public class WeChatShare {
    /**
     * The scene is compared with ==, so only 1 picks a chat session; any other value, not just
     * TYPE_TIMELINE, takes the timeline branch. The file-share methods also pass it as the
     * startActivityForResult request code.
     */
    public static int TYPE_SESSION = 1;

    public static int TYPE_TIMELINE = 2;

    /**
     * Null until a share method calls registerApp2, then reused by every later call because
     * nothing resets it.
     */
    private static IWXAPI api;
    /**
     * Web page thumbnail, set by shareWebpage or scaleThumbnail and recycled and cleared by
     * sendWebpage after it sends.
     */
    private static Bitmap thumbnail;

    /**
     * Shows a toast and returns true when WeChat is not installed.
     */
    private static boolean isWxInstalled(Context context) {
        // Dereferences api, so every caller either registers it or checks it for null first.
        if (!api.isWXAppInstalled()) {
            Toast toast = Toast.makeText(context, "没有安装微信或者微信版本不符合", Toast.LENGTH_LONG);
            toast.show();
            return true;
        }
        return false;
    }

    private static void registerApp2(Context context) {
        // Creates the API and registers the same configured app id; registration must come before
        // any sendReq.
        api = WXAPIFactory.createWXAPI(context, AppsDeviceParameters.getInstance().getWechatAppId(), false);
        api.registerApp(AppsDeviceParameters.getInstance().getWechatAppId());
        Logger2.d("path", "微信注册AppKey完成");
    }

    private static void sendWebpage(final Context context, final int shareFriendOrCircleType, final String title, final String textContent, final String url, Bitmap thumbnail) {
        WeChatConfig.loginType = 0;
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = textContent;
        msg.setThumbImage(thumbnail);
        SendMessageToWX.Req sendReq = new SendMessageToWX.Req();
        sendReq.transaction = "img" + String.valueOf(System.currentTimeMillis());
        sendReq.message = msg;
        if (shareFriendOrCircleType == TYPE_SESSION) {
            sendReq.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            sendReq.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        // These checks run after the request is built. When api is null or WeChat is absent, the
        // request is dropped with at most a toast.
        if (api == null) {
            return;
        }
        if (isWxInstalled(context)) {
            return;
        }
        api.sendReq(sendReq);
        // After sending, the static thumbnail is recycled and cleared; the isRecycled check stops
        // a second recycle of an already freed bitmap.
        if (WeChatShare.thumbnail != null && !WeChatShare.thumbnail.isRecycled()) {
            WeChatShare.thumbnail.recycle();
            WeChatShare.thumbnail = null;
        }
    }

    /**
     * Stretches the image to exactly 150x150 with independent x and y factors, so the aspect ratio
     * is not kept: a 300x600 image gets factors 0.5 and 0.25. A null bitmap leaves the current
     * thumbnail, normally the default logo, in place.
     */
    private static void scaleThumbnail(Bitmap bitmap) {
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int newWidth = 150;
            int newHeight = 150;
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            thumbnail = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }
    }

    /**
     * Sends an in-memory bitmap through the SDK with a 150x150 PNG thumbnail. shareBitmap is
     * recycled here, so callers must not use it afterwards.
     */
    public static void shareImage(Activity activity, int shareFriendOrCircleType, String title, String textContent, Bitmap shareBitmap) {
        if (api == null) {
            registerApp2(activity);
        }

        WXImageObject imgObj = new WXImageObject(shareBitmap);

        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        wxMediaMessage.mediaObject = imgObj;
        wxMediaMessage.title = title;
        wxMediaMessage.description = textContent;

        // The thumbnail must be made before shareBitmap is recycled on the next line.
        // compressToPng then recycles the thumbnail itself after encoding it into thumbData.
        Bitmap thumbnail = Bitmap.createScaledBitmap(shareBitmap, 150, 150, true);
        shareBitmap.recycle();
        wxMediaMessage.thumbData = BitmapUtils.compressToPng(thumbnail, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img" + String.valueOf(System.currentTimeMillis());
        req.message = wxMediaMessage;
        if (shareFriendOrCircleType == TYPE_SESSION) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        api.sendReq(req);
    }

    /**
     * Skips the SDK after the install check: an ACTION_SEND intent with a content URI goes
     * straight to WeChat's share activity for the chosen scene.
     */
    public static void shareImageFile(Activity activity, int shareFriendOrCircleType, String path) {
        if (activity == null) {
            return;
        }

        if (api == null) {
            registerApp2(activity);
        }

        if (isWxInstalled(activity)) {
            return;
        }

        WeChatConfig.loginType = 0;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        // The authority is the package name plus ".provider" and must match a FileProvider
        // declared in the manifest. getUriForFile throws IllegalArgumentException for paths
        // outside that provider's roots.
        Uri shareUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(path));
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        if (shareFriendOrCircleType == TYPE_SESSION) {
            shareIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
        } else {
            shareIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
        }
        // Using the scene type as the request code lets onActivityResult tell a chat share from a
        // timeline share.
        activity.startActivityForResult(shareIntent, shareFriendOrCircleType);
    }

    /**
     * Same flow as shareImageFile, plus non-empty text added under the "Kdescription" extra.
     */
    public static void shareImageFileWithText(Activity activity, int shareFriendOrCircleType, String text, String path) {
        if (activity == null) {
            return;
        }

        if (api == null) {
            registerApp2(activity);
        }

        if (isWxInstalled(activity)) {
            return;
        }

        WeChatConfig.loginType = 0;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(path));
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        if (!TextUtils.isEmpty(text)) {
            shareIntent.putExtra("Kdescription", text);
        }
        if (shareFriendOrCircleType == TYPE_SESSION) {
            shareIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
        } else {
            shareIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
        }
        activity.startActivityForResult(shareIntent, shareFriendOrCircleType);
    }

    /**
     * 分享网页
     *
     * @param shareFriendOrCircleType 微信朋友或朋友圈
     * @param title                   标题
     * @param textContent             分享文本
     * @param imageUrl                缩略图的路径
     * @param url                     网页的路径
     */
    public static void shareWebpage(final Context context, final int shareFriendOrCircleType, final String title, final String textContent, String imageUrl, final String url) {
        if (context == null) {
            return;
        }
        if (api == null) {
            registerApp2(context);
        }
        if (isWxInstalled(context)) {
            return;
        }
        WeChatConfig.loginType = 0;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // The bundled default logo is decoded first, so every branch has a thumbnail to send,
        // including failed or cancelled remote loads.
        thumbnail = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_default_logo, options);
        if (TextUtils.isEmpty(imageUrl)) {
            sendWebpage(context, shareFriendOrCircleType, title, textContent, url, thumbnail);
            return;
        } else {
            // Every loader outcome except start ends in sendWebpage, so the share is sent from the
            // loader's callback.
            ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    sendWebpage(context, shareFriendOrCircleType, title, textContent, url, thumbnail);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    scaleThumbnail(loadedImage);
                    // thumbnail here is the static field, read after scaleThumbnail has run, so a
                    // successful load sends the scaled image instead of the default logo.
                    sendWebpage(context, shareFriendOrCircleType, title, textContent, url, thumbnail);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    sendWebpage(context, shareFriendOrCircleType, title, textContent, url, thumbnail);
                }
            });
        }
        // Runs right after the load is requested, so it may run before the share is sent. The
        // empty imageUrl branch returns early and never reaches it.
        Logger2.d("Jiaqi", "shareFriendOrCircleType = " + shareFriendOrCircleType);
        Logger2.d("Jiaqi", "title = " + title);
        Logger2.d("Jiaqi", "url = " + url);
    }

    /**
     * 分享文件
     */
    public static void shareUri(Context context, Uri uri) {
        if (context == null) {
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("*/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);

        Intent intentS = Intent.createChooser(share, context.getResources().getString(R.string.all_adv_share));
        if (intentS == null) {
            Toast.makeText(context, context.getResources().getString(R.string.all_adv_share_error), Toast.LENGTH_SHORT).show();
        } else {
            context.startActivity(intentS);
        }
    }
}
