/*
 * Draws a CompoundButton as a sliding on/off switch whose thumb moves across a track. onMeasure
 * sizes the track and thumb from the drawables and the on/off labels, and onLayout pins the track
 * to the right padding edge and places it vertically by gravity. onDraw splits the on and off
 * backgrounds at the thumb, then draws the cover, the thumb and the label. Touch events drag
 * mThumbPosition, and on release the fling speed or the thumb's half-way point picks the state.
 * The checked state lives in mChecked: setCheckedWithNotify fires both listeners, while setChecked
 * changes the state without calling them.
 */
package com.melvedor.iphone5.ios6;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

public class EzSwitch extends CompoundButton
{
	/**
	 * One-entry state set, merged in by onCreateDrawableState so the drawables can react to
	 * mChecked.
	 */
	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
	/**
	 * notifying blocks nested listener calls while listeners run; mChecked holds the state that
	 * isChecked reports.
	 */
	private boolean notifying, mChecked;

	public EzSwitch(Context context)
	{
		this(context, null);
	}

	public EzSwitch(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	@SuppressLint("NewApi")
	public EzSwitch(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// A single tracker, obtained here, records every touch event in onTouchEvent for the fling
		// check.
		mVelocityTracker = VelocityTracker.obtain();
		Resources res = getResources();
		mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.density = res.getDisplayMetrics().density;
		mThumbDrawable = context.getResources().getDrawable(R.drawable.ez_switch_normal_handle);
		mTrackDrawable = context.getResources().getDrawable(R.drawable.ez_switch_close_bg);
		mOnTrackDrawable = context.getResources().getDrawable(R.drawable.ez_switch_open_bg);
		mOffTrackDrawable = context.getResources().getDrawable(R.drawable.ez_switch_close_bg);
		mCoverDrawable = context.getResources().getDrawable(R.drawable.ez_switch_cover);
		mCoverPressedDrawable = context.getResources().getDrawable(R.drawable.ez_switch_cover_pressed);
		mOnText = "";
		mOffText = "";
		mThumbPaddingLeft = 0;
		mFixedWidth = 135;
		mExtraSpacing = 0;
		// mChecked is still false here, so no listener fires; the call only sets the thumb
		// position to 0 and invalidates.
		setCheckedWithNotify(false);
		ViewConfiguration config = ViewConfiguration.get(context);
		mTouchSlop = config.getScaledTouchSlop();
		mMinFlingVelocity = config.getScaledMinimumFlingVelocity();
		refreshDrawableState();
	}

	private Layout makeLayout(CharSequence text)
	{
		// Layout width is the text's desired width rounded up, so the label never wraps; empty
		// text gives width 0.
		return new StaticLayout(text, mTextPaint, (int) Math.ceil(Layout.getDesiredWidth(text, mTextPaint)), Layout.Alignment.ALIGN_NORMAL, 1.f, 0, true);
	}

	private boolean hitThumb(float x, float y)
	{
		// Fills mTempRect with the thumb padding, which is added to the thumb width to get the hit
		// box's right edge.
		mThumbDrawable.getPadding(mTempRect);
		// The hit box spans the full track height and is grown by the touch slop on every side, so
		// a touch just outside the thumb still grabs it.
		final int thumbTop = mTrackTop - mTouchSlop;
		final int thumbLeft = mTrackLeft + (int) (mThumbPosition + 0.5f) - mTouchSlop;
		final int thumbRight = mThumbWidth + thumbLeft + mTempRect.left + mTempRect.right + mTouchSlop;
		final int thumbBottom = mTrackBottom + mTouchSlop;
		return x > thumbLeft && x < thumbRight && y > thumbTop && y < thumbBottom;
	}

	private void drawTrack(Canvas canvas, int left, int right)
	{

		canvas.save();
		// Shifts the off background by left - mTrackLeft - 1, so it starts one pixel left of the
		// thumb's left edge and runs rightward under the clip.
		canvas.translate(right - (right - left) - mTrackLeft - 1, 0);
		mOffTrackDrawable.draw(canvas);
		canvas.restore();
		canvas.save();
		// Shifts the on background so its right end sits 3 pixels past the thumb's right edge;
		// drawn second, it covers the off background to the left of the thumb.
		canvas.translate(right - mTrackWidth - mTrackLeft + 3, 0);
		mOnTrackDrawable.draw(canvas);
		canvas.restore();
		// The cover follows the parent view's pressed state, not this view's.
		if (((View) getParent()).isPressed())
		{
			mCoverPressedDrawable.draw(canvas);
		}
		else
		{
			mCoverDrawable.draw(canvas);
		}
	}

	private void cancelTouch(MotionEvent event)
	{
		// Sending a copy as ACTION_CANCEL resets the superclass touch state without letting it
		// treat the release as a click.
		MotionEvent cancelEvent = MotionEvent.obtain(event);
		cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancelEvent);
		cancelEvent.recycle();
	}

