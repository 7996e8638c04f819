/*
 * Drives MainActivity through the Browser helper to check ad-rule marking and the rule manager.
 * The first test marks three elements, confirms each dialog, reads the saved rules through Main,
 * ends marking, and then checks the scripts loaded on the next page of the same site. The second
 * test writes the rules file itself, opens the manager with a long press, and goes through
 * copying, deleting a rule, dropping a site and deleting a whole site. Both tests read results
 * back from the file, which Main rereads on every call.
 */
package com.torrodor.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdMarkTest {
	/**
	 * Two sites, to show that rules stay with the site they were marked on; B never gets any.
	 */
	private static final String A = "https://a.example/";
	private static final String B = "https://b.example/";

	@Test
	public void markedElementsAreSavedForTheSiteAndRemovedOnTheNextVisit() {
		Browser b = new Browser();
		b.page(A + "news", "News");
		// The function bar has to be open before its button can be clicked.
		b.bar();
		b.click(R.id.mainButtoni);
		assertEquals("点击标记", b.toast());
		// hqid, hqsrc and hqclass are called straight on the activity, each followed by idle(100)
		// before the dialog is read.
		b.activity.hqid("banner");
		b.idle(100);
		assertTrue(shadowOf(b.dialog()).getMessage().toString().contains("id=\"banner\""));
		b.answer(DialogInterface.BUTTON_POSITIVE);
		b.activity.hqsrc("https://cdn.example/img/ad.png");
		b.idle(100);
		b.answer(DialogInterface.BUTTON_POSITIVE);
		b.activity.hqclass("popup");
		b.idle(100);
		b.answer(DialogInterface.BUTTON_POSITIVE);
		assertArrayEquals(new String[] { "id=\"banner\"", "src=\"ad.png\"", "class=\"popup\"" }, Main.rules(A));

		// A tap on the floating button ends marking: the page's reports no longer ask.
		b.click(R.id.movebtn);
		assertEquals("初次标记完成 长按标记管理", b.toast());
		// The old dialog is dismissed first, so a latest dialog that is not showing proves the new
		// report opened none.
		b.dialog().dismiss();
		b.activity.hqid("other");
		b.idle(100);
		assertEquals(false, b.dialog().isShowing());

		// Clearing the recorded loads leaves only what the next page loads.
		b.loads().clear();
		b.page(A + "next", "Next");
		String scripts = String.join("\n", b.loads());
		assertTrue(scripts.contains("setInterval('bzyid()',0);function bzyid(){var ele=document.getElementById('banner')"));
		assertTrue(scripts.contains("function bzycs(){var arr = document.getElementsByClassName('popup')"));
		assertTrue(scripts.contains("function bzysr(){var arry = document.getElementsByTagName('img');"));
		assertTrue(scripts.contains("search('ad.png')"));
		assertNull(Main.rules(B));
	}

	@Test
	public void managerDeletesCopiesAndKeepsOtherSitesRules() {
		// A blank line between the two groups checks that read() skips it.
		Main.WriteTxtFile("wz:" + A + "\nad:id=\"x\"\nad:id=\"y\"\n\nwz:" + B + "\nad:class=\"z\"\n");
		Browser b = new Browser();
		b.bar();
		b.longClick(R.id.mainButtoni);
		ExpandableListView list = ShadowDialog.getLatestDialog().findViewById(R.id.elistview);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());

		// A rule's long press copies it.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, ExpandableListView.getPackedPositionForChild(0, 1));
		ClipboardManager clip = (ClipboardManager) b.activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("id=\"y\"", clip.getText().toString());
		assertEquals("元素已复制", b.toast());

		// A tap on a rule deletes it after the confirm; the other site keeps its rule under its own name.
		list.expandGroup(0);
		// With group 0 expanded, flat position 1 is its first child, "id=\"x\"".
		list.performItemClick(null, 1, ExpandableListView.getPackedPositionForChild(0, 0));
		// BUTTON1 is the older constant with the same value as BUTTON_POSITIVE.
		b.answer(DialogInterface.BUTTON1);
		assertEquals("删除成功", b.toast());
		assertArrayEquals(new String[] { A, B }, Main.group());
		assertArrayEquals(new String[] { "id=\"y\"" }, Main.rules(A));
		assertArrayEquals(new String[] { "class=\"z\"" }, Main.rules(B));

		// Deleting a site's only rule drops the site.
		list.expandGroup(1);
		// Flat positions are now group A at 0, y at 1, group B at 2 and z at 3, so 3 is B's only
		// rule.
		list.performItemClick(null, 3, ExpandableListView.getPackedPositionForChild(1, 0));
		b.answer(DialogInterface.BUTTON1);
		assertArrayEquals(new String[] { A }, Main.group());

		// A site's long press deletes all its rules.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, ExpandableListView.getPackedPositionForGroup(0));
		b.answer(DialogInterface.BUTTON1);
		assertEquals("删除完成", b.toast());
		assertNull(Main.rules(A));
		assertSame(0, list.getExpandableListAdapter().getGroupCount());
	}
}
