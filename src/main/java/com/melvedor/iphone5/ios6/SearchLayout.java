/*
 * The search page, in which each text change schedules a query 150 ms later. afterTextChanged
 * removes any pending queryStarter before reposting it, so fast typing leaves one run for the last
 * text. startQuery filters app labels on a single-thread executor, stores the list in results and
 * posts SearchLayoutUpdater back to this view. update() then replaces the adapter's contents.
 * Scrolling the list hides the keyboard, and moving up from the first result returns focus to the
 * query field.
 */
package com.melvedor.iphone5.ios6;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Executor;

/**
 * The search page, the workspace's first screen: a query field with a clear button over the list
 * of installed apps whose label contains the query. A tap on a result starts that app.
 */
public class SearchLayout extends LinearLayout implements TextWatcher, AdapterView.OnItemClickListener,
		View.OnKeyListener {
	EditText searchInput;
	ListView suggestions;
	ArrayAdapter<AppInfo> adapter;
	final QueryStarter queryStarter = new QueryStarter(this);
	final SearchLayoutDelegate delegate = new SearchLayoutDelegate(this);
	/**
	 * Created on the first query. Its single thread runs queries one after another, in the order
	 * they were submitted.
	 */
	Executor executor;
	// Results of the last finished query, put into the list by update() on the UI thread.
	volatile ArrayList<AppInfo> results = new ArrayList<AppInfo>();

	public SearchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		searchInput = (EditText) findViewById(R.id.search_src_text);
		searchInput.addTextChangedListener(this);
		findViewById(R.id.search_clear_btn).setOnClickListener(new SearchClearListener(this));
		suggestions = (ListView) findViewById(R.id.suggestions);
		// Rows are filled with each app's icon bitmap and title, reusing convertView when the list
		// offers one.
		adapter = new ArrayAdapter<AppInfo>(getContext(), R.layout.suggestion) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView != null ? convertView
						: LayoutInflater.from(getContext()).inflate(R.layout.suggestion, parent, false);
				AppInfo app = getItem(position);
				((ImageView) row.findViewById(R.id.icon1)).setImageBitmap(app.iconBitmap);
				((TextView) row.findViewById(R.id.text1)).setText(app.title);
				return row;
			}
		};
		suggestions.setAdapter(adapter);
		suggestions.setOnItemClickListener(this);
		suggestions.setOnScrollListener(new SearchScrollListener(this));
		suggestions.setOnKeyListener(this);
	}

	String getQuery() {
		// Trimmed, so a query of only spaces counts as empty.
		return searchInput.getText().toString().trim();
	}

	/**
	 * Matches the query against the app labels on the search thread, then posts update().
	 */
	void startQuery(final String query) {
		if (executor == null) {
			executor = new ThreadPoolProvider(this, 1,
					new NamedThreadFactory("QSB #%d", NamedThreadFactory.defaultFactory)).create();
		}
		final LauncherModel model = ((LauncherApplication) getContext().getApplicationContext()).getModel();
		executor.execute(new Runnable() {
			public void run() {
				ArrayList<AppInfo> found = new ArrayList<AppInfo>();
				// An empty query yields an empty list, which clears the suggestions.
				if (query.length() > 0) {
					// Both sides are lowercased with the default locale, giving a case-insensitive
					// substring match: "cal" matches "Calendar".
					String q = query.toLowerCase(Locale.getDefault());
					// Held while iterating because ModelLoader clears and refills allAppsList
					// under the same lock.
					synchronized (model.lock) {
						for (AppInfo app : model.allAppsList.data) {
							if (app.title.toString().toLowerCase(Locale.getDefault()).contains(q)) {
								found.add(app);
							}
						}
					}
				}
				// A new list replaces the field rather than being changed in place, so update()
				// reads a finished list.
				results = found;
				post(new SearchLayoutUpdater(SearchLayout.this));
			}
		});
	}

	void update() {
		// Clearing first means the list shows only the latest results.
		adapter.clear();
		adapter.addAll(results);
	}

	void onListScrolled() {
		hideKeyboard();
	}

	void onTopChanged(int newTop) {
		suggestions.setSelection(newTop);
	}

	void onBottomChanged(int newBottom) {
		suggestions.smoothScrollToPosition(newBottom);
	}

	void onSelectionChanged(int newSelectedIndex) {
		suggestions.setSelection(newSelectedIndex);
	}

	/**
	 * Moving up from the first result goes back to the query field.
	 */
	boolean onKeyNavigate(int direction) {
		// A position of 0 or less covers both the first row and no selection (-1).
		if (direction == View.FOCUS_UP && suggestions.getSelectedItemPosition() <= 0) {
			return searchInput.requestFocus();
		}
		return false;
	}

	void showSearch() {
		searchInput.requestFocus();
		((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
				.showSoftInput(searchInput, 0);
	}

	void hideSearch() {
		hideKeyboard();
		searchInput.clearFocus();
	}

	void hideKeyboard() {
		((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
	}

	@Override
	public void setChildrenDrawnWithCacheEnabled(boolean enabled) {
		super.setChildrenDrawnWithCacheEnabled(enabled);
	}

	public void afterTextChanged(Editable s) {
		// For three characters typed 100 ms apart, only the run scheduled 150 ms after the last
		// one remains.
		removeCallbacks(queryStarter);
		postDelayed(queryStarter, 150);
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Starts the intent of the app at that row.
		getContext().startActivity(adapter.getItem(position).intent);
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only key-down events of the up arrow reach the delegate; every other key returns false
		// and is left to the list.
		return keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN
				&& delegate.y(View.FOCUS_UP);
	}
}
