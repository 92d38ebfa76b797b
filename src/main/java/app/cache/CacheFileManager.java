/*
 * Reads and frees records in a cache file from the CacheStore. The file holds a bitmap index of
 * getIndexSize() bytes, a 4-byte int, then 1500-byte slots, each with an int length, an 8-byte
 * value and a gzip payload. openCache reads the bitmap and loads a run of slots from the first
 * marked one into a CacheSnapshot. releaseBlocks later clears that run's bits if the snapshot is
 * dirty. Each public path opens and closes its own RandomAccessFile under the instance lock, and
 * may delete the file when it is corrupt, out of size bounds or left with an empty bitmap.
 */
package app.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.zip.GZIPInputStream;

public final class CacheFileManager{
	/**
	 * Reopened by each call and closed in its finally block; readIndex and readBlocks assume it is
	 * open.
	 */
	private RandomAccessFile accessFile;
	private CacheStore store;
	private File cacheFile = null;
	
	protected CacheFileManager(CacheStore store) {	
		this.store = store;
	}

	/**
	 * Gunzips the whole payload but returns only its first byte, which readBlocks checks against
	 * 0x03 and 0x04; any exception while reading yields 0, which fails that check.
	 */
	private static byte decompress(byte[] raw) {
        byte[] buf = null;
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(raw);
            GZIPInputStream zis = new GZIPInputStream(bis);
            byte[] rev = new byte[1024];
            int len = 0;
            ByteArrayOutputStream dos = new ByteArrayOutputStream();
            while ((len = zis.read(rev, 0, rev.length)) != -1) {
                dos.write(rev, 0, len);
            }
            buf = dos.toByteArray();
            dos.flush();
            dos.close();
            zis.close();
            bis.close();
        } catch (Exception e) {
            return 0;
        }
        return buf[0];
    }
	
	/**
	 * Returns the highest slot offset below max that is at most limit-1 slots past min. Example:
	 * min 132, max 5000, limit 5 gives 6132, then 4632.
	 */
	private static int findLastBlockOffset(int min, int max, int limit) {
		int index = min;
		int pointer = (limit - 1) * 1500 + index;
		while (pointer >= max) pointer = pointer - 1500;
		return pointer;
	}
	
	/**
	 * Example: with a 128-byte index and the first set bit at 2, the offset is 2*1500+132 = 3132.
	 * With no bit set it returns 0.
	 */
	private int findFirstBlockOffset(BitSet index) {
		int max = index.length();
		int pos = 0;
		int offset = 0;
		while (pos < max) {
			if(index.get(pos)) {
				offset = pos * 1500 + 4 + store.getIndexSize();
				break;
			} else {
				pos++;
			}
		}
		return offset;
	}
	
	/**
	 * The first argument is the start offset and the second the inclusive end offset, stepped 1500
	 * bytes at a time.
	 */
	private ArrayList readBlocks(int max, int min) {
		ArrayList blocks = new ArrayList();
		int pos = max;
		while (pos <= min) {
			try {
				accessFile.seek(pos);
				int size = accessFile.readInt();
				long timestamp = accessFile.readLong();
				// a non-positive size makes the allocation fail with an OutOfMemoryError
				byte[] header = new byte[size <= 0 ? Integer.MAX_VALUE : size];
				accessFile.read(header);
				byte data = decompress(header);
				if(data == 0x03 || data == 0x04) {
					// Keeps the stored compressed bytes, not the decompressed ones.
					blocks.add(header);
				} else {
					// This error is not caught here, so it aborts the whole read; openCache
					// catches it and deletes the file as corrupt.
					throw new OutOfMemoryError();
				}
			} catch (IOException e) { }
			pos += 1500;
		}
		return blocks;
	}
	
	/**
	 * Reads from the file's current position, so it must run right after opening, while that
	 * position is still 0. It returns null on an IOException.
	 */
	private BitSet readIndex() {
		byte[] indexByte = new byte[store.getIndexSize()];
		BitSet index = null;
		try {
			accessFile.read(indexByte);
			index = CacheStore.toBitSet(indexByte);
		} catch (IOException e) { }
		return index;
	}
	
	/**
	 * Counts the set bits in the bitmap of the store's current cache file. It returns 0 when there
	 * is no file.
	 */
	protected final int countEntries() {
		int count = 0;
		synchronized (this) {
			this.cacheFile = this.store.getCacheFile();
			if (cacheFile != null) {
				try {
				    byte[] indexByte = null;
					// Mode "rw" creates the file if it does not exist.
					accessFile = new RandomAccessFile(store.getCacheFile(), "rw");
					indexByte = new byte[store.getIndexSize()];
					accessFile.read(indexByte);
					BitSet index = CacheStore.toBitSet(indexByte);
					for (int i = 0; i < index.size(); i++) {
						if (index.get(i)) {
							count++;
						}
					}
				} catch (FileNotFoundException e) {
				} catch (IOException e) {
				} catch (NullPointerException e) {
				} finally {
                    if (accessFile != null) try {
                        accessFile.close();
                    } catch (IOException e3) { }
			    }
				cacheFile = null;
				return count;
			} else {
				return 0;
			}
		}
	}
	
	/**
	 * Example: with a 128-byte index, the first set bit at 0, a 5000-byte file and limit 5, the
	 * run is offsets 132 to 4632. That is four slots, with range {0, 3}.
	 */
	protected final CacheSnapshot openCache(int limit) {
		synchronized (this) {
			if (store == null) {
				return null;
			}
			BitSet index = null;
			CacheSnapshot cache = null;
			synchronized (this) {
				this.cacheFile = this.store.getCacheFile();
				if (cacheFile != null) {
					try {
						accessFile = new RandomAccessFile(cacheFile, "rw");
						index = readIndex();
						if(index != null) {
							int min = findFirstBlockOffset(index);
							int max = findLastBlockOffset(min, (int)cacheFile.length(), limit);
							// Turns the first and last offsets back into slot numbers, so
							// releaseBlocks can clear the same bits.
							int []range = {(min - store.getIndexSize() - 4) / 1500, (max - store.getIndexSize() - 4) / 1500};
							ArrayList blockArray = readBlocks(min, max);
							cache = new CacheSnapshot(cacheFile, blockArray, range);
						} else {
							cacheFile.delete();
							return null;
						}
					} catch (FileNotFoundException e) {
						return null;
					} catch (OutOfMemoryError e) {
						cacheFile.delete();
						cacheFile = null;
						return null;
					} finally {
	                    if (accessFile != null) try {
	                        accessFile.close();
	                    } catch (IOException e3) { }
				    }
					// Snapshots of 100 bytes or less, or of at least 5 MiB (5242880 =
					// 5*1024*1024), are rejected and their file deleted.
					if (cache.totalSize() <= 100 || cache.totalSize() >= 5242880) {
						cacheFile.delete();
						cacheFile = null;
						return null;
					}
				} else {
					return null;
				}
			}
		    return cache;
		}
	}
	
	/**
	 * Clears the bits of the snapshot's slot range only when it is marked dirty. Callers must
	 * setDirty(true) after consuming a snapshot, or its slots stay marked.
	 */
	protected final void releaseBlocks(CacheSnapshot cache)
	{
		synchronized (this) {
			synchronized (this) {
				this.cacheFile = cache.file;
				if (cacheFile != null) {
					BitSet index = null;
					try {
						accessFile = new RandomAccessFile(cacheFile, "rw");
						byte [] indexByte = new byte[store.getIndexSize()];
						accessFile.read(indexByte);
						index = CacheStore.toBitSet(indexByte);
						if (cache.isDirty()) {
							// Both ends of range are inclusive.
							for (int i = cache.range[0]; i <= cache.range[1]; i++) {
								index.set(i, false);
							}
							// Rewrites only the bitmap at offset 0; the write-position int after
							// it is left unchanged.
							accessFile.seek(0);
							accessFile.write(CacheStore.toBytes(index));
						}
					} catch (FileNotFoundException e) {
					} catch (IOException e) {
					} finally {
	                    if (accessFile != null) try {
							accessFile.close();
						} catch (IOException e) { }
				    }
					// Runs whether or not the snapshot was dirty, so a file whose bitmap is
					// already empty is removed here too.
					if (index != null && index.isEmpty()) {
						cacheFile.delete();
					}
					cacheFile = null; 
				}
			}
		}
	}
}
