package com.ellelor.aijiakang.mvp.internet;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.miot.service.R;

import app.api2.ApiUrls;

import app.logic.ShaPreferLogic;

/**
 * 网络设置
 */
public class InternetSetActivity extends BaseActivity {

    TextView saveButton;
    ImageView backButton;
    EditText hostInput;
    EditText portInput;

    /**
     * The host field shows the event server of ApiUrls.actUrl (without the path buildActUrl appends,
     * so saving it back stores the same address) and the port field shows ApiUrls.baseUrl, despite
     * their names.
     */
    private void loadSettings() {
        String eventHttp = ApiUrls.actUrl.replace("actServer/downActForApp", "");
        String normalHttp = ApiUrls.baseUrl;
        hostInput.setText(eventHttp);
        portInput.setText(normalHttp);
    }

    private void initViews() {
        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InternetSetActivity.this.finish();
            }
        });
        saveButton = findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String event = hostInput.getText().toString();
                String normal = portInput.getText().toString();
                // Field text is passed on as typed, including empty strings.
                ShaPreferLogic.setNormalHttp(normal);
                ShaPreferLogic.setEventHttp(event);
                // The next request that joins its path to ApiUrls uses the saved addresses.
                ApiUrls.baseUrl = normal;
                ApiUrls.actUrl = event + "actServer/downActForApp";
                Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
                loadSettings();
            }
        });
        // The inputs are bound before onCreate calls loadSettings. The save listener reads them
        // only on later clicks.
        hostInput = findViewById(R.id.hostInput);
        portInput = findViewById(R.id.portInput);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet_settings);
        initViews();
        loadSettings();
    }
}
