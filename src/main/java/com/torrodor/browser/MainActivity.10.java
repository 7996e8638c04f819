package com.torrodor.browser;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupMenu.OnMenuItemClickListener;
import android.widget.TextView;

import com.torrodor.bzyzs.FavAndHisManager;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends Activity implements OnInitListener,
		OnClickListener, OnTouchListener {
	private TextView tv_position, btn_pre, btn_next;
	private EditText et_key, webUrlStr;
	private boolean bzyxm = true, bzykh = true,
			bzycy = true, bzygx = true, bzyyf = true,
			bzyrt = true, bzydk = true, bzyzw = true,
			clickormove = true;
	private WebView browser;
	private FavAndHisManager favAndHisManager;
	private String bzyysts, sjs = "", gnfz = "", snr,
			gnpx, mdurl = "", title = "";
	private ViewGroup yncz, mainLinex, scyk, mainLinearLayout1;
	private ImageButton movebtn;
	private int downX, downY, flag, screenHeight, screenWidth;
	private View content;
	private String sfa;
	private String zkb;
	private ymds primaryDecryptor;
	private ymdss secondaryDecryptor;

	private SharedPreferences setting, settingv;

	class PreButtonTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				btn_pre.setText("\u25B2");
				break;

			case MotionEvent.ACTION_UP:
				btn_pre.setText("\u25B3");
				break;

			}
			// Returns false so the click listener still receives the tap. Only the arrow glyph
			// changes while pressed.
			return false;
		}
	}

	class FindPrevListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			browser.findNext(false);

		}
	}

	class NextButtonTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				btn_next.setText("\u25BC");
				break;

			case MotionEvent.ACTION_UP:
				btn_next.setText("\u25BD");
				break;

			}
			// Returns false so FindNextListener still receives the tap.
			return false;
		}
	}

	class FindNextListener implements OnClickListener {

		@Override
		public void onClick(View view) {
			browser.findNext(true);

		}
	}

	class FindTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			browser.findAllAsync(s.toString());

			// A new listener replaces the previous one on every edit.
			browser.setFindListener(new FindResultListener());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		class FindResultListener implements WebView.FindListener {

			@Override
			public void onFindResultReceived(int activeMatchOrdinal,
					int numberOfMatches, boolean isDoneCounting) {
				// The WebView reports a zero-based active match, so it is shifted to one-based
				// while matches exist: the first of 5 matches arrives as 0 and shows "1/5". With
				// no matches the ordinal is shown unshifted.
				if (numberOfMatches > 0) {
					tv_position.setText("位置："
							+ (activeMatchOrdinal + 1) + "/" + numberOfMatches);
				} else {
					tv_position.setText("位置："
							+ activeMatchOrdinal + "/" + numberOfMatches);
				}

			}
		}

	}

	class CloseSearchClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			srtc();

		}
	}

	class UrlEditorActionListener implements
			TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the Done action is handled. Returning false leaves default editor handling in
			// place.
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				if (webUrlStr.getText().toString().length() < 1) {
					bzyysts = "没有输入";
					bzytsys();
				} else if (!webUrlStr.getText().toString().startsWith("http://") && !webUrlStr.getText().toString().startsWith("https://") && !webUrlStr.getText().toString().startsWith("file://") && !webUrlStr.getText().toString().startsWith("javascript:") && !webUrlStr.getText().toString().startsWith("data:")) {
					// Anything that is not a URL is treated as a search query
					snr = webUrlStr.getText().toString();
					snm();
					srtc();

				} else {

					// Input starting with one of the listed schemes is loaded exactly as typed.
					browser.loadUrl(webUrlStr.getText().toString());
					srtc();
				}

			}
			return false;
		}
	}

	class HideSearchBarTask implements Runnable {

		@Override
		public void run() {

			mainLinex.setVisibility(View.GONE);
		}
	}

	class HomePageCheckTask implements Runnable {
		@Override
		public void run() {

			if (mdurl.equals("file:///android_asset/app.html")) {

				ztlys();

			}

		}

	}

	class ScreenHeightListener implements OnPreDrawListener {
		@Override
		public boolean onPreDraw() {
			// Refreshed before every draw, since the drag clamp uses screenHeight as its lower
			// bound. Returning true lets the draw go ahead.
			screenHeight = content.getMeasuredHeight();
			return true;
		}
	};

	// Drags the floating button within the screen; a long press triggers its long-press action
	class DragTouchListener implements OnTouchListener {
		private Handler handlerr;
		int lastX;
		int lastY;
		private Runnable runnablee;

		@Override
		public boolean onTouch(View viewr, MotionEvent event) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				clickormove = true;

				handlerr = new Handler();

				runnablee = new LongPressTask();

				// Fires after 600 ms unless the finger moves past the slop or is lifted first.
				handlerr.postDelayed(runnablee, 600);

				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				downX = lastX;
				downY = lastY;

				break;
			case MotionEvent.ACTION_MOVE:

				// The 10 px slop is measured on either axis from the down point, in raw screen
				// coordinates. Beyond it the gesture counts as a drag and the pending long press
				// is cancelled.
				if (Math.abs((int) (event.getRawX() - downX)) > 10
						|| Math.abs((int) (event.getRawY() - downY)) > 10) {

					clickormove = false;

					handlerr.removeCallbacks(runnablee);

				}

				// The delta is taken from the previous event, not from the down point. lastX and
				// lastY are therefore refreshed after every move.
				int dx = (int) event.getRawX() - lastX;
				int dy = (int) event.getRawY() - lastY;

				int left = viewr.getLeft() + dx;
				int top = viewr.getTop() + dy;
				int right = viewr.getRight() + dx;
				int bottom = viewr.getBottom() + dy;

				// Clamping keeps the view's size. Example: screenWidth 1080, width 100, computed
				// left 1000 gives right 1100, so right becomes 1080 and left 980. The right and
				// bottom checks run last, so they win when the view is larger than the screen.
				if (left < 0) {
					left = 0;
					right = left + viewr.getWidth();
				}

				if (right > screenWidth) {
					right = screenWidth;
					left = right - viewr.getWidth();
				}

				if (top < 0) {
					top = 0;
					bottom = top + viewr.getHeight();
				}

				if (bottom > screenHeight) {
					bottom = screenHeight;
					top = bottom - viewr.getHeight();
				}

				viewr.layout(left, top, right, bottom);

				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_UP:

				handlerr.removeCallbacks(runnablee);

				if (Math.abs((int) (event.getRawX() - downX)) > 10
						|| Math.abs((int) (event.getRawY() - downY)) > 10) {
					clickormove = false;

				} else {
					// Resets clickormove 100 ms after a tap, not at once. The click listener runs
					// on release and still sees false after a long press, so the long press is not
					// also handled as a click.
					new Handler().postDelayed(new ClickResetTask(), 100);
				}
				break;
			}
			// Returns false so the view's own handling still runs and a tap reaches
			// MoveButtonClickListener.
			return false;
		}

		class LongPressTask implements Runnable {

			@Override
			public void run() {
				// Cleared first so the click that follows the release is ignored.
				clickormove = false;

				if (mdurl.equals("file:///android_asset/app.html")) {

					tszd();

					rdyxtc();

				} else {
					// Only file, http and https pages can be added as favorites; any other address
					// gets the invalid-favorite message.
					if (mdurl.startsWith("file://")
							|| mdurl.startsWith("http://")
							|| mdurl.startsWith("https://")) {
						favAndHisManager.addFavorite(
								title, mdurl);
						favAndHisManager.getAllFavorites();
						bzyysts = "收藏成功";
						bzytsys();
						rjcy();

					} else {
						bzyysts = "无效收藏";
						bzytsys();
					}
					tszd();
				}

			}

		}

		class ClickResetTask implements Runnable {

			@Override
			public void run() {
				clickormove = true;

			}

		}

	}

	class MenuItemClickListener implements OnMenuItemClickListener {

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			switch (item.getItemId()) {
			case R.id.bzy1:
				browser.loadUrl("file:///android_asset/app.html");
				break;
			case R.id.bzy2:
				browser.goForward();
				break;
			case R.id.bzy3:
				browser.reload();
				break;
			case R.id.bzy4:
				// Acts only while bzykh is true, and clears it here so a repeated tap does not
				// reopen the bar.
				if (bzykh) {
					bzyzw = true;
					bzykh = false;
					mainLinex.setVisibility(View.VISIBLE);
					Animation importBar = AnimationUtils.loadAnimation(
							MainActivity.this, R.anim.bzytmt);
					mainLinex.startAnimation(importBar);
					webUrlStr.requestFocus();
					webUrlStr.setSelection(webUrlStr.getText().length());
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
				}
				break;
			case R.id.bzy5:
				rdyxtc();

				break;
			case R.id.bzy6:
				bzgr();

				break;

			default:
				break;
			}
			// Every item, including unknown ids, is reported as handled.
			return true;
		}
	}

	class MoveButtonClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Ignored after a drag or long press. Only a plain tap acts.
			if (clickormove) {
				if (bzydk) {
					llqcd(movebtn);
				} else {
					browser.loadUrl("javascript:" + sjs
							+ "=false;");

					// Turns from 45 to 90 degrees about its centre. setFillAfter keeps the final
					// angle once the animation ends.
					RotateAnimation animation = new RotateAnimation(45f, 90f,
							RotateAnimation.RELATIVE_TO_SELF, 0.5f,
							RotateAnimation.RELATIVE_TO_SELF, 0.5f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(200);
					animation.setFillAfter(true);
					movebtn.clearAnimation();
					movebtn.startAnimation(animation);
					flag = 0;
					setting = getSharedPreferences("bzydc",
							MODE_PRIVATE);
					// FIRDC defaults to true, so only the first marking shows the longer hint.
					// commit writes the false value synchronously.
					boolean userFirstEnter = setting.getBoolean("FIRDC", true);
					if (userFirstEnter) {
						setting.edit().putBoolean("FIRDC", false)
								.commit();
						bzyysts = "初次标记完成 长按标记管理";
						bzytsys();
					} else {
						bzyysts = "标记完成";
						bzytsys();
					}
					bzydk = true;
					bzycy = true;
					scyk.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	class ResetBackgroundTask implements Runnable {
		@Override
		public void run() {
			mainLinearLayout1
					.setBackgroundColor(getResources().getColor(R.color.tm));
			bzyyf = true;
			bzyrt = true;
		}

	}

	class JsCallTask implements Runnable {
		@Override
		public void run() {
			browser.loadUrl("javascript:javacalljs()");
		}

	}

	class InputPanelClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			// bzyzw is cleared at once, so only the first tap runs this block.
			if (bzyzw) {
				bzyzw = false;
				bzydk = true;
				bzycy = true;
				scyk.setVisibility(View.VISIBLE);
				if (bzygx) {
					movebtn.setVisibility(View.VISIBLE);
					Animation importBar = AnimationUtils.loadAnimation(
							MainActivity.this, R.anim.bzytmt);

					movebtn.startAnimation(importBar);

				}
				jzjs();
				browser.loadUrl("javascript:" + sfa + zkb);
				Animation importBar = AnimationUtils.loadAnimation(
						MainActivity.this, R.anim.bzytm);
				yncz.startAnimation(importBar);

				// The panel is cleared and hidden 200 ms later rather than at once, so the
				// animation above starts on a visible panel.
				new Handler().postDelayed(new ClearInputPanelTask(), 200);
				ycsrf();

			}

		}

		class ClearInputPanelTask implements Runnable {

			@Override
			public void run() {
				et_key.setText("");
				yncz.setVisibility(View.GONE);
			}

		}
	}

	class AdPreferenceTask implements Runnable {
		private final String text;

		AdPreferenceTask(String text) {
			this.text = text;
		}

		@Override
		public void run() {
			// Only takes effect on the home page. Any text other than the two keywords leaves
			// FIRAD unchanged.
			if (mdurl.equals("file:///android_asset/app.html")) {
				if (text.equals("bzyno")) {
					settingv.edit()
						.putBoolean("FIRAD", false)
						.commit();
				} else if (text.equals("bzyok")) {
					settingv.edit()
						.putBoolean("FIRAD", true)
						.commit();
				}
			}

		}

	}

	class SetPendingAppTextTask implements Runnable {
		private final String text;

		SetPendingAppTextTask(String text) {
			this.text = text;
		}

		@Override
		public void run() {

			// The value is kept only while the home page is shown.
			if (mdurl.equals("file:///android_asset/app.html")) {
				gnpx = text;
			}
		}

	}

	class ImageViewerTask implements Runnable {
		private final String text;

		ImageViewerTask(String text) {
			this.text = text;
		}

		@Override
		public void run() {
			StringBuffer sb = new StringBuffer();
			// Image addresses arrive separated by '·'
			Pattern p = Pattern.compile("[^·]+");
			Matcher m = p.matcher(text);
			while (m.find()) {
				sb.append("\n"
						+ ("<img src=\"" + TextUtils.htmlEncode(m.group()) + "\">\n"));

			}

			if (sb.length() < 1) {
				bzyysts = "没有图片";
				bzytsys();

			} else {
				browser.loadDataWithBaseURL(null,
						("<html><head><meta charset=\"utf-8\"><style type=\"text/css\">body{font-size:16px;}</style><meta name=\"viewport\" content=\"width=device-width, initial-scale=1, user-scalable=1\"><title>看图模式</title><style type=\"text/css\">*{padding: 0; margin: 0} img{display: block; margin: auto; text-align: center; max-width: 100%;}</style></head><body>"
								+ sb.toString()), "text/html", "utf-8", null);
				// Applied after the load call, to the same WebView settings.
				browser.getSettings().setLayoutAlgorithm(
						LayoutAlgorithm.SINGLE_COLUMN);
				bzyysts = "看图模式";
				bzytsys();
			}
		}

	}

	class ClearPendingFlagTask implements Runnable {
		private final String text;

		ClearPendingFlagTask(String text) {
			this.text = text;
		}

		@Override
		public void run() {
			// Empty text leaves bzyxm unchanged.
			if (text.length() > 0) {
				bzyxm = false;
			}

		}

	}

	class SetPendingTextTask implements Runnable {

		private final String text;

		SetPendingTextTask(String text) {
			this.text = text;
		}

		@Override
		public void run() {
			gnfz = text;

		}

	}

	class AlipayDialogClickListener implements DialogInterface.OnClickListener {
		private String url;

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// A non-null launch intent means the package named here is installed.
			if (getPackageManager().getLaunchIntentForPackage("com.eg.android.AlipayGphone") != null) {
				try {
					url = primaryDecryptor.decrypt(secondaryDecryptor.decrypt("a49599273d881e872hbf1a4a6c450i2h2db27d382g97260ibi5433511g780f8g1jbi4165ca9e7c018e9893aea0c5126633b3bg0c4f9a7b11726295ah3a2f1008a64c79c931a19d0902ad11130f5gb475a9ajca3d3e0054c25a5e16c45990365i588b2jc1257bbc285j56ba6c4314a291ae5g2b8acb24c233ad95b96h0d93650a9f5975737g263h53a71h9c294j6ib0aa5a485ac10j9fag3h6f7d8j5958aj41a02e8f247f5822c653ac99a32j8662a1c956031cbia18ebh365g6g1h37be1j0b7091a588343e9j0f786d0b90168f7f16ca08797f045hb12i7j118a3j22be2e9425239eai8ca5bj6c593gb4372d076bb6b48024285f517i7g0aaa30c3072hb66eba771h8hah8e3b383ia9454602aa0g082caa89274acb0a8aagab4jceacaj498daf327c63b2bg5e90cac31j110e62214814948ece667a72447g"));
				} catch (Exception e) {
				}
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} else {
				// Alipay is not installed: open its store page if a store is available
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id="
						+ "com.eg.android.AlipayGphone"));
				// Checked first because startActivity throws when no store app handles market:
				// links. The not-installed message shows either way.
				if (intent.resolveActivity(getPackageManager()) != null) {
					startActivity(intent);
				}
				bzyysts = "未安装支付宝";
				bzytsys();
			}
		}

	}

}
