/*
 * Exercises the floating button: a tap opens a six-item popup menu whose items act on the WebView,
 * a drag moves the button without counting as a tap, a long press stores or refuses a favourite
 * depending on the page, and a dismissed tip stays hidden even in a newly built Browser.
 */
package com.torrodor.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class FloatingButtonTest {

	@Test
	public void tapOpensTheMenuWhoseItemsAct() {
		Browser b = new Browser();
		b.page("https://a.example/", "A");
		b.page("https://a.example/b", "B");
		// Going back leaves a page ahead, so the forward item has something to act on; the shadow
		// WebView counts each call.
		b.web().goBack();
		b.tap(R.id.movebtn);
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		assertNotNull(popup);
		assertEquals(6, popup.getMenu().size());
		b.menu(R.id.bzy2);
		assertEquals(1, shadowOf(b.web()).getGoForwardInvocations());
		b.menu(R.id.bzy3);
		assertEquals(1, shadowOf(b.web()).getReloadInvocations());
		b.menu(R.id.bzy1);
		assertEquals(Browser.HOME, b.url());
	}

	@Test
	public void dragMovesTheButtonAndIsNoTap() {
		Browser b = new Browser();
		View button = b.view(R.id.movebtn);
		int left = button.getLeft();
		int top = button.getTop();
		b.touch(R.id.movebtn, MotionEvent.ACTION_DOWN, 100, 100);
		b.touch(R.id.movebtn, MotionEvent.ACTION_MOVE, 60, 40);
		b.touch(R.id.movebtn, MotionEvent.ACTION_UP, 60, 40);
		b.idle(500);
		// Moving from (100, 100) to (60, 40) shifts the button by -40 horizontally and -60
		// vertically; with no popup afterwards, the release was not taken as a tap.
		assertEquals(left - 40, button.getLeft());
		assertEquals(top - 60, button.getTop());
		assertEquals(null, ShadowPopupMenu.getLatestPopupMenu());
	}

	@Test
	public void longPressOutsideWebPagesIsRefusedAndOnTheHomePageOpensFavourites() {
		Browser b = new Browser();
		b.page("about:blank", "");
		b.hold(R.id.movebtn);
		// A non-web page gets a refusal toast and no popup.
		assertEquals("无效收藏", b.toast());
		assertEquals(null, ShadowPopupMenu.getLatestPopupMenu());

		b.page(Browser.HOME, "主页");
		b.hold(R.id.movebtn);
		assertNotNull(b.onScreen(R.id.afavorite));
		assertEquals("网页收藏 永不丢失", b.toast());
	}

	@Test
	public void tipHiddenForGood() {
		Browser b = new Browser();
		assertTrue(b.shown(R.id.txb));
		b.click(R.id.txa);
		assertEquals(View.INVISIBLE, b.view(R.id.txb).getVisibility());
		// A fresh Browser starts with the tip hidden, so the dismissal outlives the activity.
		assertEquals(View.INVISIBLE, new Browser().view(R.id.txb).getVisibility());
	}
}
