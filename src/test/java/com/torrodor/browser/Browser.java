package com.torrodor.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import java.time.Duration;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Starts MainActivity as a device would and reads what the user sees. Never destroys it: onDestroy exits. */
public class Browser {
	public static final String HOME = "file:///android_asset/app.html";
	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;

	public Browser() {
		this(null);
	}

	public Browser(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		// A device's package has a signing certificate; Robolectric's has none.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("30820122300d06092a864886f70d01010105000382010f00") };
		controller = Robolectric.buildActivity(MainActivity.class, intent);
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

	/** The page the shown tab was last given as data. */
	public String data() {
		return shadowOf(web()).getLastLoadDataWithBaseURL().data;
	}

	public String toast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.bzytsys)).getText().toString();
	}

	public boolean shown(int id) {
		return view(id).getVisibility() == View.VISIBLE;
	}

	/** Every url the shown tab was asked to load, scripts included. */
	public List<String> loads() {
		return ((RecordingWebView) Shadow.extract(web())).loads;
	}

	/** The shown tab arrives at a page, as the WebView reports it. */
	public void page(String url, String title) {
		WebView w = web();
		shadowOf(w).getWebViewClient().doUpdateVisitedHistory(w, url, false);
		shadowOf(w).getWebChromeClient().onReceivedTitle(w, title);
		shadowOf(w).getWebViewClient().onPageFinished(w, url);
		idle(500);
	}

	/** A drag event on a view, as the drag system sends it. */
	public void drag(int id, int action) {
		view(id).dispatchDragEvent(DragEvent.obtain(action, 0, 0, 0, 0, 0, null, null, null, null, null, true));
	}

	/** Holding on the left edge opens the function bar. */
	public void bar() {
		drag(R.id.bzya, DragEvent.ACTION_DRAG_STARTED);
		idle(700);
		drag(R.id.bzya, DragEvent.ACTION_DRAG_ENDED);
		idle(500);
	}

	public void click(int id) {
		view(id).performClick();
		idle(500);
	}

	public void longClick(int id) {
		view(id).performLongClick();
		idle(500);
	}

	/** Holds a finger on a view past the long-press time. */
	public void hold(int id) {
		touch(id, MotionEvent.ACTION_DOWN);
		idle(700);
		touch(id, MotionEvent.ACTION_UP);
		idle(500);
	}

	/** A view on any window on screen, the top one first: dialogs and popups too. */
	@SuppressWarnings("unchecked")
	public <T extends View> T onScreen(int id) {
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		for (int i = windows.size() - 1; i >= 0; i--) {
			View found = windows.get(i).findViewById(id);
			if (found != null) {
				return (T) found;
			}
		}
		return null;
	}

	public void touch(int id, int action) {
		long now = SystemClock.uptimeMillis();
		view(id).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
	}

	public AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a button of the latest dialog. */
	public void answer(int which) {
		dialog().getButton(which).performClick();
		idle(500);
	}

	/** Taps the floating button and picks an item of its menu. */
	public void menu(int item) {
		click(R.id.movebtn);
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
		idle(500);
	}
}
