package com.torrodor.browser;

import android.webkit.WebView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Robolectric's WebView, keeping every url loaded, not only the last, and the page searches, and writing page archives (robolectric.properties). */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
	public final List<String> loads = new ArrayList<>();
	public final List<String> finds = new ArrayList<>();
	public WebView.FindListener findListener;

	@Implementation
	@Override
	protected void loadUrl(String url) {
		loads.add(url);
		super.loadUrl(url);
	}

	@Implementation
	protected void setFindListener(WebView.FindListener listener) {
		findListener = listener;
	}

	@Implementation
	protected void findAllAsync(String find) {
		finds.add(find);
	}

	@Implementation
	protected void findNext(boolean forward) {
		finds.add(forward ? "next" : "previous");
	}

	/** Writes an archive of the page, as the WebView does; nothing when its folder is missing. */
	@Implementation
	protected void saveWebArchive(String filename) {
		try (FileOutputStream out = new FileOutputStream(filename)) {
			out.write("MIME-Version: 1.0\n".getBytes());
		} catch (IOException e) {
			// The WebView reports nothing either.
		}
	}
}
