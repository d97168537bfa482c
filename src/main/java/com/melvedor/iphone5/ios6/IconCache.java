/*
 * Caches each launcher activity's title and rendered icon bitmap, keyed by ComponentName. The
 * public lookups lock the map and go through loadEntry, which builds an entry on first request. It
 * takes the label from the package manager. The bitmap comes from IconRenderer when the saved
 * theme preference names a theme package; otherwise it is drawn from getActivityDrawable, which
 * tries the active theme, then the app's own icon resource, then the system default. Entries stay
 * until removeIcon or flush.
 */
package com.melvedor.iphone5.ios6;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.caldalin.thememanager.ThemeBase;
import com.caldalin.thememanager.ThemeRegistry;
import com.caldalin.thememanager.ThemeResourceLoader;

import java.util.HashMap;

public class IconCache {
    private final LauncherApplication application;
    private final PackageManager mPackageManager;
	private final LabelBuilder labelBuilder;
	/**
	 * Bitmap of the package manager's default activity icon, handed out by resolveIntentIcon when
	 * there is nothing to resolve.
	 */
	private final Bitmap defaultIcon;
	/**
	 * Density passed to getDrawableForDensity for every icon resource load; set only in the
	 * constructor.
	 */
	private int iconDpi;
	/**
	 * Reassigned by each getActivityDrawable call and read by loadEntry right after that call
	 * returns.
	 */
	private ThemeBase activeTheme;
	
    /**
     * The internal icon cache.
     */
    private final HashMap iconCache = new HashMap(50);
    
	public IconCache(LauncherApplication application) {
		this.application=application;
        mPackageManager = application.getPackageManager();
		labelBuilder= new LabelBuilder(application);
		
		int defaultDensity = application.getResources().getDisplayMetrics().densityDpi;
        // Each listed density moves up one bucket, e.g. a 240 dpi (HIGH) screen loads icons at 320
        // dpi (XHIGH); XHIGH maps to itself.
        if(LauncherApplication.useHigherIconDensity()){
	        if(defaultDensity==DisplayMetrics.DENSITY_LOW)
	        	iconDpi=DisplayMetrics.DENSITY_MEDIUM;
	        else if(defaultDensity==DisplayMetrics.DENSITY_MEDIUM)
	        	iconDpi=DisplayMetrics.DENSITY_HIGH;
	        else if(defaultDensity==DisplayMetrics.DENSITY_HIGH)
	        	iconDpi=DisplayMetrics.DENSITY_XHIGH;
	        else if(defaultDensity==DisplayMetrics.DENSITY_XHIGH)
	        	iconDpi=DisplayMetrics.DENSITY_XHIGH;
        
        }else {
        	iconDpi=application.getResources().getDisplayMetrics().densityDpi;
		}
        
        // Must follow the mPackageManager assignment, since createDefaultIcon reads it.
        defaultIcon=createDefaultIcon();
	}
    /**
     * Retrieve the cache entry related to a component. Creates an entry if none
     * exists.
     * 
     * @return An <code>IconEntry</code> containing the icon and title of the
     *         component
     */
    private IconEntry loadEntry(ComponentName componentName, ResolveInfo info) {

        // Every caller shown holds the iconCache lock; loadEntry does not synchronize itself.
        IconEntry entry = (IconEntry) iconCache.get(componentName);

        if (entry == null) {
            entry = new IconEntry();
            // The entry is stored before it is filled, so later lookups reuse it even when no icon
            // gets rendered.
            iconCache.put(componentName, entry);

            // Load the item's label, or fall back to its activity name.
            entry.title = info.loadLabel(mPackageManager).toString();
            if (entry.title == null) {
                entry.title = info.activityInfo.name;
            }

            // Load the item's icon; if none could be rendered, the entry
            // keeps no icon.
            String theme = application.getSharedPreferences("launcher.sharedpreferences", Context.MODE_PRIVATE)
            .getString("theme", "com.melvedor.iphone5.ios6");
            Bitmap drawing;
            
			if(ThemeResourceLoader.isThemePackage(theme)){
            	drawing = IconRenderer.createIcon(application, componentName.getClassName(),
            			info.activityInfo.loadIcon(mPackageManager));
            	// When the theme renderer yields null, the raw activity icon is rendered instead.
            	if(drawing==null)
            		drawing= IconRenderer.renderIcon(info.activityInfo.loadIcon(mPackageManager),application,componentName.getClassName());
            }else{
            	// Java evaluates arguments left to right, so getActivityDrawable refreshes
            	// activeTheme before isSupported reads it.
            	drawing = IconRenderer.renderIconMode(getActivityDrawable(info),
    					application, componentName.getClassName(), activeTheme.isSupported("icons", info.activityInfo.packageName));
            }
			if (drawing != null) {
				entry.icon = drawing;
			}
			
		}
    
        // A cached entry is returned without rereading the theme preference; only removeIcon or
        // flush makes it rebuild.
        return entry;
    }

