/*
 * Builds the about screen. On creation it reads the cached app version info from shared
 * preferences to decide whether an upgrade is pending, then wires each row of the layout to where
 * it leads. The version row shows the version name from VersionHelper. The other rows open the
 * contact page, the agreement page, a web view for the record query, and a dialog that picks which
 * device introduction to show. The upgrade row appears only when the cached info flags an upgrade.
 * checkUpgradeState must run before initViews, because initUpgradeEntry reads hasUpgrade and
 * versionInfo. A result that comes back with RESULT_OK and a data URI is passed to WeChatShare.
 */
package com.ellelor.aijiakang.ui.menu;

import app.dialog.ChoiceDialog;
import app.dialog.IntCallback;
import app.logic.ShaPreferLogic;
import log.Logger2;
import app.share.WeChatShare;
import app.util2.VersionHelper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.aijiakang.cloud.response.AppVersionResponseResult;
import com.ellelor.aijiakang.temporary.WebViewActivity;
import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ellelor.aijiakang.ui.user.VersionUpdateActivity;
import com.miot.service.R;

public class AboutIHealthActivity extends BaseActivity {
    /**
     * Cached version response from ShaPreferLogic. It is null when nothing is stored. Its
     * value.data supplies the extras for the update screen.
     */
    private AppVersionResponseResult versionInfo;
    /**
     * Set once in checkUpgradeState and read by initUpgradeEntry and its click listener. It is
     * true only when the cached isUpgrade field is exactly "1".
     */
    private boolean hasUpgrade;

    private void checkUpgradeState() {
        versionInfo = ShaPreferLogic.getAppVersionInfo(this);
        // Both null checks are needed before value.isUpgrade is read. Missing info or a missing
        // value counts as no upgrade. For example, an isUpgrade of "0" or null gives false,
        // because "1".equals(...) is false for both.
        if (versionInfo != null && versionInfo.value != null) {
            hasUpgrade = "1".equals(versionInfo.value.isUpgrade);
        } else {
            hasUpgrade = false;
        }
    }

    private void initHeaderAndVersion() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        // Both branches take the text from VersionHelper's version name. Only the first branch
        // appends the "_Build46" suffix.
        TextView tvVersion = (TextView) findViewById(R.id.tv_app_version);
        String version;
        if (TextUtils.equals("release", "pre_release")) {
            version = VersionHelper.getInstance().getVersionName(this) + "_Build46";
            tvVersion.setText(version);
        } else {
            version = VersionHelper.getInstance().getVersionName(this);
            tvVersion.setText(version);
        }
    }


    private void initContactEntry() {
        findViewById(R.id.rl_about_ihealth_contact_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContactUs();
            }
        });
    }


    private void initIntroEntry() {
        findViewById(R.id.rel_function_introduction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIntroDialog();
            }
        });
    }


    private void initUpgradeEntry() {
        RelativeLayout relUpgrade = (RelativeLayout) findViewById(R.id.relative_layout_upgrade);
        // Visibility is decided once, while the views are set up. A later change to the cached
        // version info does not show or hide the row until the activity is created again.
        if (hasUpgrade) {
            relUpgrade.setVisibility(View.VISIBLE);
            relUpgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasUpgrade) {
                        // versionInfo.value is non-null here, because hasUpgrade can only be true
                        // after that check passed. The data field itself is passed on without a
                        // check.
                        openVersionUpdate(versionInfo.value.data);
                    }
                }
            });
        } else {
            relUpgrade.setVisibility(View.GONE);
        }
    }

    private void initRecordQueryEntry() {
        // Opens WebViewActivity with a fixed title and URL. The "hideshare" extra is set to true
        // for this page.
        findViewById(R.id.rl_about_ihealth_record_query).setOnClickListener(v -> {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("webTitle", "APP备案查询");
            intent.putExtra("webUrl", "https://beian.miit.gov.cn/#/home");
            intent.putExtra("hideshare", true);
            context.startActivity(intent);
        });
    }

    private void showIntroDialog() {
        // choose which device's introduction to show
        ChoiceDialog choiceDialog = new ChoiceDialog(this, "", "", new IntCallback() {
            @Override
            public void onSelected(int which) {
                Intent introIntent = new Intent(AboutIHealthActivity.this, SettingIntroductryPagers.class);
                // Index 0 selects BP3L, and every other index selects BP5S. Both choices send
                // from_which as 0.
                if (which == 0) {
                    //BP3L
                    introIntent.putExtra("from_which", 0);
                    introIntent.putExtra("PARAMETER_INTENT_BLE_TYPE", "BP3L");
                } else {
                    //BP5S
                    introIntent.putExtra("from_which", 0);
                    introIntent.putExtra("PARAMETER_INTENT_BLE_TYPE", "BP5S");
                }
                startActivity(introIntent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });

        choiceDialog.show();
    }

    private void initAgreementEntry() {
        findViewById(R.id.rl_about_ihealth_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAgreement();
            }
        });
    }

    /**
     * open contact us
     */
    private void openContactUs() {
        Intent intent = new Intent(this, Contact_Us.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openAgreement() {
        Intent intent = new Intent(this, AgreementAndPrivacyActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * open software update activity
     *
     * @param downloadContent App software upgrade content
     */
    private void openVersionUpdate(AppVersionResponseResult.DownloadContent downloadContent) {
        // downloadContent must be non-null, because its URL, content text and image URL are read
        // straight into the extras.
        Intent intent = new Intent(this, VersionUpdateActivity.class);
        intent.putExtra("app_update_url", downloadContent.appUrl);
        intent.putExtra("app_update_content", downloadContent.content);
        intent.putExtra("app_update_img_url", downloadContent.imageUrl);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, 0);
    }

    protected void initViews() {
        initHeaderAndVersion();
        initIntroEntry();
        initContactEntry();
        initAgreementEntry();
        initUpgradeEntry();
        initRecordQueryEntry();
    }

    @Override
    public void finish() {
        // finish is overridden so that every way of closing this screen, including the system back
        // key, runs the slide-out-right transition.
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled or failed results are ignored. The request code is not checked, so any request
        // that returns RESULT_OK with non-null data gets shared.
        if (RESULT_OK != resultCode) {
            return;
        }
        if (null != data) {
            Uri uri = data.getData();
            WeChatShare.shareUri(this, uri);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView. Android throws if a window feature
        // is requested after content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about);
        // This must run before initViews so that the upgrade row sees the cached state.
        checkUpgradeState();
        initViews();
    }

    @Override
    protected void onStop() {
        Logger2.log("life", "AboutIHealthActivity onStop 被调用");
        super.onStop();
    }
}
