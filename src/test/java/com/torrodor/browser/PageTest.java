/*
 * Tests what a page offers on long press, on download and through the WebView callbacks, against a
 * local HTTP server started before each test on a free port. The server answers paths under
 * /files/ with a named, percent-encoded attachment and /plain/ with an attachment header with no
 * name. Paths starting with /missing get an empty 404 and anything else a small fixed body, so
 * saves and downloads can succeed or fail over real requests. Each test starts with a Browser on a
 * web page, since the long-press menu is not offered on the home page.
 */
package com.torrodor.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class PageTest {
	/**
	 * Body of every successful response; a saved image is compared with it byte for byte.
	 */
	private static final byte[] IMAGE = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
	private HttpServer server;
	private String site;
	private Browser b;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system choose a free port, read back below to build the site address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				// The quoted name is percent-encoded, so a download must decode %20 to a space.
				exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"report%201.pdf\"");
			} else if (path.startsWith("/plain/")) {
				exchange.getResponseHeaders().add("Content-Disposition", "attachment");
			}
			byte[] body = path.startsWith("/missing") ? new byte[0] : IMAGE;
			// A length of -1 tells HttpServer there is no body, so the 404 sends none.
			exchange.sendResponseHeaders(path.startsWith("/missing") ? 404 : 200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		site = "http://127.0.0.1:" + server.getAddress().getPort();
		b = new Browser();
		b.page("https://a.example/", "A");
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/** A long press on the page where the WebView finds this kind of element. */
	private AlertDialog longPress(int type, String url) {
		// Clears earlier dialogs, so dialog() returns only what this press opens, or null when
		// none opens.
		ShadowAlertDialog.reset();
		shadowOf(b.web()).setHitTestResult(ShadowWebView.createHitTestResult(type, url));
		// The long-click listener is called directly with the hit test result set just above,
		// instead of a touch.
		shadowOf(b.web()).getOnLongClickListener().onLongClick(b.web());
		b.idle(100);
		return b.dialog();
	}

	private String clipboard() {
		return ((ClipboardManager) b.activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
	}

	private void resolvable(Intent intent) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		// Any resolver entry makes the intent resolve; the package and class names only need to be
		// present.
		info.activityInfo.packageName = "other.app";
		info.activityInfo.name = "Other";
		shadowOf(b.activity.getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	@Test
	public void imageMenuSavesCopiesShowsAllAndSearches() throws Exception {
		// The image save needs the Pictures folder to exist in Robolectric's external storage.
		new File(Environment.getExternalStorageDirectory(), "Pictures").mkdir();
		String image = site + "/img.png";
		AlertDialog menu = longPress(WebView.HitTestResult.IMAGE_TYPE, image);
		// Four items: the clicks below use 0 to save, 1 to copy the address, 2 to show every image
		// and 3 to search by image.
		assertEquals(4, shadowOf(menu).getItems().length);
		shadowOf(menu).clickOnItem(0);
		// The save completes asynchronously, so the test waits until the toast appears.
		b.until(() -> "图片保存成功".equals(b.toast()));
		File[] saved = new File(Environment.getExternalStorageDirectory(), "Pictures").listFiles();
		assertEquals(1, saved.length);
		assertArrayEquals(IMAGE, Files.readAllBytes(saved[0].toPath()));

		shadowOf(longPress(WebView.HitTestResult.IMAGE_TYPE, site + "/missing.png")).clickOnItem(0);
		b.until(() -> "图片保存失败".equals(b.toast()));

		shadowOf(longPress(WebView.HitTestResult.IMAGE_TYPE, image)).clickOnItem(1);
		assertEquals(image, clipboard());
		shadowOf(longPress(WebView.HitTestResult.IMAGE_TYPE, image)).clickOnItem(2);
		assertTrue(b.url().contains("window.android.statp(str)"));
		b.activity.statp(image + "\u00b7" + site + "/b.png");
		b.idle(100);
		assertTrue(b.data().contains("<title>看图模式</title>") && b.data().contains("<img src=\"" + site + "/b.png\">"));
		String sized = image + "?w=1&h=2";
		shadowOf(longPress(WebView.HitTestResult.IMAGE_TYPE, sized)).clickOnItem(3);
		// The whole address, query included, becomes queryImageUrl, for a plain image and an image
		// link alike.
		assertEquals(sized, Uri.parse(b.url()).getQueryParameter("queryImageUrl"));
		shadowOf(longPress(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, sized)).clickOnItem(3);
		assertEquals(sized, Uri.parse(b.url()).getQueryParameter("queryImageUrl"));

		// An image link opens in a new tab.
		shadowOf(longPress(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, image)).clickOnItem(1);
		assertEquals(2, ((ViewGroup) b.view(R.id.label_container)).getChildCount());
		assertEquals(image, b.url());
		// No menu on a local page.
		b.page(Browser.HOME, "主页");
		// On the home page no dialog appears at all.
		assertNull(longPress(WebView.HitTestResult.IMAGE_TYPE, image));
	}

	@Test
	public void linkMenuOpensCopiesLinkAndTextAndFreeCopies() {
		String link = "https://a.example/next";
		shadowOf(longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, link)).clickOnItem(1);
		assertEquals(link, clipboard());
		assertEquals("链接已复制", b.toast());
		shadowOf(longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, link)).clickOnItem(2);
		// Until stafz delivers text from the page, the copy-text item fails; afterwards it copies
		// that text.
		assertEquals("没有文本", b.toast());
		b.activity.stafz("Next page");
		b.idle(100);
		shadowOf(longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, link)).clickOnItem(2);
		assertEquals("Next page", clipboard());
		assertEquals("文本已复制", b.toast());

		shadowOf(longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, link)).clickOnItem(3);
		b.idle(2000);
		// With nothing selected, the free-copy item ends in the failure toast within two seconds.
		assertEquals("自由复制失败", b.toast());
		shadowOf(longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, link)).clickOnItem(3);
		b.idle(1100);
		b.activity.svxzm("selected words");
		b.idle(1000);
		assertEquals("自由复制失败", b.toast());
		// Selected words delivered after the wait still end in failure, and the page is left on a
		// javascript: address that walks the anchors.
		assertTrue(b.url().startsWith("javascript:var arr=document.getElementsByTagName('a');"));

		shadowOf(longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, link)).clickOnItem(0);
		// Item 0 opens the link in a new tab, the second label.
		assertEquals(link, b.url());
		assertEquals(2, ((ViewGroup) b.view(R.id.label_container)).getChildCount());
	}

	@Test
	public void downloadAsksWithTheFileNameThenDownloadsOrCopies() throws Exception {
		String file = site + "/files/get?id=7";
		// Called as the WebView would call it, with an empty content disposition; the name comes
		// from the server's response, so the test waits for the dialog to appear.
		shadowOf(b.web()).getDownloadListener().onDownloadStart(file, "ua", "", "application/pdf", 7);
		b.until(() -> b.dialog() != null);
		assertEquals("文件下载", shadowOf(b.dialog()).getTitle().toString());
		b.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("下载中…", b.toast());
		DownloadManager manager = (DownloadManager) b.activity.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = shadowOf(manager).getRequest(0);
		assertEquals(file, shadowOf(request).getUri().toString());
		// The quoted, encoded name report%201.pdf becomes report 1.pdf.
		assertEquals("report 1.pdf", shadowOf(request).getDestination().getLastPathSegment());
		// A disposition without a file name: the name comes from the address.
		ShadowAlertDialog.reset();
		shadowOf(b.web()).getDownloadListener().onDownloadStart(site + "/plain/notes.txt", "ua", "", "text/plain", 7);
		b.until(() -> b.dialog() != null);
		b.answer(DialogInterface.BUTTON_POSITIVE);
		// With no filename in the header, the address's last segment, notes.txt, is used.
		assertEquals("notes.txt", shadowOf(shadowOf(manager).getRequest(1)).getDestination().getLastPathSegment());

		ShadowAlertDialog.reset();
		shadowOf(b.web()).getDownloadListener().onDownloadStart(file, "ua", "", "application/pdf", 7);
		b.until(() -> b.dialog() != null);
		// The negative button copies the address instead of downloading.
		b.answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(file, clipboard());
		assertEquals("复制成功", b.toast());

		ShadowAlertDialog.reset();
		// An ftp address opens no dialog; the sleep and idle give any background work time to
		// finish before checking.
		shadowOf(b.web()).getDownloadListener().onDownloadStart("ftp://a.example/f", "ua", "", "", 1);
		Thread.sleep(200);
		b.idle(500);
		assertNull(b.dialog());
		// A 404 with no disposition gives an empty name.
		assertEquals("", MainActivity.getFileName(site + "/missing"));
	}

	@Test
	public void webViewCallbacks() {
		WebView web = b.web();
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Mixed content is never allowed.
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
		ProgressBar progress = b.view(R.id.web_progress_bar);
		// Progress below 100 shows the bar at that value; 100 hides it after a delay.
		chrome.onProgressChanged(web, 40);
		assertTrue(progress.isShown());
		assertEquals(40, progress.getProgress());
		chrome.onProgressChanged(web, 100);
		b.idle(500);
		assertFalse(progress.isShown());

		List<String> answers = new ArrayList<>();
		chrome.onGeolocationPermissionsShowPrompt("https://maps.example", (origin, allow, retain) -> answers.add(origin + allow + retain));
		assertTrue(shadowOf(b.dialog()).getMessage().toString().startsWith("https://maps.example"));
		b.answer(DialogInterface.BUTTON_POSITIVE);
		chrome.onGeolocationPermissionsShowPrompt("https://maps.example", (origin, allow, retain) -> answers.add(origin + allow + retain));
		b.answer(DialogInterface.BUTTON_NEGATIVE);
		// Both answers keep the decision (the third value is true), while allow follows the button
		// pressed.
		assertEquals(List.of("https://maps.exampletruetrue", "https://maps.examplefalsetrue"), answers);

		List<Object> chosen = new ArrayList<>();
		chrome.onShowFileChooser(web, uris -> chosen.add(uris[0]), null);
		Intent chooser = shadowOf(b.activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		shadowOf(b.activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/1")));
		// openFileChooser is called by reflection, by name and parameter types; a cancelled result
		// passes null to its callback.
		ReflectionHelpers.callInstanceMethod(chrome, "openFileChooser",
				ClassParameter.from(ValueCallback.class, (ValueCallback<Uri>) chosen::add),
				ClassParameter.from(String.class, "*/*"), ClassParameter.from(String.class, ""));
		chooser = shadowOf(b.activity).getNextStartedActivityForResult().intent;
		shadowOf(b.activity).receiveResult(chooser, Activity.RESULT_CANCELED, new Intent());
		assertEquals(Arrays.asList(Uri.parse("content://files/1"), null), chosen);

		boolean[] hidden = new boolean[1];
		View video = new View(b.activity);
		chrome.onShowCustomView(video, () -> hidden[0] = true);
		// A custom view hides the WebView, attaches the video and forces landscape; Back dismisses
		// it through the callback and restores the WebView.
		assertFalse(b.shown(R.id.webview));
		assertTrue(video.isAttachedToWindow());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, b.activity.getRequestedOrientation());
		b.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(hidden[0]);
		assertTrue(b.shown(R.id.webview));
		assertFalse(video.isAttachedToWindow());

		Intent call = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:10086"));
		resolvable(call);
		// A resolvable tel: address starts its app directly and reports the load as handled.
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
		assertEquals(Uri.parse("tel:10086"), shadowOf(b.activity).getNextStartedActivity().getData());
		Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=x"));
		resolvable(app);
		client.shouldOverrideUrlLoading(web, "market://details?id=x");
		// A market: address opens only after a confirming dialog.
		assertEquals("请求打开", shadowOf(b.dialog()).getTitle().toString());
		b.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Uri.parse("market://details?id=x"), shadowOf(b.activity).getNextStartedActivity().getData());
		// Ordinary https addresses are left to the WebView.
		assertFalse(client.shouldOverrideUrlLoading(web, "https://a.example/b"));

		boolean[] cancelled = new boolean[1];
		client.onReceivedSslError(web, new SslErrorHandler() {
			@Override
			public void cancel() {
				cancelled[0] = true;
			}
		}, new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, "https://bad.example/"));
		// An SSL error cancels the load.
		assertTrue(cancelled[0]);
	}

	@Test
	public void aboutDialogSharesAndDonates() {
		// Earlier started activities are cleared, so the next one read is the share chooser.
		shadowOf(b.activity).clearNextStartedActivities();
		b.menu(R.id.bzy6);
		AlertDialog about = b.dialog();
		assertEquals("关于帮助", shadowOf(about).getTitle().toString());
		assertEquals("捐助", about.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		b.answer(DialogInterface.BUTTON_NEGATIVE);
		Intent send = shadowOf(b.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://m.appchina.com/app/com.torrodor.browser"));

		b.menu(R.id.bzy6);
		b.answer(DialogInterface.BUTTON_POSITIVE);
		// When nothing resolves the market address, only a toast appears and nothing starts.
		assertEquals("未安装支付宝", b.toast());
		assertNull(shadowOf(b.activity).getNextStartedActivity());
		resolvable(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.eg.android.AlipayGphone")));
		b.menu(R.id.bzy6);
		b.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Uri.parse("market://details?id=com.eg.android.AlipayGphone"), shadowOf(b.activity).getNextStartedActivity().getData());
	}
}
