package com.ellelor.aijiakang.baseview.myadapter.data;

/**
 * One tile of the device/member chooser grid: its title, the image key (avatar path), the id
 * handed to the chooser's callback and its type (1 = member or device).
 */
public class MenuItemData {

    private String title;
    private String imageId;
    private int deviceId;
    private int type;

    public MenuItemData(String title, String imageId, int deviceId, int type) {
        this.title = title;
        this.imageId = imageId;
        this.deviceId = deviceId;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getImageId() {
        return imageId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getType() {
        return type;
    }
}
