package com.ellelor.communication.base.ble;

import com.ellelor.communication.device.base.comm.NewDataCallback;
import com.ellelor.communication.device.ble.BleUnpackageData;

/**
 * BleUnpackageData for BleCommProtocol: each complete message from the device also acknowledges
 * the command of the same id, which is reported to the UnPackageDataInterface before the data.
 */
public class BleUnPackageData2 extends BleUnpackageData {

	public interface UnPackageDataInterface {
		void ack(int ins);
	}

	private final UnPackageDataInterface ackListener;

	public BleUnPackageData2(UnPackageDataInterface ackListener) {
		this.ackListener = ackListener;
	}

	@Override
	public void addBleCommCallback(final NewDataCallback callback) {
		super.addBleCommCallback(new NewDataCallback() {
			@Override
			public void haveNewData(int msgWhat, int msgArg, byte[] ret) {
				if (ackListener != null)
					ackListener.ack(msgWhat);
				if (callback != null)
					callback.haveNewData(msgWhat, msgArg, ret);
			}
		});
	}
}
