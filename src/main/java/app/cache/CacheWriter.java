/*
 * Appends one record to the store's write file for a given name, as a ring of 1500-byte slots. It
 * reads the bitmap and the next-write slot number stored after it, writes the record into that
 * slot and marks its bit. It then advances the slot number, wrapping to 0 after the last bit the
 * bitmap can hold.
 */
package app.cache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.BitSet;

public final class CacheWriter {
	private RandomAccessFile accessFile;
	private CacheStore store;
	private String lastName = "";
	private File cacheFile = null;
	
	protected CacheWriter(CacheStore store) {
		this.store = store;
	}

	/**
	 * Each slot is 1500 bytes, 12 of which hold the length and name, so a compressed record must
	 * be at most 1488 bytes to stay in its slot.
	 */
	protected final synchronized void writeRecord(long name, byte[] data) {
		this.cacheFile = this.store.getWriteFile(name);
		if (cacheFile == null) {
			return;
		}
		try {
			byte[] indexByte = new byte[store.getIndexSize()];
			accessFile = new RandomAccessFile(cacheFile, "rw");
			int pos = 0;
			//this is the position we will write at
			if(accessFile.read(indexByte) != -1) {
				pos = accessFile.readInt();
			}
			BitSet cacheBits = CacheStore.toBitSet(indexByte);
			// Example: with a 128-byte index, slot 3 starts at 128+4+3*1500 = 4632.
			int offset = store.getIndexSize() + 4 + pos * 1500;
			//seek to the beginning of that block
			if (pos >= 0 && pos <= store.getIndexSize() << 3) {
				accessFile.seek(offset); 
				byte[] uncompressed = data;
				byte[] compressedData = CacheStore.compress(uncompressed);
				accessFile.writeInt(compressedData.length);
				// readBlocks reads this value back and discards it.
				accessFile.writeLong(name);
				accessFile.write(compressedData);
				cacheBits.set(pos, true);
				accessFile.seek(0);
				accessFile.write(CacheStore.toBytes(cacheBits));
				//calculate our next write position
				pos++;
				// With a 128-byte index there are 1024 slots, so after slot 1023 the next position
				// is 0.
				int nPos = (pos == store.getIndexSize() << 3) ? 0 : pos;
				// The bitmap write leaves the file pointer right after the index, so this lands in
				// the 4-byte position field.
				accessFile.writeInt(nPos);
				if (!this.lastName.equalsIgnoreCase(this.cacheFile.getName())) {
					this.lastName = this.cacheFile.getName();
				}
				cacheFile.length();
			} else {
				accessFile.close();
				cacheFile.delete();
			}
		} catch (FileNotFoundException e) { 
		} catch (IOException ioE) { 
		} finally {
            if (accessFile != null) try {
                accessFile.close();
            } catch (IOException e3) { }
            cacheFile = null;
		}
		return;
	}
}
