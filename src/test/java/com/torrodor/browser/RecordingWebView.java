package com.torrodor.browser;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Robolectric's WebView, keeping every url loaded, not only the last (robolectric.properties). */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
	public final List<String> loads = new ArrayList<>();

	@Implementation
	@Override
	protected void loadUrl(String url) {
		loads.add(url);
		super.loadUrl(url);
	}
}
