/*
 * Progress dialog with its own layout. Calls to set the max, set the progress or increment it are
 * kept in fields until onCreate has found the progress bar, and are then replayed onto it. After
 * that each change goes straight to the bar and sends message 0 to a ProgressDialogHandler.
 */
package com.caldalin.thememanager;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvedor.iphone5.ios6.R;

public class ThemeProgressDialog extends ProgressDialog {

	private int maxValue;
	private Handler updateHandler;

	public ThemeProgressDialog(Context context) {
		super(context);
	}

	private int pendingProgress;
	private int pendingIncrement;
	ProgressBar mProgressBar;
	TextView incrementText;

	private void scheduleUpdate() {
		updateHandler.sendEmptyMessage(0);
	}

	@Override
	public int getMax() {
		// Before onCreate there is no bar, so the value last passed to setMax is reported.
		if (mProgressBar != null) {
			return mProgressBar.getMax();
		} else {
			return maxValue;
		}
	}

	@Override
	public void incrementProgressBy(int diff) {
		if (mProgressBar != null) {
			mProgressBar.incrementProgressBy(diff);
			scheduleUpdate();
		} else {
			// Increments made before creation add up, so two calls of 5 become one increment of 10
			// in onCreate.
			pendingIncrement += diff;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_themeinfo_dialog_item);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		incrementText = (TextView) findViewById(R.id.tv_increment);
		// The handler must exist before the replay below, because each replayed setter sends a
		// message through it.
		updateHandler = new ProgressDialogHandler(this);
		// Max is replayed before progress because the bar clamps progress to its current max: with
		// max 500 and progress 300, the reverse order could clamp 300 to the old max first. Only
		// positive stored values are replayed, so a stored 0 is skipped.
		if (maxValue > 0)
			setMax(maxValue);
		if (pendingProgress > 0)
			setProgress(pendingProgress);
		if (pendingIncrement > 0)
			incrementProgressBy(pendingIncrement);
	}

	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		super.setCanceledOnTouchOutside(cancel);
		// Passing true also dismisses the dialog right away.
		if (cancel)
			dismiss();
	}

	@Override
	public void setMax(int max) {
		if (mProgressBar != null) {
			mProgressBar.setMax(max);
			scheduleUpdate();
		} else {
			maxValue = max;
		}
	}

	@Override
	public void setProgress(int value) {
		// Like the other setters this checks mProgressBar, so the value replayed in onCreate
		// reaches the bar.
		if (mProgressBar != null) {
			mProgressBar.setProgress(value);
			scheduleUpdate();
		} else {
			pendingProgress = value;
		}
	}
}
