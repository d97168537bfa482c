/*
 * Forwards each scroll-state change of the list to the search layout's onListScrolled and ignores
 * position-only scroll callbacks.
 */
package com.melvedor.iphone5.ios6;

import android.widget.AbsListView;

class SearchScrollListener implements AbsListView.OnScrollListener {
	final SearchLayout searchLayout;
	
	SearchScrollListener(SearchLayout searchLayout) {
		this.searchLayout = searchLayout;
	}

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    	searchLayout.onListScrolled();
    }
};