	private void applyChecked(boolean checked)
	{
		setCheckedWithNotify(checked);
	}

	private void finishTouch(MotionEvent event)
	{
		mTouchMode = TOUCH_MODE_NONE;
		// Only a release on an enabled switch commits a new state; a cancel or a disabled switch
		// keeps the current one.
		boolean commitChange = event.getAction() == MotionEvent.ACTION_UP && isEnabled();
		cancelTouch(event);
		if (commitChange)
		{
			// Velocity is in pixels per second; above the minimum fling speed the direction alone
			// decides, so a rightward fling checks the switch even from the far left.
			mVelocityTracker.computeCurrentVelocity(1000);
			float xVelocity = mVelocityTracker.getXVelocity();
			if (Math.abs(xVelocity) > mMinFlingVelocity)
			{
				commitChange = xVelocity > 0;
			}
			else
			{
				commitChange = isThumbPastHalf();
			}

			applyChecked(commitChange);
		}
		else
		{
			// The state is unchanged, so no listener fires, but the thumb snaps back to the end
			// that matches it.
			applyChecked(isChecked());
		}

	}

	private boolean isThumbPastHalf()
	{
		final float thumbPos = mThumbPosition;
		final int maxPos = getMaxThumbOffset();
		// Integer halving: with maxPos 61 the midpoint is 30, so a thumb at 30.0 counts as on.
		return thumbPos >= maxPos / 2;
	}

	private int getMaxThumbOffset()
	{
		int maxOffset;
		if (mTrackDrawable == null)
		{
			maxOffset = 0;
		}
		else
		{
			mTrackDrawable.getPadding(mTempRect);
			// Travel is the track width less the thumb width and the track padding; for example
			// 100 - 40 - 2 - 2 = 56 pixels.
			maxOffset = mTrackWidth - mThumbWidth - mTempRect.left - mTempRect.right;
		}
		return maxOffset;
	}

	@Override
	protected void drawableStateChanged()
	{
		super.drawableStateChanged();
		int[] myDrawableState = getDrawableState();
		if (mThumbDrawable != null)
		{
			// Only the thumb and track get the new state; the other backgrounds are chosen by
			// thumb position and parent press.
			mThumbDrawable.setState(myDrawableState);
		}
		if (mTrackDrawable != null)
		{
			mTrackDrawable.setState(myDrawableState);
		}
		invalidate();
	}

