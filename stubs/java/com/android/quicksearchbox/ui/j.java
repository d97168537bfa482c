// Stand-in for the Quick Search Box library's suggestions-view listener (com.android.quicksearchbox.ui.j),
// which is not available. Only the four callbacks that SearchLayoutDelegate implements.
package com.android.quicksearchbox.ui;

public interface j {
	void A(int newTop);

	void B(int newBottom);

	void C(int newSelectedIndex);

	boolean y(int direction);
}
