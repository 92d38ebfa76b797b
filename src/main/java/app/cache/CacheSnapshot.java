/*
 * Holds the blocks one openCache call read from a cache file, with the slot range they came from,
 * and a dirty flag that tells releaseBlocks to free those slots.
 */
package app.cache;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class CacheSnapshot {
	private ArrayList blocks;
	private boolean dirty = false;
	protected File file;
	protected int[] range;
	
	protected CacheSnapshot(File file, ArrayList blocks, int[] range) {
		this.file = file;
		this.blocks = blocks;
		this.range = range;
	}
	
	protected final void setDirty(boolean dirty)
	{
		this.dirty = dirty;
	}
	
	/**
	 * Writes each block as a 4-byte big-endian length followed by its bytes. Blocks built by
	 * openCache are the stored, still-compressed payloads.
	 */
	public byte[] toBytes() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		for (byte[] uncompressed : (ArrayList<byte[]>) blocks) {
			try {
				dos.writeInt(uncompressed.length);
				dos.write(uncompressed);
			} catch (IOException ioE) { }
		}
		try {
			bos.close();
			dos.close();
		} catch (IOException e) { }
		return bos.toByteArray();
	}
	
	protected final boolean isDirty() {
		return dirty;
	}
	
	/**
	 * Sums block lengths; a null list or null element counts as 0.
	 */
	protected final int totalSize() {
		if (blocks == null) {
			return 0;
		}
		int size = 0;
		for (int i = 0; i < blocks.size(); i++) {
			size += (blocks.get(i) != null) ? ((byte[]) blocks.get(i)).length : 0;
		}
		return size;
	}
}
