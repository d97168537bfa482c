/*
 * Row of dot images marking the current page. setCount rebuilds one ImageView per page with the
 * first dot focused. setCurrent moves the focus by swapping the focus and unfocus drawables on two
 * dots. The drawables are loaded only in the AttributeSet constructor, which layout inflation
 * uses.
 */
package com.caldalin.thememanager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvedor.iphone5.ios6.R;

import java.util.ArrayList;

public class PageIndicator extends LinearLayout {
	/**
	 * Index of the focused dot; stays within 0 to mCount - 1 once dots exist.
	 */
	private int mCurrent = 0;
	private int mCount = 0;
	/**
	 * Null until the first setCount; then holds the dot views in the same order as the child
	 * views.
	 */
	private ArrayList mDots;
	private Drawable mFocusDrawable;
	private Drawable mUnfocusDrawable;
	private Context mContext;

	public PageIndicator(Context context) {
		super(context);
		mContext = context;
	}

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		loadDrawables();
	}

	private void loadDrawables() {
		Resources resources = mContext.getResources();
		mUnfocusDrawable = resources
				.getDrawable(R.drawable.thememanager_indicator_unfocus);
		mFocusDrawable = resources
				.getDrawable(R.drawable.thememanager_indicator_focus);
	}

	/**
	 * Removing the old views first means repeated setCount calls replace the dots rather than
	 * append to them. A count of zero or less leaves an empty row and an empty list. The size of
	 * 22 and the side padding of 5 are raw pixels.
	 */
	private void init() {
		this.removeAllViews();
		mDots = new ArrayList();
		ImageView dot;
		if (mCount > 0) {
			for (int i = 0; i < mCount; i++) {
				dot = new ImageView(mContext);
				dot.setLayoutParams(new ViewGroup.LayoutParams(22, 22));
				dot.setPadding(5, 0, 5, 0);
				addView(dot);
				if (i == 0) {
					dot.setImageDrawable(mFocusDrawable);
					mDots.add(dot);
				} else {
					dot.setImageDrawable(mUnfocusDrawable);
					mDots.add(dot);
				}
				dot.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
		}
	}

	/**
	 * Calling this resets focus to the first dot, on screen and in mCurrent.
	 */
	public void setCount(int count) {
		mCount = count;
		mCurrent = 0;
		init();
	}

	public void setCurrent(int current) {
		// Out-of-range indexes and the current index are ignored. With 3 dots, setCurrent(3) or
		// setCurrent(-1) does nothing, while setCurrent(2) from 0 focuses dot 2 and unfocuses dot
		// 0. Because mCount starts at 0, nothing passes this check before setCount, so mDots is
		// never read while null.
		if (current < mCount && current >= 0 && current != mCurrent) {
			((ImageView) mDots.get(current)).setImageDrawable(mFocusDrawable);
			((ImageView) mDots.get(mCurrent)).setImageDrawable(mUnfocusDrawable);
			mCurrent = current;
		}
	}
}
