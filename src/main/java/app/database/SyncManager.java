/*
 * Holds the callbacks and pending items used for sync work and attaches listener objects to the
 * EventCenter. Building an instance registers a device listener and a service listener;
 * registerDataListener adds a data listener when called, first removing any earlier one.
 * getInstance creates the shared instance lazily. The setters only store the references they are
 * given, and the three listener classes have empty bodies.
 */
package app.database;

import java.util.ArrayList;
import java.util.List;

import callbacks.BaseHolderAdapter;
import callbacks.DeviceConfig;
import callbacks.FriendDataLogic;
import callbacks.MessageCallback;
import callbacks.PendingItem;
import callbacks.ProfileCallback;
import callbacks.ReportCallback;
import callbacks.SessionManager;
import callbacks.SyncCallback;
import callbacks.UnitHelper;
import callbacks.UserCallback;

import events.DataEventListener;
import events.DeviceEventListener;
import events.EventCenter;
import events.ServiceEventListener;

public class SyncManager {

    private static SyncManager instance = null;
    private DataListener dataListener;
    private SessionManager deviceCallback;
    private BaseHolderAdapter bloodPressureCallback;
    DeviceConfig logCallback;
    private ReportCallback reportCallback;
    private ProfileCallback profileCallback;
    private MessageCallback messageCallback;
    private UserCallback userCallback;
    private SyncCallback syncCallback;
    private DeviceListener deviceListener;
    private ServiceListener serviceListener;
    private FriendDataLogic dataCallback;
    private List<PendingItem> pendingItems = new ArrayList<>();

    public SyncManager() {
        // Fields are still null while a new instance is being built, so these unregister calls are
        // skipped during construction.
        if (deviceListener != null) {
            EventCenter.getInstance().unregisterDeviceListener(deviceListener);
        }
        if (serviceListener != null) {
            EventCenter.getInstance().unregisterServiceListener(serviceListener);
        }
        deviceListener = new DeviceListener();
        EventCenter.getInstance().registerDeviceListener(deviceListener);
        serviceListener = new ServiceListener();
        EventCenter.getInstance().registerServiceListener(serviceListener);
    }

    public static SyncManager getInstance() {
        // The first call builds the instance, and building it also registers the device and
        // service listeners with EventCenter.
        if (instance == null) {
            instance = new SyncManager();
        }
        return instance;
    }

    public void setDataCallback(FriendDataLogic callback) {
        this.dataCallback = callback;
    }

    public void setDeviceCallback(SessionManager callback) {
        this.deviceCallback = callback;
    }

    public void setBloodPressureCallback(BaseHolderAdapter callback) {
        this.bloodPressureCallback = callback;
    }

    public void setLogCallback(DeviceConfig callback) {
        this.logCallback = callback;
    }

    public void setReportCallback(ReportCallback callback) {
        this.reportCallback = callback;
    }

    public void setProfileCallback(ProfileCallback callback) {
        this.profileCallback = callback;
    }

    /**
     * The callback argument is ignored and nothing is stored.
     */
    public void setIgnoredCallback(UnitHelper callback) {
    }

    public void setMessageCallback(MessageCallback callback) {
        this.messageCallback = callback;
    }

    public void setUserCallback(UserCallback callback) {
        this.userCallback = callback;
    }

    public void setSyncCallback(SyncCallback callback) {
        this.syncCallback = callback;
    }

    /**
     * Copies the entries into the existing list rather than keeping the caller's list, so later
     * changes to the argument don't affect it; a null list throws from addAll.
     */
    public void setPendingItems(List<PendingItem> list) {
        pendingItems.clear();
        pendingItems.addAll(list);
    }

    public class DeviceListener implements DeviceEventListener {


    }

    private class ServiceListener implements ServiceEventListener {


    }

    public class DataListener implements DataEventListener {


    }


    public void registerDataListener() {
        // Removes the earlier listener before replacing it, so that repeated calls do not leave
        // old listeners from this manager registered.
        if (null != dataListener) {
            EventCenter.getInstance().unregisterDataListener(dataListener);
        }
        this.dataListener = new DataListener();
        EventCenter.getInstance().registerDataListener(dataListener);
    }

    /**
     * Set to true only by markInitialized and never reset in this class.
     */
    private boolean initialized = false;

    public void markInitialized() {
        initialized = true;
    }
}
