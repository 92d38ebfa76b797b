/*
 * Receiver for a message's id, argument and byte payload.
 */
package com.ellelor.communication.device.base.comm;

public interface NewDataCallback {
    public void haveNewData(int msgWhat,int msgArg,byte[] ret);

}
