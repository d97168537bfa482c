/*
 * Checks the search page on workspace page 0. Snapping to it must show the soft keyboard, and
 * typing must list installed apps whose labels match the query regardless of case. A tap must
 * launch the chosen app, scrolling the list must hide the keyboard, and the clear button must
 * empty both the query and the list. The answer comes from a search thread, so search() polls
 * until the list reaches the expected count.
 */
package com.melvedor.iphone5.ios6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The search page (workspace page 0) lists installed apps whose label matches the query. */
@RunWith(RobolectricTestRunner.class)
public class SearchLayoutTest {
	private LauncherApplication app;
	private SearchLayout search;

	private void install(String pkg, String label) {
		Device.install(new ComponentName(pkg, pkg + ".Main"), label);
	}

	// Types the query and waits until the search thread's answer has reached the list.
	private int search(String query, int expected) throws InterruptedException {
		search.searchInput.setText(query);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// Polls up to 200 times at 10 ms intervals, about two seconds, draining the main looper
		// each time. It returns the count even if expected was never reached, so the caller's
		// assertEquals reports the mismatch.
		for (int i = 0; i < 200 && search.suggestions.getCount() != expected; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return search.suggestions.getCount();
	}

	@Test
	public void typedTextListsMatchingAppsAndTapLaunches() throws Exception {
		app = (LauncherApplication) RuntimeEnvironment.getApplication();
		install("com.example.calc", "Calculator");
		install("com.example.cal", "Calendar");
		install("com.example.mail", "Mail");
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().visible().get();
		Device.idle();
		launcher.workspace.snapToScreen(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		launcher.workspace.computeScroll();
		launcher.workspace.computeScroll();
		search = (SearchLayout) launcher.workspace.getChildAt(0);
		InputMethodManager imm = (InputMethodManager) launcher.getSystemService(Context.INPUT_METHOD_SERVICE);
		assertTrue(shadowOf(imm).isSoftInputVisible());

		assertEquals(2, search("CAL", 2));
		// The result order is not fixed, so Calendar's index is found first and Calculator must
		// hold the other slot.
		int calendar = "Calendar".equals(((AppInfo) search.suggestions.getItemAtPosition(0)).title.toString()) ? 0 : 1;
		assertEquals("Calculator", ((AppInfo) search.suggestions.getItemAtPosition(1 - calendar)).title.toString());
		search.suggestions.performItemClick(null, calendar, calendar);
		assertEquals(new ComponentName("com.example.cal", "com.example.cal.Main"),
				shadowOf(launcher).getNextStartedActivity().getComponent());

		shadowOf(search.suggestions).getOnScrollListener().onScrollStateChanged(search.suggestions,
				AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		assertFalse(shadowOf(imm).isSoftInputVisible());

		assertEquals(0, search("zzz", 0));
		assertEquals(1, search("mai", 1));
		launcher.findViewById(R.id.search_clear_btn).performClick();
		// After the clear button, the current query is searched again. It must list nothing and
		// leave the input text empty.
		assertEquals(0, search(search.getQuery(), 0));
		assertEquals("", search.searchInput.getText().toString());
	}
}
