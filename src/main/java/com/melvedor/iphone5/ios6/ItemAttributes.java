/*
 * Holds one launcher item's attributes as raw strings, filled one name at a time through
 * setAttribute for the LauncherProviderHelper that owns it.
 */
package com.melvedor.iphone5.ios6;

import android.util.Log;

class ItemAttributes {
	public String container;
	public String title;
	public String icon;
	public String uri;
	public String packageName;
	public String className;
	public String screen;
	/**
	 * Grid position and span stay unparsed strings, and any attribute never set stays null.
	 */
	public String cellX;
	public String cellY;
	public String spanX;
	public String spanY;
	
	final LauncherProviderHelper owner;

	ItemAttributes(LauncherProviderHelper owner) {
		this.owner = owner;
	}

	/**
	 * Names match exactly and case-sensitively; "x" and "y" fill cellX and cellY, and a repeated
	 * name overwrites the earlier value.
	 */
	public void setAttribute(String name, String value) {
        if (name.equals("container")) {
            container = value;
        } else if (name.equals("title")) {
            title = value;
        } else if (name.equals("icon")) {
            icon = value;
        } else if (name.equals("packageName")) {
            packageName = value;
        } else if (name.equals("className")) {
            className = value;
        } else if (name.equals("uri")) {
            uri = value;
        } else if (name.equals("screen")) {
            screen = value;
        } else if (name.equals("x")) {
            cellX = value;
        } else if (name.equals("y")) {
            cellY = value;
        } else if (name.equals("spanX")) {
            spanX = value;
        } else if (name.equals("spanY")) {
            spanY = value;
        } else {
            // Unknown names are only logged, so a misspelt attribute is dropped rather than
            // failing.
            Log.w("Launcher.LauncherProvider", "unsupported attr " + name + ":" + value);
        }
	}
}
