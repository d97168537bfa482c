/*
 * Runnable that starts a search on the SearchLayout with whatever query it holds at the moment it
 * runs.
 */
package com.melvedor.iphone5.ios6;

class QueryStarter implements Runnable {
    final SearchLayout searchLayout;

    QueryStarter(SearchLayout searchLayout) {
        this.searchLayout = searchLayout;
    }

    @Override
    public void run() {
        searchLayout.startQuery(searchLayout.getQuery());
    }
}
