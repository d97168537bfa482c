/*
 * Shows one theme from a list of theme paths passed in the intent ("mUrlList" plus a "position"
 * string). Left and right buttons step between themes; other buttons install or delete the current
 * one, and the window can enter and leave fullscreen. refresh looks up the theme at mPosition
 * through ThemeRegistry, starts its preview parsing with this activity as BitmapCallback, and
 * gives the gallery a new adapter over mBitmaps. Bitmaps arrive through onBitmapLoaded and are
 * added on the main thread through mHandler; onDestroy recycles them.
 */
package com.caldalin.thememanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvedor.iphone5.ios6.LauncherApplication;
import com.melvedor.iphone5.ios6.R;

import java.util.ArrayList;

public class ThemeInfo extends Activity implements View.OnClickListener,
		BitmapCallback {
	private TextView mTitle;
	@SuppressWarnings("unused")
	private ArrayList mNames = new ArrayList();
	/**
	 * Replaced in onCreate by the list from the intent.
	 */
	private ArrayList mUrlList = new ArrayList();
	@SuppressWarnings("unused")
	private ArrayList mPendingList = new ArrayList();
	/**
	 * Index into mUrlList; the left and right handlers keep it between 0 and size - 1.
	 */
	private int mPosition;
	ThemeGallery mGallery, mSecondGallery;
	/**
	 * Replaced with a new list on every refresh and set to null in onDestroy.
	 */
	ArrayList mBitmaps;
	boolean mFullscreen;
	ThemeBase mTheme;
	PageIndicator mPageIndicator;
	int progress = 0, max = 100;
	ThemeProgressDialog mInstallDialog;
	boolean mInstalling;
	RelativeLayout mRoot;
	private ImageButton mLeftButton, mRightButton;
	private Button mDeleteButton, mBackButton;
	ThemeInfoAdapter mAdapter;

	/**
	 * Clears the theme's cache, then extracts the description, icons, wallpaper and home parts in
	 * that order. The application's theme helper is reloaded only after all four are extracted.
	 */
	public void applyTheme() {
		mTheme.clearCache();
		mTheme.extractPart("description");
		mTheme.extractPart("icons");
		mTheme.extractPart("wallpaper");
		mTheme.extractPart("home");
		((LauncherApplication) getApplication()).getThemeHelper().reload();
	}

	/**
	 * Returns the new state, false after this call. A call made when not in fullscreen changes
	 * nothing.
	 */
	public boolean exitFullscreen() {
		if (mFullscreen) {
			mFullscreen = false;
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			// FLAG_LAYOUT_NO_LIMITS, set on entering fullscreen, is cleared as well.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
		return mFullscreen;
	}

	/**
	 * A second call while already fullscreen leaves the flags alone; returns true.
	 */
	public boolean enterFullscreen() {
		if (!mFullscreen) {
			mFullscreen = true;
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			// While in fullscreen the window may also extend outside the screen.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
		return mFullscreen;
	}

	/**
	 * Called on the loader's thread, so the bitmap is stored on the main thread, where the gallery
	 * reads the list and onDestroy drops it; a bitmap that arrives after onDestroy is not stored.
	 * Null bitmaps are not stored, but a refresh is still posted for each callback.
	 */
	public void onBitmapLoaded(final Bitmap bitmap) {
		mHandler.post(new Runnable() {
			public void run() {
				if (bitmap != null && mBitmaps != null) {
					mBitmaps.add(bitmap);
				}
			}
		});
		// Handler posts run in order, so this refresh runs after the add posted just above.
		mHandler.post(new RefreshRunnable(this));
	}

	/**
	 * Must run after setContentView because it looks views up in the inflated layout; every button
	 * sends its clicks to onClick.
	 */
	public void init() {
		mRoot = (RelativeLayout) findViewById(R.id.layout1);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mGallery = (ThemeGallery) findViewById(R.id.gallery);
		mPageIndicator = (PageIndicator) findViewById(R.id.pageindicator);

		mRightButton = (ImageButton) findViewById(R.id.btn_right);
		mRightButton.setOnClickListener(this);
		mLeftButton = (ImageButton) findViewById(R.id.btn_left);
		mLeftButton.setOnClickListener(this);

		mDeleteButton = (Button) findViewById(R.id.btn_delete);
		mDeleteButton.setOnClickListener(this);
		mBackButton = (Button) findViewById(R.id.btn_back);
		mBackButton.setOnClickListener(this);

		findViewById(R.id.btn_install).setOnClickListener(this);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_install:
			// The dialog can't be dismissed by a touch outside it, and its maximum of 100 matches
			// the max field.
			mInstalling = true;
			mInstallDialog = new ThemeProgressDialog(this);
			mInstallDialog.setCanceledOnTouchOutside(false);
			mInstallDialog.setMax(100);
			mInstallDialog.show();
			new ProgressTicker(this).start();
			break;
		case R.id.btn_delete:
			// DeleteThemeListener runs only on OK; cancel goes to EmptyClickListener.
			new AlertDialog.Builder(this).setTitle(R.string.dialog_delete_title)
					.setMessage(R.string.dialog_delete_message)
					.setNegativeButton(R.string.dialog_cancel_btn, new EmptyClickListener(this))
					.setPositiveButton(R.string.dialog_ok_btn, new DeleteThemeListener(this))
					.show();
			break;
		case R.id.btn_back:
			finish();
			break;

		// The position is decremented before the bounds check and restored when it leaves the list;
		// at 0 the left button stops being clickable.
		case R.id.btn_left:
			mPosition--;
			if (mPosition > 0) {
				mRightButton.setClickable(true);
				refresh();
			} else if (mPosition == 0) {
				refresh();
				mLeftButton.setClickable(false);
				mRightButton.setClickable(true);
			} else {
				mPosition++;
			}
			break;
		case R.id.btn_right:
			// Mirror of the left case. With 3 themes at position 1, right moves to 2, refreshes
			// and disables the right button; at 2, the increment to 3 is undone.
			mPosition++;
			if (mPosition < mUrlList.size() - 1) {
				mLeftButton.setClickable(true);
				refresh();
			} else if (mPosition == mUrlList.size() - 1) {
				refresh();
				mRightButton.setClickable(false);
				mLeftButton.setClickable(true);
			} else {
				mPosition--;
			}
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_themeinfo);

		// Runs before refresh, which needs mTitle and mGallery already looked up.
		init();

		// The position arrives as a string; Integer.valueOf throws NumberFormatException if it is
		// missing or not a number.
		mPosition = Integer.valueOf(getIntent().getStringExtra("position"));
		mUrlList = getIntent().getStringArrayListExtra("mUrlList");

		refresh();

		mGallery.setOnItemClickListener(new ItemClickListener(this));
		mGallery.setOnItemSelectedListener(new GalleryItemSelectedListener(this));
	}

	/**
	 * Recycles every stored bitmap after the superclass call. Setting mBitmaps to null is what the
	 * posted add in onBitmapLoaded checks for.
	 */
	protected void onDestroy() {
		super.onDestroy();
		for (Bitmap bitmap : (ArrayList<Bitmap>) mBitmaps) {
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		mBitmaps = null;
	}

	/**
	 * Back in fullscreen leaves fullscreen, removes mSecondGallery from the root and consumes the
	 * key, so the activity stays open. Any other key, or back outside fullscreen, gets the default
	 * handling.
	 */
	public boolean onKeyDown(int code, KeyEvent event) {
		boolean handled = false;
		if (code == KeyEvent.KEYCODE_BACK) {
			if (mFullscreen) {
				exitFullscreen();
				mRoot.removeView(mSecondGallery);
				handled = true;
			} else {
				handled = super.onKeyDown(code, event);
			}
		} else {
			handled = super.onKeyDown(code, event);
		}
		return handled;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Created while the activity is constructed on the main thread, so anything posted to it runs
	 * there.
	 */
	Handler mHandler = new Handler();

	Handler mProgressHandler = new ProgressHandler(this);

	/**
	 * Starts a fresh bitmap list before startParsing so the newly selected theme's previews don't
	 * mix with the previous theme's. The adapter is rebuilt to go with it.
	 */
	public void refresh() {
		mBitmaps = new ArrayList();
		String url = (String) mUrlList.get(mPosition);
		mTheme = ThemeRegistry.getTheme(this, url);
		mTheme.startParsing(this);
		mTitle.setText(mTheme.mTitle);
		mAdapter = new ThemeInfoAdapter(this, mTheme);
		mGallery.setAdapter(mAdapter);
		mGallery.setAnimationDuration(400);
	}
}
