package com.torrodor.browser;

import adrt.ADRTLogCatReader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrodor.bzyzs.FavAndHisManager;
import com.torrodor.bzyzs.ItemLongClickedPopWindow;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends Activity implements TextToSpeech.OnInitListener, View.OnClickListener, View.OnTouchListener {
	/**
	 * Separate request codes tell apart the chooser callback taking Uri[]
	 * (filePathCallbackLollipop) and the one taking a single Uri.
	 */
	private static int FILECHOOSER_LOLLIPOP_REQ_CODE = 2;
	private static int FILECHOOSER_NORMAL_REQ_CODE = 1;
	private static int bzyxz = 1;
	/**
	 * A single shared params object is used to cover the whole screen with match_parent in both
	 * directions.
	 */
	protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	private String pendingData;
	private String tempKey;
	private WebView browser;
	private TextView btn_next;
	private TextView btn_pre;
	private ButtonClickedListener buttonClickedListener;
	private TextView bzya;
	private String bzyysts;
	private View content;
	private View customView;
	private WebChromeClient.CustomViewCallback customViewCallback;
	private String cya;
	private Dialog dialog;
	private int downX;
	private int downY;
	private long downloadId;
	private EditText et_key;
	private ListAdapter favAndHisAdapter;
	private Cursor favAndHisCursor;
	private FavAndHisManager favAndHisManager;
	private TextView favorites;
	private ListView favoritesContent;
	private ValueCallback<Uri[]> filePathCallbackLollipop;
	private ValueCallback<Uri> filePathCallbackNormal;
	private int fla;
	private int flag;
	private FrameLayout fullscreenContainer;
	private ViewGroup gngb;
	private String gnpx;
	private Handler handler;
	private TextView history;
	private ListView historyContent;
	private LinearLayout imageea;
	private ItemLongClickedPopWindow itemLongClickedPopWindow;
	private ListViewOnItemLongListener itemLongListener;
	private ymds primaryDecryptor;
	private String ldsy;
	private ymdss secondaryDecryptor;
	private ListView lxwy;
	private long mExitTime;
	private long mExitTimee;
	private int mIndex;
	private ViewGroup mLabelContainer;
	private List<TextView> mLabelList;
	private ViewGroup mWebContainer;
	private List<XWebView> mWebViews;
	private ViewGroup main;
	private Button mainButtont;
	private Button mainButtonv;
	private ViewGroup mainLinearLayout1;
	private ViewGroup mainLinex;
	private TextView mainTextView1;
	private ImageButton movebtn;
	private String mtima;
	private String mtime;
	private ArrayList name;
	private StringBuffer pjtp;
	private String qmx;
	private Runnable runnable;
	private int screenHeight;
	private int screenWidth;
	private ViewGroup scyk;
	private SharedPreferences setting;
	private SharedPreferences settingk;
	private WebSettings settings;
	private SharedPreferences settingv;
	private SharedPreferences settingy;
	private String sfa;
	private String snr;
	private String[] str;
	private ViewGroup sysm;
	private ViewGroup szkgb;
	private ViewGroup szkgx;
	private TextView tv_position;
	private boolean user_firw;
	private ProgressBar webProgressBar;
	private WebSettings webSettings;
	private EditText webUrlStr;
	private int wzx;
	private int wzy;
	private String xyb;
	private WebView yhfw;
	private ViewGroup yncz;
	private String zkb;
	private int fld = 0;
	private TextToSpeech Speech = null;
	private boolean bzyfx = false;
	private boolean bzyft = false;
	private boolean bzyvx = false;
	private boolean bzydx = false;
	private boolean bzydt = false;
	private boolean bzytr = false;
	private boolean bzykn = false;
	private boolean bzykl = false;
	private boolean bzytc = true;
	private boolean bzyxm = true;
	private boolean bzykh = true;
	private boolean bzykf = true;
	private boolean bzyxy = true;
	private boolean bzyua = true;
	private boolean bzycy = true;
	private boolean bzyvn = true;
	private boolean bzykv = true;
	private boolean bzygx = true;
	private boolean bzyyf = true;
	private boolean bzyrt = true;
	private boolean bzyzw = true;
	private boolean bzypx = true;
	private boolean bzyhd = true;
	private boolean bzydk = true;
	private int cokm = 10000;
	private ExpandableListView eListView = null;
	private eadapler adapter = null;
	/**
	 * Default start page, loaded from the app's assets.
	 */
	private String llqzy = "file:///android_asset/app.html";
	private boolean clickormove = true;
	private String sjs = "";
	private String gnfz = "";
	private String mdurl = "";
	private String title = "";
	private ArrayList<String> list = new ArrayList<>();
	private Main m = new Main();

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@SuppressLint({ "ResourceAsColor", "NewApi", "SdCardPath", "ShowToast" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui1");
		super.onCreate(savedInstanceState);
		primaryDecryptor = new ymds(accumulateCharCodes(decodeSlashNumbersA("/7834/89e3/4f70/5988/903c", 18),Integer.MAX_VALUE));
		// If decrypting the constant throws, the instance from the line above is kept, so every
		// later decrypt uses that first key.
		try{primaryDecryptor = new ymds(primaryDecryptor.decrypt("6b440gdh014809a6"));}catch (Exception e){}
		secondaryDecryptor = new ymdss(accumulateCharCodes(decodeSlashNumbersA("/7434/89e3/4f60/5928/503c", 18),Integer.MAX_VALUE));
		// The same fallback applies here: the first secondaryDecryptor survives a failed decrypt.
		try{secondaryDecryptor = new ymdss(secondaryDecryptor.decrypt("ca91925b2a1d4c05"));}catch (Exception e){}
		// In landscape the window is made fullscreen before the layout is set.
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			WindowManager.LayoutParams param = getWindow().getAttributes();
			param.flags = param.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(param);
		}
		//5.0及以上使用浅色状态栏
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
		{
			View decorView = getWindow().getDecorView();  
            // setSystemUiVisibility replaces all current flags with this one. The light status bar
            // flag only takes effect from API 23.
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;  
            decorView.setSystemUiVisibility(option);  
		}
		setContentView(R.layout.main);
		this.favAndHisManager = new FavAndHisManager(this);
		try{
			// Flag 64 is PackageManager.GET_SIGNATURES. Without it, signatures is null and
			// indexing it throws.
			String S = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 64).signatures[0].hashCode());
			// qmx is decrypted through secondaryDecryptor first and then primaryDecryptor. If
			// either step throws, qmx stays null, S.equals(null) is false, and the bzywz branch
			// runs.
			try{qmx = (primaryDecryptor.decrypt(secondaryDecryptor.decrypt("3ib50j1492cd8aae2i2967113038600fb46438bg847d8abfc4708jc08f11473e948ece667a72447g")));}catch (Exception e){}
			// The first signature's hashCode, as decimal text, must equal qmx exactly. Only a
			// match runs xxhhmm and the update check; any mismatch runs bzywz.
			if (S.equals(qmx))
			{
				xxhhmm();
				UpdateUtil.get().checkNewVersion(this);}
			else
				bzywz();
		}catch(PackageManager.NameNotFoundException e ){}
		main = (ViewGroup) findViewById(R.id.main);
		webProgressBar = (ProgressBar) findViewById(R.id.web_progress_bar);
		webProgressBar.setVisibility(View.GONE);
		yncz = (ViewGroup) findViewById(R.id.yncz);
		yncz.setVisibility(View.GONE);
		mainLinex = (ViewGroup) findViewById(R.id.mainLinex);
		mainLinex.setVisibility(View.GONE);
		szkgb = (ViewGroup) findViewById(R.id.szkgb);
		szkgb.setVisibility(View.GONE);
		szkgx = (ViewGroup) findViewById(R.id.szkgx);
		szkgx.setVisibility(View.GONE);
		sysm = (ViewGroup) findViewById(R.id.sysm);
		sysm.setVisibility(View.GONE);
		gngb = (ViewGroup) findViewById(R.id.gngb);
		gngb.setVisibility(View.GONE);
		scyk = (ViewGroup) findViewById(R.id.bzygzx);
		initView();
		gngb.setOnClickListener(new BottomBarHideClick());
		szkgb.setOnClickListener(new SzkgbClickListener());

		ImageButton mainButtont0 = (ImageButton) findViewById(R.id.txa);
		et_key = (EditText) findViewById(R.id.et_key);
		tv_position = (TextView) findViewById(R.id.tv_position);
		btn_pre = (TextView) findViewById(R.id.btn_pre);
		btn_next = (TextView) findViewById(R.id.btn_next);
		Button mainButtona = (Button) findViewById(R.id.mainButtona);
		Button mainButtoni = (Button) findViewById(R.id.mainButtoni);
		Button mainButtonc = (Button) findViewById(R.id.mainButtonc);
		Button mainButtond = (Button) findViewById(R.id.mainButtond);
		Button mainButtony = (Button) findViewById(R.id.mainButtony);
		Button mainButtonb = (Button) findViewById(R.id.mainButtonb);
		Button mainButtonf = (Button) findViewById(R.id.mainButtonf);
		Button mainButtons = (Button) findViewById(R.id.mainButtons);
		Button mainButtoks = (Button) findViewById(R.id.mainButtoks);
		mainButtont = (Button) findViewById(R.id.mainButtont);
		mainButtonv = (Button) findViewById(R.id.mainButtonv);
		setting =getSharedPreferences("bzytsy",MODE_PRIVATE);
		Boolean FIRSFlag = setting.getBoolean("FIRS", true);
		if((Boolean)new Boolean(FIRSFlag)==true){
			mainButtont.setText("手机");
		}else{
			mainButtont.setText("电脑");
		}
		// The setting field is reused. From here on it refers to "bzytsc", not "bzytsy".
		setting = getSharedPreferences("bzytsc",MODE_PRIVATE);
		Boolean FIRSTFlag = setting.getBoolean("FIRST", true);
		if((Boolean)new Boolean(FIRSTFlag)==true){
			this.setTheme(R.style.AppTheme);
			Animation animationM2=AnimationUtils.loadAnimation(this,R.anim.bzytm);
			szkgx.startAnimation(animationM2);
			// Hiding is delayed 200 ms so the exit animation can play before the view disappears.
			new Handler().postDelayed(new SzkgxHideRunnable(), 200);
			mainButtonv.setText("明亮");
		}else{
			this.setTheme(R.style.AppThemm);
			szkgx.setVisibility(View.VISIBLE);
			Animation animationM3=AnimationUtils.loadAnimation(this,R.anim.bzytmt);
			szkgx.startAnimation(animationM3);
			mainButtonv.setText("灰暗");
		}
		mainButtona.setOnClickListener(new TranslateClick());
		browser.setOnTouchListener(this);
		// Passing this registers onInit as the callback once the engine has started.
		Speech = new TextToSpeech(this,this);
		mainButtona.setOnLongClickListener(new ToggleLongClick());
		mainButtonb.setOnClickListener(new ShareClick());
		mainButtonb.setOnLongClickListener(new CopyLinkLongClick());
		mainButtonf.setOnClickListener(new DownloadsClick());
		mainButtons.setOnClickListener(new FindClick());
		mainButtons.setOnLongClickListener(new AppPageLongClickListener());
		mainButtoks.setOnClickListener(new SaveOfflineClickListener());
		mainButtoks.setOnLongClickListener(new OfflineSaveLongClickListener());
		mainButtont.setOnClickListener(new DeviceModeClickListener());
		mainButtont.setOnLongClickListener(new ModeToggleLongClickListener());
		mainButtonv.setOnClickListener(new ThemeClickListener());
		mainButtonc.setOnClickListener(new PageSourceClickListener());
		mainButtond.setOnClickListener(new MediaExtractClickListener());
		mainButtony.setOnClickListener(new ClickMarkClickListener());
		mainButtoni.setOnClickListener(new ElementMarkClickListener());
		mainButtoni.setOnLongClickListener(new CacheLongClickListener());
		sysm.setOnClickListener(new BannerHideClickListener());
		LinearLayout txbLayout = (LinearLayout)findViewById(R.id.txb);
		SharedPreferences settingTX=getSharedPreferences("bzytx",MODE_PRIVATE);
		Boolean TXFlag = settingTX.getBoolean("FIRTX", false);
		if((Boolean)new Boolean(TXFlag)==true){
			txbLayout.setVisibility(View.INVISIBLE);
		}
		mainButtont0.setOnClickListener(new TipDismissClickListener(txbLayout, settingTX));
		// Android 6.0以下无需动态申请权限，直接加载收藏
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			syyk();
			hqcy();
		}
		fcz();
		zsh();
		qpz();
		yhfw = (WebView) findViewById(R.id.yhfw);
		yhfw.loadUrl("https://notice.example/page");
		yhfw.getSettings().setJavaScriptEnabled(true);
	}
	private void tzld() {
		if (Speech.isSpeaking()) {
			Speech.shutdown();
		} else {
			fld = 0;
		}
	}
	private void wxts() {
		bzyysts = "微信模式";
		bzytsys();
	}
	/**
	 * Reads the favorites file from external storage, strips both encryption layers and adds each
	 * record to the favorites database.
	 */
	private void hqcy() {
		this.favAndHisManager = new FavAndHisManager(this);
		String path = new StringBuffer().append(new StringBuffer().append(Environment.getExternalStorageDirectory()
				.getAbsolutePath()).append("/MD浏览器/").toString())
		.append("网页收藏.bzy").toString();
		File saveFile = null;
		FileInputStream fo = null;
		InputStreamReader rr = null;
		BufferedReader br = null;
		try {
			saveFile = new File(path);
			// Only the parent folder is created, one level deep. A missing file still throws
			// FileNotFoundException below, and nothing is imported.
			if (!saveFile.exists()) {
				saveFile.getParentFile().mkdir();
			}
			fo = new FileInputStream(saveFile);
			rr = new InputStreamReader(fo);
			br = new BufferedReader(rr);
			String instr = "";
			String text = "";
			// readLine drops line breaks, so the file's lines are joined with nothing between them
			// before decryption.
			while ((text = br.readLine()) != null) {
				instr += text;
			}
			// Secondary is rekeyed first, and primary's new key is then decrypted through that new
			// secondary. rjcy derives the two keys in the opposite order, so changing either order
			// changes the keys both methods end up with.
			try{tempKey = (primaryDecryptor.decrypt(secondaryDecryptor.decrypt("2ca40jbh6gc3368f203316411ebh80a4948ece667a72447g")));}catch (Exception e){}
			// These replacements stay on the fields after the method returns, so every later
			// decrypt or encrypt uses the new keys.
			secondaryDecryptor = new ymdss(tempKey);
			pendingData = instr;
			try{tempKey = (primaryDecryptor.decrypt(secondaryDecryptor.decrypt("49a6391364232fbe2e1c881fb1774812948ece667a72447g")));
			primaryDecryptor = new ymds(tempKey);
			// Layers are removed outer first: secondary, then primary at the matcher. This mirrors
			// rjcy, which encrypts with primary first and secondary last.
			pendingData = (secondaryDecryptor.decrypt(pendingData));
			// A record is <bzya>name{bzya}{bzyb}url<bzyb>. Because of [^>], a name or url
			// containing '>' never matches, and that record is skipped.
			String strPattern = "<bzya>([^>])*<bzyb>";
			Pattern p = Pattern.compile(strPattern);
			Matcher m = p.matcher(primaryDecryptor.decrypt(pendingData));
			while (m.find()) {
				String text2 = m.group();
				if (text2.contains("<bzya>") && text2.contains("{bzya}") && text2.contains("{bzyb}") && text2.contains("<bzyb>")) {
				String text3 = text2.substring(text2.indexOf("<bzya>") + 6,text2.lastIndexOf("{bzya}"));
				String text5 = text2.substring(text2.indexOf("{bzyb}") + 6,text2.lastIndexOf("<bzyb>"));
				// Every matched record is passed to addFavorite, including records already in the
				// list, so importing twice passes the same entries again.
				this.favAndHisManager.addFavorite(text3, text5);
				this.favAndHisManager.getAllFavorites();
				}
			}}catch (Exception e){}
			br.close();
			rr.close();
			fo.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Writes every favorite to the same file that hqcy reads, in the same record format, encrypted
	 * with primary and then secondary.
	 */
	private void rjcy() {
		StringBuffer sb = new StringBuffer();
		this.favAndHisCursor = favAndHisManager.getAllFavorites();
		// On an empty cursor the loop is skipped, and an empty string is encrypted and written.
		this.favAndHisCursor.moveToFirst();
		while (!this.favAndHisCursor.isAfterLast()) {
			mtime = this.favAndHisCursor.getString(this.favAndHisCursor.getColumnIndexOrThrow("name"));
			mtima = this.favAndHisCursor.getString(this.favAndHisCursor.getColumnIndexOrThrow("url"));
			List <String> list = new ArrayList <String> ();
			String lineBreak = "<bzyb>";
			// This builds "<bzya>" + name + "{bzya}{bzyb}" + url + "<bzyb>", the exact shape the
			// hqcy pattern expects.
			list.add(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(
					new StringBuffer().append("<bzya>").append(mtime).toString()).append("{bzya}").toString()
					).append("{bzyb}").toString()).append(mtima).toString()).append(lineBreak).toString());
			for (String text1 : list) {
				sb.append(text1);
			}
			this.favAndHisCursor.moveToNext();
		}
		String toStr = sb.toString();
		String path = new StringBuffer().append(new StringBuffer().append(Environment.getExternalStorageDirectory()
				.getAbsolutePath()).append("/MD浏览器/").toString())
		.append("网页收藏.bzy").toString();
		File saveFile = null;
		FileOutputStream fo = null;
		OutputStreamWriter wr = null;
		BufferedWriter bw = null;
		try {
			saveFile = new File(path);
			if (!saveFile.exists()) {
				saveFile.getParentFile().mkdir();
			}
			// Opening the stream truncates the file. If a key or encryption step below throws,
			// nothing is written and the file is left empty.
			fo = new FileOutputStream(saveFile);
			wr = new OutputStreamWriter(fo);
			bw = new BufferedWriter(wr);
			// Primary is rekeyed here before secondary, the reverse of hqcy.
			try{tempKey = (primaryDecryptor.decrypt(secondaryDecryptor.decrypt("49a6391364232fbe2e1c881fb1774812948ece667a72447g")));}catch (Exception e){}
			primaryDecryptor = new ymds(tempKey);
			pendingData = toStr;
			try{tempKey = (primaryDecryptor.decrypt(secondaryDecryptor.decrypt("2ca40jbh6gc3368f203316411ebh80a4948ece667a72447g")));
			secondaryDecryptor = new ymdss(tempKey);
			pendingData = (primaryDecryptor.encrypt(pendingData));
			bw.write(secondaryDecryptor.encrypt(pendingData));
			}catch (Exception e){}
			bw.flush();
			bw.close();
			fo.flush();
			fo.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public void sysmm(View view) {
		// bzyvn acts as a gate. It is cleared on the first tap so repeated taps during the 200 ms
		// animation do nothing, and it is not set back to true here.
		if (bzyvn != true){}else{
			bzyvn=false;
			// Persisting FIRSY as false keeps this banner from being offered again.
			settingy.edit().putBoolean("FIRSY",false).commit();
			bzyysts = "不再提示";
			bzytsys();
			Animation animationM5=AnimationUtils.loadAnimation(this,R.anim.bzytm);
			sysm.startAnimation(animationM5);
			new Handler().postDelayed(new PanelHideRunnable(), 200);
		}
	}
	class BottomBarHideClick implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			// The same bzyvn gate applies here, so only the first tap starts the hide animation.
			if (bzyvn != true){}else{
				bzyvn=false;
				Animation animationM2=AnimationUtils.loadAnimation(MainActivity.this,R.anim.bzytm);
				gngb.startAnimation(animationM2);
				new Handler().postDelayed(new GngbHideRunnable(), 200);
			}
		}
		class GngbHideRunnable implements Runnable {
			@Override
			public void run() {
				gngb.setVisibility(View.GONE);
			}}
	}
	class SzkgbClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// bzytr gates this panel. Closing it also clears bzykl.
			if (bzytr != true){}else{
				bzykl=false;
				bzytr=false;
				Animation animationSQ=AnimationUtils.loadAnimation(MainActivity.this,R.anim.bzytm);
				szkgb.startAnimation(animationSQ);
				new Handler().postDelayed(new SzkgbHideRunnable(), 200);
			}
		}
		class SzkgbHideRunnable implements Runnable {
			@Override
			public void run() {
				szkgb.setVisibility(View.GONE);
			}}
	}
	class SzkgxHideRunnable implements Runnable {
		@Override
		public void run() {
			szkgx.setVisibility(View.GONE);
		}}
	class ClickMarkClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if (bzyvn != true){}else{
				bzyvn=false;
				// bzyhd is set before hqwb runs, so hqwb sees it as true.
				bzyhd=true;
				hqwb();
				Animation animationM2y=AnimationUtils.loadAnimation(MainActivity.this,R.anim.bzytm);
				gngb.startAnimation(animationM2y);
				new Handler().postDelayed(new HideBarAfterMarkTask(), 200);
			}
		}
		class HideBarAfterMarkTask implements Runnable {
			@Override
			public void run() {
				gngb.setVisibility(View.GONE);
			}}
	}
	class BannerHideClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if (bzyvn != true){}else{
				bzyvn=false;
				Animation animationM5=AnimationUtils.loadAnimation(MainActivity.this,R.anim.bzytm);
				sysm.startAnimation(animationM5);
				new Handler().postDelayed(new DelayedPanelHide(), 200);
			}
		}
		class DelayedPanelHide implements Runnable {
			@Override
			public void run() {
				// ztlys runs before the banner is removed. PanelHideRunnable does the same.
				ztlys();
				sysm.setVisibility(View.GONE);
			}}
	}
	class PanelHideRunnable implements Runnable {
		@Override
		public void run() {
			ztlys();
			sysm.setVisibility(View.GONE);
		}}
	// 切换显示收藏列表或历史列表
	private class ButtonClickedListener implements View.OnClickListener {
		public ButtonClickedListener() {}

		@Override
		public void onClick(View view) {
			// Each button only switches when its own list is hidden, so pressing the visible
			// list's button changes nothing.
			if (view.getId() == R.id.favorites) {
				if (!favoritesContent.isShown()) {
					favoritesContent.setVisibility(View.VISIBLE);
					historyContent.setVisibility(View.GONE);
				}
			} else if (view.getId() == R.id.history && !historyContent.isShown()) {
				favoritesContent.setVisibility(View.GONE);
				historyContent.setVisibility(View.VISIBLE);
			}
		}
	}
}
