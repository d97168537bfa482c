/*
 * Cuts app labels to one line under an icon. Labels are measured with a 12sp text paint against
 * the icon-mask width, and any longer title is cut and ends with an ellipsis. Titles that fit come
 * back unchanged.
 */
package com.melvedor.iphone5.ios6;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;

/**
 * Shortens app labels to what fits in one line under an icon.
 */
class LabelBuilder {
	private final TextPaint paint = new TextPaint();
	private final float width;

	LabelBuilder(Context context) {
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				context.getResources().getDisplayMetrics()));
		width = context.getResources().getDimension(R.dimen.app_icon_mask);
	}

	String buildCompactTitle(String title) {
		return TextUtils.ellipsize(title, paint, width, TextUtils.TruncateAt.END).toString();
	}
}
