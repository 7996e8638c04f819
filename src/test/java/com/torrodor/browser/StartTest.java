/*
 * Starts the app through the Browser helper, prints the first tab's address, the tab count and
 * whether four bars are shown, then checks for one tab on the bundled home page with only the
 * floating button visible.
 */
package com.torrodor.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app and prints its first screen: `mvn -B test -Dtest=StartTest`. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void firstScreenShowsHomePageInOneTab() {
		Browser b = new Browser();
		ViewGroup labels = b.view(R.id.label_container);
		// Printing comes before the assertions, so the first screen's state is still reported when
		// one of them fails.
		System.out.println("first tab: " + b.url() + " (" + labels.getChildCount() + " tab)");
		System.out.println("function bar shown: " + b.shown(R.id.gngb) + ", tab panel shown: " + b.shown(R.id.szkgb)
				+ ", address bar shown: " + b.shown(R.id.mainLinex) + ", floating button shown: " + b.shown(R.id.movebtn));
		assertEquals("file:///android_asset/app.html", b.url());
		assertEquals(1, labels.getChildCount());
		// The container's only child must be a TextView label.
		assertTrue(labels.getChildAt(0) instanceof TextView);
		assertFalse(b.shown(R.id.gngb));
		assertFalse(b.shown(R.id.szkgb));
		assertFalse(b.shown(R.id.mainLinex));
		assertTrue(b.shown(R.id.movebtn));
	}
}
