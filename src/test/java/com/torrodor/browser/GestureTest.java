/*
 * Checks navigation by key and by drag. The back key walks the WebView history, then goes to the
 * home page, then asks for a second press before finishing. Drags from the left edge go back, open
 * the function bar or show the tab panel, and tab labels switch, close and cap the tabs. Drag
 * events are fed to views one by one, with idle() between them so delayed work runs before each
 * check.
 */
package com.torrodor.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GestureTest {

	private static void back(Browser b) {
		b.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Half a second of idle lets delayed work from the key run before the next check.
		b.idle(500);
	}

	/** Two quick drags from the left edge show the tab panel. */
	private static void panel(Browser b) {
		// Two start/end pairs 100 ms apart make the quick double gesture; the further 300 ms lets
		// the panel appear before it is checked.
		for (int i = 0; i < 2; i++) {
			b.drag(R.id.bzya, DragEvent.ACTION_DRAG_STARTED);
			b.drag(R.id.bzya, DragEvent.ACTION_DRAG_ENDED);
			b.idle(100);
		}
		b.idle(300);
		assertTrue(b.shown(R.id.szkgb));
	}

	@Test
	public void backKeyGoesBackThenHomeThenExitsOnASecondPress() {
		Browser b = new Browser();
		b.page("https://a.example/1", "1");
		b.page("https://a.example/2", "2");
		back(b);
		assertEquals(1, shadowOf(b.web()).getGoBackInvocations());
		// With no history left, the next press loads the home page instead of going back.
		shadowOf(b.web()).setCanGoBack(false);
		back(b);
		assertEquals(Browser.HOME, b.url());
		b.page(Browser.HOME, "主页");
		back(b);
		assertEquals("再按一次退出", b.toast());
		// The first press on the home page only warns; the second finishes the activity.
		assertFalse(b.activity.isFinishing());
		back(b);
		assertTrue(b.activity.isFinishing());
	}

	@Test
	public void edgeGesturesGoBackOpenTheBarsAndReload() {
		Browser b = new Browser();
		b.page("https://a.example/1", "1");
		b.page("https://a.example/2", "2");
		// From the left edge into the page and let go: back.
		b.windowDrag(R.id.bzya, DragEvent.ACTION_DRAG_STARTED);
		b.windowDrag(R.id.bzya, DragEvent.ACTION_DRAG_LOCATION);
		b.windowDrag(R.id.imageea, DragEvent.ACTION_DRAG_LOCATION);
		// While the drag is over the page, the hint reads as a back action; dropping there and
		// ending the drag goes back once and hides the hint.
		assertEquals("网页后退", ((TextView) b.view(R.id.mainTextView1)).getText().toString());
		b.windowDrag(R.id.imageea, DragEvent.ACTION_DROP);
		b.windowDrag(R.id.bzya, DragEvent.ACTION_DRAG_ENDED);
		b.idle(500);
		assertEquals(1, shadowOf(b.web()).getGoBackInvocations());
		assertFalse(b.shown(R.id.mainTextView1));

		// Holding on the edge opens the function bar; a tap on it closes it.
		b.bar();
		assertTrue(b.shown(R.id.gngb));
		b.click(R.id.gngb);
		assertFalse(b.shown(R.id.gngb));

		panel(b);
		b.windowTap(R.id.szkgb);
		assertFalse(b.shown(R.id.szkgb));

		// Only the second tap on bsxf reloads; a single tap leaves the page alone.
		b.click(R.id.bsxf);
		assertEquals(0, shadowOf(b.web()).getReloadInvocations());
		b.click(R.id.bsxf);
		assertEquals(1, shadowOf(b.web()).getReloadInvocations());
	}

	@Test
	public void tabsAreAddedSwitchedClosedAndAllClosedAfterAConfirm() {
		Browser b = new Browser();
		ViewGroup labels = b.view(R.id.label_container);
		WebView first = b.web();
		b.page("https://a.example/", "A");
		assertEquals("A", ((TextView) labels.getChildAt(0)).getText().toString());

		panel(b);
		b.text("新建").performClick();
		b.idle(500);
		assertEquals(2, labels.getChildCount());
		// A new tab brings its own WebView, opens on the home page and hides the panel.
		assertNotSame(first, b.web());
		assertEquals(Browser.HOME, b.url());
		assertFalse(b.shown(R.id.szkgb));

		panel(b);
		labels.getChildAt(0).performClick();
		b.idle(500);
		assertSame(first, b.web());
		assertEquals("长按标签关闭", b.toast());

		// Long-pressing the second label closes that tab, leaving one.
		labels.getChildAt(1).performLongClick();
		assertEquals(1, labels.getChildCount());

		panel(b);
		b.text("新建").performClick();
		b.idle(500);
		panel(b);
		b.text("关闭").performClick();
		b.idle(500);
		assertEquals("确定要关闭所有标签页？", shadowOf(b.dialog()).getMessage().toString());
		b.answer(DialogInterface.BUTTON_POSITIVE);
		// After confirming, one tab remains, and it holds a new WebView, not the first.
		assertEquals(1, labels.getChildCount());
		assertNotSame(first, b.web());

		// Starting from one tab, the count stops at 20, so the last of these twenty attempts is
		// refused with a toast.
		for (int i = 0; i < 20; i++) {
			panel(b);
			b.text("新建").performClick();
			b.idle(300);
		}
		assertEquals("标签已满", b.toast());
		assertEquals(20, labels.getChildCount());
	}
}
