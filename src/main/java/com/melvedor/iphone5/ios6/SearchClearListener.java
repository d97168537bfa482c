/*
 * Click listener that empties the search layout's input field by setting its text to null, which
 * clears any typed query.
 */
package com.melvedor.iphone5.ios6;

import android.view.View;

class SearchClearListener implements View.OnClickListener {
    final SearchLayout searchLayout;

    SearchClearListener(SearchLayout searchLayout) {
        this.searchLayout = searchLayout;
    }

    @Override
    public void onClick(View v) {
        searchLayout.searchInput.setText(null);
    }
}
