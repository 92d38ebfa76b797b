/*
 * Firmware-upgrade contract: start and stop, plus setters for a list of information bytes and for
 * a FirmWare paired with a list of byte arrays.
 */
package com.ellelor.communication.device.control;

import com.ellelor.communication.tools.FirmWare;

import java.util.List;

public interface UpDeviceControl
{
    void startUpgrade();

    void stopUpgrade();

    void setInformation(List<Byte> list);

    void setData(FirmWare firmWare, List<byte[]> list);
}
