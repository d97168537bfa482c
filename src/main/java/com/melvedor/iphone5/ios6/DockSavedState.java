/*
 * Holds no fields of its own: only the superclass state is written and read, and CREATOR rebuilds
 * it from a Parcel so the framework can restore the dock.
 */
package com.melvedor.iphone5.ios6;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Dock state: only the superclass state.
 */
class DockSavedState extends View.BaseSavedState {
	DockSavedState(Parcelable superState) {
		super(superState);
	}

	private DockSavedState(Parcel in) {
		super(in);
	}

	public static final Parcelable.Creator<DockSavedState> CREATOR = new Parcelable.Creator<DockSavedState>() {
		public DockSavedState createFromParcel(Parcel in) {
			return new DockSavedState(in);
		}

		public DockSavedState[] newArray(int size) {
			return new DockSavedState[size];
		}
	};
}
