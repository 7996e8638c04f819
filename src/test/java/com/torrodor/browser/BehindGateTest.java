/*
 * Runs what the signature gate would start, calling into the activity directly, and covers the
 * update check. The permission test calls xxhhmm, accepts the dialog, and answers the
 * four-permission request once with every permission granted and once with one refused. It checks
 * the banner, its preferences and the backup folder, and then the settings intent. The update test
 * serves update_url from a local HTTP server, first with a higher versionCode and then with a
 * lower one, and waits for UpdateUtil's background thread to post its result.
 */
package com.torrodor.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** What only a passed signature gate starts; the gate stays shut, so the test calls in as the gate would. */
@RunWith(RobolectricTestRunner.class)
public class BehindGateTest {

	@Test
	public void permissionFlowShowsTheBannerOnAGrantAndTheSettingsOnADenial() {
		Browser b = new Browser();
		// xxhhmm is not public, so it is called by reflection.
		ReflectionHelpers.callInstanceMethod(b.activity, "xxhhmm");
		assertEquals("需要权限", shadowOf(b.dialog()).getTitle().toString());
		assertFalse(shadowOf(b.dialog()).isCancelable());
		b.answer(DialogInterface.BUTTON_POSITIVE);
		ShadowActivity.PermissionsRequest asked = shadowOf(b.activity).getLastRequestedPermission();
		assertEquals(10000, asked.requestCode);
		assertEquals(4, asked.requestedPermissions.length);

		File backups = new File(Environment.getExternalStorageDirectory(), "MD浏览器");
		// The folder must be absent here, so that its presence later shows the grant created it.
		assertFalse(backups.exists());
		// new int[4] is all zeros, and 0 is PackageManager.PERMISSION_GRANTED.
		b.activity.onRequestPermissionsResult(10000, asked.requestedPermissions, new int[4]);
		b.idle(500);
		assertTrue(b.shown(R.id.sysm));
		// The lookup defaults to true, so false shows that the flag was written.
		assertFalse(b.activity.getSharedPreferences("bzytsp", Context.MODE_PRIVATE).getBoolean("FIRSP", true));
		// The backup import looked for its file and made its folder.
		assertTrue(backups.isDirectory());
		b.text("不再提示").performClick();
		b.idle(500);
		assertEquals("不再提示", b.toast());
		assertFalse(b.activity.getSharedPreferences("bzytsy", Context.MODE_PRIVATE).getBoolean("FIRSY", true));
		assertFalse(b.shown(R.id.sysm));

		// -1 is PackageManager.PERMISSION_DENIED; one refusal among four is enough for the refusal
		// dialog.
		b.activity.onRequestPermissionsResult(10000, asked.requestedPermissions, new int[] { 0, -1, 0, 0 });
		b.idle(500);
		assertEquals("没有权限", shadowOf(b.dialog()).getTitle().toString());
		b.answer(DialogInterface.BUTTON_POSITIVE);
		Intent settings = shadowOf(b.activity).getNextStartedActivity();
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
		assertEquals("package:" + b.activity.getPackageName(), settings.getDataString());
		assertTrue(b.activity.isFinishing());
	}

	@Test
	public void updateCheckOffersANewerVersionAndSaysWhenThereIsNone() throws Exception {
		Browser b = new Browser();
		URI address = URI.create(b.activity.getString(R.string.update_url));
		// A one-element array, so the handler lambda reads the current value when it changes from
		// 2 to 1.
		String[] newest = { "2" };
		// The server listens on the loopback address at update_url's port and serves update_url's
		// path.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", address.getPort()), 0);
		server.createContext(address.getPath(), exchange -> {
			// The first line is the versionCode and the second the download address, the order
			// CheckTask reads them in.
			byte[] body = (newest[0] + "\nhttp://127.0.0.1/browser.apk\n").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			UpdateUtil.offerDownload = true;
			UpdateUtil.get().checkNewVersion(b.activity);
			// The check runs on its own thread; until() sleeps and idles the main looper so the
			// result posted with runOnUiThread runs.
			b.until(() -> b.dialog() != null);
			assertEquals("发现新版本", shadowOf(b.dialog()).getTitle().toString());
			b.answer(DialogInterface.BUTTON_POSITIVE);
			assertEquals(Uri.parse("http://127.0.0.1/browser.apk"), shadowOf(b.activity).getNextStartedActivity().getData());

			// With 1 no newer version is found, so reportNewest leads to the toast.
			newest[0] = "1";
			UpdateUtil.reportNewest = true;
			UpdateUtil.get().checkNewVersion(b.activity);
			b.until(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Stopping the server in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}
}
