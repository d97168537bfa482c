/*
 * A top-level FrameLayout that hands touch, key and unhandled-move events to the DragController
 * and paints a dropping view above its children. dropView and dropViewAt work out where a dropped
 * view will sit in this layer's coordinates, hide the real view and start animateToRect, which
 * moves the DragView from its current spot to that point. While animatingView is set, dispatchDraw
 * paints it at animOrigin with animScale and animAlpha, which other classes write through the
 * static accessors. Starting a new drop cancels any running drop or fade animation, so only one
 * view animates at a time.
 */
package com.melvedor.iphone5.ios6;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

public class DragLayer
  extends FrameLayout
{
  /**
   * Used both to shorten short drop animations in animateToRect and as the default easing for the
   * drop animator.
   */
  private TimeInterpolator decelerateInterpolator = new DecelerateInterpolator(1.5F);
  private int[] tempLocation = new int[2];
  
  /**
   * Holds the one running drop animation; animateToRect cancels it, and the fade, before starting
   * a new one.
   */
  private ValueAnimator dropAnimator = null;
  private ValueAnimator fadeAnimator = null;
  /**
   * While non-null, dispatchDraw paints this view on top of the children.
   */
  private View animatingView = null;
  /**
   * Top-left of the animating view in this layer's coordinates; getAnimOrigin returns this array
   * itself, so callers write positions straight into it.
   */
  private int[] animOrigin = new int[2];
  /**
   * Both start at 0 and are read by dispatchDraw on every frame, so they must be set before the
   * first frame of an animation.
   */
  private float animScale;
  private float animAlpha;
  DragController dragController;
  
  public DragLayer(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }
  
  // Accessors for the animation listener classes
  static float setAnimScale(DragLayer paramDragLayer, float paramFloat)
  {
    paramDragLayer.animScale = paramFloat;
    return paramFloat;
  }
  
  static View setAnimatingView(DragLayer paramDragLayer, View paramView)
  {
    paramDragLayer.animatingView = paramView;
    return paramView;
  }
  
  /**
   * Moves the view's full measured size from (fromX, fromY) to (toX, toY), scaling from 1.0 to finalScale;
   * null interpolators select the default easing.
   */
  private void animateDropBack(View view, int fromX, int fromY, int toX, int toY, float finalScale, Runnable onComplete, boolean fadeOut, int duration)
  {
    // Builds the start and end rectangles from the view's measured size and passes the given
    // duration through, where a negative value, as dropView passes, means a distance-based
    // duration.
    animateToRect(view, new Rect(fromX, fromY, fromX + view.getMeasuredWidth(), fromY + view.getMeasuredHeight()), new Rect(toX, toY, toX + view.getMeasuredWidth(), toY + view.getMeasuredHeight()), 1.0F, finalScale, duration, null, null, onComplete, true);
  }
  
  /**
   * Returns the live array, not a copy.
   */
  static int[] getAnimOrigin(DragLayer paramDragLayer)
  {
    return paramDragLayer.animOrigin;
  }
  
  private void startFadeAnimation()
  {
    // Each call makes a fresh 150 ms animator from 0 to 1 and stores it, so animateToRect can
    // cancel it.
    this.fadeAnimator = new ValueAnimator();
    this.fadeAnimator.setDuration(150L);
    this.fadeAnimator.setFloatValues(new float[] { 0.0F, 1.0F });
    
    this.fadeAnimator.removeAllUpdateListeners();
    this.fadeAnimator.addUpdateListener(new FadeUpdateListener(this));
    this.fadeAnimator.addListener(new DragClearListener(this));
    this.fadeAnimator.start();
  }
  
  static float setAnimAlpha(DragLayer paramDragLayer, float paramFloat)
  {
    paramDragLayer.animAlpha = paramFloat;
    return paramFloat;
  }
  
  /**
   * Lets the animation listener classes start the fade.
   */
  static void runFadeAnimation(DragLayer paramDragLayer)
  {
    paramDragLayer.startFadeAnimation();
  }
  
  static View getAnimatingView(DragLayer paramDragLayer)
  {
    return paramDragLayer.animatingView;
  }
  
  /**
   * Maps a point from paramView's coordinates to this layer's. The point goes through the view's
   * matrix and left/top, then through each ancestor's matrix, left/top minus scroll, stopping at
   * this layer, and the method returns the product of the X scales. For example, (10, 20) in a
   * view at left 100 and top 50 whose parent is this layer becomes (110, 70).
   */
  public float mapToDragLayer(View paramView, int[] paramArrayOfInt)
  {
    float[] arrayOfFloat = { paramArrayOfInt[0], paramArrayOfInt[1] };
    paramView.getMatrix().mapPoints(arrayOfFloat);
    float scale = 1.0F * paramView.getScaleX();
    arrayOfFloat[0] += paramView.getLeft();
    arrayOfFloat[1] += paramView.getTop();
    View localView;
    for (ViewParent localViewParent = paramView.getParent(); ((localViewParent instanceof View)) && (localViewParent != this); localViewParent = localView.getParent())
    {
      localView = (View)localViewParent;
      localView.getMatrix().mapPoints(arrayOfFloat);
      scale *= localView.getScaleX();
      arrayOfFloat[0] += localView.getLeft() - localView.getScrollX();
      arrayOfFloat[1] += localView.getTop() - localView.getScrollY();
    }
    paramArrayOfInt[0] = Math.round(arrayOfFloat[0]);
    paramArrayOfInt[1] = Math.round(arrayOfFloat[1]);
    return scale;
  }
  
  /**
   * Takes the difference of the two screen locations and sizes the rectangle by the view's
   * measured size, so view scaling is not reflected.
   */
  public void getLocationInDragLayer(View paramView, Rect paramRect)
  {
    int[] arrayOfInt = new int[2];
    getLocationOnScreen(arrayOfInt);
    int layerX = arrayOfInt[0];
    int layerY = arrayOfInt[1];
    paramView.getLocationOnScreen(arrayOfInt);
    int left = arrayOfInt[0] - layerX;
    int top = arrayOfInt[1] - layerY;
    paramRect.set(left, top, left + paramView.getMeasuredWidth(), top + paramView.getMeasuredHeight());
  }
  
  public void animateToRect(final View view, Rect from, Rect to, float initScale, float finalScale, int duration, final Interpolator motionInterpolator, final Interpolator alphaInterpolator, Runnable onComplete, final boolean fadeOut)
  {
    // Distance is measured between the top-left corners only.
    float distance = (float)Math.sqrt(Math.pow(to.left - from.left, 2.0D) + Math.pow(to.top - from.top, 2.0D));
    
    Resources localResources = getResources();
    float maxDistance = localResources.getInteger(R.integer.config_dropAnimMaxDist);
    // A negative duration is replaced by the configured maximum and, for moves shorter than the
    // max distance, scaled by the decelerated fraction. With a max distance of 200 and a max
    // duration of 400, a 100 px move gives 1 - 0.5^3 = 0.875, so 350 ms.
    if (duration < 0)
    {
      duration = localResources.getInteger(R.integer.config_dropAnimMaxDuration);
      if (distance < maxDistance)
      {
        float fraction = this.decelerateInterpolator.getInterpolation(distance / maxDistance);
        duration = (int)(duration * fraction);
      }
    }
    if (this.dropAnimator != null) {
      this.dropAnimator.cancel();
    }
    if (this.fadeAnimator != null) {
      this.fadeAnimator.cancel();
    }
    this.animatingView = view;
    final float initAlpha = view.getAlpha();
    this.dropAnimator = new ValueAnimator();
    // The decelerate easing is set only when either custom interpolator is missing; otherwise the
    // animator keeps its default, and both interpolators go to the updater.
    if ((alphaInterpolator == null) || (motionInterpolator == null)) {
      this.dropAnimator.setInterpolator(this.decelerateInterpolator);
    }
    
    this.dropAnimator.setDuration(duration);
    this.dropAnimator.setFloatValues(new float[] { 0.0F, 1.0F });
    this.dropAnimator.removeAllUpdateListeners();
    
    this.dropAnimator.addUpdateListener(new DragAnimatorUpdater(this, view, alphaInterpolator, motionInterpolator, from, to, finalScale, initScale, initAlpha));
    
    this.dropAnimator.addListener(new DragEndListener(this, onComplete, fadeOut));
    this.dropAnimator.start();
  }
  
  public void setDragController(DragController paramDragController)
  {
    this.dragController = paramDragController;
  }
  
  /**
   * Uses the distance-based duration with no completion action.
   */
  public void animateViewIntoPosition(DragView paramDragView, View paramView)
  {
    dropView(paramDragView, paramView, null);
  }
  
  /**
   * paramView's parent must be a CellLayout, cast below. The start is the DragView's current place
   * in this layer; the target is the cell's laid-out x, y mapped into this layer, with f the
   * combined scale of the parents.
   */
  public void dropViewAt(DragView paramDragView, View paramView, int duration, Runnable paramRunnable)
  {
    paramDragView.resetScale();
    ViewGroup localViewGroup = (ViewGroup)paramView.getParent();
    ((CellLayout)localViewGroup).prepareChildForDrop(paramView);
    CellLayoutParams localParams = (CellLayoutParams)paramView.getLayoutParams();
    Rect localRect1 = new Rect();
    getLocationInDragLayer(paramDragView, localRect1);
    int i = localParams.x;
    int j = localParams.y;
    int[] arrayOfInt = { i, j };
    float f = mapToDragLayer((View)paramView.getParent(), arrayOfInt);
    i = arrayOfInt[0];
    j = arrayOfInt[1];
    int k;
    int m;
    // For a TextView the drag view is centred on the top drawable, which must exist: the scaled
    // top padding is added, then half the gap between the drag view's height and the scaled
    // drawable height is subtracted, and it is centred across the scaled view width.
    if ((paramView instanceof TextView))
    {
      TextView localTextView = (TextView)paramView;
      Drawable localDrawable = localTextView.getCompoundDrawables()[1];
      k = localTextView.getPaddingTop();
      j += Math.round(k * f);
      k = Math.round(localDrawable.getIntrinsicHeight() * f);
      j -= (paramDragView.getHeight() - k) / 2;
      m = Math.round(paramView.getMeasuredWidth() * f);
      i -= (paramDragView.getMeasuredWidth() - m) / 2;
    }
    else
    {
      // Otherwise the drag view is centred on the view; a 100x100 drag view over an 80x80 view at
      // f = 1 moves up and left by 10.
      k = paramDragView.getHeight() - paramView.getMeasuredHeight();
      k = Math.round(k * f);
      j -= k / 2;
      m = paramDragView.getMeasuredWidth() - paramView.getMeasuredWidth();
      m = Math.round(m * f);
      i -= m / 2;
    }
    
    // The real view is hidden and made transparent so only the animated copy shows;
    // AnimationHolder gets the view and the runnable as the completion action.
    paramView.setVisibility(View.INVISIBLE);
    paramView.setAlpha(0.0F);
    
    animateDropBack(paramDragView, localRect1.left, localRect1.top, i, j, f, new AnimationHolder(this, paramView, paramRunnable), true, duration);
  }
  
  public void dropView(DragView paramDragView, View paramView, Runnable paramRunnable)
  {
    // Passes -1 so animateToRect picks the duration from the distance.
    dropViewAt(paramDragView, paramView, -1, paramRunnable);
  }
  
  @Override
  protected void dispatchDraw(Canvas paramCanvas)
  {
    // The animating view is drawn after the children so it sits on top of them.
    super.dispatchDraw(paramCanvas);
    if (this.animatingView != null)
    {
      paramCanvas.save(1);
      int x = this.animOrigin[0] - this.animatingView.getScrollX();
      int y = this.animOrigin[1] - this.animatingView.getScrollY();
      int width = this.animatingView.getMeasuredWidth();
      int height = this.animatingView.getMeasuredHeight();
      
      paramCanvas.translate(x, y);
      // Shifts by (1 - scale) times half the size so scaling happens about the view's centre; a
      // 100-pixel-wide view at scale 0.8 shifts by 10.
      paramCanvas.translate((1.0F - this.animScale) * width / 2.0F, (1.0F - this.animScale) * height / 2.0F);
      paramCanvas.scale(this.animScale, this.animScale);
      // The alpha is written onto the view itself on every frame.
      this.animatingView.setAlpha(this.animAlpha);
      this.animatingView.draw(paramCanvas);
      paramCanvas.restore();
    }
  }
  
  @Override
  public boolean dispatchKeyEvent(KeyEvent paramKeyEvent)
  {
    // The controller sees key events first; the normal dispatch runs only when it returns false.
    return (this.dragController.dispatchKeyEvent(paramKeyEvent)) || 
      (super.dispatchKeyEvent(paramKeyEvent));
  }
  
  @Override
  public boolean dispatchUnhandledMove(View paramView, int paramInt)
  {
    // Unhandled focus moves go only to the controller, never to the FrameLayout handling.
    return this.dragController.dispatchUnhandledMove(paramView, paramInt);
  }
  
  @Override
  public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent)
  {
    // Interception is decided wholly by the controller, so it can take over touches during a drag.
    return this.dragController.onInterceptTouchEvent(paramMotionEvent);
  }
  
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    // After the normal frame layout, children whose DragLayoutParams have customPosition set are
    // placed again at their explicit x, y, width and height.
    super.onLayout(changed, left, top, right, bottom);
    
    int i = getChildCount();
    for (int j = 0; j < i; j++)
    {
      View localView = getChildAt(j);
      FrameLayout.LayoutParams localLayoutParams = (FrameLayout.LayoutParams)localView.getLayoutParams();
      if ((localLayoutParams instanceof DragLayoutParams))
      {
        DragLayoutParams localDragLayoutParams = (DragLayoutParams)localLayoutParams;
        if (localDragLayoutParams.customPosition) {
          localView.layout(localDragLayoutParams.x, localDragLayoutParams.y, localDragLayoutParams.x + localDragLayoutParams.width, localDragLayoutParams.y + localDragLayoutParams.height);
        }
      }
    }
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    // All touches that reach this layer are handled by the controller.
    return this.dragController.onTouchEvent(paramMotionEvent);
  }
}
