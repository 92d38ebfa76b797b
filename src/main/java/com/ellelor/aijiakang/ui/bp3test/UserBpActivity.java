/*
 * Hosts a UserBpFragment for one user under a back button. onCreate drops the title bar, sets the
 * layout, reads the "userid" extra and then builds the views, placing the fragment into
 * layout_fragment. The back button and the back key both finish with the same slide-out animation.
 */
package com.ellelor.aijiakang.ui.bp3test;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.miot.service.R;

import app.bp.measure.UserBpFragment;

public class UserBpActivity extends BaseActivity {
    private final String tag = "UserBpActivity";

    private int userId = 0;

    private ImageView backButton;

    /**
     * Leaves userId at 0 when the intent or its extras are missing. It must run before initViews,
     * which builds the fragment from userId.
     */
    private void readIntentExtras() {
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                userId = extras.getInt("userid", 0);
            }
        }
    }

    protected void initViews() {
        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.bp2537s_slide_in_left, R.anim.slide_out_right);
            }
        });
        UserBpFragment fragment = new UserBpFragment(userId);
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment, fragment).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bp3m_user_bp);
        readIntentExtras();
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.bp2537s_slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return false;
    }
}
