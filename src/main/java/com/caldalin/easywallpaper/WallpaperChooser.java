package com.caldalin.easywallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.melvedor.iphone5.ios6.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Shows the wallpaper picked in WallpaperGrid and sets it on the home screen, the lock screen or
 * both. The lock screen reads its wallpaper from LOCKSCREEN_WALLPAPER.
 */
public class WallpaperChooser extends Activity implements View.OnClickListener {

	/**
	 * The chooser writes this file and the lock screen reads it, so both must use this exact path.
	 */
	public static final String LOCKSCREEN_WALLPAPER = "/mnt/sdcard/caldalin/wallpaper/lockscreen_wallpaper";

	/**
	 * Drawable resource id of the chosen wallpaper, set once in onCreate and decoded on each set.
	 */
	private int mImage;
	private View mChoices;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallpaper_chooser);

		// The grid shows the images first and then the online images, so a position past the
		// images indexes the online ones. Both come from WallpaperGrid.getOnlineResources, which
		// is this app's own resources.
		int position = getIntent().getIntExtra("position", 0);
		ArrayList<Integer> images = (ArrayList<Integer>) getIntent().getSerializableExtra("images");
		ArrayList<Integer> onlineImages = (ArrayList<Integer>) getIntent().getSerializableExtra("onlineimages");
		// For example, with 10 images, position 12 shows onlineImages.get(2).
		if (position < images.size()) {
			mImage = images.get(position);
		} else {
			mImage = onlineImages.get(position - images.size());
		}
		((ImageView) findViewById(R.id.wallpaper)).setImageResource(mImage);

		// The parent of the "all" button is the panel that "set" shows and "cancelall" hides.
		mChoices = (View) findViewById(R.id.all).getParent();
		findViewById(R.id.set).setOnClickListener(this);
		findViewById(R.id.lockscreen).setOnClickListener(this);
		findViewById(R.id.homescreen).setOnClickListener(this);
		findViewById(R.id.all).setOnClickListener(this);
		findViewById(R.id.cancelall).setOnClickListener(this);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.set:
			mChoices.setVisibility(View.VISIBLE);
			return;
		case R.id.cancelall:
			mChoices.setVisibility(View.GONE);
			return;
		}

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), mImage);
		try {
			// Any button but lockscreen sets the system wallpaper and any but homescreen writes
			// the lock screen file, so "all" does both.
			if (view.getId() != R.id.lockscreen) {
				WallpaperManager.getInstance(this).setBitmap(bitmap);
			}
			if (view.getId() != R.id.homescreen) {
				File file = new File(LOCKSCREEN_WALLPAPER);
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			}
		} catch (IOException e) {
			Log.e("WallpaperChooser", "Failed to set wallpaper", e);
		}
		// The activity closes whether or not setting the wallpaper succeeded.
		finish();
	}
}
