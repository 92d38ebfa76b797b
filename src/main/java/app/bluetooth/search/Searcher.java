/*
 * Contract for starting a search from a request with a listener to report to, and for stopping it.
 */
package app.bluetooth.search;

import listener.SearchListener;

public interface Searcher
{

    void startSearch(SearchRequest request, SearchListener listener);

    void stopSearch();
}
