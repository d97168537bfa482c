/*
 * Mirrors a gallery's selection: selecting an item selects the same position in
 * themeInfo.mGallery, and clearing the selection does nothing.
 */
package com.caldalin.thememanager;

import android.view.View;
import android.widget.AdapterView;

class GallerySelectListener implements AdapterView.OnItemSelectedListener {
    final ItemClickListener owner;

    GallerySelectListener(ItemClickListener itemclicklistener) {
        owner = itemclicklistener;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        this.owner.themeInfo.mGallery.setSelection(position);
    }

    @Override
    public void onNothingSelected(AdapterView adapterview) {
    }
}
