/*
 * Exposes a BaseCommProtocol to whoever holds an implementation.
 */
package com.ellelor.communication.device.ins;

public interface F0InsSetCallback {
	/**
	 * 获取CommProtocol
	 * @return
	 */
	public BaseCommProtocol getBaseCommProtocol();
}
