/*
 * Observer contract: attached callbacks each receive data passed to haveNewData.
 */
package com.ellelor.communication.device.base.comm;

public interface DataNotify {
	void attach(NewDataCallback obj);

	void detach(NewDataCallback obj);

	void haveNewData(int msgWhat,int msgArg, byte[] recCallbackData);

}