	/**
	 * Draws the default activity icon at its intrinsic size, clamped to at least 1x1 because
	 * createBitmap rejects a zero or negative size (an intrinsic size of -1 gives a 1x1 bitmap).
	 */
	private Bitmap createDefaultIcon() {
		Drawable df=mPackageManager.getDefaultActivityIcon();
		int width=Math.max(df.getIntrinsicWidth(), 1);
		int height=Math.max(df.getIntrinsicHeight(), 1);
		Bitmap b =Bitmap.createBitmap(width,height,Config.ARGB_8888);
		Canvas canvas=new Canvas(b);
		df.setBounds(0, 0, b.getWidth(), b.getHeight());
		df.draw(canvas);
		return b;
		
	}
	 public Bitmap getIcon(ComponentName componentName, ResolveInfo info) {
	        synchronized (iconCache) {
	            // Null arguments return null without touching the cache.
	            if (info == null || componentName == null) {
	                return null;
	            }

	            IconEntry entry = loadEntry(componentName, info);
	            return entry.icon;
	        }
	    }
	
	public Drawable getActivityDrawable(ResolveInfo info) {

		Drawable drawable;
		
		// Fetched again on every call and left in the field for loadEntry to read.
		activeTheme = ThemeRegistry.getTheme(application, 
                "ACTIVE_THEME");
		
		// The dialer activity tries three theme names in turn and returns the first hit; the last
		// lookup falls through to the shared null check below.
		if(info.activityInfo.name
					.equals("com.android.contacts.DialtactsActivity")) {

		drawable = activeTheme.getDrawable("icons",
							"com.android.contacts.activities.TwelveKeyDialer");

		if (drawable != null) {

			return drawable;

		}

		drawable = activeTheme.getDrawable("icons",
							"com.android.contacts.TwelveKeyDialer");

		if (drawable != null) {

			return drawable;

		}

		drawable = activeTheme.getDrawable("icons",
							"com.android.phone");

	} else {

		drawable = activeTheme.getDrawable("icons",
						info.activityInfo.packageName);

	}

		if (drawable != null) {

			return drawable;

		}

		// If the package is missing, resources stays null and the method ends with the system
		// default.
		Resources resources = null;

		try {

			resources = mPackageManager.getResourcesForApplication
					(info.activityInfo.applicationInfo);

		} catch (PackageManager.NameNotFoundException e) {

			// nop

		}

		int iconResource;

		if (resources != null) {

			iconResource = info.activityInfo.getIconResource();

			// 0 means no icon resource is set for the activity.
			if (iconResource != 0) {

				return getDrawableAtDensity(resources,
						iconResource);

			}

		}

		return getDefaultIcon();
	}

	

	public Drawable getDrawableAtDensity(Resources resources,
			int iconResource) {
		Drawable drawable = null;

		try {

			// Load the drawable at the icon density chosen in the constructor.

			drawable = resources.getDrawableForDensity(iconResource,iconDpi);

		} catch(Resources.NotFoundException e) {

			// nop

		}

		// A missing resource or a null result falls back to the system launcher icon.
		if (drawable == null) {

			drawable = getDefaultIcon();

		}

		return drawable;

	}

	/**
	 * Drops one entry so the next lookup rebuilds its title and icon; IconRenderer's state is left
	 * alone, unlike in flush.
	 */
	public void removeIcon(ComponentName componentName) {
        synchronized (iconCache) {
            iconCache.remove(componentName);
        }		
	}

	public void populateItem(AppInfo item, ResolveInfo info) {
        synchronized (iconCache) {
            IconEntry entry = loadEntry(item.componentName, info);

            // The compact title is built once per entry and reused by later calls.
            if (entry.compactTitle == null) {
                entry.compactTitle = labelBuilder.buildCompactTitle(entry.title);
            }
            item.title = entry.title;
            item.compactTitle = entry.compactTitle;
            item.iconBitmap = entry.icon;
        }
	}
	public Drawable getDefaultIcon() {
        // The system launcher icon, loaded at iconDpi like app icons.
        return getDrawableAtDensity(Resources.getSystem(),
                android.R.mipmap.sym_def_app_icon);
    }
	
	public Bitmap getIconForIntent(Intent intent) {
		synchronized (iconCache) {
			ComponentName componentName = intent.getComponent();
			IconEntry entry=(IconEntry)iconCache.get(componentName);
			if(entry!=null){
			// A cached bitmap is passed through IconRenderer.createThemedIcon again on every call.
			return IconRenderer.createThemedIcon(application, componentName.getClassName(),
							null, entry.icon);
			}
			
			// The lock is reentrant, so the nested synchronized block in resolveIntentIcon doesn't
			// block.
			return resolveIntentIcon(intent);
		}
	}
	public Bitmap resolveIntentIcon(Intent intent) {
        synchronized (iconCache) {
        	Bitmap bitmap=null;
        	ResolveInfo resolveInfo = mPackageManager.resolveActivity(intent, 0);
            ComponentName componentName = intent.getComponent();

            // An unresolved intent or one without an explicit component gets the prebuilt
            // defaultIcon; otherwise the result may be null when rendering failed.
            if (resolveInfo == null || componentName == null) {
                bitmap=defaultIcon;
            }else
            {

			IconEntry entry = loadEntry(componentName, resolveInfo);
			bitmap=entry.icon;
            }
			return bitmap;
		}

	}
	public void flush(){
        synchronized (iconCache) {
            iconCache.clear();
            // Clears IconRenderer too, so every icon is re-rendered on its next lookup.
            IconRenderer.clear();
        }
	}

}
