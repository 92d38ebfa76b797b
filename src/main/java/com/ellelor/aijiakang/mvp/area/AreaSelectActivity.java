/*
 * Lets the user choose between the China region and another region, then saves the choice and
 * returns it to the caller. onCreate reads the area passed under CURRENT_NATIONAL_AREA, wires the
 * views, and preselects an item from that value. When the value is empty, it uses
 * RegionHelper.isChinaRegion instead. Every tap goes through selectArea, which keeps the two items
 * mutually exclusive and records the chosen label in selectedArea. onConfirm stores that label
 * with RegionHelper, sets it as the result under NATIONAL_AREA, and finishes.
 */
package com.ellelor.aijiakang.mvp.area;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.aijiakang.ui.comm.BaseActivity;
import com.ellelor.aijiakang.widgets.AreaSettingItem;
import com.miot.service.R;

import appsupport.RegionHelper;

public class AreaSelectActivity extends com.ellelor.aijiakang.ui.comm.BaseActivity implements AreaView {
    private com.ellelor.aijiakang.widgets.AreaSettingItem chinaItem;
    private AreaSettingItem otherItem;
    private LinearLayout regionLayout;
    private TextView confirmButton;
    private ImageView backButton;
    /**
     * Holds the localized label of the chosen item (the china or other_region string), not a code;
     * that label is what gets stored and returned.
     */
    private String selectedArea;
    private com.ellelor.aijiakang.mvp.area.AreaPresenter presenter;
    private final String tag = com.ellelor.aijiakang.mvp.area.AreaSelectActivity.class.getSimpleName();

    /**
     * UI初始化，绑定单击事件监听器
     */
    private void bindItemListeners() {
        // Both listeners ignore the isSelected flag, so tapping an already selected item selects
        // it again instead of clearing the choice.
        chinaItem.setClickItemListener(new AreaSettingItem.ClickItemListener() {
            @Override
            public void onSelectedChanged(boolean isSelected) {
                selectArea(true); // 选择中国地区
            }
        });
        otherItem.setClickItemListener(new AreaSettingItem.ClickItemListener() {
            @Override
            public void onSelectedChanged(boolean isSelected) {
                selectArea(false); // 选择其它地区
            }
        });
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick(); // 处理返回按钮的单击事件
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm(); // 处理“确定”按钮的单击事件
            }
        });
    }

    /**
     * 关联视图组件
     */
    private void findViews() {
        chinaItem = findViewById(R.id.china);
        otherItem = findViewById(R.id.other);
        regionLayout = findViewById(R.id.other_ll);
        confirmButton = findViewById(R.id.btn_4_confirm);
        backButton = findViewById(R.id.backButton);
    }

    /**
     * 设置返回值
     */
    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("NATIONAL_AREA", selectedArea);
        setResult(RESULT_OK, intent);
    }

    /**
     * 实始化视图
     */
    protected void initViews() {
        findViews();
        bindClickListeners();
        bindItemListeners();
    }

    /**
     * 处理“确定”按钮的单击事件
     */
    public void onConfirm() {
        // An empty selection shows a hint and keeps the screen open; nothing is stored or
        // returned.
        if (TextUtils.isEmpty(selectedArea)) {
            showToast(getString(R.string.tips_choose_area));
            return;
        }
        // The region is stored before setResult and finish, so it is saved even if the caller
        // ignores the result.
        RegionHelper.storeRegion(selectedArea);
        returnResult();
        finish();
    }

    /**
     * 选择地区
     *
     * @param isChina true选择中国
     */
    public void selectArea(boolean isChina) {
        if (isChina) {
            chinaItem.setItemSelected(true);
            otherItem.setItemSelected(false);
            selectedArea = getString(R.string.china);
            // Choosing China hides the other_ll region list; choosing the other item shows it.
            regionLayout.setVisibility(View.GONE);
        } else {
            chinaItem.setItemSelected(false);
            otherItem.setItemSelected(true);
            selectedArea = getString(R.string.other_region);
            regionLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finish() {
        // Both ways out, back and confirm, pass through here, so each one closes with the
        // slide-out-right animation.
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        presenter = new com.ellelor.aijiakang.mvp.area.AreaPresenterImpl(this);

        readIntentArea();
        initViews();
        // The passed value selects China only when it equals the china string exactly; any other
        // non-empty value, such as the other_region label, selects the other item. With no extra,
        // the value is null, so RegionHelper.isChinaRegion decides.
        if (!TextUtils.isEmpty(selectedArea)) {
            selectArea(selectedArea.equals(getString(R.string.china)));
        } else {
            selectArea(RegionHelper.isChinaRegion());
        }
    }

    /**
     * 读取Intent传入的值。
     */
    private void readIntentArea() {
        Intent intent = getIntent();
        selectedArea = intent.getStringExtra("CURRENT_NATIONAL_AREA");
    }

    /**
     * 处理返回按钮的单击事件
     */
    public void onBackClick() {
        finish();
    }
}
