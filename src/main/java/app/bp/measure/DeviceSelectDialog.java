/*
 * Shows a full-screen dialog listing family members as selectable items for a blood pressure
 * measurement. Two adapters share one item list and the caller's DeviceCallback: a vertical list
 * for portrait and a horizontal list for landscape. A tap in either view therefore reports through
 * the same callback. onCreate sets up views and backgrounds, sizes the window for the current
 * orientation and starts a background thread that reads the members. A handler then copies the
 * members into the shared list and refreshes both adapters, and the owning fragment calls the two
 * layout methods on rotation.
 */
package app.bp.measure;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.bp.list.ImageGridAdapter;
import callback.DeviceCallback;
import app.logic.FamilyManager;
import app.model3.FamilyMember;
import app.util2.AppUtils;
import app.utils.DrawableUtils;

import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.baseview.HorizontalListView;
import com.ellelor.aijiakang.baseview.myadapter.data.MenuItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * Device select dialog
 * User must select a user to start BloodPressure measurement.
 */
public class DeviceSelectDialog extends Dialog {

    /**
     * Holds whatever int the caller passes; both measurement fragments pass the current user id.
     */
    private int productType = 0;
    private Context context;
    private FamilyManager deviceManager;
    private RelativeLayout rootLayout;
    private TextView titleText;

    private HorizontalListView horizontalList;
    private ListView deviceListView;
    private ImageView closeButton;
    private ImageGridAdapter horizontalAdapter;
    private ImageGridAdapter listAdapter;
    /**
     * Backing list for both adapters, changed only inside refreshHandler.
     */
    private ArrayList<MenuItemData> deviceItems;
    /**
     * Filled by the loader thread and then copied into deviceItems by the handler, so the loader
     * never writes the adapters' list directly.
     */
    private ArrayList<MenuItemData> selectedItems;
    private DeviceCallback resultCallback;

    private Drawable portraitBackground;
    private Drawable landscapeBackground;

    // 1 selects the alternative background set
    private int style = 0;

    /**
     * Only stores arguments. The views do not exist until onCreate, which is why the layout
     * methods check each view for null.
     */
    public DeviceSelectDialog(Context context, int productType, DeviceCallback resultCallback, int style) {
        super(context, R.style.bloodpressure_dialog);
        this.context = context;
        this.productType = productType;
        setCancelable(true);
        this.style = style;
        deviceItems = new ArrayList<MenuItemData>();
        selectedItems = new ArrayList<MenuItemData>();
        this.resultCallback = resultCallback;
        deviceManager = FamilyManager.getInstance();
    }

    public void applyLandscapeLayout(Window window) {
        WindowManager.LayoutParams wl = window.getAttributes();
        // Landscape uses the stored screen height as the width and the stored screen width as the
        // height.
        wl.width = AppsDeviceParameters.screenHeight;
        wl.height = AppsDeviceParameters.screenWidth;
        window.setAttributes(wl);

        if (deviceListView != null) {
            deviceListView.setVisibility(View.GONE);
        }

        if (horizontalList != null) {
            horizontalList.setVisibility(View.VISIBLE);
        }

        if (rootLayout != null) {
            // Skipped before onCreate, when rootLayout and both background drawables are still
            // unset.
            rootLayout.setBackground(null);
            rootLayout.setBackground(landscapeBackground);
        }
    }

    public void applyPortraitLayout(Window window) {
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = AppsDeviceParameters.screenWidth;
        // Portrait height leaves out the status bar. Example: a stored height of 1920 with a 72
        // pixel status bar gives a 1848 pixel window.
        wl.height = AppsDeviceParameters.screenHeight - AppUtils.getStatusBarHeight(context);
        window.setAttributes(wl);

        if (deviceListView != null) {
            deviceListView.setVisibility(View.VISIBLE);
        }

        if (horizontalList != null) {
            horizontalList.setVisibility(View.GONE);
        }

        if (rootLayout != null) {
            rootLayout.setBackground(null);
            rootLayout.setBackground(portraitBackground);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setContentView(R.layout.custom_dialog_layout);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        rootLayout = (RelativeLayout) window.findViewById(R.id.deviceSelectLayout);
        titleText = (TextView) window.findViewById(R.id.deviceSelectTitle);
        titleText.setText(context.getResources().getString(R.string.Act_Select_Device_Dialog_Title));

        deviceListView = (ListView) window.findViewById(R.id.deviceList);
        horizontalList = (HorizontalListView) window.findViewById(R.id.horizontalList);

        // Both adapters wrap the same deviceItems list and callback, so the handler's single
        // refresh updates both views.
        listAdapter = new ImageGridAdapter(context, deviceItems, resultCallback);
        deviceListView.setAdapter(listAdapter);

        horizontalAdapter = new ImageGridAdapter(context, deviceItems, resultCallback);
        horizontalList.setAdapter(horizontalAdapter);


        // Style 1 loads the alternative background pair; any other value, including the 0 both
        // fragments pass, loads the default pair.
        if (style == 1) {
            portraitBackground = DrawableUtils.loadDrawable(context, R.drawable.device_select_background5);
            landscapeBackground = DrawableUtils.loadDrawable(context, R.drawable.device_select_background5_land);
        } else {
            portraitBackground = DrawableUtils.loadDrawable(context, R.drawable.device_select_background3);
            landscapeBackground = DrawableUtils.loadDrawable(context, R.drawable.device_select_background3_land);
        }

        // Backgrounds and window size follow the orientation at creation time; an undefined
        // orientation leaves the window size unset.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rootLayout.setBackground(null);
            rootLayout.setBackground(landscapeBackground);
            applyLandscapeLayout(window);
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            rootLayout.setBackground(null);
            rootLayout.setBackground(portraitBackground);
            applyPortraitLayout(window);
        }


        closeButton = (ImageView) window.findViewById(R.id.deviceDialogCloseButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Members are read on a new thread each time onCreate runs; the results reach the views
        // only through refreshHandler.
        new Thread(loadDevicesTask).start();
    }

    Runnable loadDevicesTask = new Runnable() {
        @Override
        public void run() {
            selectedItems.clear();
            List<FamilyMember> familyMembers = FamilyManager.getInstance().listFriendsFamilyMembers(context, 0);
            for (int i = 0; i < familyMembers.size(); i++) {
                // Each member becomes one item with its remark, head image and user id; the
                // trailing 1 is the same for every item.
                selectedItems.add(new MenuItemData(familyMembers.get(i).getFamilyRemark(), familyMembers.get(i).getHeadImg(), familyMembers.get(i).getUserId(), 1));
            }
            // Message code 100 is the only one the handler acts on.
            refreshHandler.sendEmptyMessage(100);
        }
    };

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the dialog. The fragments build it from click and event handlers on the main thread, where
     * adapter updates are allowed.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                // Replacing the contents in place keeps both adapters pointing at the same list
                // object.
                deviceItems.clear();
                deviceItems.addAll(selectedItems);
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
                if (horizontalAdapter != null) {
                    horizontalAdapter.notifyDataSetChanged();
                }
            }
        }
    };
}
