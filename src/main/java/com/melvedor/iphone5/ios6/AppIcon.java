package com.melvedor.iphone5.ios6;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A page cell child: the item's icon view (a BubbleTextView, or a FolderIcon) and, in edit mode,
 * the delete badge. Its tag is the ItemInfo.
 */
public class AppIcon extends FrameLayout implements View.OnClickListener {
	private ImageView deleteBadge;

	public AppIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	AppIcon(Context context, BubbleTextView iconView) {
		super(context);
		addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Child 0 is the icon view, since the badge is only added later, after it.
	 */
	BubbleTextView getIconView() {
		return (BubbleTextView) getChildAt(0);
	}

	boolean isFolderIcon() {
		return getIconView() instanceof FolderIcon;
	}

	// Only apps (an intent naming a component) get the delete badge.
	void setEditMode(boolean edit) {
		final Object tag = getTag();
		// Non-app items return before a badge is made, so they never get one, in either mode.
		if (!(tag instanceof ShortcutInfo) || ((ShortcutInfo) tag).intent == null
				|| ((ShortcutInfo) tag).intent.getComponent() == null) {
			return;
		}
		// The badge is built once and reused; later calls only switch its visibility.
		if (deleteBadge == null) {
			deleteBadge = new ImageView(getContext());
			deleteBadge.setImageResource(R.drawable.close_icon);
			deleteBadge.setOnClickListener(this);
			// The badge is a square of home_button_size, pinned to the top-left corner.
			final int size = getResources().getDimensionPixelSize(R.dimen.home_button_size);
			addView(deleteBadge, new LayoutParams(size, size, Gravity.LEFT | Gravity.TOP));
		}
		deleteBadge.setVisibility(edit ? VISIBLE : GONE);
	}

	// The badge asks DeleteApp to uninstall the item's package.
	@Override
	public void onClick(View v) {
		// Reached only through the badge, which only items with a component get.
		final ShortcutInfo info = (ShortcutInfo) getTag();
		final Intent intent = new Intent(getContext(), DeleteApp.class);
		intent.putExtra(DeleteApp.EXTRA_PACKAGE, info.intent.getComponent().getPackageName());
		intent.putExtra(DeleteApp.EXTRA_TITLE, info.title);
		getContext().startActivity(intent);
	}
}
