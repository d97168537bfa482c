/*
 * On click, resolves the selected shortcut's intent to an activity and uses its label and icon.
 * The icon goes through IconRenderer, and the label and bitmap are shown and passed to the
 * launcher's updateItem. An exception at any step is printed and skips the rest of the steps.
 */
package com.melvedor.iphone5.ios6;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

class ResolveAppClickListener implements View.OnClickListener {

    final ConfigApp configApp;

    ResolveAppClickListener(ConfigApp app) {
        configApp = app;
    }

    @Override
    public void onClick(View v) {
        Intent intent = ConfigApp.getShortcut(configApp).intent;
        try {
            PackageManager pm = configApp.getPackageManager();
            ResolveInfo info = pm.resolveActivity(intent, 0);
            ConfigApp.getTitleField(configApp).setText(info.activityInfo.loadLabel(pm));
            Drawable icon = info.activityInfo.loadIcon(pm);
            String className = intent.getComponent().getClassName();
            Bitmap b = IconRenderer.createIcon(configApp, className, icon);
            // When createIcon gives no bitmap, renderIcon draws one from the activity icon.
            if (b == null) {
                b = IconRenderer.renderIcon(icon, configApp, intent.getComponent().getClassName());
            }
            ConfigApp.getNewIconView(configApp).setImageDrawable(new BitmapDrawable(b));
            ConfigApp.getNewIconView(configApp).setBackgroundDrawable(null);
            ConfigApp.getLauncher(configApp).updateItem(ConfigApp.getLauncher(configApp).getSelectedItem(), ConfigApp.getTitleField(configApp).getText().toString(), b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
