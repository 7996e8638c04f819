/*
 * Tests how typed and incoming addresses become loads. The address bar loads URLs unchanged and
 * turns other text into a search, using the engine the home page last reported or a default before
 * any report. View and web-search intents load both at start and later. The home page's ad switch
 * decides whether later pages get a script that removes fixed and sticky elements, and reading and
 * media-link modes build local pages from text the page script sends back.
 */
package com.torrodor.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
	/**
	 * A fragment of the element-removing script; finding it among the recorded loads means the
	 * filter ran.
	 */
	private static final String FIXED_REMOVAL = "'fixed'!=s.position&&'sticky'!=s.position";

	private static void address(Browser b, String text) {
		b.menu(R.id.bzy4);
		assertTrue(b.shown(R.id.mainLinex));
		EditText field = b.view(R.id.mainkk);
		field.setText(text);
		// The keyboard's done action submits the field; idle lets the load and the bar's hiding
		// finish.
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		b.idle(500);
	}

	@Test
	public void addressBarLoadsUrlsAndSearchesWithTheReportedEngine() {
		Browser b = new Browser();
		// Before the home page reports an engine, the default one searches.
		address(b, "cats");
		assertEquals("https://www.baidu.com/s?wd=cats", b.url());
		assertFalse(b.shown(R.id.mainLinex));

		b.page(Browser.HOME, "主页");
		// Called as the home page script would call it, reporting bing; later searches use that
		// engine's address form.
		b.activity.startFunction("bing");
		b.idle(100);
		address(b, "dogs");
		assertEquals("https://cn.bing.com/search?q=dogs", b.url());
		address(b, "https://example.org/a?b=c");
		assertEquals("https://example.org/a?b=c", b.url());
		// An empty field loads nothing and only shows a toast.
		address(b, "");
		assertEquals("没有输入", b.toast());
	}

	@Test
	public void viewAndSearchIntentsAtStartAndLater() {
		Browser b = new Browser(new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, "rain"));
		assertEquals("https://www.baidu.com/s?wd=rain", b.url());
		b.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/x")));
		assertEquals("https://example.org/x", b.url());
		// A javascript: view intent is ignored, and the previous page stays.
		b.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("javascript:alert(1)")));
		assertEquals("https://example.org/x", b.url());
		b.controller.newIntent(new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, "snow"));
		assertEquals("https://www.baidu.com/s?wd=snow", b.url());

		Browser c = new Browser(new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.org/y")));
		assertEquals("http://example.org/y", c.url());
	}

	/** Sets the home page's ad filter switch, then visits a web page: whether its fixed elements are removed. */
	private static boolean removesFixed(Browser b, String homePage, String choice) {
		b.page(homePage, "");
		b.activity.startad(choice);
		b.idle(100);
		// Earlier loads are cleared, so only those from the next page visit are searched.
		b.loads().clear();
		b.page("https://news.example/", "News");
		return String.join("\n", b.loads()).contains(FIXED_REMOVAL);
	}

	@Test
	public void adFilterSwitchOnTheHomePageRemovesFixedElements() {
		Browser b = new Browser();
		// Only the home page may change the switch.
		assertFalse(removesFixed(b, "https://news.example/a", "bzyok"));
		assertTrue(removesFixed(b, Browser.HOME, "bzyok"));
		assertFalse(removesFixed(b, Browser.HOME, "bzyno"));
	}

	@Test
	public void readingModeAndMediaLinksPages() {
		Browser b = new Browser();
		b.page("https://news.example/", "News");
		b.bar();
		b.click(R.id.mainButtony);
		assertTrue(b.url().contains("window.android.zrkd(s)"));
		// Runs of newlines collapse to one: Headline, three newlines, Body text becomes
		// Headline\nBody text.
		b.activity.zrkd("Headline\n\n\nBody text");
		b.idle(100);
		assertEquals("阅读模式", b.toast());
		String page = b.data();
		assertTrue(page.contains("<title>阅读模式</title>") && page.contains("<xmp>Headline\nBody text</xmp>"));
		// Text made only of newlines builds no page and shows a toast instead.
		b.activity.zrkd("\n\n");
		b.idle(100);
		assertEquals("没有文本", b.toast());

		b.page("https://news.example/media", "Media");
		b.bar();
		b.click(R.id.mainButtond);
		assertTrue(b.url().contains("window.android.sthqlv(dtr)"));
		b.activity.sthqlv("https://m.example/a.mp3\u00b7https://m.example/b.mp4");
		b.idle(100);
		assertEquals("资源链接", b.toast());
		page = b.data();
		assertTrue(page.contains("<title>资源链接</title>") && page.contains("<a href=\"https://m.example/b.mp4\">"));
	}
}
