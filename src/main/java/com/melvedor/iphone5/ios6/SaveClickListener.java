/*
 * On click, saves the launcher's selected item and then closes the ConfigApp screen.
 */
package com.melvedor.iphone5.ios6;

import android.view.View;

class SaveClickListener implements View.OnClickListener {

    final ConfigApp configApp;

    SaveClickListener(ConfigApp app) {
        configApp = app;
    }

    @Override
    public void onClick(View v) {
        ConfigApp.getLauncher(configApp).saveItem(ConfigApp.getLauncher(configApp).getSelectedItem());
        configApp.finish();
    }
}
