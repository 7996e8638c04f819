/*
 * Covers the function bar's buttons, each pressed through use(), which opens the bar first and
 * checks it has closed once the button acts. Several tests follow state built up across presses,
 * such as the speech engine, the user agent, the dark look and saved offline pages. They check it
 * through toasts, the loaded address, started intents and, for the dark look, a second Browser.
 */
package com.torrodor.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class FunctionBarTest {

	/** Opens the function bar and taps (or long-presses) one of its buttons. */
	private static void use(Browser b, int button, boolean longPress) {
		b.bar();
		if (longPress) {
			b.longClick(button);
		} else {
			b.click(button);
		}
		// Every button, short or long press, must leave the bar hidden after acting.
		assertFalse(b.shown(R.id.gngb));
	}

	/** The text-to-speech engine reports that it has started. */
	private static void engineReady() {
		// The shadow engine does not call its init listener by itself, so this fires it with
		// success on the most recently created instance.
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
	}

	@Test
	public void translateAndReadAloud() {
		Browser b = new Browser();
		engineReady();
		use(b, R.id.mainButtona, false);
		// Before any page is loaded, the a parameter comes out empty.
		assertEquals("https://www.microsofttranslator.com/bv.aspx?from=&a=", b.url());
		b.page("https://a.example/?q=1&r=2", "A");
		use(b, R.id.mainButtona, false);
		// The page address is encoded inside the a parameter, so its own & stays part of it:
		// decoding gives back ?q=1&r=2 whole.
		assertEquals("https://a.example/?q=1&r=2", Uri.parse(b.url()).getQueryParameter("a"));
		assertEquals("长按进行语音朗读", b.toast());

		// No Chinese voice: the engine's error.
		use(b, R.id.mainButtona, true);
		// zrkd is called directly with the text the page script would send; idle lets the posted
		// work run before the engine's init fires.
		b.activity.zrkd("你好 世界");
		b.idle(100);
		engineReady();
		// Without the Chinese locale available, init ends in an error dialog instead of speech.
		assertEquals("朗读出错", shadowOf(b.dialog()).getTitle().toString());

		ShadowTextToSpeech.addLanguageAvailability(Locale.SIMPLIFIED_CHINESE);
		use(b, R.id.mainButtona, true);
		// The long press loads a javascript: address that hands the page text back through
		// window.android.zrkd.
		assertTrue(b.url().contains("window.android.zrkd(s)"));
		b.activity.zrkd("你好 世界\n再见");
		b.idle(100);
		engineReady();
		TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// The text is split on spaces and newlines, one utterance per piece, so "你好 世界\n再见"
		// becomes three.
		assertEquals(Arrays.asList("你好", "世界", "再见"), shadowOf(speech).getSpokenTextList());
		assertEquals("语音朗读", b.toast());
		use(b, R.id.mainButtona, true);
		assertEquals("停止朗读", b.toast());
		// The next long press stops reading and shuts down the same engine instance.
		assertTrue(shadowOf(speech).isShutdown());
	}

	@Test
	public void shareAndCopyLink() {
		Browser b = new Browser();
		use(b, R.id.mainButtonb, false);
		// With no page loaded, sharing is refused with a toast.
		assertEquals("无效分享", b.toast());
		b.page("https://a.example/", "Title A");
		use(b, R.id.mainButtonb, false);
		Intent chooser = shadowOf(b.activity).getNextStartedActivity();
		// The share intent arrives wrapped in a chooser; its text is the title, a newline, then
		// the address.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Title A\nhttps://a.example/", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("长按复制链接", b.toast());
		use(b, R.id.mainButtonb, true);
		ClipboardManager clip = (ClipboardManager) b.activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("https://a.example/", clip.getText().toString());
		assertEquals("链接已复制", b.toast());
	}

	@Test
	public void downloadsScreenOrNotSupported() {
		Browser b = new Browser();
		use(b, R.id.mainButtonf, false);
		// Nothing resolves the downloads action yet, so only a toast appears.
		assertEquals("系统不支持", b.toast());
		ResolveInfo downloads = new ResolveInfo();
		downloads.activityInfo = new ActivityInfo();
		downloads.activityInfo.packageName = "com.android.providers.downloads.ui";
		downloads.activityInfo.name = "DownloadList";
		// Once a resolver for the view-downloads action is registered, the same tap starts it.
		shadowOf(b.activity.getPackageManager()).addResolveInfoForIntent(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS), downloads);
		use(b, R.id.mainButtonf, false);
		assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(b.activity).getNextStartedActivity().getAction());
	}

	@Test
	public void floatingButtonShownOrHiddenAndFindInPage() {
		Browser b = new Browser();
		use(b, R.id.mainButtons, false);
		// Short presses toggle the floating button off and then back on.
		assertFalse(b.shown(R.id.movebtn));
		use(b, R.id.mainButtons, false);
		assertTrue(b.shown(R.id.movebtn));

		b.page(Browser.HOME, "主页");
		use(b, R.id.mainButtons, true);
		assertEquals("主页不可使用", b.toast());
		// On the home page find-in-page is refused and its bar stays hidden.
		assertFalse(b.shown(R.id.yncz));

		b.page("https://a.example/", "A");
		use(b, R.id.mainButtons, true);
		assertTrue(b.shown(R.id.yncz));
		TextView position = b.view(R.id.tv_position);
		assertEquals("点击这里关闭", position.getText().toString());
		((EditText) b.view(R.id.et_key)).setText("word");
		// The find listener is fired by hand with match 0 of 3; the label counts from 1, giving
		// 1/3.
		b.shadow().findListener.onFindResultReceived(0, 3, true);
		assertEquals("位置：1/3", position.getText().toString());
		b.click(R.id.btn_next);
		b.click(R.id.btn_pre);
		// The recorded calls come in order: the query, then next, then previous.
		assertEquals(Arrays.asList("word", "next", "previous"), b.shadow().finds);
		((EditText) b.view(R.id.et_key)).setText("none");
		b.shadow().findListener.onFindResultReceived(0, 0, true);
		// Zero matches shows 0/0.
		assertEquals("位置：0/0", position.getText().toString());
		b.click(R.id.yncz);
		assertFalse(b.shown(R.id.yncz));
		// Closing find brings the floating button back.
		assertTrue(b.shown(R.id.movebtn));
	}

	@Test
	public void offlinePagesSavedListedOpenedAndDeleted() {
		Browser b = new Browser();
		b.page("https://a.example/", "Page/One");
		use(b, R.id.mainButtoks, false);
		// Before the app folder exists, saving fails.
		assertEquals("离线失败", b.toast());
		// The app's folder, which the start makes on a device behind the signature gate.
		File folder = new File(Environment.getExternalStorageDirectory(), "MD浏览器");
		folder.mkdir();
		use(b, R.id.mainButtoks, false);
		assertEquals("离线完成 长按查看", b.toast());
		// The slash in the title Page/One becomes an underscore in the file name, so the file
		// lands directly in the offline folder; the list shows the name without .mht.
		File saved = new File(folder, "离线网页/Page_One.mht");
		assertTrue(saved.isFile() && saved.length() > 0);

		use(b, R.id.mainButtoks, true);
		ListView list = b.onScreen(R.id.bzyvw);
		assertEquals(1, list.getCount());
		assertEquals("Page_One", list.getItemAtPosition(0));
		list.performItemClick(list.getChildAt(0), 0, 0);
		// A saved page opens through a file: address built from its absolute path.
		assertEquals("file://" + saved.getAbsolutePath(), b.url());
		assertEquals("长按删除", b.toast());

		use(b, R.id.mainButtoks, true);
		list = b.onScreen(R.id.bzyvw);
		// A long press on the row asks first; the positive answer deletes the file, and the
		// reopened list is empty.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		b.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("删除成功", b.toast());
		assertFalse(saved.exists());
		assertEquals(0, ((ListView) b.onScreen(R.id.bzyvw)).getCount());
	}

	@Test
	public void userAgentDesktopPhoneAndWeChat() {
		Browser b = new Browser();
		Button button = b.view(R.id.mainButtont);
		assertEquals("手机", button.getText().toString());
		use(b, R.id.mainButtont, false);
		assertEquals("电脑", button.getText().toString());
		assertTrue(b.web().getSettings().getUserAgentString().contains("Windows NT"));
		assertEquals("长按进入微信模式", b.toast());
		use(b, R.id.mainButtont, false);
		assertEquals("手机", button.getText().toString());
		assertFalse(b.web().getSettings().getUserAgentString().contains("Windows NT"));

		use(b, R.id.mainButtont, true);
		assertTrue(b.web().getSettings().getUserAgentString().contains("MicroMessenger"));
		assertEquals("微信模式", b.toast());
		use(b, R.id.mainButtont, true);
		assertEquals("通用模式", b.toast());
		assertFalse(b.web().getSettings().getUserAgentString().contains("MicroMessenger"));
		// Each of the four presses reloads once, so the new user agent applies to the page.
		assertEquals(4, shadowOf(b.web()).getReloadInvocations());
	}

	@Test
	public void darkLookKeptForTheNextStart() {
		Browser b = new Browser();
		assertFalse(b.shown(R.id.szkgx));
		use(b, R.id.mainButtonv, false);
		assertTrue(b.shown(R.id.szkgx));
		assertEquals("灰暗", ((Button) b.view(R.id.mainButtonv)).getText().toString());

		// A second Browser starts in the dark look with the matching label, so the choice is
		// stored and read back at start.
		Browser again = new Browser();
		assertTrue(again.shown(R.id.szkgx));
		assertEquals("灰暗", ((Button) again.view(R.id.mainButtonv)).getText().toString());
		use(again, R.id.mainButtonv, false);
		assertFalse(again.shown(R.id.szkgx));
		assertEquals("明亮", ((Button) again.view(R.id.mainButtonv)).getText().toString());
	}

	@Test
	public void pageSource() {
		Browser b = new Browser();
		b.page("https://a.example/", "A");
		use(b, R.id.mainButtonc, false);
		// The source is requested through a javascript: address calling window.android.getSource;
		// the test then calls that method itself, as the page would.
		assertTrue(b.url().contains("window.android.getSource("));
		b.activity.getSource("<head><title>A</title></head>");
		b.idle(100);
		assertEquals("网页源码", b.toast());
		// The source is wrapped in xmp so the markup shows as text; an empty source gives a
		// different toast instead.
		assertTrue(b.data().contains("<xmp><head><title>A</title></head></xmp>"));
		b.activity.getSource("");
		b.idle(100);
		assertEquals("没有源码", b.toast());
	}
}