	/**
	 * Touch modes: NONE ignores moves, DOWN waits for movement past the slop, DRAGGING moves the
	 * thumb.
	 */
	private static final int TOUCH_MODE_DOWN = 1;
	private static final int TOUCH_MODE_DRAGGING = 2;
	private Drawable mThumbDrawable;
	private Drawable mTrackDrawable;
	private Drawable mOnTrackDrawable;
	private Drawable mOffTrackDrawable;
	private Drawable mCoverDrawable;
	private Drawable mCoverPressedDrawable;
	private Layout mOffLayout;
	private Layout mOnLayout;
	private CharSequence mOffText;
	private CharSequence mOnText;
	private int mThumbPaddingLeft;
	private int mExtraSpacing;
	private int mFixedWidth;
	private float mTouchX;
	private float mTouchY;
	/**
	 * Thumb offset in pixels from the track's inner left edge, kept between 0 and
	 * getMaxThumbOffset().
	 */
	private float mThumbPosition;
	private VelocityTracker mVelocityTracker;
	/**
	 * Track edges in view coordinates, set in onLayout and read by hitThumb and onDraw.
	 */
	private int mTrackLeft;
	private int mTrackTop;
	private int mTrackRight;
	private int mTrackBottom;
	/**
	 * Track size and thumb width are set in onMeasure, so they read 0 until the first measure
	 * pass.
	 */
	private int mTrackWidth;
	private int mTrackHeight;
	private int mThumbWidth;
	private int mTouchMode;
	private int mTouchSlop;
	private int mMinFlingVelocity;
	/**
	 * Scratch rectangle that each getPadding call overwrites, so its values must be used before
	 * the next call.
	 */
	private final Rect mTempRect = new Rect();
	private ColorStateList mTextColors;
	private TextPaint mTextPaint;

	@Override
	public int getCompoundPaddingRight()
	{
		// Reserves the track's width at the right so the button's own text lays out beside the
		// switch.
		int padding = super.getCompoundPaddingRight() + mTrackWidth;
		if (!TextUtils.isEmpty(getText()))
		{
			padding += mExtraSpacing;
		}
		return padding;
	}

	@Override
	public boolean isChecked()
	{
		return mChecked;
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace)
	{
		// One extra slot is requested so the checked state can be merged in from mChecked.
		final int[] states = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked())
		{
			mergeDrawableStates(states, CHECKED_STATE_SET);
		}
		return states;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int left = mTrackLeft;
		int top = mTrackTop;
		int right = mTrackRight;
		int bottom = mTrackBottom;
		mTrackDrawable.setBounds(left, top, right, bottom);
		canvas.save();
		mTrackDrawable.getPadding(mTempRect);
		int switchLeft = left + mTempRect.left;
		int switchTop = top + mTempRect.top;
		int switchRight = right - mTempRect.right;
		int switchBottom = bottom - mTempRect.bottom;

		// Clips horizontally to the track's inner padding but keeps the full track height, so
		// backgrounds shifted past the track ends stay hidden.
		canvas.clipRect(switchLeft, top, switchRight, bottom);

		mThumbDrawable.getPadding(mTempRect);
		// Rounds the float position to the nearest pixel, matching hitThumb.
		final int thumbPos = (int) (mThumbPosition + 0.5f);
		left = switchLeft - mTempRect.left + thumbPos;
		right = switchLeft + thumbPos + mThumbWidth + mTempRect.right;

		// track backgrounds and covers span the whole track
		mOnTrackDrawable.setBounds(mTrackLeft, mTrackTop, mTrackRight, mTrackBottom);
		mOffTrackDrawable.setBounds(mTrackLeft, mTrackTop, mTrackRight, mTrackBottom);
		mCoverDrawable.setBounds(mTrackLeft, mTrackTop, mTrackRight, mTrackBottom);
		mCoverPressedDrawable.setBounds(mTrackLeft, mTrackTop, mTrackRight, mTrackBottom);
		drawTrack(canvas, left, right);

		mThumbDrawable.setBounds(left, top, right, bottom);
		mThumbDrawable.draw(canvas);

		if (mTextColors != null)
		{
			mTextPaint.setColor(mTextColors.getColorForState(getDrawableState(), mTextColors.getDefaultColor()));
		}
		mTextPaint.drawableState = getDrawableState();

		// The label follows the thumb's current position, so it flips mid-drag once the thumb
		// crosses half-way.
		Layout switchText = isThumbPastHalf() ? mOnLayout : mOffLayout;

