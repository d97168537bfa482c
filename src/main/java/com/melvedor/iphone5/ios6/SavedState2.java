package com.melvedor.iphone5.ios6;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Dock state: only the superclass state.
 */
class SavedState2 extends View.BaseSavedState {
	SavedState2(Parcelable superState) {
		super(superState);
	}

	private SavedState2(Parcel in) {
		super(in);
	}

	public static final Parcelable.Creator<SavedState2> CREATOR = new Parcelable.Creator<SavedState2>() {
		public SavedState2 createFromParcel(Parcel in) {
			return new SavedState2(in);
		}

		public SavedState2[] newArray(int size) {
			return new SavedState2[size];
		}
	};
}
