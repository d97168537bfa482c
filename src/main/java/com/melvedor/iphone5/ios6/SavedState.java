/*
 * Parcelable view state holding the workspace's current screen. writeToParcel writes the
 * superclass state and then the int, and the Parcel constructor reads them back, which CREATOR
 * invokes on restore.
 */
package com.melvedor.iphone5.ios6;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Workspace state: the current screen, -1 when none was saved.
 */
class SavedState extends View.BaseSavedState {
	int currentScreen = -1;

	SavedState(Parcelable superState) {
		super(superState);
	}

	private SavedState(Parcel in) {
		super(in);
		// This must read in exactly the order writeToParcel writes.
		currentScreen = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeInt(currentScreen);
	}

	public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
		public SavedState createFromParcel(Parcel in) {
			return new SavedState(in);
		}

		public SavedState[] newArray(int size) {
			return new SavedState[size];
		}
	};
}
