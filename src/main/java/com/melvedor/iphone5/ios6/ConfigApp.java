/*
 * Shows the launcher's selected shortcut for editing: its title in a text field, and its current
 * icon beside the icon the package manager gives for its intent. The launcher comes from the
 * application model's callbacks, so it must be registered there and have a selected item before
 * this activity starts. Clear, resolve and OK clicks go to separate listener classes that reach
 * the private fields through the static getters; hide and info are handled here.
 */
package com.melvedor.iphone5.ios6;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * Edits the launcher's selected item (edit mode): its title, its original title and icon, hiding
 * it, and the app's system details.
 */
public class ConfigApp extends Activity implements View.OnClickListener {
	private Launcher launcher;
	private ShortcutInfo shortcut;
	private EditText titleField;
	private ImageView newIcon;

	/**
	 * These static accessors are how the separate listener classes read this activity's fields.
	 */
	static EditText getTitleField(ConfigApp app) {
		return app.titleField;
	}

	static ShortcutInfo getShortcut(ConfigApp app) {
		return app.shortcut;
	}

	static ImageView getNewIconView(ConfigApp app) {
		return app.newIcon;
	}

	static Launcher getLauncher(ConfigApp app) {
		return app.launcher;
	}

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		setContentView(R.layout.config_app);

		launcher = (Launcher) ((LauncherApplication) getApplication()).getModel().callbacks.get();
		shortcut = launcher.getSelectedItem();

		titleField = (EditText) findViewById(R.id.title);
		titleField.setText(shortcut.title);
		newIcon = (ImageView) findViewById(R.id.newicon);
		newIcon.setImageDrawable(new BitmapDrawable(getResources(), shortcut.getIcon(null)));
		ImageView originIcon = (ImageView) findViewById(R.id.originicon);
		// If the intent's activity can't be resolved, the original icon stays empty and only the
		// stack trace is printed.
		try {
			originIcon.setImageDrawable(getPackageManager().getActivityIcon(shortcut.intent));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		findViewById(R.id.clear_button).setOnClickListener(new ClearClickListener(this));
		ResolveAppClickListener resolve = new ResolveAppClickListener(this);
		originIcon.setOnClickListener(resolve);
		findViewById(R.id.default_settings).setOnClickListener(resolve);
		findViewById(R.id.ok).setOnClickListener(new OkClickListener(this));
		findViewById(R.id.hide).setOnClickListener(this);
		findViewById(R.id.info).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.hide) {
			// The launcher saves the hidden item and takes it off the pages.
			shortcut.hidden = 1;
			new SaveClickListener(this).onClick(v);
		} else {
			// The intent must name a component, since its package opens the system's app details
			// screen.
			String pkg = shortcut.intent.getComponent().getPackageName();
			startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + pkg)));
		}
	}
}
