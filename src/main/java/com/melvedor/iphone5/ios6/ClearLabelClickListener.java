/*
 * Clicking the bound view empties the text of the folder's label editor.
 */
package com.melvedor.iphone5.ios6;

import android.view.View;

/**
 * Empties the folder name editor.
 */
class ClearLabelClickListener implements View.OnClickListener {
	final Folder host;

	ClearLabelClickListener(Folder folder) {
		host = folder;
	}

	public void onClick(View v) {
		host.editLabel.setText("");
	}
}
