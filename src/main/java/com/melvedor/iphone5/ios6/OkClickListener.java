/*
 * On click, writes the title field's current text onto the launcher's selected item, with null as
 * the third argument, then finishes ConfigApp.
 */
package com.melvedor.iphone5.ios6;

import android.view.View;

class OkClickListener implements View.OnClickListener {
	final ConfigApp configApp;

	OkClickListener(ConfigApp configApp) {
		this.configApp = configApp;
	}

	public void onClick(View v) {
		ConfigApp.getLauncher(this.configApp).updateItem(
				ConfigApp.getLauncher(this.configApp).getSelectedItem(), ConfigApp
						.getTitleField(this.configApp).getText().toString(),
				null);
		this.configApp.finish();
	}
}
