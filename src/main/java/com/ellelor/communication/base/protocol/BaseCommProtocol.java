package com.ellelor.communication.base.protocol;

import com.ellelor.communication.device.base.comm.NewDataCallback;

/**
 * The framing layer of the newer device generation (BleCommProtocol, read by UsbUnpackageData):
 * packs outgoing data into packets, unpacks incoming ones and reports them to a NewDataCallback.
 */
public interface BaseCommProtocol {
	void packageData(byte[] data);

	void packageDataAsk(byte[] data);

	void packageData(String uuid, byte[] data);

	/** The last packet handed to the link was sent. */
	void packageDataFinish();

	void unPackageData(byte[] data);

	void unPackageDataUuid(String uuid, byte[] data);

	/** Whether the device has passed identification. */
	boolean isIdentified();

	void setInsSet(NewDataCallback callback);

	/** Stops resends and unregisters from the link. */
	void destroy();
}
