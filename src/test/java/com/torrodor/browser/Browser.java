package com.torrodor.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Starts MainActivity as a device would and reads what the user sees. Never destroys it: onDestroy exits. */
public class Browser {
	public final MainActivity activity;

	public Browser() {
		this(null);
	}

	public Browser(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		// A device's package has a signing certificate; Robolectric's has none.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("30820122300d06092a864886f70d01010105000382010f00") };
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent);
		activity = controller.setup().get();
		idle(500);
	}

	public void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T view(int id) {
		return (T) activity.findViewById(id);
	}

	/** The shown tab: the last WebView in the container. */
	public WebView web() {
		ViewGroup container = view(R.id.webview);
		return (WebView) container.getChildAt(container.getChildCount() - 1);
	}

	public String url() {
		return shadowOf(web()).getLastLoadedUrl();
	}

	public String toast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.bzytsys)).getText().toString();
	}

	public boolean shown(int id) {
		return view(id).getVisibility() == View.VISIBLE;
	}
}
