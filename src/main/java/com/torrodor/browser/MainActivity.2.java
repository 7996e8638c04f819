package com.torrodor.browser;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.TextView;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements TextToSpeech.OnInitListener, View.OnClickListener,
		View.OnTouchListener {

	/**
	 * Static, so it is shared by every instance of this activity and kept across recreation while
	 * the process lives.
	 */
	private static int bzyxz;// 已打开的标签数

	private WebView browser;// 网页对象

	private String mdurl = "";// 当前地址

	private boolean bzykn = false;

	private boolean bzytc = true;

	private boolean bzypx = true;

	private String llqzy = "file:///android_asset/app.html";// 自定义默认地址

	private SharedPreferences settingv;

	private int cokm = 10000;

	private boolean bzydx = false;

	private ViewGroup mWebContainer;// 网页显示容器

	private List<XWebView> mWebViews;// 保存的WebView的集合

	private ViewGroup mLabelContainer;// 标签显示容器

	private List<TextView> mLabelList;// 保存的显示在标签显示容器中的标签对象

	private int mIndex;// 当前标签索引

	private SharedPreferences setting;

	private SharedPreferences settingk;

	private ViewGroup szkgb;

	private boolean bzytr = false;

	private boolean bzykl = false;

	private String bzyysts;// 提示文字

	private String title = "";

	private void xxhhmm() {
		// Below API 23 nothing here runs, so doBackup() is never reached from this path.
		if (Build.VERSION.SDK_INT >= 23) {
			UpdateUtil.tcgbx = false;
			UpdateUtil.tcgb = true;
			settingk = getSharedPreferences("bzytsp", MODE_PRIVATE);
			boolean needShow = settingk.getBoolean("FIRSP", true);
			if (needShow) {
				xkhm();
			} else {
				Backup();
			}
		}
	}

	private void xkhm() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		// Not cancelable, so the only way on is the button that requests the permissions.
		builder.setCancelable(false);
		builder.setTitle("需要权限");
		builder.setMessage("需要存储权限 用来下载文件\n需要位置权限 用来网站定位\n确保打开权限 否则无法使用");
		builder.setPositiveButton("允许权限", new BackupDialogListener());
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	private void Backup() {
		String[] perms =
				new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.ACCESS_COARSE_LOCATION};
		if (checkPermissionAllGranted(perms)) {
			doBackup();
		} else {
			// The answer arrives in onRequestPermissionsResult under the same request code, cokm.
			ActivityCompat.requestPermissions(MainActivity.this, perms, cokm);
		}
	}

	/**
	 * Stops at the first permission not granted. An empty array counts as all granted.
	 */
	private boolean checkPermissionAllGranted(String[] permissions) {
		boolean permsGranted = true;
		for (int i = 0; i < permissions.length; i++) {
			int checkPermission =
					ContextCompat.checkSelfPermission(MainActivity.this, permissions[i]);
			if (checkPermission != PackageManager.PERMISSION_GRANTED) {
				permsGranted = false;
				break;
			}
		}
		return permsGranted;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == cokm) {
			boolean permsGranted = true;
			boolean neverAsk = false;
			boolean firstNeverAsk = true;
			for (int i = 0; i < grantResults.length; i ++) {
				if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					permsGranted = false;
					break;
				}
			}
			// Looks for the first denied permission from index 1 on; index 0 is not consulted
			// here. If no rationale may be shown for it, the user has chosen not to be asked
			// again, and neverAsk starts from that.
			for (int i = 1; i < grantResults.length; i ++) {
				if(grantResults[i] == PackageManager.PERMISSION_DENIED) {
					neverAsk = !ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, permissions[i]);
					firstNeverAsk = neverAsk;
					break;
				}
			}
			// The first denial from index 2 on can only clear neverAsk. A rationale makes it
			// false; otherwise the value from the previous loop is kept. Example: storage write
			// denied for good plus fine location denied once gives false.
			for (int i = 2; i < grantResults.length; i ++) {
				if(grantResults[i] == PackageManager.PERMISSION_DENIED) {
					neverAsk = ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, permissions[i]) ? false : firstNeverAsk;
					break;
				}
			}
			if (permsGranted) {
				ztlys();
				doBackup();
			} else {
				if (neverAsk) {
					// Clearing FIRSP makes the next start skip the explanation dialog and go
					// straight to Backup().
					settingk.edit().putBoolean("FIRSP", false).commit();
				}
				// Any denial ends in this non-cancelable dialog. Its only button leaves for system
				// settings and finishes the activity.
				AppDetails();
			}
		}
	}

	private void AppDetails() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setCancelable(false);
		builder.setTitle("没有权限");
		builder.setMessage("需要存储权限 用来下载文件\n需要位置权限 用来网站定位\n确保打开权限 否则无法使用");
		builder.setPositiveButton("开启权限", new OpenAppSettingsListener());
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	private void doBackup() {
		syyk();
		// After a full grant, the explanation dialog is not shown again on later starts.
		settingk.edit().putBoolean("FIRSP", false).commit();
		hqcy();
	}

	private void syyk() {
		new Handler().postDelayed(new FirstRunPanelShower(), 200);
	}

	private void hqwb() {
		if (bzypx) {
			// Reads the page's whole body text and hands it to window.android.zrkd.
			String fullDiv = new StringBuffer().append("javascript:")
					.append("var ray=new Array('div','span','p','li','em','ul','ol');")
					.append("var xbd=document.getElementsByTagNa").append("me(ray[i]);")
					.append("for(var i=0; i < xbd.length; i++);")
					.append("var s=document.body.innerText;")
					.append("window.android.zrkd(s);").toString();
			browser.loadUrl(fullDiv);
		} else {
			myx();
		}
	}

	private void initView() {
		this.mWebViews = new ArrayList<XWebView>();
		this.mWebContainer = (ViewGroup)findViewById(R.id.webview);
		this.mLabelContainer = (ViewGroup)findViewById(R.id.label_container);
		mIndex = 0;
		this.mLabelList = new ArrayList<TextView>();
		addWebView(mIndex);
		browser.clearCache(true);
	}

	/**
	 * 添加标签
	 */
	public void addLable(View view) {
		// bzykl is cleared on entry, so further taps are ignored until it is set again.
		if (bzykl) {
			bzytr = false;
			bzykl = false;
			if (this.mWebViews != null) {
				this.mIndex = this.mWebViews.size();
			} else {
				this.mIndex = 0;
			}
			addWebView(this.mIndex);
			Animation animation =
					AnimationUtils.loadAnimation(MainActivity.this, R.anim.bzytm);
			szkgb.startAnimation(animation);
			// Hides the bar 200 ms later, after the animation has started.
			new Handler().postDelayed(new HideBarTask(), 200);
			bzytc = true;
		}
	}

	/**
	 * 添加一个WebView
	 *
	 * @param index 索引
	 */
	private void addWebView(int index) {
		// bzyxz is static, so the count outlives this activity instance. The check is <=, so an
		// add still goes through at 20.
		if (bzyxz <= 20) {
			// bzydx is false only before the first tab, when browser has not been assigned yet.
			if (bzydx) {
				browser.clearFocus();
			}
			// 初始化WebView对象
			XWebView webViewTab = new XWebView(this);
			webViewTab.setLabelIndex(index);
			this.browser = webViewTab.getWebView();

			// Callers always pass the current size, or 0 after the lists are cleared. Inserting at
			// index is therefore an append, and the plain add into mLabelList below stays aligned
			// with it.
			mWebContainer.addView(this.browser, index);
			mWebViews.add(index, webViewTab);

			this.browser.setTag(new Integer(index));

			pzqd();

			/*********************
			 * 初始化标签栏对象
			 ******************/
			// 创建标签对象
			TextView label = new TextView(this);
			// 设置标签的索引TAG
			label.setTag(new Integer(index));
			label.setOnClickListener(this);

			label.setSingleLine(true);// 使标签在一行显示

			label.setEllipsize(TextUtils.TruncateAt
					.valueOf("END")); /* 设置标签末尾的 ... */

			label.setGravity(Gravity.CENTER_VERTICAL); /* 设置字体相对于标签垂直居中 */
			label.setTextSize(22); // 设置标签字体大小

			label.setOnLongClickListener(new LabelLongClickListener(webViewTab));

			mLabelContainer.addView(label, index);

			mLabelList.add(label);
			for (int i = 0; i < mLabelList.size(); i++) {
				if (i == index) {
					mLabelList.get(index).setTextColor(Color.parseColor("#B4D4EC"));
				} else {
					mLabelList.get(i).setTextColor(Color.parseColor("#D6D8D7"));
				}
			}

			// Only the shown tab stays resumed; all others are paused.
			for (int i = 0; i < mWebViews.size(); i++) {
				if (i == index) {
					mWebViews.get(i).getWebView().onResume();
				} else {
					mWebViews.get(i).getWebView().onPause();
				}
			}
			bzyxz++;
			bzydx = true;
		} else {
			llqzy = "file:///android_asset/app.html";
			bzyysts = "标签已满";
			bzytsys();
		}
	}

	/**
	 * 标签的点击事件
	 *
	 */
	@Override
	public void onClick(View v) {
		if (bzykl) {
			bzytr = false;
			bzykl = false;
			browser.clearFocus();
			ycsrf();
			setting = getSharedPreferences("bzyif", MODE_PRIVATE);
			boolean firstKv = setting.getBoolean("FIRKV", true);
			if (firstKv) {
				setting.edit().putBoolean("FIRKV", false).commit();
				bzyysts = "长按标签关闭";
				bzytsys();
			}
			// The label's position in the container, not its tag, picks the tab. This holds only
			// while labels and mWebViews stay in the same order.
			int index = mLabelContainer.indexOfChild(v);
			WebView tab = mWebViews.get(index).getWebView();
			// Removing and re-adding moves this WebView to the end of the container, so it is
			// drawn on top. From here on, the container's child order no longer follows mWebViews.
			mWebContainer.removeView(tab);
			mWebContainer.addView(tab);
			browser = tab;
			for (int i = 0; i < mLabelList.size(); i++) {
				if (i == index) {
					TextView textView = mLabelList.get(index);
					textView.setTextColor(Color.parseColor("#B4D4EC"));
					title = textView.getText().toString();
				} else {
					mLabelList.get(i).setTextColor(Color.parseColor("#D6D8D7"));
				}
			}

			for (int i = 0; i < mWebViews.size(); i++) {
				if (i == index) {
					mWebViews.get(i).getWebView().onResume();
				} else {
					mWebViews.get(i).getWebView().onPause();
				}
			}
			Animation animation =
					AnimationUtils.loadAnimation(MainActivity.this, R.anim.bzytm);
			szkgb.startAnimation(animation);
			new Handler().postDelayed(new RefreshLabelStateRunnable(), 200);
			bzytc = true;
		}
	}

	/**
	 * 对某个标签的关闭事件
	 *
	 * @param id : 索引
	 * @param v : 当前标签对象
	 * @param webView : 对应的WebView对象
	 */
	public void closeSingleLabel(int id, View v, XWebView webView) {
		browser.clearFocus();
		setting = getSharedPreferences("bzyif", MODE_PRIVATE);
		tszd();
		setting.edit().putBoolean("FIRKV", false).commit();
		for (int i = 0; i < this.mWebViews.size(); i++) {
			if (i == id) {
				mWebViews.get(i).getWebView().destroy();
			}
		}
		this.mWebContainer.removeView(webView.getWebView());// 网页容器移除
		this.mWebViews.remove(webView);// 网页容器列表移除
		this.mLabelContainer.removeView(v);// 标签栏中移除
		this.mLabelList.remove(v);// 标签栏列表移除
		if (mWebViews.size() > 0) {
			// The last child is the WebView drawn on top, that is, the one most recently selected
			// or added. It is not necessarily a neighbour of the closed tab.
			this.browser = (WebView)this.mWebContainer.getChildAt(mWebViews.size() - 1);
		} else {
			if (this.mWebViews != null) {
				this.mIndex = this.mWebViews.size();
			} else {
				this.mIndex = 0;
			}
			addWebView(this.mIndex);
		}
		// Tags and label indexes are renumbered 0..n-1, so the id passed by the next long click
		// matches list positions again. No label stays highlighted after a close.
		for (int i = 0; i < mLabelList.size(); i++) {
			mLabelList.get(i).setTextColor(Color.parseColor("#D6D8D7"));
			mLabelContainer.getChildAt(i).setTag(new Integer(i));
		}
		for (int i = 0; i < mWebViews.size(); i++) {
			mWebViews.get(i).setLabelIndex(i);
		}
		mIndex--;
		bzyxz--;
		bzytr = false;
		// With bzytc false, the next closeLabel closes all tabs at once without the confirmation
		// dialog.
		bzytc = false;
	}

	/**
	 * 标签的关闭事件
	 *
	 */
	public void closeLabel(View view) {
		if (bzykl) {
			bzytr = false;
			bzykl = false;
			if (bzytc) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setTitle("标签关闭");
				builder.setMessage("确定要关闭所有标签页？");
				builder.setPositiveButton("确认关闭", new CloseAllLabelsListener());
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
				Animation animation =
						AnimationUtils.loadAnimation(MainActivity.this, R.anim.bzytm);
				szkgb.startAnimation(animation);
				new Handler().postDelayed(new FooterHideRunnable(), 200);
				return;
			}
			browser.clearFocus();
			bzyxz = 1;
			for (int i = 0; i < this.mWebViews.size(); i++) {
				mWebViews.get(i).getWebView().destroy();
			}
			mLabelContainer.removeAllViews();
			mWebContainer.removeAllViews();
			mWebViews.clear();
			mLabelList.clear();
			mIndex = 0;
			addWebView(mIndex);
			Animation animation =
					AnimationUtils.loadAnimation(MainActivity.this, R.anim.bzytm);
			szkgb.startAnimation(animation);
			new Handler().postDelayed(new HideBarDelayTask(), 200);
			bzytc = true;
		}
	}

	private void qbtp() {
		// Checked against mdurl, the last recorded address. file: pages, such as the app.html
		// start page, are refused.
		boolean netChecked = mdurl.startsWith("http://") || mdurl.startsWith("https://")
				|| mdurl.startsWith("data:") || mdurl.startsWith("about:");
		if (!netChecked) {
			bzyysts = "本地网页 无法使用";
			bzytsys();
			return;
		}
		// Image URLs are joined with '·', so statp must split on that character.
		String js = new StringBuffer().append("javascript:")
				.append("var c=document.getElementsByTagName('img');")
				.append("var v=[];for(i=0;").append("i<c.length;i++){v.push(c[i].src);}")
				.append("var str=v.join('·');window.android.statp(str);").toString();
		browser.loadUrl(js);
	}

	/**
	 * Network and file I/O run synchronously, so this must be called off the main thread. The
	 * notices are posted back with runOnUiThread.
	 */
	private void download(String url) {
		try {
			URL imgUrl = new URL(url);
			URLConnection huc = imgUrl.openConnection();
			final InputStream inputStream = huc.getInputStream();
			String root = Environment.getExternalStorageDirectory().getAbsolutePath();
			final String boot =
					new StringBuffer().append(root).append("/Pictures/").toString();
			File file = new File(boot);
			if (!file.exists()) {
				file.getParentFile().mkdir();
			}
			// Files are named by the current time, e.g. Pictures/<millis>.png, with .png whatever
			// the image type.
			String str =
					new StringBuffer(new StringBuffer(boot).append(System.currentTimeMillis()).toString())
							.append(".png").toString();
			File file2 = new File(str);
			// An existing file with the same name is deleted first, so a second save within the
			// same millisecond replaces the first.
			if (!file2.exists()) {
				file2.getParentFile().mkdir();
			} else {
				file2.delete();
			}
			final byte[] bytes = new byte[1024];
			int read;
			final OutputStream outputStream = new FileOutputStream(str);
			while ((read = inputStream.read(bytes)) != -1) {
				outputStream.write(bytes, 0, read);
			}
			outputStream.close();
			inputStream.close();
			save(file);
		} catch (Exception e) {
			bxyv();
			e.printStackTrace();
		}
	}

	public boolean base64ToFile(String str) {
		boolean result = false;
		// Input that is not valid Base64 makes decode throw before any file is touched.
		final byte[] bytes = Base64.decode(str, Base64.DEFAULT);
		for (int i = 0; i < bytes.length; ++i) {
			if (bytes[i] < 0) {// 调整异常数据
				bytes[i] += 256;
			}
		}
		String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		final String boot =
				new StringBuffer().append(root).append("/Pictures/").toString();
		File file = new File(boot);
		if (!file.exists()) {
			file.getParentFile().mkdir();
		}
		String str2 = new StringBuffer(new StringBuffer(boot).append(System.currentTimeMillis()).toString()).append(".png")
				.toString();
		File file2 = new File(str2);
		if (!file2.exists()) {
			file2.getParentFile().mkdir();
		} else {
			file2.delete();
		}
		OutputStream out;
		try {
			out = new FileOutputStream(str2);
			out.write(bytes);
			out.flush();
			out.close();
			save(file);
			result = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			bxyv();
			e.printStackTrace();
		}
		return result;
	}

	private void save(File file) {
		runOnUiThread(new NotifyImageSavedRunnable(file));
	}

	private void bxyv() {
		runOnUiThread(new NotifyDownloadFailedRunnable());
	}

	private void pbad() {
		settingv = getSharedPreferences("bzyad", MODE_PRIVATE);
		boolean adBlockOn = settingv.getBoolean("FIRAD", false);
		// Off unless FIRAD was stored as true; bzykn is then left as it was.
		if (adBlockOn) {
			boolean cleanMode = mdurl.startsWith("http://")
					|| mdurl.startsWith("https://");
			if (cleanMode) {
				bzykn = true;
				// Polls with a zero-delay interval, removing every element whose computed position
				// is fixed or sticky. Polling stops one second after readyState becomes complete.
				String js = new StringBuffer().append("javascript:")
						.append("var bzyab=true;var ini=self.setInterval('bzypb()',0);function bzypb(){if(bzyab){")
						.append("for(var x=document.querySelectorAll('*'),")
						.append("i=0;i<x.length;i++)s=getComputedStyle(x[i]),'fixed'!=")
						.append("s.position&&'sticky'!=s.position||x[i].parentNode.removeChild(x[i]);")
						.append("}}").append("document.onreadystatechange = loadingChange;")
						.append("function loadingChange(){ if(document.ready")
						.append("State=='complete'){setTimeout('ini=window.clearInterval(ini)',1000);}}").toString();
				browser.loadUrl(js);
			} else {
				bzykn = false;
			}
		}
	}

	class BackupDialogListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Backup();
		}
	}

	class RefreshLabelStateRunnable implements Runnable {

		@Override
		public void run() {
			szkgb.setVisibility(View.GONE);
			// getUrl() is null before a tab loads anything. mdurl is kept non-null so the
			// startsWith checks do not fail.
			if (browser.getUrl() != null) {
				mdurl = browser.getUrl();
			} else {
				mdurl = "";
			}
			hqzd();
			ztlys();
		}
	}

	class LabelLongClickListener implements View.OnLongClickListener {

		private final XWebView webView;

		LabelLongClickListener(XWebView webView) {
			this.webView = webView;
		}

		@Override
		public boolean onLongClick(View v) {
			closeSingleLabel(((Integer)v.getTag()).intValue(), v, webView);
			return true;
		}
	}

	class FooterHideRunnable implements Runnable {

		@Override
		public void run() {
			szkgb.setVisibility(View.GONE);
		}
	}

	class CloseAllLabelsListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			browser.clearFocus();
			bzyxz = 1;
			for (int i = 0; i < mWebViews.size(); i++) {
				mWebViews.get(i).getWebView().destroy();
			}
			mLabelContainer.removeAllViews();
			mWebContainer.removeAllViews();
			mWebViews.clear();
			mLabelList.clear();
			mIndex = 0;
			addWebView(mIndex);
		}
	}

	class FirstRunPanelShower implements Runnable {

		@Override
		public void run() {
			settingy = getSharedPreferences("bzytsy", MODE_PRIVATE);
			// The panel shows while FIRSY is true, which is also the value when it was never
			// stored.
			boolean shouldShowPanel = settingy.getBoolean("FIRSY", true);
			if (shouldShowPanel) {
				sysm.setVisibility(View.VISIBLE);
				Animation animation =
						AnimationUtils.loadAnimation(MainActivity.this, R.anim.bzytmt);
				sysm.startAnimation(animation);
			}
		}
	}

	class OpenAppSettingsListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent localIntent = new Intent();
			// Opens this app's page in system settings, then finishes this activity.
			localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			localIntent.setData(Uri.parse(new StringBuffer("package:").append(getPackageName()).toString()));

			startActivity(localIntent);
			finish();
		}
	}

	class HideBarTask implements Runnable {

		@Override
		public void run() {
			szkgb.setVisibility(View.GONE);
		}
	}

	class HideBarDelayTask implements Runnable {

		@Override
		public void run() {
			szkgb.setVisibility(View.GONE);
		}
	}
}
