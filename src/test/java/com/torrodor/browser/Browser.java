package com.torrodor.browser;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Starts MainActivity as a device would and reads what the user sees. Never destroys it: onDestroy exits. */
public class Browser {
	public static final String HOME = "file:///android_asset/app.html";
	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;

	public Browser() {
		this(null);
	}

	public Browser(Intent intent) {
		// Each test is a new process: the open-tab count, static in the activity, starts again.
		ReflectionHelpers.setStaticField(MainActivity.class, "tabCount", 1);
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

	/** Lets the main thread run until the work of another thread shows. */
	public void until(BooleanSupplier shown) throws InterruptedException {
		for (int i = 0; i < 100 && !shown.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle(50);
		}
		assertTrue(shown.getAsBoolean());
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

	/** The view in the activity showing this text. */
	public View text(String text) {
		ArrayList<View> found = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	public boolean shown(int id) {
		return view(id).getVisibility() == View.VISIBLE;
	}

	public RecordingWebView shadow() {
		return Shadow.extract(web());
	}

	/** Every url the shown tab was asked to load, scripts included. */
	public List<String> loads() {
		return shadow().loads;
	}

	/** The shown tab arrives at a page, as the WebView reports it. */
	public void page(String url, String title) {
		WebView w = web();
		shadowOf(w).pushEntryToHistory(url);
		shadowOf(w).getWebViewClient().doUpdateVisitedHistory(w, url, false);
		shadowOf(w).getWebChromeClient().onReceivedTitle(w, title);
		shadowOf(w).getWebViewClient().onPageFinished(w, url);
		idle(500);
	}

	/** A drag event on a view, as the drag system hands it to the view under the finger. */
	public void drag(int id, int action) {
		DragEvent event = DragEvent.obtain(action, 0, 0, 0, 0, 0, null, null, null, null, null, true);
		ReflectionHelpers.callInstanceMethod(view(id), "callDragEventHandler", ClassParameter.from(DragEvent.class, event));
	}

	/** A drag event at the middle of a view, handed to the window as the drag system does: the layout picks the view. */
	public void windowDrag(int id, int action) {
		float[] at = middle(id);
		activity.getWindow().getDecorView().getViewRootImpl().dispatchDragEvent(
				DragEvent.obtain(action, at[0], at[1], 0, 0, 0, null, null, null, null, null, true));
		idle(100);
	}

	/** A finger's tap at the middle of a view, handed to the window: the layout picks the view. */
	public void windowTap(int id) {
		float[] at = middle(id);
		View decor = activity.getWindow().getDecorView();
		touch(decor, MotionEvent.ACTION_DOWN, at[0], at[1]);
		touch(decor, MotionEvent.ACTION_UP, at[0], at[1]);
		idle(500);
	}

	private float[] middle(int id) {
		View view = view(id);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return new float[] { at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f };
	}

	/** Holding on the left edge (a finger down starts a drag there) opens the function bar. */
	public void bar() {
		touch(R.id.bzya, MotionEvent.ACTION_DOWN);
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

	/** A finger's tap: down and up on the spot. */
	public void tap(int id) {
		touch(id, MotionEvent.ACTION_DOWN);
		touch(id, MotionEvent.ACTION_UP);
		idle(500);
	}

	public void touch(int id, int action) {
		touch(id, action, 10, 10);
	}

	public void touch(int id, int action, float x, float y) {
		touch(view(id), action, x, y);
	}

	private void touch(View target, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		target.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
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
		tap(R.id.movebtn);
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
		idle(500);
	}
}
