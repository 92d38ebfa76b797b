/*
 * Provides a contact screen with three controls, all handled in one onClick switch. The first
 * copies the WeChat account string from resources to the clipboard. The second opens the phone
 * dialer with a fixed number. The third launches the WeChat app directly and shows a toast if that
 * fails. Closing the screen slides it out to the right, and back(View) has the public
 * View-parameter signature used by layout onClick handlers.
 */
package com.ellelor.aijiakang.ui.menu;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.miot.service.R;

public class Contact_Us extends BaseActivity implements View.OnClickListener {

    private void initViews() {
        TextView tvWeChat = (TextView) findViewById(R.id.aia_tv_we_chat);
        Button wechatImport = (Button) findViewById(R.id.aia_btn_wechat_import);
        Button callUs = (Button) findViewById(R.id.aia_btn_call_us);
        tvWeChat.setOnClickListener(this);
        wechatImport.setOnClickListener(this);
        callUs.setOnClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aia_tv_we_chat:
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                ClipData clip = ClipData.newPlainText("", getString(R.string.contact_wechat_account));
                // This replaces whatever the clipboard held before with the account text.
                cm.setPrimaryClip(clip);
                Toast.makeText(this, "已复制内容到剪切板", Toast.LENGTH_SHORT).show();
                break;
            case R.id.aia_btn_call_us:
                Uri telUri = Uri.parse("tel:400-000-0000");
                // ACTION_DIAL only fills in the dialer and does not place the call, so no call
                // permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
                startActivity(intent);
                break;
            case R.id.aia_btn_wechat_import:
                // If WeChat is not installed or its launcher activity has a different name,
                // starting the intent throws, usually ActivityNotFoundException. That exception is
                // caught here and shown as a toast.
                try {
                    Intent wechatIntent = new Intent();
                    // This explicit component targets the WeChat package's launcher activity, so
                    // no chooser is shown.
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    wechatIntent.setAction(Intent.ACTION_MAIN);
                    wechatIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    wechatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    wechatIntent.setComponent(cmp);
                    startActivityForResult(wechatIntent, 0);
                } catch (Exception e) {
                    Toast.makeText(this, "没有安装微信或者微信版本不符合", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us);
        initViews();
    }

    public void back(View v) {
        finish();
    }
}
