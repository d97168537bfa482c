/*
 * Draws an enlarged copy of a bitmap region in its own translucent sub-panel window that follows
 * the touch point. The constructor cuts out and scales the region, showAt adds the window,
 * updatePosition moves it, and remove takes it away, so showAt must run before the other two. On
 * showing, the copy is drawn at its original size, and scaleAnimator, reporting through
 * onProgress, grows it toward the enlarged size.
 */
package com.melvedor.iphone5.ios6;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class DragView extends View implements ProgressListener {
	private WindowManager.LayoutParams layoutParams;
	private Bitmap mBitmap;
	private Paint mPaint;
	private WindowManager mWindowManager;

	private float mScale; // 将被缩小到的倍数  mscale 不变
	private float currentScale = 1; // 当前的缩小倍数

	private int offsetX;
	private int offsetY;

	ProgressAnimator scaleAnimator;

	public DragView(Context context, Bitmap bitmap,
			int touchX, int touchY,
			int originalX, int originalY,
			int originalW, int originalH) {
		super(context);
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		scaleAnimator = new ProgressAnimator(false, 110, this);
		Matrix scale = new Matrix();
		// The scale adds 30 pixels of width: for originalW 90, mScale is 120 / 90 ≈ 1.333, and the
		// height grows by the same factor.
		mScale = (originalW + 30) / (float)originalW;
		scale.setScale(mScale, mScale);

		mBitmap = Bitmap.createBitmap(bitmap, originalX, originalY, originalW, originalH, scale, true);
        //偏移位置 以触碰为中心
		offsetX = touchX + 15;
		// showAt and updatePosition put the window's corner at the screen point minus these
		// offsets, so that point lands touchX + 15 and touchY + 15 pixels into the window.
		offsetY = touchY + 15;
	}

	@SuppressWarnings({"JavaDoc"})
	public void showAt(IBinder windowToken, int x, int y) {
		//记录视图位置
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				x - offsetX, y - offsetY,
				WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				PixelFormat.TRANSLUCENT);

		lp.gravity = Gravity.LEFT | Gravity.TOP;
		lp.token = windowToken;
		lp.setTitle("DragView");
		layoutParams = lp;

		mWindowManager.addView(this, lp);
		
		// Drawing starts at 1/mScale, the original size, and scaleAnimator animates it from there.
		currentScale = 1/mScale;
		scaleAnimator.animate(true);
	}

	@Override
	public void onProgress(float v, float fraction) {
		// For v 0 this gives 1/mScale, the original size, and for v 1 it gives 1, the full
		// enlarged bitmap. For mScale 1.333 and v 0.5 it gives 1.1667 / 1.333 ≈ 0.875.
		currentScale = (1 + (mScale - 1) * v) / mScale;
		invalidate();
	}

	@Override
	public void onProgressStart() {

	}

	@Override
	public void onProgressEnd() {

	}

	void resetScale() {
		// Puts the drawing back at the original size with full paint alpha.
		this.currentScale = 1 / mScale;
		setAlpha(1.0f);
		invalidate();
	}

	@Override
	public float getX() {
		// Reports the window position from the layout params, so showAt must have run first.
		return layoutParams.x;
	}

	@Override
	public float getY() {
		return layoutParams.y;
	}

	/**
	 * Move the window containing this view.
	 *  @param touchX The new position of the cursor on the screen.
	 * @param touchY The new position of the cursor on the screen.
	 */
	void updatePosition(int touchX, int touchY) {
		WindowManager.LayoutParams lp = layoutParams;
		lp.x = touchX - offsetX;
		lp.y = touchY - offsetY;
		mWindowManager.updateViewLayout(this, lp);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The bitmap is recycled here only on ICE_CREAM_SANDWICH or earlier releases.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			mBitmap.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// At a scale of 0.999 or more, the bitmap is drawn unscaled.
		if (currentScale < 0.999f) {
			float width = mBitmap.getWidth();
			// The width-based margin centres the shrunken copy and is reused for the vertical
			// shift. For width 120 and scale 0.75, dx is 15.
			float dx = (width-width*currentScale) /2;
			canvas.translate(dx,dx);
			canvas.scale(currentScale, currentScale);
		}
		canvas.drawBitmap(mBitmap, 0f, 0f, mPaint);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// The view always measures exactly the scaled bitmap's size, whatever specs it gets.
		setMeasuredDimension(mBitmap.getWidth(), mBitmap.getHeight());
	}
	void remove() {
		mWindowManager.removeView(this);
	}

	@Override
	public void setAlpha(float alpha) {
		// The paint is created lazily. Until then onDraw passes a null paint, which drawBitmap
		// accepts.
		if (mPaint == null) {
			mPaint = new Paint();
		}
		// Only the paint's alpha changes; an alpha of 0.5 gives 127.
		mPaint.setAlpha((int)(255 * alpha));
		invalidate();
	}

	@SuppressWarnings({"UnusedDeclaration"})
	public void setPaint(Paint paint) {
		mPaint = paint;
		mPaint.setAntiAlias(true);
		invalidate();
	}
}
