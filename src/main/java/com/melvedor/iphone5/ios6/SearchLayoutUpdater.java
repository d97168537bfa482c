package com.melvedor.iphone5.ios6;

/**
 * Wraps update() so it can be run later as a Runnable.
 */
class SearchLayoutUpdater implements Runnable {
    final SearchLayout searchLayout;

    SearchLayoutUpdater(SearchLayout s) {
        this.searchLayout = s;
    }

    @Override
    public void run() {
        searchLayout.update();
    }
}
