package com.melvedor.iphone5.ios6;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Carousel that draws each page rotated about the Y axis with a Camera and outlines its hit rect
 * in white.
 */
public class CameraCarousel extends AbstractCarouselLayout {
	// 绘制操作 1.paint 画矩形 背景is null 2.camera 旋转 并将旋转Matrix赋值给画布
    private Paint paint;
	private Camera camera;
	private Matrix mMatrix;

	public CameraCarousel(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	// Setup paint, camera, and scrolling cache struct.
	// 初始化 对象
	@Override
	protected void initCamera() {
		super.initCamera();
		camera = new Camera();
		mMatrix = new Matrix();
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		
	}

	// Deals with rotation.
	@Override
	protected void drawPage(Canvas canvas, int i, long time) {
		final int width = getWidth();
		final int offset = i * width;
		
       //不在视图中
		if (offset > mScrollX + width || offset + width < mScrollX) {
			return;
		}
       //子视图
		final View view = getChildAt(i);

		final int sx = offset;
		final int sy = getHeight() / 2;
        
		// The page's angle relative to the viewer, e.g. pageOffset 45 with pageAngle 90 gives -45
		// for page 1.
		float degreesRotated = pageOffset - (i * pageAngle);

		if (degreesRotated >= 90 || degreesRotated <= -90) {
			// If the page is completely rotated, there's no point in
			// rotating it further, sparing ourselves the Matrix manipulation.
			return;
		}

		// The pivot is the page's left edge, or its right edge when the page lies left of the
		// scroll position, so it hinges on the side facing the visible area.
		float centerX = sx;
		if (sx < mScrollX) {
			centerX += width;
		}
       

		// 以侧板中心为支点 旋转
		camera.save();
		final Camera camera2 = camera;
		final Matrix matrix = mMatrix;
        
		// Let's rotate the canvas, instead.
		canvas.save();
		canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		
		// 绕Y axis 旋转
		camera2.rotateY(-degreesRotated);
		// 得到矩阵
		camera2.getMatrix(matrix);
		// The camera is restored right after reading the matrix, so rotations never accumulate
		// across pages.
		camera2.restore();
		
		// 侧板视图中心点移动到 原点, 执行变换
		matrix.preTranslate(-centerX, -sy);
		matrix.postTranslate(centerX, sy);
		canvas.concat(matrix);
		
		drawChild(canvas, view, time);
		// One Rect is allocated on first use and reused for every page.
		if(hitRect==null){
			hitRect = new Rect();
		}
		view.getHitRect(hitRect);
		canvas.drawRect(hitRect, paint);
		// Restore
		canvas.restore();
	}
	private Rect hitRect = null;

}
