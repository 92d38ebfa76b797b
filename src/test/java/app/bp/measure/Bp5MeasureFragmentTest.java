/*
 * Drives the measure tab through a simulated cuff on Robolectric against a local stub cloud. The
 * device is registered with the device manager, a user logs in, the menu picks the cuff entry, and
 * a fake scan result is fed to the app. Two stored readings are then put into the cuff control,
 * and pressing start makes the app read them. The test polls until the stub holds two uploads,
 * then checks the local result table. One stub server serves the whole class and is started before
 * any test.
 */
package app.bp.measure;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellelor.aijiakang.R;
import com.ellelor.aijiakang.ui.Act_Menu;
import com.ellelor.aijiakang.ui.user.FamilyLogin;
import com.ellelor.communication.control.Bp5sControl;
import com.ellelor.communication.manager.iHealthDevicesManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.database2.DatabaseManager;
import cloudstub.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The BP5S cuff from the measure tab: found in a Bluetooth scan, its stored readings read, saved and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class Bp5MeasureFragmentTest {
    /**
     * Kept in colon form because BluetoothAdapter.getRemoteDevice rejects other formats; the
     * device manager is keyed by the same address with the colons removed.
     */
    static final String MAC = "8C:DE:52:00:00:05";
    static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    /** Opens the measure tab's menu and picks the given entry (0 SpO2, 1 BP5S, 2 BP3L, 3-4 my devices). */
    public static void pickFromMenu(Act_Menu menu, int entry) throws Exception {
        // Location permissions are granted up front since Android gates Bluetooth LE scanning on
        // them.
        shadowOf(menu.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        menu.findViewById(R.id.popupMenu).performClick();
        FamilyLogin.settle(2);
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView list = picker.findViewById(R.id.center_item_list);
        // A RecyclerView creates its item views only during layout, so the list is measured at 720
        // wide and at most 1280 high and laid out before getChildAt(entry) can return a row to
        // click.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, 1280);
        list.getChildAt(entry).performClick();
    }

    /** The phone's Bluetooth scan sees the cuff advertising under the given name. */
    public static void advertise(Context context, String mac, String name) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        // Each LE scan callback registered at this moment receives the device with a signal
        // strength of -50 and an empty scan record; if no scan is running the loop has nothing to
        // call.
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
            callback.onLeScan(device, -50, new byte[0]);
        }
    }

    @Test
    public void storedReadingsAreSavedAndUploaded() throws Exception {
        iHealthDevicesManager.getInstance().addDevice(MAC.replace(":", ""), "BP5S", "{\"firmwareversion\":\"1.0.5\"}");
        // The profile name set here is what the status text later shows after its prefix.
        cloud.store().register("13800000130", "e5e86212b9af265ceaa0d65f329d0f32").profile.addProperty("name", "Dad");
        Act_Menu menu = FamilyLogin.login(cloud, "13800000130");
        FamilyLogin.settle(5);
        pickFromMenu(menu, 1);
        advertise(menu, MAC, "BP5S 0005");
        FamilyLogin.settle(2);
        // Looked up by the colon-free address; a null here fails the test before any readings are
        // added.
        Bp5sControl cuff = iHealthDevicesManager.getInstance().getBp5sControl(MAC.replace(":", ""));
        assertNotNull(cuff);
        cuff.addOfflineRecord("2026-12-01 08:30:00", 142, 92, 80);
        cuff.addOfflineRecord("2026-12-02 08:30:00", 118, 76, 66);

        menu.findViewById(R.id.Act_BP3M_Start_StartBtn).performClick();
        assertEquals(menu.getString(R.string.Meatered_when) + "Dad",
                ((TextView) menu.findViewById(R.id.Act_BP3M_Start_statusText)).getText().toString());
        int uploaded = 0;
        // Polls up to 100 settle rounds and stops as soon as the stub has two readings; if they
        // never arrive, the final count assertion reports the shortfall.
        for (int i = 0; i < 100 && uploaded < 2; i++) {
            FamilyLogin.settle(1);
            uploaded = cloud.store().bpReadings.size();
        }
        // Ordering by measure date makes the first row the earlier stored reading, the one with
        // systolic 142, for which the expected level is 3.
        Cursor rows = DatabaseManager.getInstance(menu).queryTable("TB_BPResult", null, "deviceType = 'BP5S' order by bpMeasureDate");
        assertEquals(2, rows.getCount());
        rows.moveToFirst();
        assertEquals(142, rows.getInt(rows.getColumnIndex("sys")));
        assertEquals(3, rows.getInt(rows.getColumnIndex("bpLevel")));
        rows.close();
        assertEquals(2, uploaded);
    }
}
