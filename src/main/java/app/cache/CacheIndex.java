/*
 * Holds a version byte, an entry count and a list of CacheEntry objects, and serialises them in
 * that order to a DataOutputStream.
 */
package app.cache;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

final class CacheIndex implements Serializable {
	private byte version = 0x08;
	protected byte count = (byte) 0x00;
	protected ArrayList<CacheEntry> entries;
	
	protected CacheIndex() {
		entries = new ArrayList<CacheEntry>();
	}
	
    /**
     * Writes only the first count entries, so count must not exceed entries.size(); since count is
     * a signed byte, values above 127 write none. Returns false on an IOException.
     */
    protected final Boolean writeTo(DataOutputStream destination) {
		Boolean ok = Boolean.valueOf(false);
		try {
        	destination.writeByte(version);
        	destination.writeByte(count);
            for (int i = 0; i < count; i++) {
        		destination.write(entries.get(i).header);
        		destination.writeShort(entries.get(i).tag);
        		destination.write(CacheStore.encodeBytes(entries.get(i).data, entries.get(i).data.length));
            }
            ok = true;
		} catch (IOException e) {}
		return ok;
    }
}
