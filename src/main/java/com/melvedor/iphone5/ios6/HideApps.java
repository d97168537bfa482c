/*
 * Shows the launcher's hidden items in a grid, and a long press on an app icon unhides it. The
 * list is filled from the model before the adapter is built; a long press clears the item's hidden
 * flag, drops it from the list, saves it through the model and refreshes the grid. The static
 * getters give helper classes the notice text and the list.
 */
package com.melvedor.iphone5.ios6;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

public class HideApps extends Activity implements View.OnLongClickListener {
	private GridView appGrid;
	private HideAppsAdapter adapter = null;
	private TextView notifyText;
	private Handler mHandler = new Handler();
	private ArrayList hiddenApps;

	static TextView getNotifyText(HideApps hideApps) {
		return hideApps.notifyText;
	}

	static ArrayList getHiddenApps(HideApps hideApps) {
		return hideApps.hiddenApps;
	}

	private void loadHiddenApps() {
		hiddenApps = new ArrayList();
		LauncherModel model = ((LauncherApplication) getApplication()).getModel();
		for (Iterator iterator = model.getAllItems().iterator(); iterator.hasNext();) {
			ItemInfo iteminfo = (ItemInfo) iterator.next();
			// Only items whose hidden flag is 1 are listed.
			if (iteminfo.hidden == 1)
				hiddenApps.add(iteminfo);
		}

	}

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hideapps);

		loadHiddenApps();
		((TextView) findViewById(R.id.title)).setText(getTitle());
		findViewById(R.id.backbutton).setOnClickListener(new BackButtonListener(this));

		appGrid = (GridView) findViewById(R.id.hideapps);
		adapter = new HideAppsAdapter(this, this);
		appGrid.setAdapter(adapter);
		notifyText = (TextView) findViewById(R.id.notify);
		// Posts HideAppsTimeoutTask to run 10000 ms after creation.
		mHandler.postDelayed(new HideAppsTimeoutTask(this), 10000);

	}

	@Override
	public boolean onLongClick(View view) {
		// Long presses on other views are consumed but do nothing.
		if (view instanceof AppIcon) {
			ShortcutInfo info = (ShortcutInfo) view.getTag();
			info.hidden = 0;
			hiddenApps.remove(info);
			LauncherApplication app = (LauncherApplication) getApplication();
			LauncherModel model = app.getModel();
			model.updateItem(info);
			adapter.notifyDataSetChanged();
		}
		return true;
	}
}
