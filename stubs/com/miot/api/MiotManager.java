// Stand-in for the Xiaomi smart-home (MIoT) SDK entry point com.miot.api.MiotManager (vendor SDK, not served by
// any registry). It keeps everything in memory: the devices, device logs and cloud answers a run or test puts into
// getDeviceManager(), and the device classes the app registers per model (addModel, addDeviceType), as which the
// devices are handed out; no network, no Mi account.
package com.miot.api;

import android.content.Context;

import com.mi.iot.common.abstractdevice.DeviceType;
import com.miot.common.config.AppConfiguration;
import com.miot.common.model.DeviceModel;
import com.miot.common.people.People;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MiotManager {
    private static final MiotManager instance = new MiotManager();
    private static final DeviceManager deviceManager = new DeviceManager();
    private static final DeviceManipulator deviceManipulator = new DeviceManipulator();
    private static final DeviceConnector deviceConnector = new DeviceConnector();
    private static final ControllerManager controllerManager = new ControllerManager();
    private static final PeopleManager peopleManager = new PeopleManager();

    private Context context;
    private AppConfiguration appConfig;
    private boolean opened;
    public final List<DeviceModel> models = new CopyOnWriteArrayList<>();
    public final List<DeviceType> deviceTypes = new CopyOnWriteArrayList<>();

    public static MiotManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        this.context = context;
    }

    public void setAppConfig(AppConfiguration config) {
        this.appConfig = config;
    }

    public AppConfiguration getAppConfig() {
        return appConfig;
    }

    public void addModel(DeviceModel model) {
        models.add(model);
    }

    public void addDeviceType(DeviceType deviceType) {
        deviceTypes.add(deviceType);
    }

    /** Returns 0 (success) once initialize and setAppConfig were called, else -1. */
    public int open() {
        opened = context != null && appConfig != null;
        return opened ? 0 : -1;
    }

    public int close() {
        opened = false;
        return 0;
    }

    public static DeviceManager getDeviceManager() {
        return deviceManager;
    }

    public static DeviceManipulator getDeviceManipulator() {
        return deviceManipulator;
    }

    public static DeviceConnector getDeviceConnector() {
        return deviceConnector;
    }

    public static ControllerManager getControllerManager() {
        return controllerManager;
    }

    public static PeopleManager getPeopleManager() {
        return peopleManager;
    }

    public static People getPeople() {
        return peopleManager.getPeople();
    }
}
