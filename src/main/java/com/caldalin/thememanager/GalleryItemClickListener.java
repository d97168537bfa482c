/*
 * Handles item clicks in a gallery: the click leaves fullscreen, and when exitFullscreen returns
 * false it removes the second gallery from the root view instead.
 */
package com.caldalin.thememanager;

import android.view.View;
import android.widget.AdapterView;

class GalleryItemClickListener implements AdapterView.OnItemClickListener {
    final ItemClickListener owner;

    GalleryItemClickListener(ItemClickListener itemclicklistener) {
        owner = itemclicklistener;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (!owner.themeInfo.exitFullscreen())
            owner.themeInfo.mRoot.removeView(owner.themeInfo.mSecondGallery);
    }
}
