package com.caldalin.thememanager;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ThemeItemClickListener implements AdapterView.OnItemClickListener {
    final ThemeManager manager;

    ThemeItemClickListener(ThemeManager themeManager) {
        super();
        this.manager = themeManager;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position must index the same theme in getThemes and getThemeUrls. The position is sent
        // as a String, so the receiver has to read it with getStringExtra.
        Intent intent = new Intent(manager, ThemeInfo.class);
        intent.putStringArrayListExtra("mUrlList", ThemeManager.getThemeUrls(this.manager));
        ThemeBase theme = (ThemeBase) ThemeManager.getThemes(this.manager).get(position);
        intent.putExtra("url", theme.mUrl);
        intent.putExtra("position", "" + position);
        this.manager.startActivity(intent);
    }
}
