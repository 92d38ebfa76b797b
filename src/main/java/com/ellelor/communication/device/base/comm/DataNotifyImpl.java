/*
 * Keeps a list of NewDataCallback observers and forwards each haveNewData call to every one
 * attached at the moment the call starts, in attach order.
 */
package com.ellelor.communication.device.base.comm;

import java.util.Enumeration;
import java.util.Vector;

public class DataNotifyImpl  implements DataNotify{
	private Vector<NewDataCallback> vector = new Vector<NewDataCallback>(); 

	/**
	 * Snapshot of the registered callbacks, so callbacks may attach or detach while being notified.
	 */
	public Enumeration<NewDataCallback> observers() {
		@SuppressWarnings("unchecked")
		Vector<NewDataCallback> v = (Vector<NewDataCallback>) vector.clone();

		return v.elements();
	}

	@Override
	public void attach(NewDataCallback obj) {
		// Duplicates are kept, so a callback attached twice is called twice per notification.
		vector.add(obj);
	}

	@Override
	public void detach(NewDataCallback obj) {
		// Removes only the first matching entry.
		vector.remove(obj);
	}

	@Override
	public void haveNewData(int msgWhat,int msgArg, byte[] recCallbackData) {
		Enumeration<NewDataCallback> buffer = observers();
		while (buffer.hasMoreElements()) {
			NewDataCallback callback = buffer.nextElement();
			callback.haveNewData(msgWhat,msgArg,recCallbackData);
		}
	}

}
