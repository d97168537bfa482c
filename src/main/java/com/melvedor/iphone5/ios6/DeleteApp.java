/*
 * Confirmation screen for deleting an app: the prompt shows the title passed in the intent, while
 * the delete and cancel listeners use the static helpers to read the package extra and start the
 * system's uninstall request.
 */
package com.melvedor.iphone5.ios6;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Asks whether to delete an app (started by an icon's edit-mode badge); OK asks the system to
 * uninstall its package.
 */
public class DeleteApp extends Activity {
	static final String EXTRA_PACKAGE = "package";
	static final String EXTRA_TITLE = "title";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_delete);
		((TextView) findViewById(R.id.prompt)).setText(getString(R.string.delete_title, getIntent().getCharSequenceExtra(EXTRA_TITLE)));
		findViewById(R.id.delete).setOnClickListener(new DeleteClickListener(this));
		findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(this));
	}

	static String getTargetPackage(DeleteApp activity) {
		return activity.getIntent().getStringExtra(EXTRA_PACKAGE);
	}

	/**
	 * ACTION_DELETE with a package URI asks the system to uninstall; nothing is removed here.
	 */
	static void requestUninstall(DeleteApp activity, String packageName) {
		activity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
	}
}
