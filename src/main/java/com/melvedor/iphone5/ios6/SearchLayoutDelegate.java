/*
 * Forwards each callback of the interface it implements to a SearchLayout: top and bottom position
 * changes, selection changes, and key navigation, whose boolean result is returned unchanged.
 */
package com.melvedor.iphone5.ios6;

class SearchLayoutDelegate implements com.android.quicksearchbox.ui.j {

    final SearchLayout layout;

    SearchLayoutDelegate(SearchLayout layout) {
        this.layout = layout;
    }

    @Override
    public void A(int newTop) {
        this.layout.onTopChanged(newTop);
    }

    @Override
    public void B(int newBottom) {
        this.layout.onBottomChanged(newBottom);
    }

    @Override
    public void C(int newSelectedIndex) {
        this.layout.onSelectionChanged(newSelectedIndex);
    }

    @Override
    public boolean y(int direction) {
        return this.layout.onKeyNavigate(direction);
    }
}
