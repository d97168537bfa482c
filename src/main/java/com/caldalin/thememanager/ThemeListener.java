/*
 * Receives each theme found; ThemeScanner calls it and ThemeManager implements it.
 */
package com.caldalin.thememanager;

public interface ThemeListener {
    void onThemeFound(ThemeBase themeBase);
}
