/*
 * Holds one search listener and passes search lifecycle events to it, while a static factory hands
 * out a shared searcher chosen by a numeric type. startSearch stores the listener and then reports
 * the start, and notifyDeviceFound passes each result on. stop and cancel report the end first and
 * then drop the listener, so later events reach no one. Each notification is skipped while no
 * listener is set.
 */
package app.bluetooth.search;

import android.bluetooth.BluetoothAdapter;

import com.inuker.bluetooth.library.search.SearchResult;

import classic.ClassicSearcher;
import app.scan.LeScanner;
import listener.SearchListener;

public class BluetoothSearcher
{
    protected BluetoothAdapter adapter;
    protected SearchListener listener;

    /**
     * Type 1 gives the classic searcher and 2 the LE scanner; any other value throws, e.g. 3 fails
     * with "unknown search type 3".
     */
    public static BluetoothSearcher createSearcher(int type)
    {
        switch (type)
        {
            case 1:
                return ClassicSearcher.getInstance();
            case 2:
                return LeScanner.getInstance();
            default:
                throw new IllegalStateException(String.format("unknown search type %d", type));
        }
    }

    private void notifySearchCanceled()
    {
        if (listener != null)
        {
            listener.onSearchCanceled();
        }
    }

    private void notifySearchStarted()
    {
        if (listener != null)
        {
            listener.onSearchStarted();
        }
    }

    private void notifySearchStopped()
    {
        if (listener != null)
        {
            listener.onSearchStopped();
        }
    }

    protected void cancel()
    {
        notifySearchCanceled();
        // Cleared only after notifying, so the canceled callback still reaches the listener that
        // was set.
        listener = null;
    }

    protected void notifyDeviceFound(SearchResult result)
    {
        if (listener != null)
        {
            listener.onDeviceFounded(result);
        }
    }

    protected void startSearch(SearchListener listener)
    {
        this.listener = listener;
        notifySearchStarted();
    }

    protected void stop()
    {
        notifySearchStopped();
        listener = null;
    }
}
