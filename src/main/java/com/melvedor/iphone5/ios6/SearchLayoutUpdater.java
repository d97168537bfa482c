/*
 * Runnable that calls update on the SearchLayout each time it runs, on whichever thread runs it.
 */
package com.melvedor.iphone5.ios6;

class SearchLayoutUpdater implements Runnable {
    final SearchLayout searchLayout;

    SearchLayoutUpdater(SearchLayout searchLayout) {
        this.searchLayout = searchLayout;
    }

    @Override
    public void run() {
        searchLayout.update();
    }
}
