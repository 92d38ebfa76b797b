/*
 * Serializable wrapper around a list of byte arrays. The constructor keeps the caller's list
 * reference without copying it.
 */
package com.ellelor.communication.device.ins;

import java.io.Serializable;
import java.util.List;

public class AmData implements Serializable {


	private static final long serialVersionUID = 101L;
	private  List<byte[]> mDatas;

	public AmData(List<byte[]> datas){
		super();
		mDatas = datas ;
	}

	public List<byte[]> getmDatas() {
		return mDatas;
	}
}