		// Centres the label on the thumb horizontally and on the padded track vertically; the
		// restore below undoes this and the clip.
		canvas.translate((left + right) / 2 - switchText.getWidth() / 2, (switchTop + switchBottom) / 2 - switchText.getHeight() / 2);
		switchText.draw(canvas);
		canvas.restore();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		int switchRight;
		int switchLeft;

		// Each layout pass resets the thumb to the end that matches the checked state.
		mThumbPosition = isChecked() ? getMaxThumbOffset() : 0;
		switchRight = getWidth() - getPaddingRight();
		// The track is right-aligned inside the right padding, with the width measured in
		// onMeasure.
		switchLeft = switchRight - mTrackWidth;
		int switchTop = 0;
		int switchBottom = 0;
		// Any vertical gravity other than CENTER_VERTICAL or BOTTOM falls back to TOP.
		switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK)
		{
		default:
		case Gravity.TOP:
			switchTop = getPaddingTop();
			switchBottom = switchTop + mTrackHeight;
			break;

		case Gravity.CENTER_VERTICAL:
			switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 - mTrackHeight / 2;
			switchBottom = switchTop + mTrackHeight;
			break;

		case Gravity.BOTTOM:
			switchBottom = getHeight() - getPaddingBottom();
			switchTop = switchBottom - mTrackHeight;
			break;
		}

		mTrackLeft = switchLeft;
		mTrackTop = switchTop;
		mTrackBottom = switchBottom;
		mTrackRight = switchRight;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = 0;
		int height = 0;

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		if (mOnLayout == null)
		{
			mOnLayout = makeLayout(mOnText);
		}
		if (mOffLayout == null)
		{
			mOffLayout = makeLayout(mOffText);
		}

		mTrackDrawable.getPadding(mTempRect);
		final int maxTextWidth = Math.max(mOnLayout.getWidth(), mOffLayout.getWidth());
		// Track width fits the wider label twice plus four thumb paddings and the track padding;
		// with empty labels the drawable's intrinsic width wins in the next line.
		int switchWidth = maxTextWidth * 2 + mThumbPaddingLeft * 4 + mTempRect.left + mTempRect.right;
		switchWidth = Math.max(mTrackDrawable.getIntrinsicWidth(), switchWidth);
		int switchHeight = mTrackDrawable.getIntrinsicHeight();

		// thumb width
		mThumbWidth = mThumbDrawable.getIntrinsicWidth();
		// The thumb is at least wide enough for the wider label plus padding on both sides.
		mThumbWidth = Math.max(mThumbPaddingLeft * 2 + maxTextWidth, mThumbWidth);

		switch (widthMode)
		{
		case MeasureSpec.AT_MOST:
			width = Math.min(widthSize, switchWidth);
			break;
		default:
			break;
		}

		switch (heightMode)
		{
		case MeasureSpec.AT_MOST:
			height = Math.min(heightSize, switchHeight);
			break;
		default:
			break;
		}

		// Stored before super.onMeasure because getCompoundPaddingRight, used while measuring the
		// text, adds mTrackWidth.
		mTrackWidth = switchWidth;
		mTrackHeight = switchHeight;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Raises the measured height to the track height when the text alone is shorter.
		if (getMeasuredHeight() < switchHeight)
		{
			setMeasuredDimension(getMeasuredWidth(), switchHeight);
		}
	}

	private static final int TOUCH_MODE_NONE = 0;

	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Every event goes to the velocity tracker so that finishTouch can measure a fling.
		mVelocityTracker.addMovement(event);
		final int action = event.getActionMasked();
		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
		{
			final float x = event.getX();
			final float y = event.getY();
			// A touch that misses the thumb stays in NONE mode but still returns true, so this
			// view receives the rest of the gesture.
			if (isEnabled() && hitThumb(x, y))
			{
				mTouchMode = TOUCH_MODE_DOWN;
				mTouchX = x;
				mTouchY = y;
			}
			break;
		}

		case MotionEvent.ACTION_MOVE:
		{
			switch (mTouchMode)
			{
			case TOUCH_MODE_NONE:
				// The touch began off the thumb or on a disabled switch, so the finger moves nothing.
				return true;
			case TOUCH_MODE_DRAGGING:
				break;
			default:
			{
				final float x = event.getX();
				final float y = event.getY();
				// Movement beyond the slop on either axis starts a drag; the parent is then told
				// not to intercept, and the touch point is reset so the thumb doesn't jump by the
				// slop distance.
				if (Math.abs(x - mTouchX) > mTouchSlop || Math.abs(y - mTouchY) > mTouchSlop)
				{
					mTouchMode = TOUCH_MODE_DRAGGING;
					getParent().requestDisallowInterceptTouchEvent(true);
					mTouchX = x;
					mTouchY = y;
					return true;
				}

				break;
			}
			}
			final float x = event.getX();
			// The new position is the old one plus the finger's movement, clamped to 0..max; for
			// example 10 + (115 - 100) = 25.
			final float dx = x - mTouchX + mThumbPosition;
			final float newPos = Math.max(0, Math.min(dx, getMaxThumbOffset()));
			if (newPos != mThumbPosition)
			{
				mThumbPosition = newPos;
				// mTouchX moves only when the thumb moves, so after hitting an end the finger must
				// come back to that point before the thumb follows.
				mTouchX = x;
				invalidate();
				return true;
			}
			break;
		}

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		{
			if (mTouchMode == TOUCH_MODE_DRAGGING)
			{
				finishTouch(event);
				return true;
			}
			else
			{
				// A tap on the thumb without a drag flips the switch.
				if (mTouchMode == TOUCH_MODE_DOWN && action == MotionEvent.ACTION_UP)
				{
					toggle();
				}
				mTouchMode = TOUCH_MODE_NONE;
				mVelocityTracker.clear();
			}
			break;
		}

		default:
			// Other actions, such as extra pointers, go to the superclass.
			return super.onTouchEvent(event);
		}

		return true;
	}

	@Override
	public void setChecked(boolean check)
	{
		if (mChecked != check)
		{
			mChecked = check;
		}
		// Silent setter: calls no listener and doesn't refresh the drawable state, but still moves
		// the thumb to the matching end.
		mThumbPosition = check ? getMaxThumbOffset() : 0;
		invalidate();
	}

	public void setCheckedWithNotify(boolean check)
	{
		if (mChecked != check)
		{
			mChecked = check;

			refreshDrawableState();

			// A listener that changes the state again updates mChecked, but its nested call
			// notifies no one.
			if (notifying)
				return;

			notifying = true;

			// The public listener runs first, then the widget listener.
			if (onCheckedChangeListener != null)
			{
				onCheckedChangeListener.onCheckedChanged(this, mChecked);
			}
			if (onCheckedChangeWidgetListener != null)
			{
				onCheckedChangeWidgetListener.onCheckedChanged(this, mChecked);
			}

			notifying = false;
		}
		// mChecked, not check: a listener may have set the state back.
		mThumbPosition = mChecked ? getMaxThumbOffset() : 0;
		invalidate();
	}

	@Override
	public void toggle()
	{
		// Taps go through the notifying setter, so listeners see them.
		setCheckedWithNotify(!mChecked);
	}

	private OnCheckedChangeListener onCheckedChangeListener;
	private OnCheckedChangeListener onCheckedChangeWidgetListener;

	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener)
	{
		// Kept in this class instead of being passed to the superclass, so only
		// setCheckedWithNotify calls it.
		onCheckedChangeListener = listener;
	}

	void setOnCheckedChangeWidgetListener(OnCheckedChangeListener listener)
	{
		onCheckedChangeWidgetListener = listener;
	}

	@Override
	protected boolean verifyDrawable(Drawable who)
	{
		// Lets the thumb and track drawables invalidate this view.
		return super.verifyDrawable(who) || who == mThumbDrawable || who == mTrackDrawable;
	}

}
