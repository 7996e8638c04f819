/*
 * Checks that ymds round-trips text only under the same key, including through ymdss, and that a
 * null key fails at encryption. It also checks that the signature gate starts an intent with an
 * empty action and shows no dialog, while holding the floating button still saves a favourite to
 * its file.
 */
package com.torrodor.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CipherTest {

	@Test
	public void textComesBackOnlyWithItsKey() throws Exception {
		String secret = new ymds("key one").encrypt("<bzya>名字{bzya}{bzyb}https://a.example/<bzyb>");
		// Lowercase hex digits only.
		assertTrue(secret.matches("[0-9a-f]+"));
		assertEquals("<bzya>名字{bzya}{bzyb}https://a.example/<bzyb>", new ymdss("key one").decrypt(secret));
		try {
			// A wrong key may throw on the padding or yield other text; both outcomes pass.
			assertNotEquals("<bzya>名字{bzya}{bzyb}https://a.example/<bzyb>", new ymds("key two").decrypt(secret));
		} catch (Exception expected) {
		}
		try {
			// The constructor catches the failure on a null key and leaves the key null, so
			// encrypt throws.
			new ymds(null).encrypt("text");
			fail("a cipher without a key encrypts nothing");
		} catch (Exception expected) {
		}
	}

	@Test
	public void signatureGateStaysShutAndFavouritesStillWork() {
		Browser b = new Browser();
		Intent started = shadowOf(b.activity).getNextStartedActivity();
		assertEquals("", started.getAction());
		assertNull(b.dialog());

		b.page("https://fav.example/", "Fav");
		b.hold(R.id.movebtn);
		assertEquals("收藏成功", b.toast());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "MD浏览器/网页收藏.bzy").isFile());
	}
}
