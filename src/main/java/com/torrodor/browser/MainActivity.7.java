package com.torrodor.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.torrodor.bzyzs.FavAndHisManager;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends Activity implements TextToSpeech.OnInitListener, View.OnClickListener,
		View.OnTouchListener {
	private WebView browser;
	private String bzyysts;
	private FavAndHisManager favAndHisManager;
	private Handler handler;
	private StringBuffer pjtp;
	private SharedPreferences settingy;
	private ViewGroup sysm;
	private ViewGroup szkgb;
	private boolean bzyfx = false;
	private boolean bzykh = true;
	private boolean bzycy = true;
	private boolean bzyvn = true;
	private boolean bzypx = true;
	private boolean bzydk = true;
	private String mdurl = "";
	private String title = "";

	class BannerHideClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (bzyvn) {
				bzyvn = false;
				Animation anm = AnimationUtils.loadAnimation(MainActivity.this, R.anim.bzytm);
				sysm.startAnimation(anm);
				Handler hh = new Handler();
				hh.postDelayed(new DelayedPanelHide(), 200);
			}
		}

		class DelayedPanelHide implements Runnable {
			@Override
			public void run() {
				MainActivity.this.ztlys();
				sysm.setVisibility(View.GONE);
			}
		}
	}
	class TipDismissClickListener implements View.OnClickListener {
		private final LinearLayout layout;
		private final SharedPreferences preferences;

		TipDismissClickListener(LinearLayout layout, SharedPreferences preferences) {
			this.layout = layout;
			this.preferences = preferences;
		}

		@Override
		public void onClick(View view) {
			layout.setVisibility(View.INVISIBLE);
			preferences.edit().putBoolean("FIRTX", true).commit();
		}
	}
	class PanelHideRunnable implements Runnable {

		@Override
		public void run() {
			MainActivity.this.ztlys();
			sysm.setVisibility(View.GONE);
		}
	}

	class BackupDialogListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Backup();
		}
	}

	class OpenAppSettingsListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent ixdin = new Intent();
			ixdin.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			ixdin.setData(Uri.parse(new StringBuffer().append("package:").append(getPackageName()).toString()));
			startActivity(ixdin);
			finish();
		}
	}

	// Shows the panel with an animation on first run
	class FirstRunPanelShower implements Runnable {
		@Override
		public void run() {
			settingy = getSharedPreferences("bzytsy", 0);
			boolean firstRun = settingy.getBoolean("FIRSY", true);
			if (firstRun) {
				sysm.setVisibility(View.VISIBLE);
				Animation anm = AnimationUtils.loadAnimation(MainActivity.this, R.anim.bzytmt);
				sysm.startAnimation(anm);
			}
		}
	}

	class ControlBarHideRunnable implements Runnable {
		@Override
		public void run() {
			szkgb.setVisibility(View.GONE);
		}
	}

	private class XWebView {
		private int labelIndex;
		private WebView mWebView;

		public int getLabelIndex() {
			return labelIndex;
		}

		public void setLabelIndex(int labelIndex) {
			this.labelIndex = labelIndex;
		}
		private Context context;

		public XWebView(Context context) {
			this.context = context;
			init();
		}
		private void init() {
			mWebView = new WebView(context);
			webSettings = mWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			mWebView.addJavascriptInterface(MainActivity.this, "android");
			webSettings.setAppCacheEnabled(true);
			webSettings.setDatabaseEnabled(true);
			webSettings.setSavePassword(true);
			webSettings.setSaveFormData(true);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setGeolocationEnabled(true);
			webSettings.setAllowFileAccess(true);
			webSettings.setAllowContentAccess(true);
			webSettings.setSupportMultipleWindows(false);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			webSettings.setAllowFileAccessFromFileURLs(false);
			webSettings.setAllowUniversalAccessFromFileURLs(false);
			webSettings.setDefaultTextEncodingName("utf-8");
			webSettings.setBuiltInZoomControls(true);
			webSettings.setSupportZoom(true);
			webSettings.setDisplayZoomControls(false);
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setSavePassword(true);
			webSettings.setSaveFormData(true);
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			webSettings.setDomStorageEnabled(true);
			mWebView.setVerticalScrollBarEnabled(false);
			mWebView.setHorizontalScrollBarEnabled(false);
			wtmss();
			if (Build.VERSION.SDK_INT >= 21) {
				webSettings.setMixedContentMode(0);
			}
			mWebView.setWebViewClient(new PageEventClient());
			mWebView.setOnLongClickListener(new LongClickListener());
			mWebView.setWebChromeClient(new BrowserChromeClient());
			mWebView.setDownloadListener(new DownloadStarter());
			mWebView.loadUrl(llqzy);
			llqzy = "file:///android_asset/app.html";
		}
		public WebView getWebView(){
			return mWebView;
		}
		class PageEventClient extends WebViewClient {

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				bzypx = false;
				bzyfx = false;
				Handler ob = new Handler();
				ob.postDelayed(new VisitedFlagResetter(), 50);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				try {
					Uri uri = Uri.parse(url);
					// Collects links to media resources loaded by the page
					Pattern pattern = Pattern.compile(
						new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(".*(?i)\\.(m3u8|m3u|").append("avi|dl|mid|midi|").toString()).append("mod|moov|mov|movie|mp3|mpe|").toString())
							.append("mpeg|rm|rmvb|wav|amr|mp4|m4a|flac|").toString()).append("wma|wmv|flv|3gp)$").toString());
					Matcher matcher = pattern.matcher(uri.getLastPathSegment());
					if (matcher.find() && (!pjtp.toString().contains(url))) {
						pjtp.append(
								new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer()
										.append("\n<form style=\"margin:0 0 10px\">").append("<a href=\"").toString()).append(url)
									.toString()).append("\">").toString()).append(url).toString()).append("</a>").toString()).append("</form>\n").toString());
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
				bzycy = true;
				mdurl = url;
				MainActivity.this.zsh();
				if (bzykh == false) {
					MainActivity.this.srtc();
				}
				adpb();
				pbad();
				tzld();
				if (url.startsWith("http://") || url.startsWith("https://") || mdurl.startsWith("data:") || mdurl.startsWith("about:")) {
					// Passes the text of each touched element to the JavaScript interface
					browser.loadUrl(new StringBuffer().append(new StringBuffer().append("javascript:")
						.append("document.addEventListener('touchstart',function(evewb){").toString())
						.append("var pawb=evewb.target;window.android.stafz(pawb.innerText);})").toString());
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (bzyfx) {
					bzypx = true;
					if ((url.startsWith("file://") & url.endsWith(".mht")) | (url.endsWith(".MHT"))) {
						bzypx = false;
					}
					if ((url.startsWith("file://") || url.startsWith("http://") || url.startsWith("https://")) && (!url.equals("file:///android_asset/app.html"))) {
						SimpleDateFormat sdf = new SimpleDateFormat("yMd", Locale.CHINA);
						String currentDate = sdf.format(new Date()).toString();
						favAndHisManager.addHistory(title, url, Long.parseLong(currentDate));
					}
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (bzydk) {
					if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) {
						return super.shouldOverrideUrlLoading(view, url);
					} else {
						final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						if (intent.resolveActivity(getPackageManager()) != null) {
							if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("mailto:")) {
								startActivity(intent);
							} else {
								AlertDialog.Builder linkDialogBuilder = new AlertDialog.Builder(MainActivity.this);
								linkDialogBuilder.setTitle("请求打开");
								linkDialogBuilder.setMessage(url);
								linkDialogBuilder.setPositiveButton("打开", new OpenIntentDialogListener(intent));
								linkDialogBuilder.setNegativeButton("复制", new CopyUrlDialogListener(url));
								linkDialogBuilder.create().show();
							}
						}
					}
				} else {
					browser.onPause();
					browser.onResume();
				}
				return true;
			}

			class VisitedFlagResetter implements Runnable {
				@Override
				public void run() {
					bzycy = false;
				}
			}
			class OpenIntentDialogListener implements DialogInterface.OnClickListener {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivity(intent);
				}

				private final Intent intent;

				OpenIntentDialogListener(Intent intent) {
					this.intent = intent;
				}
			}
			class CopyUrlDialogListener implements DialogInterface.OnClickListener {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (url.length() > 10000) {
						bzyysts = "超出限制";
						MainActivity.this.bzytsys();
					} else {
						ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
						clipboard.setText(url);
						bzyysts = "复制成功";
						MainActivity.this.bzytsys();
					}
				}

				private final String url;

				CopyUrlDialogListener(String url) {
					this.url = url;
				}
			}
		}
	}
}
