package com.ellelor.communication.tools;

import java.util.ArrayList;
import java.util.List;

/**
 * The index of a firmware image as read from AMIndex.txt: block count, total version and length
 * (3 bytes each), and per part its version, length and CRC. The list setters add one entry.
 */
public class FirmWare {
	private byte[] inblocknumber;
	private byte[] softwareVersionNumber;
	private byte[] softwareTotalLenght;
	private final List<byte[]> softwareVersionList = new ArrayList<byte[]>();
	private final List<byte[]> softwareLenList = new ArrayList<byte[]>();
	private final List<byte[]> crcList = new ArrayList<byte[]>();

	public byte[] getInblocknumber() {
		return inblocknumber;
	}

	public void setInblocknumber(byte[] inblocknumber) {
		this.inblocknumber = inblocknumber;
	}

	public byte[] getSoftwareVersionNumber() {
		return softwareVersionNumber;
	}

	public void setSoftwareVersionNumber(byte[] softwareVersionNumber) {
		this.softwareVersionNumber = softwareVersionNumber;
	}

	public byte[] getSoftwareTotalLenght() {
		return softwareTotalLenght;
	}

	public void setSoftwareTotalLenght(byte[] softwareTotalLenght) {
		this.softwareTotalLenght = softwareTotalLenght;
	}

	public List<byte[]> getSoftwareVersionList() {
		return softwareVersionList;
	}

	public void setSoftwareVersionList(byte[] version) {
		softwareVersionList.add(version);
	}

	public List<byte[]> getSoftwareLenList() {
		return softwareLenList;
	}

	public void setSoftwareLenList(byte[] len) {
		softwareLenList.add(len);
	}

	public List<byte[]> getCrcList() {
		return crcList;
	}

	public void setCrcList(byte[] crc) {
		crcList.add(crc);
	}
}
