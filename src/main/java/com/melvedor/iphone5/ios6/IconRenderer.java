/*
 * Renders launcher icons from the active theme into square bitmaps, and checks the app's
 * distribution channel and system apk hashes. Drawing enters through createThemedIcon,
 * fitToIconSize or the renderIcon variants, and reaches renderIconInto. On first use it sizes
 * itself from resources, then layers an optional theme background and pattern, the icon
 * (optionally clipped by the theme mask) and, on masked renders, a border. Size fields, paints,
 * the shared canvas and the cached theme drawables are static and shared by every caller;
 * renderIconInto and fitToIconSize hold a lock on the shared canvas. verifyAppsChecksums reads a
 * per-channel XML list and compares each named system apk through isSystemAppMatching.
 */
package com.melvedor.iphone5.ios6;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.TableMaskFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;

import com.android.internal.util.XmlUtils;
import com.caldalin.thememanager.ThemeBase;
import com.caldalin.thememanager.ThemeRegistry;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class IconRenderer {
    /**
     * Theme drawables cached across calls; each starts null, is loaded from the active theme the
     * first time a render needs it, and is reset by clear.
     */
    private static Drawable backgroundDrawable = null;
    private static Drawable patternDrawable = null;
    private static BitmapDrawable maskDrawable = null;
    private static Drawable borderDrawable = null;
    
    /**
     * Target icon and canvas sizes in pixels; -1 means initPaints has not run yet, and the render
     * methods test iconWidth for that before drawing.
     */
    private static int iconWidth = -1;
    private static int iconHeight = -1;
    private static int canvasWidth = -1;
    private static int canvasHeight = -1;
    
    /**
     * Paints, rects and the canvas are shared by every call; tempRect holds a drawable's own
     * bounds while it is drawn at another size, so they can be put back afterwards.
     */
    private static final Paint textPaint = new Paint();
    private static final Paint blurPaint = new Paint();
    private static final Paint shadowPaint = new Paint();
    private static final Paint highlightPaint = new Paint();
    private static final Paint dimPaint = new Paint();
    private static final Rect boundsRect = new Rect();
    private static final Rect tempRect = new Rect();
    private static final Canvas drawCanvas = new Canvas();
    static {
    	// Drawing on the shared canvas has dithering cleared and anti-aliasing plus bitmap
    	// filtering added, whatever the paint used.
    	drawCanvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    }
    
    /**
     * The same flags, applied to the separate canvas that draws calendar text in createThemedIcon.
     */
    private static DrawFilter drawFilter = new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    
    public static Bitmap createIcon(Context context, String intentClassName, Drawable originalIcon){
    	return createThemedIcon(context, intentClassName, originalIcon, null);
    }
    
    // ios6主题中icon制作
    public static Bitmap createThemedIcon(Context context, String intentClassName, Drawable originalIcon, Bitmap outIcon) {
        // Returns null when the theme has no icon for the activity. Otherwise the themed icon is
        // drawn without background or mask, so it fills the whole canvas, into outIcon when given
        // or a new bitmap.
        Bitmap outBitmap = null;

        // Theme icon names are the class name in lower case with dots as underscores, e.g.
        // com.android.calendar.LaunchActivity becomes com_android_calendar_launchactivity.
        String res = intentClassName.toLowerCase(Locale.ROOT);
        res = res.replace(".", "_");

        Drawable drawable = IconRenderer.loadThemeIcon(context, res);
        
        String themePackage = "";
        // The theme preference falls back to this app's own package when unset, so calendar text
        // is drawn by default.
        SharedPreferences prefs = context.getSharedPreferences("launcher.sharedpreferences", Context.MODE_PRIVATE);
        themePackage= prefs.getString("theme", "com.melvedor.iphone5.ios6");

        if (null != drawable) {
            if (outIcon != null) {
                // Clearing a reused bitmap first keeps earlier pixels from showing through
                // transparent parts of the new icon.
                outIcon.eraseColor(Color.TRANSPARENT);
            }

            outBitmap = IconRenderer.renderIconInto(drawable, context, false, false, null, outIcon);
        
            // The listed calendar activities get the weekday and day of month drawn over their
            // icon, but only while the built-in theme is selected.
            if((intentClassName.equals("com.rili.android.client.CalendarStartPage")
                    || intentClassName.equals("caldalin.android.calendar.LaunchActivity")
                    || intentClassName.equals("com.android.apple.calendar.LaunchActivity")
                    || intentClassName.equals("com.android.calendar.LaunchActivity")
                    || intentClassName.equals("com.android.calendar.AllInOneActivity")) && themePackage.equals("com.melvedor.iphone5.ios6")) {
                // canvasWidth is valid here because renderIconInto has just run initPaints if
                // needed; this text is drawn outside the render lock, straight into the returned
                // bitmap.
                Canvas canvas = new Canvas(outBitmap);
                canvas.setDrawFilter(drawFilter);
                
    
                textPaint.setFakeBoldText(true);
                int labelSize = (int)context.getResources().getDimension(R.dimen.weekday_size);
                int y = (int)context.getResources().getDimension(R.dimen.weekday_vertical);
                textPaint.setTextSize(labelSize);
                textPaint.setColor(Color.WHITE);
                String text = DateFormatter.getDayOfWeek();
                // Centred horizontally: with canvasWidth 114 and a text width of 40, x = 37; y is
                // the text baseline read from a dimension resource.
                float x = (canvasWidth - textPaint.measureText(text)) / 2.0f;
                canvas.drawText(text, x, y, textPaint);
                
                labelSize = (int)context.getResources().getDimension(R.dimen.date_size);
                y = (int)context.getResources().getDimension(R.dimen.date_vertical);
                textPaint.setTextSize(labelSize);
                textPaint.setColor(Color.BLACK);
                text = DateFormatter.getDayOfMonth();
                x = (canvasWidth - textPaint.measureText(text)) / 2.0f;
                canvas.drawText(text, x, y, textPaint);
            }
        }
        return outBitmap;
    }
    
    /**
     * Returns the bitmap unchanged when it already has the target size; otherwise it is redrawn
     * with background and mask into a new canvas-sized bitmap.
     */
    static Bitmap fitToIconSize(Bitmap bitmap, Context context) {
        synchronized (drawCanvas) {
            if (iconWidth == -1) {
                initPaints(context);
            }

            if (bitmap.getWidth() != iconWidth || bitmap.getHeight() != iconHeight) {
                return renderIcon(new BitmapDrawable(bitmap), context, null);
            }

            return bitmap;
        }
    }
    
    /**
     * Full treatment: theme background, pattern, mask and border.
     */
    static Bitmap renderIcon(Drawable icon, Context context, String res) {
        return renderIconFlags(icon, context, true, true, res);
    }
    
    /**
     * An icon the theme has itself is drawn without the background and the mask.
     */
    static Bitmap renderIconMode(Drawable icon, Context context, String res, boolean themeHasIcon) {
        if (themeHasIcon) {
            return renderIconFlags(icon, context, false, false, res);
        } else {
            return renderIconFlags(icon, context, true, true, res);
        }
    }
    
    static Bitmap renderIconFlags(Drawable icon, Context context, boolean background, boolean mask, String res) {
    	return renderIconInto(icon, context, background, mask, res, null);
    }
    
    /**
     * Draws icon into outIcon, or into a new canvas-sized ARGB_8888 bitmap, and returns that
     * bitmap. The background flag adds the theme background and pattern at full canvas size; the
     * mask flag clips the icon with the theme mask and adds the border.
     */
    static Bitmap renderIconInto(Drawable icon, Context context, boolean background, boolean mask, String res, Bitmap outIcon) {
        // The lock keeps other threads from retargeting drawCanvas or replacing cached drawables
        // in the middle of a render.
        synchronized (drawCanvas) {
            if (iconWidth == -1) {
                initPaints(context);
            }
            
            int width = iconWidth;
            int height = iconHeight;
            
            // A PaintDrawable has no size of its own, so it is given the target size before its
            // intrinsic size is read below.
            if (icon instanceof PaintDrawable) {
                PaintDrawable painter = (PaintDrawable) icon;
                painter.setIntrinsicWidth(width);
                painter.setIntrinsicHeight(height);
            } else if (icon instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) icon;
                final Bitmap bitmap = bitmapDrawable.getBitmap();
                // A bitmap without density reports its raw pixel size; giving it the display
                // metrics makes its intrinsic size scale to the screen.
                if (bitmap.getDensity() == Bitmap.DENSITY_NONE) {
                    bitmapDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
                }
            }
            
            // These locals shadow the static target size and hold the drawable's own size.
            int iconWidth = icon.getIntrinsicWidth();
            int iconHeight = icon.getIntrinsicHeight();
            
            if (iconWidth > 0 && iconHeight > 0) {
                // A source larger than the target in either direction is fitted by aspect ratio
                // along its longer side: target 100x100 and icon 200x100 give ratio 2 and a 100x50
                // area. Square or smaller icons keep the full target size and are scaled to it.
                if (width < iconWidth || height < iconHeight) {
                    final float ratio = (float) iconWidth / iconHeight;
                    
                    if (iconWidth > iconHeight) {
                        height = (int) (width / ratio);
                    } else if (iconHeight > iconWidth) {
                        width = (int) (height * ratio);
                    }
                }
            }
                
            final int offsetWidth = canvasWidth;
            final int offsetHeight = canvasHeight;
            
            final Bitmap bitmap;
            final Canvas canvas = drawCanvas;
            if (outIcon == null) {
            	bitmap = Bitmap.createBitmap(offsetWidth, offsetHeight, Bitmap.Config.ARGB_8888);
            }else{
            	bitmap = outIcon;
            }

            canvas.setBitmap(bitmap);

            // Centres the drawing area; in the example above offsetY = (100 - 50) / 2 = 25.
            // Because initPaints makes icon and canvas sizes equal, offsets are only non-zero
            // after that fit.
            int offsetX = (offsetWidth - width) / 2;
            int offsetY = (offsetHeight - height) / 2;
            
            if (background) {
                if (backgroundDrawable == null) {
                    backgroundDrawable = loadThemeIcon(context, "icon_background");
                }

                if (null != backgroundDrawable) {
                    // Shared drawables are stretched to the canvas, then their previous bounds are
                    // restored so later users of the same drawable see no change.
                    tempRect.set(backgroundDrawable.getBounds());
                    backgroundDrawable.setBounds(0, 0, offsetWidth, offsetHeight);
                    backgroundDrawable.draw(canvas);
                    backgroundDrawable.setBounds(tempRect);
                }
            
                if (patternDrawable == null) {
                    patternDrawable = loadThemeIcon(context, "icon_pattern");
                }

                if (null != patternDrawable) {
                    tempRect.set(patternDrawable.getBounds());
                    patternDrawable.setBounds(0, 0,  offsetWidth, offsetHeight);
                    patternDrawable.draw(canvas);
                    patternDrawable.setBounds(tempRect);
                }
            } else {
                // Without a background the icon is scaled to fill the whole canvas
				offsetY = 0;
				offsetX = 0;
				width = offsetWidth;
				height = offsetHeight;
            }

            // The mask is only loaded on a render that also draws a background. A bitmap from the
            // theme's icons group becomes a drawable that keeps destination pixels only where the
            // mask is opaque (DST_IN), bounded at its own pixel size.
            if (background && mask) {
                if (maskDrawable == null) {
                	BitmapDrawable bitmapDrawable = null;
                	ThemeBase activeTheme = ThemeRegistry.getTheme(context, "ACTIVE_THEME");
                  	Bitmap bitmap0 = activeTheme.loadBitmap("icons", "icon_mask");
                  	if (bitmap0 != null) {
                  		int w = bitmap0.getWidth();
                        int h = bitmap0.getHeight();
                  		bitmapDrawable = new BitmapDrawable(bitmap0);
                  		Paint paint = bitmapDrawable.getPaint();
                      	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                      	bitmapDrawable.setBounds(0, 0, w, h);
                  	}
                	// If the theme has no mask bitmap this stays null, and loading is tried again
                	// on the next render with background and mask.
                	maskDrawable = bitmapDrawable;
                }
            }

            // With mask set but no background, a mask cached by an earlier render is still
            // applied; if none is cached, the icon is drawn plainly.
            if (mask) {
				if (maskDrawable != null) {
					Rect rect = maskDrawable.getBounds();
					int w = rect.right - rect.left;
					int h = rect.bottom - rect.top;
					Bitmap bitmap0 = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					Canvas canvas0 = new Canvas(bitmap0);

					tempRect.set(icon.getBounds());
					// The icon is drawn 8 pixels past each edge of the mask-sized bitmap, so it is
					// slightly enlarged; the mask then cuts it to shape, and the result is scaled
					// into the icon area.
					icon.setBounds(-8, -8, w+8, h+8);
					icon.draw(canvas0);
					icon.setBounds(tempRect);
					maskDrawable.draw(canvas0);
					
					BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap0);
					tempRect.set(bitmapDrawable.getBounds());
					bitmapDrawable.setBounds(offsetX, offsetY, width + offsetX, height + offsetY);
					bitmapDrawable.draw(canvas);
					bitmapDrawable.setBounds(tempRect);
				} else {
					tempRect.set(icon.getBounds());
					icon.setBounds(offsetX, offsetY, width + offsetX, height + offsetY);
					icon.draw(canvas);
					icon.setBounds(tempRect);
				}
            } else {
				tempRect.set(icon.getBounds());
				icon.setBounds(offsetX, offsetY, width + offsetX, height + offsetY);
				icon.draw(canvas);
				icon.setBounds(tempRect);
			}

            // The border is loaded whenever a render runs, but drawn only on masked renders, at
            // full canvas size.
            if (borderDrawable == null) {
                borderDrawable = loadThemeIcon(context, "icon_border");
            }

            if (mask) {
				if (null != borderDrawable) {
					tempRect.set(borderDrawable.getBounds());
					borderDrawable.setBounds(0, 0, offsetWidth, offsetHeight);
					borderDrawable.draw(canvas);
					borderDrawable.setBounds(tempRect);
				}
			}

            try {
                // Detaching the bitmap keeps the shared canvas from holding on to the returned
                // bitmap; any exception from doing so is ignored.
                canvas.setBitmap(null);
            } catch (Exception e) {
            }
            return bitmap;
        }
    }
    
    private static Drawable loadThemeIcon(Context context, String name) {
    	return loadThemeIconSized(context, name, -1);
    }
    
	/**
	 * Looks the name up in the icons group of the theme registered as ACTIVE_THEME; callers treat
	 * a null result as no themed drawable.
	 */
	private static Drawable loadThemeIconSized(Context context, String name, int iconSize) {
		ThemeBase activeTheme = ThemeRegistry.getTheme(context, "ACTIVE_THEME");
		return activeTheme.getDrawable("icons", name);
	}
    
    
    /**
     * True only when /system/app/<targetPackage> exists and the hash FileHasher.getMd5 gives for
     * it equals md5Checksum; a missing file or any exception gives false. targetPackage is used as
     * the apk file name.
     */
    public static boolean isSystemAppMatching(Context context, String intentClassName, String targetPackage, String md5Checksum){
    	
    	String apkName = targetPackage;
    	String checksum = md5Checksum;
    	
    	File appFile = new File("/system/app/" + apkName);
		String appChecksum;
		
		try{
			if(appFile.exists()){
				appChecksum = FileHasher.getMd5(appFile);
				
				if(appChecksum.equals(checksum)){
					return true;
				}else{
					return false;
				}
			}else{
				return false;
			}
		}catch(Exception e){
			return false;
		}
    }

    private static void initPaints(Context context) {
        final Resources resources = context.getResources();
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        float density = metrics.density;
        
        // Icon and canvas share one square size from app_icon_mask, which is why a plain render
        // fills the canvas.
        int mask_size = (int)resources.getDimension(R.dimen.app_icon_mask);
        iconWidth = iconHeight = mask_size;
        canvasWidth = canvasHeight = mask_size;

        // The blur radius scales with screen density, e.g. 10 px at density 2.
        blurPaint.setMaskFilter(new BlurMaskFilter(5 * density, BlurMaskFilter.Blur.NORMAL));
        shadowPaint.setColor(0xFFFFC300);
        shadowPaint.setMaskFilter(TableMaskFilter.CreateClipTable(0, 30));
        highlightPaint.setColor(0xFFFF8E00);
        highlightPaint.setMaskFilter(TableMaskFilter.CreateClipTable(0, 30));

        // The dim paint cuts colour saturation to 20 % and uses alpha 0x88, about 53 % opacity.
        final ColorMatrix desat = new ColorMatrix();
        desat.setSaturation(0.2f);
        dimPaint.setColorFilter(new ColorMatrixColorFilter(desat));
        dimPaint.setAlpha(0x88);
    }
    //针对s627和t830手机主题的处理
    static boolean isChannelAllowed(Context context, String packageName) {
    	// Reads the channel from the app's own meta-data. S627 allows two packages, T830 only this
    	// app's package, and any other channel or a failed lookup gives false. Matching here is
    	// case-sensitive, while verifyAppsChecksums lowercases the channel.
    	final PackageManager packageManager = context.getPackageManager();
        ApplicationInfo appInfo;
    	try {
			appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
	    	String channel = appInfo.metaData.getString("UMENG_CHANNEL");

	        if (channel.equals("S627")) {
	        	if(packageName.equals("com.caldalin.ring") 
	        			|| packageName.equals("com.melvedor.iphone5.ios6")){
	        		return true;
	        	}else{
	        		return false;
	        	}
	        } else if (channel.equals("T830")) {
	        	if(packageName.equals("com.melvedor.iphone5.ios6")){
	        		return true;
	        	}else{
	        		return false;
	        	}
	        } 
	        return false;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
    }
    
    /**
     * Returns true when the channel meta-data is missing, when the channel is one of four exempt
     * names, or when every listed system apk matches, and false at the first mismatch. XML parse
     * and package lookup errors are logged and also give true.
     */
    public static boolean verifyAppsChecksums(Context context) {
        try {
        	final PackageManager packageManager = context.getPackageManager();
        	ApplicationInfo appInfo;
        	
        	appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        	String channel = appInfo.metaData.getString("UMENG_CHANNEL");
        	
        	if (channel != null) {
        		channel = channel.toLowerCase();
        		
        		if (channel.equals("s627") || channel.equals("t830") || channel.equals("googleplay") || channel.equals("googleplayfree")) {
        			return true;
        		}
        		
        		// Each <pairs> entry names a system apk and its expected checksum
        		String xmlResName = "appsmd5_" + channel.toLowerCase();
        		// The list is an XML resource named after the lowercased channel, e.g. channel XY
        		// reads appsmd5_xy.
        		int resId = context.getResources().getIdentifier(xmlResName, "xml", context.getPackageName());
        	    XmlResourceParser parser = context.getResources().getXml(resId);
        	    Xml.asAttributeSet(parser);
        	    XmlUtils.beginDocument(parser, "resources");
                parser.getDepth();
                int eventType = parser.getEventType();
                String currentTag = "";
                final String[] values = new String[3];
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    final int count = parser.getAttributeCount();
                    if (eventType == XmlPullParser.START_TAG) {
                        currentTag = parser.getName();
                    } else if (eventType == XmlPullParser.END_TAG) {
                    	currentTag = "";
                    }

                    // currentTag stays pairs from its start tag until the next end tag, so the
                    // check runs on the start event and again on each event inside the element.
                    // Attributes are read only on the start event, since other events report a
                    // count of -1, and they are taken by position: activity class, apk name,
                    // expected hash.
                    if (currentTag.equals("pairs")) {
                        for (int i = 0; i < count; i++) {
                            values[i] = parser.getAttributeValue(i);
                        }
        			    if (!IconRenderer.isSystemAppMatching(context, values[0], values[1], values[2])) {
                            return false;
        			    }
                    }
                    eventType = parser.next();
                }
        	}

        } catch (XmlPullParserException e) {
            Log.w("Launcher.Utilities", "Got exception parsing favorites.", e);
        } catch (IOException e) {
            Log.w("Launcher.Utilities", "Got exception parsing favorites.", e);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("Launcher.Utilities", "Got exception parsing favorites.", e);
		}
        
        return true;
    }
    
    /**
     * Drops the cached theme drawables so the next render reloads them, e.g. after the active
     * theme changes; sizes and paints are kept.
     */
    public static void clear() {
        backgroundDrawable = null;
        maskDrawable = null;
        borderDrawable = null;
        patternDrawable = null;
    }
    
    // Returns the next power of two.
    // Returns the input if it is already power of 2.
    static int nextPowerOfTwo(int n) {
        int half = n >> 1;
        int bit;
        // find the highest set bit of half, starting at 1 << 27
        for (bit = 134217728; bit != 0 && (half & bit) == 0; bit >>= 1) {
        }
        // fill in every bit below it
        for (; bit != 0; bit >>= 1) {
            half |= bit;
        }
        // Example: n = 5 gives half 2, filled to 3, so power is 4; that differs from 5, so 8 is
        // returned. n = 4 gives power 4, which is returned as is. The scan starts at bit 27 of
        // half, so results hold for n below 2^29.
        int power = half + 1;
        return power != n ? power << 1 : power;
    }
    static int[] debugColors = { Color.RED, Color.GREEN, Color.BLUE };
    static int sequence = 0;
    private static final Random random = new Random();
    private static int counter = 0;
}
