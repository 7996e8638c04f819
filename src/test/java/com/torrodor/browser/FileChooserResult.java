package com.torrodor.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The WebView's reading of a file chooser's result, which Robolectric's WebView lacks (robolectric.properties). */
@Implements(WebChromeClient.FileChooserParams.class)
public class FileChooserResult {
	@Implementation
	protected static Uri[] parseResult(int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
			return null;
		}
		return new Uri[] { data.getData() };
	}
}
