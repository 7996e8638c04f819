/*
 * Drives the favourites and history screens, and builds a tools popup, with Robolectric; each test
 * builds its own Browser and acts through menus, long presses and dialogs, then checks list rows,
 * toasts and the loaded address. Every popup action works on row 0, because popup() always
 * long-presses the first row. Results after an edit or delete are read through the adapter, by
 * building a fresh row view or taking its count, so the adapter's own data is checked.
 */
package com.torrodor.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torrodor.bzyzs.ToolsPopWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	/**
	 * The cast throws ClassCastException if the id names a view that is not a TextView.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Long-presses the list's first row and taps an entry of its popup. */
	private static void popup(Browser b, ListView list, int entry) {
		View row = list.getChildAt(0);
		// Calls the long-click listener directly, passing the id the list reports for position 0;
		// the idle calls give the popup time to appear and its action time to finish before the
		// caller asserts.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, list.getItemIdAtPosition(0));
		b.idle(100);
		b.onScreen(entry).performClick();
		b.idle(200);
	}

	@Test
	public void favouriteIsAddedOnceListedOpenedEditedAndDeleted() {
		Browser b = new Browser();
		b.page("https://fav.example/a", "Fav A");
		b.hold(R.id.movebtn);
		assertEquals("收藏成功", b.toast());
		// A second hold on the same page follows the first, yet the list below holds one row, so
		// the same page is not stored twice.
		b.hold(R.id.movebtn);

		b.menu(R.id.bzy5);
		ListView list = b.onScreen(R.id.afavorite);
		assertEquals(1, list.getCount());
		assertEquals("Fav A", text(list.getChildAt(0), R.id.item_name));
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		assertEquals("https://fav.example/a", b.url());

		b.menu(R.id.bzy5);
		list = b.onScreen(R.id.afavorite);
		popup(b, list, R.id.modifyFavorites);
		((EditText) b.dialog().findViewById(R.id.dialog_name_input)).setText("Renamed");
		((EditText) b.dialog().findViewById(R.id.dialog_url_input)).setText("https://fav.example/b");
		b.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("修改成功", b.toast());
		// A freshly built row from the adapter shows the edited name and address as the adapter
		// now holds them.
		assertEquals("Renamed", text(list.getAdapter().getView(0, null, list), R.id.item_name));
		assertEquals("https://fav.example/b", text(list.getAdapter().getView(0, null, list), R.id.item_url));

		popup(b, list, R.id.deleteFavorites);
		b.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("删除成功", b.toast());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void finishedPagesAreRecordedInHistoryAndCleared() {
		Browser b = new Browser();
		b.page("https://news.example/1", "One");
		b.page("https://news.example/2", "Two");
		// Three pages load but the list holds two rows, so the home page adds no history entry;
		// row 0 is the most recent page.
		b.page(Browser.HOME, "主页");
		b.menu(R.id.bzy5);
		b.onScreen(R.id.history).performClick();
		b.idle(100);
		ListView list = b.onScreen(R.id.fhistory);
		assertTrue(list.isShown());
		assertEquals(2, list.getCount());
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("Two", text(newest, R.id.item_name));
		// The date column is six to eight digits with no separators.
		assertTrue(text(newest, R.id.item_date).matches("\\d{6,8}"));

		popup(b, list, R.id.deleteHistory);
		b.answer(DialogInterface.BUTTON_POSITIVE);
		// Deleting one entry leaves one row; the delete-all entry then empties the list.
		assertEquals(1, list.getAdapter().getCount());
		popup(b, list, R.id.deleteAllHistories);
		b.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("成功清空", b.toast());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void toolsPopWindowLooksUpViewsInItsTabs() {
		Browser b = new Browser();
		// Built with width 300 and height 200 and never shown; the tab content view is still found
		// while the window is off screen.
		ToolsPopWindow tools = new ToolsPopWindow(b.activity, 300, 200);
		assertNotNull(tools.getView(android.R.id.tabcontent));
		assertFalse(tools.isShowing());
	}
}
