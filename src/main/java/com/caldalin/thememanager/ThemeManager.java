/*
 * Shows the available themes in a grid. On each resume it reads the current theme name from shared
 * preferences, empties its theme and path lists, and starts ThemeRegistry.scanThemes with itself
 * as the ThemeListener. Each theme found is appended on the main thread through mHandler, followed
 * by a posted adapter refresh. The static getters expose the adapter, the lists and the current
 * theme name to other classes in the package.
 */
package com.caldalin.thememanager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.GridView;

import com.melvedor.iphone5.ios6.R;

import java.util.ArrayList;
import java.util.List;

public class ThemeManager extends Activity implements ThemeListener {
    private GridView mGrid;
    private String mCurrentTheme;
    /**
     * mThemes and mThemeUrls are filled and cleared together, so index i in both refers to the
     * same theme.
     */
    private List mThemes = new ArrayList();
    private ArrayList mThemeUrls = new ArrayList();
    private ThemeGridAdapter mAdapter;

    static ThemeGridAdapter getAdapter(ThemeManager themeManager) {
        return themeManager.mAdapter;
    }

    static ArrayList getThemeUrls(ThemeManager themeManager) {
        return themeManager.mThemeUrls;
    }

    static List getThemes(ThemeManager themeManager) {
        return themeManager.mThemes;
    }

    static String getCurrentTheme(ThemeManager themeManager) {
        return themeManager.mCurrentTheme;
    }

    /**
     * May be called from the scan thread, so the lists the grid reads are changed, and the adapter
     * refreshed, on the main thread through its handler.
     */
    public void onThemeFound(final ThemeBase theme) {
        mHandler.post(new Runnable() {
            public void run() {
                if (theme != null) {
                    mThemes.add(theme);
                    mThemeUrls.add(theme.mUrl);
                }
            }
        });
        // Posted after the add, so it runs after it.
        mHandler.post(new AdapterRefreshRunnable(this));
    }

    /**
     * Created during activity construction on the main thread, so posted work runs there.
     */
    Handler mHandler = new Handler();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_thememanager_ninebox);
        mGrid = (GridView) findViewById(R.id.gridview);
        // A transparent selector means pressed grid items show no highlight.
        mGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mGrid.setOnItemClickListener(new ThemeItemClickListener(this));
        mAdapter = new ThemeGridAdapter(this, this, mThemes);
        mGrid.setAdapter(mAdapter);
    }

    protected void onResume() {
        super.onResume();
        SharedPreferences pref = getSharedPreferences("launcher.sharedpreferences", Context.MODE_PRIVATE);
        // Falls back to the default theme name when none is stored.
        mCurrentTheme = pref.getString("theme", "com.melvedor.iphone5.ios6");
        // The list is scanned again on each resume, so a theme deleted in ThemeInfo is gone on
        // return; results reach the grid only through posted refreshes.
        mThemes.clear();
        mThemeUrls.clear();
        ThemeRegistry.scanThemes(this, this);
        // Notifies right away so the grid shows the emptied list until the scan's results are
        // posted.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
