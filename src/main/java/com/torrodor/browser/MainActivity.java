/*
 * Runs a multi-tab WebView browser from one activity. onCreate wires the layout, the theme and
 * user-agent labels read from preferences, and a long list of listener inner classes; each tab is
 * an XWebView whose WebViewClient and WebChromeClient write the page URL, title and progress into
 * shared fields such as mdurl and title. Most toolbar actions follow one pattern: they act only
 * while a gate flag such as bzyvn or bzykl is true, clear it, then animate a panel out and hide it
 * 200 ms later. Page features such as reader mode, source view, media and image lists and ad
 * marking inject javascript: URLs. Those scripts call back through the @JavascriptInterface
 * methods, which post their work to the UI thread. Favorites live in FavAndHisManager and are
 * mirrored to an encoded file on external storage by exportFavorites and read back by
 * importFavorites; ad rules are stored and read through the static Main helpers.
 */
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
import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.PopupMenu;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;
import java.util.HashMap;
import java.util.Locale;
import android.app.DownloadManager;
import android.text.ClipboardManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.net.http.SslError;
import android.provider.Settings;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.content.pm.ActivityInfo;
import android.webkit.GeolocationPermissions;
import android.os.Message;
import android.view.DragEvent;
import android.webkit.DownloadListener;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.widget.PopupMenu.OnMenuItemClickListener;
import android.view.LayoutInflater;

public class MainActivity extends Activity implements TextToSpeech.OnInitListener, View.OnClickListener, View.OnTouchListener {
	/**
	 * Request codes passed to startActivityForResult by the two file-chooser paths in
	 * BrowserChromeClient; onActivityResult uses them to decide which pending callback receives
	 * the result.
	 */
	private static int FILECHOOSER_LOLLIPOP_REQ_CODE = 2;
	private static int FILECHOOSER_NORMAL_REQ_CODE = 1;
	/**
	 * Starts at 1 and addWebView increments it for each tab, so it equals open tabs plus one: with
	 * three tabs it is 4. closeSingleLabel decrements it, and both close-all paths reset it to 1
	 * before adding the fresh tab.
	 */
	private static int tabCount = 1;
	/**
	 * Shared full-size layout params for the fullscreen video container and the custom view placed
	 * inside it.
	 */
	protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	/**
	 * Scratch fields for importFavorites and exportFavorites: tempKey holds each newly derived key
	 * before it rekeys a decryptor, and pendingData holds the file text between the two layers.
	 */
	private String pendingData;
	private String tempKey;
	/**
	 * WebView of the tab currently on show. addWebView points it at each new tab, onClick at the
	 * chosen tab and closeSingleLabel at the last child of mWebContainer; nearly every feature
	 * acts on it.
	 */
	private WebView browser;
	private TextView btn_next;
	private TextView btn_pre;
	private ButtonClickedListener buttonClickedListener;
	private TextView bzya;
	/**
	 * Message for the next custom toast. Callers set it and then call bzytsys, which reads it at
	 * that moment.
	 */
	private String bzyysts;
	private View content;
	private View customView;
	private WebChromeClient.CustomViewCallback customViewCallback;
	private String cya;
	private Dialog dialog;
	private int downX;
	private int downY;
	/**
	 * Id returned by DownloadManager.enqueue for the most recently confirmed download.
	 */
	private long downloadId;
	private EditText et_key;
	private ListAdapter favAndHisAdapter;
	private Cursor favAndHisCursor;
	private FavAndHisManager favAndHisManager;
	private TextView favorites;
	private ListView favoritesContent;
	/**
	 * Pending file-chooser callbacks, one per API style. Each is cleared once onActivityResult
	 * hands it a result, so a later chooser does not answer a stale request.
	 */
	private ValueCallback<Uri[]> filePathCallbackLollipop;
	private ValueCallback<Uri> filePathCallbackNormal;
	/**
	 * Alternation counter for ModeToggleLongClickListener, 0 or 1.
	 */
	private int fla;
	/**
	 * Alternation counter for FindClick: 0 means the next tap hides movebtn and 1 means it shows
	 * it. MoveButtonClickListener resets it to 0.
	 */
	private int flag;
	private FrameLayout fullscreenContainer;
	private ViewGroup gngb;
	/**
	 * Key read by searchWeb; the home page can change it through startFunction(String). A key that
	 * matches none of the engine branches makes the search load nothing.
	 */
	private String searchEngine = "baidu";
	private Handler handler;
	private TextView history;
	private ListView historyContent;
	private LinearLayout imageea;
	private ItemLongClickedPopWindow itemLongClickedPopWindow;
	private ListViewOnItemLongListener itemLongListener;
	/**
	 * Both decryptors start from keys built in onCreate and are rekeyed there. importFavorites and
	 * exportFavorites replace them again on every call, so each decrypt result depends on which of
	 * those methods ran before it.
	 */
	private ymds primaryDecryptor;
	/**
	 * Text queued for speech. ReadModeTask sets it before calling startReading, and onInit reads
	 * it once the engine is ready.
	 */
	private String readAloudText;
	private ymdss secondaryDecryptor;
	private ListView offlineList;
	/**
	 * Time of the last back press on the home page; a second press within 2000 ms finishes the
	 * activity.
	 */
	private long mExitTime;
	/**
	 * Time of the last tap counted by DoubleTapReloadListener.
	 */
	private long lastTapTime;
	/**
	 * Index at which the next addWebView call inserts. Callers set it to mWebViews.size(), so new
	 * tabs go at the end.
	 */
	private int mIndex;
	private ViewGroup mLabelContainer;
	/**
	 * mLabelList and mWebViews follow the same order as the children of mLabelContainer.
	 * closeSingleLabel removes from all of them and renumbers, so index i names the same tab in
	 * each.
	 */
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
	private String favoriteUrl;
	private String favoriteName;
	private ArrayList name;
	/**
	 * HTML fragment holding one <form><a> entry per media URL, filled by onLoadResource and
	 * ResourceLinksTask. doUpdateVisitedHistory resets it through clearMediaLinks on every
	 * navigation.
	 */
	private StringBuffer mediaLinks;
	private String qmx;
	private Runnable runnable;
	/**
	 * Bounds DragTouchListener uses to keep the floating button on screen; ScreenHeightListener
	 * refreshes screenHeight before every draw.
	 */
	private int screenHeight;
	private int screenWidth;
	private ViewGroup scyk;
	private SharedPreferences setting;
	private SharedPreferences settingk;
	private WebSettings settings;
	private SharedPreferences settingv;
	private SharedPreferences settingy;
	private String sfa;
	private String searchQuery;
	/**
	 * Rule list last returned by Main.rules in applyAdRules.
	 */
	private String[] str;
	private ViewGroup sysm;
	private ViewGroup szkgb;
	private ViewGroup szkgx;
	private TextView tv_position;
	private boolean user_firw;
	private ProgressBar webProgressBar;
	private WebSettings webSettings;
	private EditText webUrlStr;
	/**
	 * Position of the last finger-down on the browser, recorded by onTouch and used as the target
	 * of the simulated long press in free copy.
	 */
	private int wzx;
	private int wzy;
	private String xyb;
	private WebView noticeView;
	private ViewGroup yncz;
	private String zkb;
	/**
	 * Reading-aloud state, 0 idle or 1 reading, flipped by ToggleLongClick. stopReading resets it
	 * to 0 when nothing is speaking.
	 */
	private int fld = 0;
	/**
	 * Current TextToSpeech engine; onCreate and startReading each create a new one with this
	 * activity as its listener.
	 */
	private TextToSpeech Speech = null;
	/**
	 * Set true by onReceivedTitle and false by onReceivedError. onPageFinished updates bzypx and
	 * records history only while it is true.
	 */
	private boolean bzyfx = false;
	/**
	 * True while a drag that started on the edge handle is under way; onPause uses it to take down
	 * the back hint that drag may have shown.
	 */
	private boolean bzyft = false;
	/**
	 * Set when a load reaches 100 percent. While it is set, onResume schedules a status-bar tint;
	 * clearTintPending clears it after tinting.
	 */
	private boolean bzyvx = false;
	/**
	 * False until the first tab exists, so the first addWebView call skips clearing focus on a
	 * browser that is still null.
	 */
	private boolean bzydx = false;
	/**
	 * Starts false so that onInit ignores the callback for the engine built in onCreate. onInit
	 * sets it true on exit, so engines created later by startReading do speak.
	 */
	private boolean bzydt = false;
	/**
	 * True while the tab panel szkgb is open. DragResetTask sets it together with bzykl, and it is
	 * cleared when the panel closes.
	 */
	private boolean bzytr = false;
	/**
	 * True when filterAds injected its fixed-element script into the current page; the chrome
	 * client then switches that script off and on around fullscreen video.
	 */
	private boolean bzykn = false;
	/**
	 * Gate for the tab-panel actions addLable, onClick and closeLabel. Each runs only while it is
	 * true and clears it, so a second tap during the closing animation does nothing.
	 */
	private boolean bzykl = false;
	/**
	 * Cleared by closeSingleLabel and set again by the tab-panel actions. While it is false,
	 * closeLabel resets all tabs without asking, and the back key does nothing beyond leaving
	 * fullscreen video.
	 */
	private boolean bzytc = true;
	/**
	 * Set before a free-copy attempt. ClearPendingFlagTask clears it when the page reports a
	 * non-empty selection, and PasteScriptRunnable shows the failure toast if it is still set.
	 */
	private boolean bzyxm = true;
	/**
	 * True while the address bar mainLinex is hidden. The menu opens the bar only then and clears
	 * the flag; doUpdateVisitedHistory hides the bar again while the flag is false.
	 */
	private boolean bzykh = true;
	/**
	 * Gate for NavDragListener. DragDelayTask clears it when the function bar opens, and the end
	 * of a drag sets it again.
	 */
	private boolean bzykf = true;
	/**
	 * True between onResume and onPause; HideProgressRunnable schedules a tint only while it is
	 * true.
	 */
	private boolean bzyxy = true;
	/**
	 * True in the general user-agent mode and false in the useWeChatUserAgent mode.
	 * DeviceModeClickListener reapplies a user agent only while it is true.
	 */
	private boolean bzyua = true;
	/**
	 * Allows the page long-press menus in LongClickListener. It is cleared while marking, finding
	 * or free-copying, and by VisitedFlagResetter after a load error; doUpdateVisitedHistory sets
	 * it again.
	 */
	private boolean bzycy = true;
	/**
	 * Gate for the function bar gngb and the first-run banner. DragDelayTask sets it when the bar
	 * opens, and each bar action runs only while it is true, clearing it first so that one tap
	 * acts once.
	 */
	private boolean bzyvn = true;
	/**
	 * Cleared while a page is loading and set when the progress bar is hidden; scheduled
	 * status-bar tints run only while it is true.
	 */
	private boolean bzykv = true;
	/**
	 * Whether the floating button movebtn should be visible. Find mode hides the button and later
	 * restores it from this flag.
	 */
	private boolean bzygx = true;
	/**
	 * Lets a drag on the edge handle start the 600 ms timer that opens the function bar. It is
	 * cleared when the drag enters the back zone and restored by ResetBackgroundTask.
	 */
	private boolean bzyyf = true;
	/**
	 * While it is true, a drop on the handle itself hides the back hint. The back zone clears it
	 * while its hint is up.
	 */
	private boolean bzyrt = true;
	/**
	 * Shared gate for hiding the address bar and for closing the find panel.
	 * AppPageLongClickListener and the menu's address-bar item set it, and whichever of
	 * hideAddressBar or InputPanelClickListener acts first clears it.
	 */
	private boolean bzyzw = true;
	/**
	 * Whether scripts that read page text or source may run on the current page. It is false after
	 * a load error and for .mht archives, and true after other finished loads that received a
	 * title.
	 */
	private boolean bzypx = true;
	/**
	 * Decides what ReadModeTask does with the page text: true loads it as a reader page, false
	 * reads it aloud.
	 */
	private boolean bzyhd = true;
	/**
	 * True in normal browsing; marking mode and find mode clear it. While it is false, link
	 * navigation is blocked, progress updates and new intents are ignored, back does nothing, and
	 * the floating button ends marking instead of opening the menu.
	 */
	private boolean bzydk = true;
	/**
	 * Request code for the storage and location permission request; onRequestPermissionsResult
	 * handles only results that carry it.
	 */
	private int cokm = 10000;
	private ExpandableListView eListView = null;
	private AdRulesAdapter adapter = null;
	/**
	 * URL the next XWebView loads. Menu actions set it before calling addWebView, and
	 * XWebView.init resets it to the home page after use.
	 */
	private String newTabUrl = "file:///android_asset/app.html";
	/**
	 * Becomes false once the floating button has moved more than 10 px or a long press has fired,
	 * so MoveButtonClickListener skips the click that follows.
	 */
	private boolean clickormove = true;
	/**
	 * Name of the page variable that switches the marking script on and off. Each marking run
	 * appends 10 random lowercase letters without clearing it, so after two runs it has 20.
	 */
	private String sjs = "";
	/**
	 * innerText of the element last touched on the page, reported through stafz; the link menu
	 * copies it.
	 */
	private String touchedText = "";
	/**
	 * URL of the current page as last reported by doUpdateVisitedHistory or
	 * RefreshLabelStateRunnable. Many features branch on its scheme or compare it with the home
	 * page asset.
	 */
	private String mdurl = "";
	/**
	 * Title from the last onReceivedTitle, or the label text of the tab last switched to.
	 */
	private String title = "";
	/**
	 * Offline page names shown in the offline list; loadOfflinePages rebuilds it and the list
	 * handlers index it by position.
	 */
	private ArrayList<String> list = new ArrayList<>();

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@SuppressLint({ "ResourceAsColor", "NewApi", "SdCardPath", "ShowToast" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui1");
		super.onCreate(savedInstanceState);
		// Builds the first primary key from a running character-code sum (accumulateCodes) over
		// decodeSlashNumbersA, then replaces the decryptor with one keyed by a decrypted value. If
		// that decrypt throws, the first decryptor stays. The secondary decryptor is built the
		// same way.
		primaryDecryptor = new ymds(accumulateCodes(decodeSlashNumbersA("/7834/89e3/4f70/5988/903c", 18),Integer.MAX_VALUE));
		try{primaryDecryptor = new ymds(primaryDecryptor.decrypt("6b440gdh014809a6"));}catch (Exception e){}
		secondaryDecryptor = new ymdss(accumulateCodes(decodeSlashNumbersA("/7434/89e3/4f60/5928/503c", 18),Integer.MAX_VALUE));
		try{secondaryDecryptor = new ymdss(secondaryDecryptor.decrypt("ca91925b2a1d4c05"));}catch (Exception e){}
		// A launch in landscape goes fullscreen at once; onConfigurationChanged keeps this in step
		// on later rotations.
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
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;  
            decorView.setSystemUiVisibility(option);  
		}
		setContentView(R.layout.main);
		this.favAndHisManager = new FavAndHisManager(this);
		try{
			// Flag 64 is PackageManager.GET_SIGNATURES, and the hash of the first signature is
			// compared as a decimal string with qmx. A match runs the permission flow and the
			// update check; anything else calls bzywz. If the decrypt throws, qmx stays null and
			// equals returns false.
			String S = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 64).signatures[0].hashCode());
			try{qmx = (primaryDecryptor.decrypt(secondaryDecryptor.decrypt("3ib50j1492cd8aae2i2967113038600fb46438bg847d8abfc4708jc08f11473e948ece667a72447g")));}catch (Exception e){}
			if (S.equals(qmx))
			{
				xxhhmm();
				UpdateUtil.get().checkNewVersion(this);}
			else
				bzywz();
		}catch(PackageManager.NameNotFoundException e ){}
		// All overlay panels start hidden; features show them later with an animation.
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
		// initView creates the first tab and so sets browser, which the listeners below and
		// initAddressBar need.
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
		// FIRS true means the mobile user agent, so the button label names the mode currently in
		// use.
		setting =getSharedPreferences("bzytsy",MODE_PRIVATE);
		boolean FIRSFlag = setting.getBoolean("FIRS", true);
		if(FIRSFlag){
			mainButtont.setText("手机");
		}else{
			mainButtont.setText("电脑");
		}
		// FIRST true is the light theme. The dark theme shows the szkgx overlay, and the light
		// path animates the overlay out and hides it after 200 ms.
		setting = getSharedPreferences("bzytsc",MODE_PRIVATE);
		boolean FIRSTFlag = setting.getBoolean("FIRST", true);
		if(FIRSTFlag){
			this.setTheme(R.style.AppTheme);
			Animation animationM2=AnimationUtils.loadAnimation(this,R.anim.bzytm);
			szkgx.startAnimation(animationM2);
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
		// This engine's onInit is ignored because bzydt is still false; reading aloud later builds
		// a new engine.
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
		// The tip layout txb stays hidden once TipDismissClickListener has stored FIRTX.
		LinearLayout txbLayout = (LinearLayout)findViewById(R.id.txb);
		SharedPreferences settingTX=getSharedPreferences("bzytx",MODE_PRIVATE);
		boolean TXFlag = settingTX.getBoolean("FIRTX", false);
		if(TXFlag){
			txbLayout.setVisibility(View.INVISIBLE);
		}
		mainButtont0.setOnClickListener(new TipDismissClickListener(txbLayout, settingTX));
		// Android 6.0以下无需动态申请权限，直接加载收藏
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			showFirstRunPanel();
			importFavorites();
		}
		// initAddressBar reads the browser's settings, so it must run after initView.
		initFindBar();
		clearMediaLinks();
		initAddressBar();
		// A separate WebView shows a remote notice page with JavaScript on; it is not part of the
		// tab lists.
		noticeView = (WebView) findViewById(R.id.yhfw);
		noticeView.loadUrl("https://notice.example/page");
		noticeView.getSettings().setJavaScriptEnabled(true);
	}
	/**
	 * If the engine is speaking it is shut down and fld is left as it is; otherwise only fld is
	 * reset to 0. A shut-down engine is not reused, because startReading always builds a new one.
	 */
	private void stopReading() {
		if (Speech.isSpeaking()) {
			Speech.shutdown();
		} else {
			fld = 0;
		}
	}
	/**
	 * Shows the mode toast used when the useWeChatUserAgent agent is active.
	 */
	private void showWeChatHint() {
		bzyysts = "微信模式";
		bzytsys();
	}
	private void importFavorites() {
		// Reads the favorites file from the app's folder on external storage, removes both
		// encoding layers and adds each <bzya>name{bzya}{bzyb}url<bzyb> record through
		// FavAndHisManager. Existing favorites are not cleared first, so a record already stored
		// is added again.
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
			// Only the folder is created. A missing file makes FileInputStream throw
			// FileNotFoundException, which is printed and ends the import.
			if (!saveFile.exists()) {
				saveFile.getParentFile().mkdir();
			}
			fo = new FileInputStream(saveFile);
			rr = new InputStreamReader(fo);
			br = new BufferedReader(rr);
			String instr = "";
			String text = "";
			// Lines are joined without separators, so the encoded text is read back as one string.
			while ((text = br.readLine()) != null) {
				instr += text;
			}
			// Secondary is rekeyed first, and primary's new key is then decrypted through that new
			// secondary. exportFavorites derives the two keys in the opposite order, so changing either order
			// changes the keys both methods end up with.
			try{tempKey = (primaryDecryptor.decrypt(secondaryDecryptor.decrypt("2ca40jbh6gc3368f203316411ebh80a4948ece667a72447g")));}catch (Exception e){}
			secondaryDecryptor = new ymdss(tempKey);
			pendingData = instr;
			try{tempKey = (primaryDecryptor.decrypt(secondaryDecryptor.decrypt("49a6391364232fbe2e1c881fb1774812948ece667a72447g")));
			primaryDecryptor = new ymds(tempKey);
			// Layers are removed outer first: secondary, then primary at the matcher. This mirrors
			// exportFavorites, which encrypts with primary first and secondary last.
			pendingData = (secondaryDecryptor.decrypt(pendingData));
			// [^>]* keeps each match inside one record because it cannot cross the '>' of the next
			// tag, so two records in a row match separately. A name or URL that contains '>' stops
			// its record from matching, and that record is skipped.
			String strPattern = "<bzya>([^>])*<bzyb>";
			Pattern p = Pattern.compile(strPattern);
			Matcher m = p.matcher(primaryDecryptor.decrypt(pendingData));
			while (m.find()) {
				String text2 = m.group();
				if (text2.contains("<bzya>") && text2.contains("{bzya}") && text2.contains("{bzyb}") && text2.contains("<bzyb>")) {
				String text3 = text2.substring(text2.indexOf("<bzya>") + 6,text2.lastIndexOf("{bzya}"));
				String text5 = text2.substring(text2.indexOf("{bzyb}") + 6,text2.lastIndexOf("<bzyb>"));
				this.favAndHisManager.addFavorite(text3, text5);
				this.favAndHisManager.getAllFavorites().close();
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
	 * Writes every favorite to the same file that importFavorites reads, in the same record format, encrypted
	 * with primary and then secondary.
	 */
	private void exportFavorites() {
		StringBuffer sb = new StringBuffer();
		// Every stored favorite is written, so the file holds a full snapshot rather than an
		// append.
		this.favAndHisCursor = favAndHisManager.getAllFavorites();
		this.favAndHisCursor.moveToFirst();
		while (!this.favAndHisCursor.isAfterLast()) {
			favoriteName = this.favAndHisCursor.getString(this.favAndHisCursor.getColumnIndexOrThrow("name"));
			favoriteUrl = this.favAndHisCursor.getString(this.favAndHisCursor.getColumnIndexOrThrow("url"));
			// This builds "<bzya>" + name + "{bzya}{bzyb}" + url + "<bzyb>", the exact shape the
			// importFavorites pattern expects.
			sb.append("<bzya>").append(favoriteName).append("{bzya}{bzyb}").append(favoriteUrl).append("<bzyb>");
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
			// Opening the stream truncates the file. If the encoding block below throws, nothing
			// is written and the file is left empty.
			fo = new FileOutputStream(saveFile);
			wr = new OutputStreamWriter(fo);
			bw = new BufferedWriter(wr);
			// Primary is rekeyed here before secondary, the reverse of importFavorites.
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
	/**
	 * Closes the first-run banner sysm and stores FIRSY false so that FirstRunPanelShower no
	 * longer shows it. It writes through settingy, which FirstRunPanelShower assigns before the
	 * banner can appear.
	 */
	public void sysmm(View view) {
		if (bzyvn != true){}else{
			bzyvn=false;
			settingy.edit().putBoolean("FIRSY",false).commit();
			bzyysts = "不再提示";
			bzytsys();
			Animation animationM5=AnimationUtils.loadAnimation(this,R.anim.bzytm);
			sysm.startAnimation(animationM5);
			new Handler().postDelayed(new PanelHideRunnable(), 200);
		}
	}
	/**
	 * A tap on the tab panel background closes the panel when it is open. It clears bzytr and
	 * bzykl before the 200 ms slide-out so that no tab action fires meanwhile.
	 */
	class SzkgbClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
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
	/**
	 * Hides the dim overlay szkgx after its fade-out animation has run.
	 */
	class SzkgxHideRunnable implements Runnable {
		@Override
		public void run() {
			szkgx.setVisibility(View.GONE);
		}}
	/**
	 * Function-bar action that turns the page text into a reader page through readPageText and
	 * ReadModeTask.
	 */
	class ClickMarkClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if (bzyvn != true){}else{
				bzyvn=false;
				// bzyhd is set before readPageText runs, so readPageText sees it as true.
				bzyhd=true;
				readPageText();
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
	/**
	 * Closes the banner without the don't-show-again step of sysmm, so the banner returns at the
	 * next first-run check.
	 */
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
				// updateStatusBar runs before the banner is removed. PanelHideRunnable does the same.
				updateStatusBar();
				sysm.setVisibility(View.GONE);
			}}
	}

	/**
	 * On Android 6.0 and later this starts the permission flow: the explanation dialog while FIRSP
	 * is true, otherwise Backup at once. It sets two UpdateUtil flags before onCreate calls
	 * checkNewVersion. Below 6.0, onCreate loads the favorites directly instead.
	 */
	private void xxhhmm() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			UpdateUtil.reportNewest = false;
			UpdateUtil.offerDownload = true;
			settingk = getSharedPreferences("bzytsp", MODE_PRIVATE);
			boolean needShow = settingk.getBoolean("FIRSP", true);
			if (needShow) {
				showPermissionDialog();
			} else {
				Backup();
			}
		}
	}

	/**
	 * The dialog cannot be cancelled, so its button, which calls Backup, is the only way out.
	 */
	private void showPermissionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setCancelable(false);
		builder.setTitle("需要权限");
		builder.setMessage("需要存储权限 用来下载文件\n需要位置权限 用来网站定位\n确保打开权限 否则无法使用");
		builder.setPositiveButton("允许权限", new BackupDialogListener());
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Asks for storage read and write plus fine and coarse location. If all are already granted,
	 * doBackup runs now; otherwise the system prompt appears and onRequestPermissionsResult
	 * continues under request code cokm.
	 */
	private void Backup() {
		String[] perms =
				new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.ACCESS_COARSE_LOCATION};
		if (checkPermissionAllGranted(perms)) {
			doBackup();
		} else {
			ActivityCompat.requestPermissions(MainActivity.this, perms, cokm);
		}
	}

	/**
	 * Stops at the first permission not granted; an empty array yields true.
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
		// Only results for cokm are handled. An empty grantResults array, as when the request is
		// interrupted, leaves permsGranted true and so goes on to doBackup.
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
			// neverAsk comes from shouldShowRequestPermissionRationale for the first denied entry
			// found from index 1 on. The loop from index 2 may then replace it with false or with
			// firstNeverAsk.
			for (int i = 1; i < grantResults.length; i ++) {
				if(grantResults[i] == PackageManager.PERMISSION_DENIED) {
					neverAsk = !ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, permissions[i]);
					firstNeverAsk = neverAsk;
					break;
				}
			}
			for (int i = 2; i < grantResults.length; i ++) {
				if(grantResults[i] == PackageManager.PERMISSION_DENIED) {
					neverAsk = ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, permissions[i]) ? false : firstNeverAsk;
					break;
				}
			}
			if (permsGranted) {
				updateStatusBar();
				doBackup();
			} else {
				// When neverAsk is true, FIRSP is stored false, so the next start skips the
				// explanation dialog and calls Backup directly. Every denial ends in AppDetails.
				if (neverAsk) {
					settingk.edit().putBoolean("FIRSP", false).commit();
				}
				AppDetails();
			}
		}
	}

	/**
	 * Explains the missing permissions. Its only button opens the app's system settings and
	 * finishes this activity.
	 */
	private void AppDetails() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setCancelable(false);
		builder.setTitle("没有权限");
		builder.setMessage("需要存储权限 用来下载文件\n需要位置权限 用来网站定位\n确保打开权限 否则无法使用");
		builder.setPositiveButton("开启权限", new OpenAppSettingsListener());
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Runs once the permissions are held: it shows the first-run banner, stores FIRSP false so
	 * that later starts skip the explanation dialog, and imports the favorites file.
	 */
	private void doBackup() {
		showFirstRunPanel();
		settingk.edit().putBoolean("FIRSP", false).commit();
		importFavorites();
	}

	/**
	 * The banner is shown by FirstRunPanelShower 200 ms later, and only while FIRSY is still true.
	 */
	private void showFirstRunPanel() {
		new Handler().postDelayed(new FirstRunPanelShower(), 200);
	}

	/**
	 * Injects a script that passes document.body.innerText to zrkd, which hands it to
	 * ReadModeTask; bzyhd, set by the caller, chooses between reader page and speech. When bzypx
	 * is false it shows the no-content toast and stops reading instead.
	 */
	private void readPageText() {
		if (bzypx) {
			String fullDiv = new StringBuffer().append("javascript:")
					.append("var ray=new Array('div','span','p','li','em','ul','ol');")
					.append("var xbd=document.getElementsByTagNa").append("me(ray[i]);")
					.append("for(var i=0; i < xbd.length; i++);")
					.append("var s=document.body.innerText;")
					.append("window.android.zrkd(s);").toString();
			browser.loadUrl(fullDiv);
		} else {
			showNoContent();
		}
	}

	/**
	 * Both lists must exist before addWebView inserts into them. clearCache(true) also drops the
	 * disk cache.
	 */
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
		// Runs only while the tab panel gate is open. The new tab goes at the end because mIndex
		// is set to the list size, and addWebView makes it the current tab.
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
		// tabCount is static, so the count outlives this activity instance. The check is <=, so an
		// add still goes through at 20.
		if (tabCount <= 20) {
			if (bzydx) {
				browser.clearFocus();
			}
			// 初始化WebView对象
			XWebView webViewTab = new XWebView(this);
			// The index tells the tab's chrome client which label receives its title.
			webViewTab.setLabelIndex(index);
			this.browser = webViewTab.getWebView();

			// Every caller passes the current list size, so the WebView, its XWebView and its
			// label are all appended and their indexes agree.
			mWebContainer.addView(this.browser, index);
			mWebViews.add(index, webViewTab);

			this.browser.setTag(index);

			// initEdgeViews runs for every new tab: it looks the edge views up again, attaches
			// fresh listeners and redoes the floating-button setup.
			initEdgeViews();

			/*********************
			 * 初始化标签栏对象
			 ******************/
			// 创建标签对象
			TextView label = new TextView(this);
			// 设置标签的索引TAG
			label.setTag(index);
			// A tap on a label goes to this activity's onClick, which switches tabs.
			label.setOnClickListener(this);

			label.setSingleLine(true);// 使标签在一行显示

			label.setEllipsize(TextUtils.TruncateAt
					.valueOf("END")); /* 设置标签末尾的 ... */

			label.setGravity(Gravity.CENTER_VERTICAL); /* 设置字体相对于标签垂直居中 */
			label.setTextSize(22); // 设置标签字体大小

			// A long press on a label closes that tab through closeSingleLabel.
			label.setOnLongClickListener(new LabelLongClickListener(webViewTab));

			mLabelContainer.addView(label, index);

			mLabelList.add(label);
			// Highlights the new label and greys the others. Worked example: with three labels and
			// index 2, labels 0 and 1 get #D6D8D7 and label 2 gets #B4D4EC.
			for (int i = 0; i < mLabelList.size(); i++) {
				if (i == index) {
					mLabelList.get(index).setTextColor(Color.parseColor("#B4D4EC"));
				} else {
					mLabelList.get(i).setTextColor(Color.parseColor("#D6D8D7"));
				}
			}

			// Only the new tab keeps running; every other WebView is paused.
			for (int i = 0; i < mWebViews.size(); i++) {
				if (i == index) {
					mWebViews.get(i).getWebView().onResume();
				} else {
					mWebViews.get(i).getWebView().onPause();
				}
			}
			tabCount++;
			bzydx = true;
		} else {
			// Resets newTabUrl so that a link meant for the refused tab is not loaded by a later
			// one, then shows the tabs-full toast.
			newTabUrl = "file:///android_asset/app.html";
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
		// Tab switch from a label tap, allowed only while the tab panel gate is open.
		if (bzykl) {
			bzytr = false;
			bzykl = false;
			browser.clearFocus();
			hideKeyboard();
			// Shows the long-press-to-close hint only on the first switch.
			setting = getSharedPreferences("bzyif", MODE_PRIVATE);
			boolean firstKv = setting.getBoolean("FIRKV", true);
			if (firstKv) {
				setting.edit().putBoolean("FIRKV", false).commit();
				bzyysts = "长按标签关闭";
				bzytsys();
			}
			// The label's position in its container is its tab index. It stays in step with
			// mWebViews because closeSingleLabel removes from both.
			int index = mLabelContainer.indexOfChild(v);
			WebView tab = mWebViews.get(index).getWebView();
			// Removing and re-adding makes the tab's WebView the last child of mWebContainer;
			// closeSingleLabel relies on this when it takes the last child as the current tab.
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
			// After the panel slides out, RefreshLabelStateRunnable copies the new tab's URL into
			// mdurl and refreshes the address bar and the status bar.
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
		vibrate();
		setting.edit().putBoolean("FIRKV", false).commit();
		// id is the label's tag, which is renumbered below after every close, so it matches the
		// tab's list position at the time of the long press.
		for (int i = 0; i < this.mWebViews.size(); i++) {
			if (i == id) {
				mWebViews.get(i).getWebView().destroy();
			}
		}
		// The tab is removed from all four structures: the WebView container, the XWebView list,
		// the label container and the label list.
		this.mWebContainer.removeView(webView.getWebView());// 网页容器移除
		this.mWebViews.remove(webView);// 网页容器列表移除
		this.mLabelContainer.removeView(v);// 标签栏中移除
		this.mLabelList.remove(v);// 标签栏列表移除
		if (mWebViews.size() > 0) {
			// The last child of mWebContainer, where onClick and addWebView place the tab they
			// show, becomes the current tab.
			this.browser = (WebView)this.mWebContainer.getChildAt(mWebViews.size() - 1);
		} else {
			// Closing the only tab opens a fresh one. Worked example: with one tab tabCount is 2;
			// addWebView raises it to 3, and the decrement below brings it back to 2.
			if (this.mWebViews != null) {
				this.mIndex = this.mWebViews.size();
			} else {
				this.mIndex = 0;
			}
			addWebView(this.mIndex);
		}
		// Renumbers label tags and XWebView indexes to their new positions and leaves every label
		// grey.
		for (int i = 0; i < mLabelList.size(); i++) {
			mLabelList.get(i).setTextColor(Color.parseColor("#D6D8D7"));
			mLabelContainer.getChildAt(i).setTag(i);
		}
		for (int i = 0; i < mWebViews.size(); i++) {
			mWebViews.get(i).setLabelIndex(i);
		}
		mIndex--;
		tabCount--;
		bzytr = false;
		// Clearing bzytc makes the next closeLabel reset without a confirmation dialog, and keeps
		// the back key idle until a tab-panel action sets it again.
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
			// With bzytc set, the reset waits for the confirmation dialog's CloseAllLabelsListener
			// and this method returns; otherwise the same reset runs here at once.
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
			// Reset order: tabCount back to 1, destroy each WebView, empty both containers and
			// both lists, then build one fresh tab at index 0.
			tabCount = 1;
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

	private void showAllImages() {
		// Only http, https, data and about pages are scanned; other pages show the local-page
		// toast.
		boolean netChecked = mdurl.startsWith("http://") || mdurl.startsWith("https://")
				|| mdurl.startsWith("data:") || mdurl.startsWith("about:");
		if (!netChecked) {
			bzyysts = "本地网页 无法使用";
			bzytsys();
			return;
		}
		// The script collects the src of every img, joins them with '·' and calls statp, which
		// hands the string to ImageViewerTask.
		String js = new StringBuffer().append("javascript:")
				.append("var c=document.getElementsByTagName('img');")
				.append("var v=[];for(i=0;").append("i<c.length;i++){v.push(c[i].src);}")
				.append("var str=v.join('·');window.android.statp(str);").toString();
		browser.loadUrl(js);
	}

	/**
	 * Runs on a worker thread started from the image menus. The image is copied 1024 bytes at a
	 * time into Pictures/<currentTimeMillis>.png on external storage, whatever its real format.
	 * Any exception shows the failure toast through the UI thread.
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
			String str =
					new StringBuffer(new StringBuffer(boot).append(System.currentTimeMillis()).toString())
							.append(".png").toString();
			File file2 = new File(str);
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
			notifyImageSaved(file);
		} catch (Exception e) {
			notifyImageSaveFailed();
			e.printStackTrace();
		}
	}

	/**
	 * Decodes the base64 part of a data: image URL and writes it to
	 * Pictures/<currentTimeMillis>.png, returning true only when the write succeeds. A
	 * FileNotFoundException returns false without the failure toast, while an IOException shows
	 * it. Malformed base64 makes Base64.decode throw IllegalArgumentException, which is not caught
	 * here.
	 */
	public boolean base64ToFile(String str) {
		boolean result = false;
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
			notifyImageSaved(file);
			result = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			notifyImageSaveFailed();
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * download calls this from a worker thread, so the media-scan broadcast and the toast are
	 * posted to the UI thread.
	 */
	private void notifyImageSaved(File file) {
		runOnUiThread(new NotifyImageSavedRunnable(file));
	}

	private void notifyImageSaveFailed() {
		runOnUiThread(new NotifyImageSaveFailedRunnable());
	}

	/**
	 * Called on every navigation by doUpdateVisitedHistory, but acts only while FIRAD is true; the
	 * home page sets FIRAD through startad. On http and https pages it injects a script that
	 * removes every element whose computed position is fixed or sticky. The script reruns on a
	 * zero-delay interval while the page's bzyab is true, and the interval is cleared 1000 ms
	 * after readyState becomes complete. bzykn records whether the script was injected.
	 */
	private void filterAds() {
		settingv = getSharedPreferences("bzyad", MODE_PRIVATE);
		boolean adBlockOn = settingv.getBoolean("FIRAD", false);
		if (adBlockOn) {
			boolean cleanMode = mdurl.startsWith("http://")
					|| mdurl.startsWith("https://");
			if (cleanMode) {
				bzykn = true;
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

	/**
	 * Runs 200 ms after a tab switch, once szkgb has slid out. A tab with no URL yet gives an
	 * empty mdurl.
	 */
	class RefreshLabelStateRunnable implements Runnable {

		@Override
		public void run() {
			szkgb.setVisibility(View.GONE);
			if (browser.getUrl() != null) {
				mdurl = browser.getUrl();
			} else {
				mdurl = "";
			}
			updateAddressBar();
			updateStatusBar();
		}
	}

	class FooterHideRunnable implements Runnable {

		@Override
		public void run() {
			szkgb.setVisibility(View.GONE);
		}
	}

	/**
	 * Confirmation path of closeLabel; it performs the same full reset as the direct path.
	 */
	class CloseAllLabelsListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			browser.clearFocus();
			tabCount = 1;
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

	/**
	 * Assigns settingy, which sysmm later writes, and shows the banner unless FIRSY has been
	 * stored false.
	 */
	class FirstRunPanelShower implements Runnable {

		@Override
		public void run() {
			settingy = getSharedPreferences("bzytsy", MODE_PRIVATE);
			boolean shouldShowPanel = settingy.getBoolean("FIRSY", true);
			if (shouldShowPanel) {
				sysm.setVisibility(View.VISIBLE);
				Animation animation =
						AnimationUtils.loadAnimation(MainActivity.this, R.anim.bzytmt);
				sysm.startAnimation(animation);
			}
		}
	}

	/**
	 * Opens this app's page in the system settings, then finishes the activity.
	 */
	class OpenAppSettingsListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent localIntent = new Intent();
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

    /**
     * Starts a drag on finger-down that carries the handle view. The drag events then reach
     * DragStateListener on the handle and NavDragListener on the back zone imageea.
     */
    class DragStartListener implements View.OnTouchListener {

            @Override
            public boolean onTouch(View njy, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        final View.DragShadowBuilder xdrag = new View.DragShadowBuilder(
                                njy);
                        njy.startDrag(ClipData.newPlainText("dot", (new StringBuffer(
                                "Dot : ").append(njy.toString())).toString()),
                                xdrag, njy, 0);
                        break;
                }
                return true;
            }
        }

    // 快速双击重新加载
    class DoubleTapReloadListener implements View.OnClickListener {
                /**
                 * Worked example: clicks at 0 ms and 300 ms reload the page; clicks at 0 ms and
                 * 500 ms only record the second time, which then starts a new pair.
                 */
                private final MainActivity activity = MainActivity.this;

            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - activity.lastTapTime > 400) {
                    activity.lastTapTime = System.currentTimeMillis();
                } else {
                    activity.browser.reload();
                }
            }
        }

     /**
      * findNext(false) moves to the previous match of the current find-in-page query.
      */
     class FindPrevListener implements View.OnClickListener {
                private final MainActivity activity = MainActivity.this;

            @Override
            public void onClick(View view) {
                activity.browser.findNext(false);
            }
        }

    /**
     * Swaps the arrow glyph while the button is pressed; returning false lets the click listener
     * still run.
     */
    class NextButtonTouchListener implements View.OnTouchListener {
                private final MainActivity activity = MainActivity.this;
        
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                           activity.btn_next.setText("▼");
                            break;
                        case MotionEvent.ACTION_UP:
                            activity.btn_next.setText("▽");
                            break;
                    }
                    return false;}}

         class PreButtonTouchListener implements View.OnTouchListener {
                private final MainActivity activity = MainActivity.this;
        
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            activity. btn_pre.setText("▲");
                            break;
                        case MotionEvent.ACTION_UP:
                            activity.btn_pre.setText("△");
                            break;
                    }
                    return false;}}

    class FindNextListener implements View.OnClickListener {
                private final MainActivity activity = MainActivity.this;

                @Override
                public void onClick(View view) {
                    activity.browser.findNext(true);
                }
            }

    /**
     * Calls javacalljs, a function defined by the loaded page. callHomePageScript posts it 50 ms
     * after the home page finishes loading or the screen rotates.
     */
    class CallJsRunnable implements Runnable {
                private final MainActivity activity = MainActivity.this;

                @Override
                public void run() {
                    activity.browser.loadUrl("javascript:javacalljs()");
                }
            }

    /**
     * Fullscreen video. If a custom view is already showing, the new one is refused at once
     * through its callback. Otherwise the view goes into a black FullscreenHolder on the decor
     * view, the status bar is hidden, and the tab container is taken out of layout until
     * hideCustomView.
     */
    private void showCustomView(View customView, WebChromeClient.CustomViewCallback customViewCallback) {
        if (this.customView != null) {
            customViewCallback.onCustomViewHidden();
        } else {
            getWindow().getDecorView();
            FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            fullscreenContainer = new FullscreenHolder(this);
            fullscreenContainer.addView(customView, COVER_SCREEN_PARAMS);
            decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
            this.customView = customView;
            setStatusBarVisibility(false);
            this.customViewCallback = customViewCallback;
            mWebContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes showCustomView and tells WebView through the saved callback that the view is gone.
     * With no custom view showing, it only makes the tab container visible again.
     */
    private void hideCustomView() {
        mWebContainer.setVisibility(View.VISIBLE);
        if (customView != null) {
            setStatusBarVisibility(true);
            ((FrameLayout) getWindow().getDecorView()).removeView(fullscreenContainer);
            fullscreenContainer = null;
            customView = null;
            customViewCallback.onCustomViewHidden();
            browser.setVisibility(View.VISIBLE);
        }
    }

     private void  setStatusBarVisibility(boolean visible) {
        // setFlags with FLAG_FULLSCREEN as mask writes only that bit: 0 clears it to show the
        // status bar, and the flag value sets it to hide the bar.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;     
         getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
         
     }  

    /**
     * Pattern {3, 30} waits 3 ms and then vibrates for 30 ms; repeat index -1 plays it once.
     */
    private void vibrate() {
        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(new long[]{3, 30}, -1);
    }
     
    /**
     * Also stops any reading in progress, since the no-content case ends a read-aloud request too.
     */
    private void showNoContent() {
        bzyysts = "没有内容";
        bzytsys();
        stopReading();
    }

    // JavaScript接口 获取源码
    @JavascriptInterface
    public void getSource(final String html) {
         // JavaScript bridge methods run on a WebView background thread, so each one posts a
         // Runnable to the UI thread before touching views. getSource receives the page HTML for
         // ViewSourceTask.
         runOnUiThread(new ViewSourceTask(html));}
    
    /**
     * Receives the '·'-joined audio and video sources from the media script.
     */
    @JavascriptInterface
    public void sthqlv(final String html)
    {
        runOnUiThread(new ResourceLinksTask( html));} 
    /**
     * Receives the page text from readPageText's script.
     */
    @JavascriptInterface
       public void zrkd(final String html)
        {
            this. runOnUiThread(new ReadModeTask( html));
        }           


    /**
     * The new engine's onInit speaks readAloudText once the engine is ready; any earlier engine is
     * not shut down here.
     */
    private void startReading() {
        Speech = new TextToSpeech(this, this);
    }
    
    // 首次加载user agent
    private void applyUserAgent() {
        // 参数
        setting = getSharedPreferences("bzytsy", MODE_PRIVATE);
        // Applies the agent chosen by FIRS to webSettings, which holds the settings of the most
        // recently created tab because each XWebView.init overwrites that field. An empty string
        // makes WebView use its default agent; otherwise a fixed desktop agent is set.
        boolean FIRS = setting.getBoolean("FIRS", true);
        if (FIRS) {
            webSettings.setUserAgentString("");} else {
           
            String USUB = "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 "
                                    + "(KHTML, like Gecko) Chrome/47.0.2526.73 Safari/537.36";
            webSettings.setUserAgentString(USUB);  }
        
    }

    /**
     * Sets a fixed Android mobile agent string; ModeToggleLongClickListener switches to it.
     */
    private void useWeChatUserAgent() {
        String mobileUA = "Mozilla/5.0 (Linux; Android 10.0; Build/NRD90M; wv) "
                + "AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/57.0.2987.132 MQQBrowser/6.2 TBS/044109 "
                + "Mobile Safari/537.36 MicroMessenger/6.6.7.1321(0x26060737) NetType";
        webSettings.setUserAgentString(mobileUA);
    }

    /**
     * Tints the status bar after two delays: 50 ms here, then 300 ms on the home page or 50 ms
     * elsewhere in ScheduleCheckTask, and only if bzykv is still true at that point.
     */
    private void updateStatusBar() {
        new Handler().postDelayed(new ScheduleCheckTask(), 50);
    }

    /**
     * Renders main into a bitmap, samples the pixel at half the screen width and 10 px down, and
     * uses it as the status bar color. On 6.0 and later, when red, green and blue all exceed 200,
     * the light flag gives dark icons. Worked example: (230, 240, 250) sets the light flag, while
     * (230, 120, 250) clears all flags.
     */
    public void tintStatusBar() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Bitmap bitmap = getBitmapFromView(main);
            if (bitmap != null) {
                int pixel = bitmap.getPixel(getWindowManager().getDefaultDisplay().getWidth() / 2, 10);
                int red = Color.red(pixel);
                int blue = Color.blue(pixel);
                int green = Color.green(pixel);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (red > 200 && blue > 200 && green > 200)
                        getWindow().getDecorView()
                                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    else
                        getWindow().getDecorView().setSystemUiVisibility(0);
                }
                setWindowStatusBarColor(pixel);
                bitmap.recycle();
            }
        }
    }

    // 设置窗口状态栏颜色
    void setWindowStatusBarColor(int color) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                // setStatusBarColor takes effect only while the window draws the system bar
                // backgrounds.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Marks the pending tint as done so that onResume stops scheduling it.
     */
    private void clearTintPending() {
        bzyvx = false;
    }

    /**
     * Draws the view's background, or white when it has none, and then the view itself into an
     * RGB_565 bitmap of the view's size. Bitmap.createBitmap throws if the view has zero width or
     * height, as it does before its first layout.
     */
    Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(returnedBitmap);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);   
        else   
            canvas.drawColor(Color.WHITE);   
        view.draw(canvas);   
        return returnedBitmap;
    }

    /**
     * Looks up the back-hint views and the edge handle bzya, wires the drag listeners that drive
     * the edge gestures and the double-tap reload on bsxf, then sets up the floating button.
     */
    private void initEdgeViews() {
        mainLinearLayout1 = (ViewGroup) findViewById(R.id.mainLinearLayout1);
        mainTextView1 = ((TextView) findViewById(R.id.mainTextView1));
        mainTextView1.setVisibility(View.GONE);
        // 拖把
        bzya = (TextView) findViewById(R.id.bzya);
        imageea = (LinearLayout) findViewById(R.id.imageea);
        bzya.setOnTouchListener(new DragStartListener());
        bzya.setOnDragListener(new DragStateListener());
        ((TextView) findViewById(R.id.bsxf)).setOnClickListener(new DoubleTapReloadListener());
        imageea.setOnDragListener(new NavDragListener());
        initFloatingButton();
    }

    private void clearMediaLinks() {
        mediaLinks = new StringBuffer();
     }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // 解析intent
        Intent intent = getIntent();
        // The launch intent is handled here, after onCreate has created the first tab that
        // parseSendReq loads into.
        parseSendReq(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Intents that arrive while bzydk is false, in marking or find mode, are dropped.
        super.onNewIntent(intent);
        // 按照条件接受Intent
        if (bzydk) {
            parseSendReq(intent);
        }
    }

    // 解析Intent
    private void parseSendReq(Intent intent) {
        // VIEW intents load their data URI unless its scheme is javascript; WEB_SEARCH intents
        // with a non-empty query go to searchWeb.
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
// 默认浏览器
            Uri curURI = intent.getData();
            if ((curURI != null) && !"javascript".equalsIgnoreCase(curURI.getScheme())) {
                browser.loadUrl(curURI.toString());
            }
        } else {
            if (Intent.ACTION_WEB_SEARCH.equals(action)) {
                // 带搜索关键词的intent
                String query = intent.getStringExtra("query");
                if (query != null && query.length() > 0) {
                    searchQuery = query;
                    // searchWeb builds the search URL of the engine named by searchEngine, with
                    // the query URI-encoded, and loads it into the current tab.
                    searchWeb();
                }
            }
        }
    }
    // 搜索网络
    private void searchWeb() {
        // 百度搜索
        if (searchEngine.equals("baidu"))
         browser.loadUrl(new StringBuffer("https://www.baidu.com/s?wd=").append(Uri.encode(searchQuery)).toString());
        else if (searchEngine.equals("google"))
           browser.loadUrl(new StringBuffer("https://www.google.com.hk/search?q=").append(Uri.encode(searchQuery)).toString());
        else if (searchEngine.equals("bing"))
         browser.loadUrl(new StringBuffer("https://cn.bing.com/search?q=").append(Uri.encode(searchQuery)).toString());
        else if (searchEngine.equals("sm"))
            browser.loadUrl(new StringBuffer("https://m.sm.cn/s?q=").append(Uri.encode(searchQuery)).toString());
        else if (searchEngine.equals("haosou"))
            browser.loadUrl(new StringBuffer("https://www.so.com/s?q=").append(Uri.encode(searchQuery)).toString());
        else if (searchEngine.equals("sogou"))
            browser.loadUrl (new StringBuffer("https://www.sogou.com/web?query=").append(Uri.encode(searchQuery)).toString());
        }

    /**
     * Blocking network call, used from FileNameResolver on a worker thread. A 200 response takes
     * the name from Content-Disposition, otherwise from the last path segment of the final URL
     * after any redirects the connection followed, which is null when there is no path. Other
     * codes and IOExceptions give an empty string. Worked example: attachment;
     * filename="a%20b.zip" gives "a%20b.zip", which decodes to "a b.zip" and becomes a b.zip once
     * the quotes are stripped.
     */
    public static String getFileName(String url) {
        HttpURLConnection conn = null;
        String filename;
        try {
            URL urlObj = new URL(url);
            conn = (HttpURLConnection) urlObj.openConnection();
            conn.setRequestMethod("GET");
            conn.connect();
            int len = conn.getResponseCode();
            if (len == 200) {
                // 获取描述
                String disposition = conn.getHeaderField("Content-Disposition");
                if (disposition != null && disposition.contains("filename=")) {
                    filename = disposition.substring(disposition.indexOf("filename=") + 9);
                    filename = URLDecoder.decode(filename, "UTF-8");
                    // 正则
                    filename = filename.replaceAll("\"", "");
                } else {
                    String url2 = conn.getURL().getFile();
                    // 解析
                    filename = Uri.parse(url2).getLastPathSegment();
                }
            } else {
                return "";
            }
        } catch (IOException e) {
            filename = "";
        } finally {
            if (conn != null) conn.disconnect();
        }
        return filename;
    }

    /**
     * Clears and hides the back hint. 200 ms later ResetBackgroundTask restores the zone's
     * background and re-enables the edge gestures.
     */
    private void hideBackHint() {
        mainTextView1.setText("");
        mainTextView1.setVisibility(View.GONE);
        Animation slideUpAnim = AnimationUtils.loadAnimation(this, R.anim.bzytm);
        mainTextView1.startAnimation(slideUpAnim);
        mainLinearLayout1.startAnimation(slideUpAnim);
        new Handler().postDelayed(new ResetBackgroundTask(), 200);
    }
    private void callHomePageScript() {
        new Handler().postDelayed(new CallJsRunnable(), 50);
    }

    private void bzywz() {
        Intent BROWSER_SETTINGS = new Intent("");
        startActivity(BROWSER_SETTINGS);
    }


    /**
     * Starts from accumulateCodes over a fixed text, then appends one char for each '/'-separated
     * part from index 2 on, each parsed in the given base. With a leading slash parts[0] is empty,
     * so the first number after it is skipped as well. Worked example in base 18: "/x/1a/10"
     * appends chars 28 (1×18+10) and 18.
     */
    public static String decodeSlashNumbersA(String src, int base) {
        String prefix = "\u8f6f\u4ef6\u4f5c\u8005xyz";
        prefix = accumulateCodes(prefix, Integer.MAX_VALUE);
        String[] parts = src.split("/");
        for (int i = 2; i < parts.length; i++) {
            int code = Integer.parseInt(parts[i], base);
            prefix = prefix + (char) (code);
        }
        return prefix;
    }

    // 逐字符累加字符码并拼接每一步的和
    public static String accumulateChars(String text, int startIndex) {
        // Worked example: "AB" from 0 gives the sums 65 and 131, so the result is "65131". The int
        // sum wraps on overflow, so starting from Integer.MAX_VALUE the first step for 'A' gives
        // -2147483584.
        StringBuffer buffer = new StringBuffer();
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            startIndex = startIndex + chars[i];
            buffer.append(startIndex);
        }
        return buffer.toString();
    }

    /**
     * Same scheme as decodeSlashNumbersA with a different fixed prefix text.
     */
    public static String decodeSlashNumbersB(String str, int base) {
        String prefix = "\u6280\u672f\u652f\u6301xyz";
        prefix = accumulateCodes(prefix, Integer.MAX_VALUE);
        String[] parts = str.split("/");
        for (int i = 2; i < parts.length; i++) {
            int code = Integer.parseInt(parts[i], base);
            prefix = prefix + (char) code;
        }
        return prefix;
    }

    // 逐字符累加字符码并拼接每一步的和
    public static String accumulateCodes(String text, int startPos) {
        // Identical to accumulateChars; onCreate uses this one for both decryptor keys.
        StringBuffer buffer = new StringBuffer();
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            startPos = startPos + chars[i];
            buffer.append( startPos);
        }
        return buffer.toString();
    }

    /**
     * Wires the find panel: the arrows step through matches, typing reruns the search, and a tap
     * on the panel yncz leaves find mode.
     */
    private void initFindBar() {
        yncz.setOnClickListener(new InputPanelClickListener());
        btn_pre.setOnTouchListener(new PreButtonTouchListener());
        // 查找上一个
        btn_pre.setOnClickListener(new FindPrevListener());
        // 处理按下按钮
        btn_next.setOnTouchListener(new NextButtonTouchListener());
        // 查找下一个
        btn_next.setOnClickListener(new FindNextListener());
        // 输入框监听器，搜索
        et_key.addTextChangedListener(new FindTextWatcher());
    }

    /**
     * Hides the keyboard for whichever view holds it, using the decor view's window token.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);// 软输入
        if (imm != null) {
            imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * settings is taken from the first tab only. The address field loads or searches on the Done
     * action through UrlEditorActionListener.
     */
    private void initAddressBar() {
        mainLinex.setOnClickListener(new CloseSearchClickListener());
        settings = browser.getSettings();
        favAndHisManager = new FavAndHisManager(getApplicationContext());
        webUrlStr = (EditText) findViewById(R.id.mainkk);
        webUrlStr.setOnEditorActionListener(new UrlEditorActionListener());
    }

    /**
     * cya+xyb, run as one script, move each link's href into rel so that taps do not navigate;
     * sfa+zkb move them back. Find mode and free copy use this pair. Each script is split across
     * two fields and works only when they are joined in this order.
     */
    private void prepareLinkScripts() {
        // 获取到所有a页签 设置属性目标为rel
        cya = "var arr=document.getElementsByTagName('a');for(var i=0;i <arr.leng";
        xyb = "th;i++){ arr[i].setAttribute('rel',arr[i].href);arr[i].removeAttribute('href');}";
        sfa = "var arr=document.getElementsByTagName('a');for(var i=0;i <";
        zkb = "arr.length;i++){ if (arr[i].rel) arr[i].setAttribute('href',arr[i].rel);}";
    }

    /**
     * Hides the address bar only while bzyzw allows it. It sets bzykh so the menu can open the bar
     * again, and hides mainLinex after the 200 ms animation.
     */
    private void hideAddressBar() {
        // 是否可隐藏
        if (bzyzw) {
            bzyzw = false;
            bzykh=true;
            // 获取动画
            Animation upAnim = AnimationUtils.loadAnimation(this, R.anim.bzytm);
            mainLinex.startAnimation(upAnim);
            // 延时监听
            new Handler().postDelayed(new HideSearchBarTask(), 200);
            hideKeyboard();
        }
    }

    /**
     * Called by the home page; it tints the status bar only if the current URL is still the home
     * page.
     */
    @JavascriptInterface
    public void startFunction() {
        runOnUiThread(new HomePageCheckTask());
    }

    /**
     * Receives the innerText of each touched element from the listener that doUpdateVisitedHistory
     * installs.
     */
    @JavascriptInterface
    public void stafz( final String message) {
        runOnUiThread(new SetPendingTextTask( message));}
        
        /**
         * Receives the current selection during free copy; any non-empty text clears bzyxm.
         */
        @JavascriptInterface
    public void svxzm (final String message )
        {
       
        runOnUiThread(new ClearPendingFlagTask( message));}
        
        /**
         * Receives the '·'-joined image sources from showAllImages.
         */
        @JavascriptInterface
    public void statp(final String message) {
        runOnUiThread(new ImageViewerTask( message));}
        
        /**
         * Overload through which the home page sets the search engine key.
         */
        @JavascriptInterface
    public void startFunction(final String message){
         runOnUiThread(new SetPendingAppTextTask( message));
    }
    /**
     * Receives bzyok or bzyno from the home page to switch the fixed-element filter on or off.
     */
    @JavascriptInterface
    public void startad(final String message) {
         runOnUiThread(new AdPreferenceTask( message));
    }

    /**
     * Stores the screen size used to clamp the floating button and hooks up its drag and click
     * listeners. It runs for each tab and on each rotation, adding another pre-draw listener every
     * time.
     */
    private void initFloatingButton() {
            content = getWindow().findViewById(Window.ID_ANDROID_CONTENT);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            content.getViewTreeObserver().addOnPreDrawListener(
                    new ScreenHeightListener());
            movebtn = (ImageButton) findViewById(R.id.movebtn);
            movebtn.setOnTouchListener(new DragTouchListener());
            movebtn.setOnClickListener(new MoveButtonClickListener());
        }

    /**
     * Popup menu of the floating button in normal browsing; MenuItemClickListener handles its
     * items.
     */
    private void showMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.main, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new MenuItemClickListener());
        popupMenu.show();
    }

    /**
     * The help text is followed by a decrypted tail. setMessage sits inside the try, so if
     * decryption throws, the dialog has no message at all.
     */
    private void showAbout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("关于帮助");
        try
        {
        builder.setMessage("长按悬浮按钮>快速收藏网页\n快速双击右侧>网页重新加载\n手指从左边缘>向右滑动返回\n快速双击左侧>调出多标签页\n长按屏幕左侧>开启工具菜单\n\n" +primaryDecryptor.decrypt(secondaryDecryptor.decrypt("6h0e35bd8h29ce931121ba9623ahac810932926956a768041j801a8584a80i4817c39a82549g16c3ad546ic1a59hcf85948ece667a72447g")));
        }catch(Exception e){}
        builder.setPositiveButton("捐助", new AlipayDialogClickListener());
        builder.setNegativeButton("分享", new ShareTextClickListener());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    // 更新网址栏文本
    private void updateAddressBar() {
        // The home page, data: and about: pages show an empty address field.
        if (mdurl.equals("file:///android_asset/app.html") || mdurl.startsWith("data:")
                    || mdurl.startsWith("about:")) {
                webUrlStr.setText("");} else
              {
                webUrlStr.setText(mdurl); }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled chooser still answers, with null, which releases the page's file input; the
        // callback field is then cleared.
        if (requestCode == FILECHOOSER_NORMAL_REQ_CODE) {
            if (filePathCallbackNormal != null) {
                Uri result = (intent == null || resultCode != Activity.RESULT_OK) ? null : intent.getData();
                filePathCallbackNormal.onReceiveValue(result);
                filePathCallbackNormal = null;
            }
        } else if (requestCode == FILECHOOSER_LOLLIPOP_REQ_CODE) {
            if (filePathCallbackLollipop != null) {
                Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
                filePathCallbackLollipop.onReceiveValue(results);
                filePathCallbackLollipop = null;
            }
        }
    }


    // 横竖屏切换
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Handles rotation in place: it reruns the home page script when that page is current,
        // sets or clears FLAG_FULLSCREEN to match the new orientation, and redoes the
        // floating-button setup with the new screen size.
        super.onConfigurationChanged(newConfig);
        boolean isLandScapeActive = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        if (isLandScapeActive) {
            if (mdurl.equals("file:///android_asset/app.html")) {
                callHomePageScript();
            }
            WindowManager.LayoutParams p = getWindow().getAttributes();
           
            p.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(p);
            initFloatingButton();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            if (mdurl.equals("file:///android_asset/app.html")) {
                // js
                callHomePageScript();
                }
            WindowManager.LayoutParams p = getWindow().getAttributes();
           
            p.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(p);
            initFloatingButton();
        }
    }
	 /**
	  * Loads the tapped favorite's URL, read from the row's item_url view, and closes the dialog.
	  */
	 class FavoriteItemClickListener implements AdapterView.OnItemClickListener {
	 	private final MainActivity activity = MainActivity.this;
	 	private final Dialog dialog;
	 	FavoriteItemClickListener(Dialog dialog) {
	 		this.dialog = dialog;
	 	}
	 	@Override
	 	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	 		 String url = ((TextView) view.findViewById(R.id.item_url)).getText().toString();  
	 	     activity.browser.loadUrl(url);
	 		 this.dialog.dismiss();
	 	}
	 }
	 class HistoryItemClickListener implements AdapterView.OnItemClickListener {
		private final MainActivity activity = MainActivity.this;
		private final Dialog dialog;
		HistoryItemClickListener(Dialog dialog) {
			this.dialog = dialog;
		}
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	 String url = ((TextView) view.findViewById(R.id.item_url)).getText().toString();  
        	 activity.browser.loadUrl(url);
        	 this.dialog.dismiss();
         }
	 }
	 /**
	  * Press highlight for the favorites tab header, colored by theme. Returning false lets the
	  * click through to ButtonClickedListener.
	  */
	 class FavoritesTouchHighlightListener implements View.OnTouchListener {
		 private final MainActivity activity = MainActivity.this;
		 @Override
		 public boolean onTouch(View v, MotionEvent event) {
			 if(event.getAction() == MotionEvent.ACTION_DOWN){
				 activity.setting = activity.getSharedPreferences("bzytsc",Context.MODE_PRIVATE);
				 boolean FIRST = activity.setting.getBoolean("FIRST", true);
				 if(FIRST){
					 activity.favorites.setBackgroundColor(Color.parseColor("#DFDFDF")); 
				 }else {
					 activity.favorites.setBackgroundColor(Color.parseColor("#555555")); 
				 }
			 } else  if (event.getAction() == MotionEvent.ACTION_UP) {
				 activity.favorites.setBackgroundColor(Color.parseColor("#00FFFFFF"));
			 }
			 return false;
		 }
	 }

	class PostResumeRunnable implements Runnable {
		private final MainActivity activity = MainActivity.this;

		@Override
		public void run() {
			activity.updateStatusBar();
		}
	}
	/**
	 * Dialog with a favorites tab and a history tab. First use shows a one-time tip, and text
	 * colors follow the theme stored in FIRST. The item click listeners receive the dialog so they
	 * can dismiss it.
	 */
	private void showFavoritesAndHistory(){
		setting = getSharedPreferences("bzyyc",MODE_PRIVATE);
		boolean FIRS = setting.getBoolean("FIRSS", true);
		if(FIRS) {	
			setting.edit().putBoolean("FIRSS", false).commit();
			bzyysts = "网页收藏 永不丢失";
			bzytsys();
		}
		
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.bzyview);
		favorites = (TextView) dialog.findViewById(R.id.favorites);
		history = (TextView) dialog.findViewById(R.id.history);
		
		favoritesContent = (ListView) dialog.findViewById(R.id.afavorite);
		historyContent = (ListView) dialog.findViewById(R.id.fhistory);
		favorites.setOnTouchListener(new FavoritesTouchHighlightListener());
    	history.setOnTouchListener(new HistoryTouchHighlightListener());
		setting = getSharedPreferences("bzytsc", Context.MODE_PRIVATE);
		boolean FIRST = setting.getBoolean("FIRST", true);
		if(FIRST) {
			favorites.setTextColor(Color.parseColor("#212121"));
		    history.setTextColor(Color.parseColor("#212121"));
		}else {

			favorites.setTextColor(Color.parseColor("#FFFFFF"));
		    history.setTextColor(Color.parseColor("#FFFFFF"));
		}
		buttonClickedListener = new ButtonClickedListener();
        itemLongListener = new ListViewOnItemLongListener();
        favorites.setOnClickListener(buttonClickedListener);
		history.setOnClickListener(buttonClickedListener);
		favoritesContent.setOnItemLongClickListener(itemLongListener);
		historyContent.setOnItemLongClickListener(itemLongListener);
		initDataFavorites();
		initDataHistory();
		dialog.show();
		favoritesContent.setOnItemClickListener(new FavoriteItemClickListener(dialog));
		historyContent.setOnItemClickListener(new HistoryItemClickListener(dialog));
	}
    /**
     * SimpleCursorAdapter needs an _id column, and the row layout follows the theme. Each call
     * makes a new FavAndHisManager, and its cursor replaces favAndHisCursor.
     */
    private void initDataFavorites() {
		favAndHisManager = new FavAndHisManager(this);
		favAndHisCursor = favAndHisManager.getAllFavorites();
		setting = getSharedPreferences("bzytsc", MODE_PRIVATE);
		boolean FIRST = setting.getBoolean("FIRST", true);
		if(FIRST) {
			favAndHisAdapter = new SimpleCursorAdapter(getApplicationContext(), R.layout.bzyitem,favAndHisCursor,new String[] { "_id","name", "url"}, new int[] {R.id.item_id,R.id.item_name, R.id.item_url } );
		}else {
			favAndHisAdapter = new SimpleCursorAdapter(getApplicationContext(), R.layout.bzyitew,favAndHisCursor,new String[] { "_id","name", "url"}, new int[] {R.id.item_id,R.id.item_name, R.id.item_url } );
		}
		favoritesContent.setAdapter(favAndHisAdapter);		
	}
	/**
	 * Same as initDataFavorites, with an extra date column for history rows.
	 */
	private void initDataHistory() {
		favAndHisManager = new FavAndHisManager(this);
		favAndHisCursor = favAndHisManager.getAllHistories();
		setting = getSharedPreferences("bzytsc", MODE_PRIVATE);
		boolean FIRST = setting.getBoolean("FIRST", true);
		if(FIRST) {
			favAndHisAdapter = new SimpleCursorAdapter(getApplicationContext(), R.layout.bzyitem,favAndHisCursor,new String[] { "_id","name", "url","date"}, new int[] {R.id.item_id,R.id.item_name, R.id.item_url,R.id.item_date } );
		}else {
			favAndHisAdapter = new SimpleCursorAdapter(getApplicationContext(), R.layout.bzyitew,favAndHisCursor,new String[] { "_id","name", "url","date"}, new int[] {R.id.item_id,R.id.item_name, R.id.item_url,R.id.item_date } );
		}
		historyContent.setAdapter(favAndHisAdapter);	
		
	}
	 /**
	  * Back is consumed in every case. In normal browsing it first leaves fullscreen video. With
	  * bzytc set it exits on a double press at the home page, goes back in history, or loads the
	  * home page when there is no history. Worked example: presses at 0 and 1500 ms finish the
	  * activity; presses 2500 ms apart show the toast twice.
	  */
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        boolean isActive = false;
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	            if (bzydk) {
	                if (customView != null) {
	                    hideCustomView();
	                } else if (bzytc) {
	                    if(mdurl.equals("file:///android_asset/app.html")){
							if ((System.currentTimeMillis() - mExitTime) > 2000) {
								bzyysts = "再按一次退出";
								bzytsys();
								mExitTime = System.currentTimeMillis();
							} else {
								finish();
							}
						}else if (browser.canGoBack()) {
	                        browser.goBack();
	                    } else {
	                        browser.loadUrl("file:///android_asset/app.html");
	                    }
	                }
	            }
	            isActive = true;
	        } else { 
	            isActive = super.onKeyDown(keyCode, event);
	        }        

	        return isActive;
	    }

	    @Override
	    protected void onPause() {
	        super.onPause();
	        // Marks the activity as paused so that HideProgressRunnable skips tinting, then pauses
	        // the current tab.
	        bzyxy = false;
	        browser.onPause();
	        // bzyft is cleared after hideBackHint so that the next pause does not repeat it.
	        if (bzyft) {
	            hideBackHint();
	            bzyft = false;
	        }
	    }

	    @Override
	    protected void onResume() {
	        super.onResume();
	        bzyxy = true;
	        browser.onResume();
	        if (bzyvx) {
	            // updateStatusBar runs 300 ms after resume, and only when bzyvx is set.
	            new Handler().postDelayed(new PostResumeRunnable(), 300);
	        }
	    }

	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
    	    stopReading();
    	    // Ends the whole process after speech has been stopped by stopReading.
    	    System.exit(0); 
	    }
	
	/**
	 * Inflates a custom toast and takes its text from bzyysts at call time.
	 */
	private void bzytsys() {  
		View Views = getLayoutInflater().inflate(R.layout.bzyts, null);
		Toast toasts = new Toast(this);  
		toasts.setView(Views);
	    TextView toasts_msgs = (TextView) Views.findViewById(R.id.bzytsys);	
	    toasts_msgs.setText(bzyysts);
	    toasts.show();	
	 }
	/**
	 * Offline pages dialog. loadOfflinePages fills it, and runs again after a delete to refresh
	 * it.
	 */
	private void showOfflinePages() {
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadOfflinePages();
		dialog.show();
	}
	private void loadOfflinePages() {
		// Lists the .mht files below the offline folder, subfolders included, by base name. FIRZK
		// decides whether the next open shows the long-press hint.
		dialog.setContentView(R.layout.bzylxw);
		offlineList = (ListView) dialog.findViewById(R.id.bzyvw);
		setting = getSharedPreferences("bzyza", Context.MODE_PRIVATE);
		boolean FIRZK = setting.getBoolean("FIRZK", true);
		user_firw = FIRZK;
		list.clear();
		name = new ArrayList();
		File f = new File(new StringBuffer().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/MD浏览器/离线网页/").toString());
		File[] files = f.listFiles();// 列出所有文件
		collectOfflinePages(files);// 调用文件名称获取
		ArrayAdapter adapter = new ArrayAdapter<String>(MainActivity.this, R.layout.bzypes,R.id.mht, list);  
		for(int i = 0;i < name.size();i++) {
			String url = new StringBuffer().append("").append(name.get(i)).toString();
			// Each name entry is a HashMap whose toString is {=name}, and the text between {= and
			// the last } is the page name. Worked example: {=News} gives News.
			String wz = url.substring(url.indexOf("{=")+2,url.lastIndexOf("}"));
			list.add(wz);
			// The adapter is attached inside the loop, so with no files the list gets no adapter.
			offlineList.setAdapter(adapter);
		}
		offlineList.setOnItemLongClickListener(new OfflineItemLongClickListener());
		offlineList.setOnItemClickListener(new OfflineItemClickListener());
	}
	/**
	 * Recurses into subfolders. listFiles returns null for an unreadable folder, and such a folder
	 * is skipped.
	 */
	private void collectOfflinePages(File[] files) {
		if (files != null) {// 先判断目录是否为空，否则会报空指针
			for (File file : files) {
				if (file.isDirectory()) {
					
					collectOfflinePages(file.listFiles());// 递归
				} else {
					String fileName = file.getName();
					if (fileName.endsWith(".mht")) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("", fileName.substring(0,fileName.lastIndexOf(".")));
						name.add(map);
					}
				}
			}
		}
	}
	/**
	 * Speaks readAloudText when the engine for it is ready; the first callback, for the engine
	 * made in onCreate, is skipped through bzydt. A missing or unsupported Chinese voice stops
	 * reading and offers a download or the text-to-speech settings.
	 */
	@Override
	public void onInit(int Result){
		if (bzydt == true) {
			if (Result == TextToSpeech.SUCCESS) {				
				int result = Speech.setLanguage(Locale.CHINESE);
				if (result == TextToSpeech.LANG_MISSING_DATA ||
		                result == TextToSpeech.LANG_NOT_SUPPORTED|| result == TextToSpeech.LANG_MISSING_DATA){
					stopReading();
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("朗读出错");
					builder.setMessage("系统没有安装中文语音引擎或者不支持中文朗读\n" + "请先下载支持中文语音的引擎然后安装再次尝试\n" +"如果已安装语音引擎点击设置进行选择语音引擎" );
					builder.setPositiveButton("下载", new InstallVoiceEngineListener());
					builder.setNegativeButton("设置", new TtsSettingsClickListener());
					builder.create().show();
		        }
				if (result == TextToSpeech.SUCCESS) {
					// The class [^(\\s|\n)] excludes whitespace and the characters (, | and ), so
					// the text is queued in pieces split on any of them. Worked example: "ab (cd)"
					// queues ab and then cd.
					Pattern strPatter = Pattern.compile("[^(\\s|\n)]+");
					Matcher strMatcher = strPatter.matcher(readAloudText);
					while (strMatcher.find()) {
						Speech.speak(strMatcher.group(), TextToSpeech.QUEUE_ADD, null);				
					}
					bzyysts = "语音朗读";
					bzytsys();
				}	
			}		
		}
	  bzydt = true;	
	}
	/**
	 * Dialog listing stored ad rules by site. A long press on a group deletes that site's rules, a
	 * tap on a child asks to delete one rule, and a long press on a child copies it.
	 */
	private void showAdRules() {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.bzyger);
		eListView = (ExpandableListView)dialog.findViewById(R.id.elistview); 
		adapter = new AdRulesAdapter(this);  
		eListView.setAdapter(adapter);	   //注入适配器
		eListView.setGroupIndicator(null);	
		super.registerForContextMenu(eListView);  //上下文菜单
		eListView.setOnChildClickListener(new ChildClickListener());
		eListView.setOnGroupClickListener(new GroupClickListener());
		eListView.setOnGroupExpandListener(new GroupExpandListener());
		eListView.setOnGroupCollapseListener(new GroupCollapseListener());
		//注册长按事件
		eListView.setOnItemLongClickListener(new ItemLongClickListener());
		 dialog.show();
	}
	/**
	 * Rewrites the rule file without the chosen group and refreshes the list; the skipped group
	 * still contributes a newline. Worked example: with groups A{x} and B{y}, deleteAll(0) writes
	 * "\nwz:B\nad:y\n".
	 */
	public  void  deleteAll(int group){
	   ArrayList<String[]> child = Main.child();
	   String[] entriessub, entriesmain;
	   entriesmain = Main.group();
	   String content = "";
	   for(int i=0;i<entriesmain.length;i++){
		  
		   if(i != group){
			   entriessub = child.get(i);
		   
		   content = new StringBuffer().append(content).append(new StringBuffer().append("wz:").append(entriesmain[i]).toString()).toString();	   
		   for(int c=0; c<entriessub.length; c++){
		   content=new StringBuffer().append(content).append(new StringBuffer().append("\nad:").append(entriessub[c]).toString()).toString();
		   }
		   }
		   content = new StringBuffer().append(content).append("\n").toString();
		}
	   Main.WriteTxtFile(content);
	   
	   adapter.refresh();
	   bzyysts = "删除完成";
	   bzytsys();
	}
	public  void delete(int group, int id){
		ArrayList<String[]> child = Main.child();
		String[] entriessub, entriesmain;
		entriesmain = Main.group();
		String content = "";
	
        // The file is rewritten without child id of the chosen group. A "wz:" header is written
        // for every group except the chosen one when the deleted entry is its only one.
        for(int i=0;i<entriesmain.length;i++){
            entriessub = child.get(i);
            if(i!=group||entriessub.length!=1){
            	content = new StringBuffer().append(content).append(new StringBuffer().append("wz:").append(entriesmain[i]).toString()).toString();
		   	    }
            for(int c=0; c<entriessub.length; c++){	   
		   if(i!=group||c!=id){
		   content =new StringBuffer().append(content).append(new StringBuffer().append("\nad:").append(entriessub[c]).toString()).toString();
		   }
		   }
		   content = new StringBuffer().append(content).append("\n").toString();
		   //最后一行刚好是个”\n“
		} 
		// Worked example: with groups A{x,y} and B{z}, delete(1,0) writes wz:A, ad:x and ad:y
		// followed by two newlines, since B lost its only entry and with it its header.
		Main.WriteTxtFile(content);
		
		adapter.refresh();
		// Collapsing and then expanding the group makes it show its new children.
		eListView.collapseGroup(group);
		eListView.expandGroup(group);
		bzyysts = "删除成功";
		bzytsys();
	}
	private void applyAdRules() {
	StringBuffer idCleanJs = new StringBuffer();
	StringBuffer classNameCleanJs = new StringBuffer();
	StringBuffer imgSrcCleanJs = new StringBuffer();
	Pattern pattern = Pattern.compile("(http://|https://)([^>]*?)/");
	Matcher matcher = pattern.matcher(mdurl);
	while (matcher.find()) { // 按站点地址读取规则
	str = Main.rules(matcher.group());
	}
	// id指定元素干掉
	if (str != null) {
		for (int i = 0; i < str.length; i++) {
		// Rule values pass through jsLiteral before going into the single-quoted script strings.
		if (((str[i].startsWith("id=\"") & str[i].endsWith("\"")))) {
		String id = jsLiteral(str[i].substring(4,str[i].lastIndexOf("\"")));
		idCleanJs.append(new StringBuffer().append(new StringBuffer()
		.append("var ele=document.getElementById('").append(id).toString())
		.append("');ele.parentNode.removeChild(ele);").toString());
		// 通过class name过滤元素
	    } else if (((str[i].startsWith("class=\"") & str[i].endsWith("\"")))) {
	    String className = jsLiteral(str[i].substring(7, str[i].lastIndexOf("\"")));
	    classNameCleanJs.append(new StringBuffer().append(new StringBuffer()
		 .append("var arr = document.getElementsByClassName('").append(className).toString())
		 .append("');for(i=0; i<arr.length; i++){if (arr[i] != null)arr[i].parentNode.removeChild(arr[i]);}").toString());
	     // 通过src屏蔽图片
		} else if (((str[i].startsWith("src=\"") & str[i].endsWith("\"")))) {
		// Image rules remove each img whose src contains the stored text at a position above 0,
		// using search.
		String imgSrc = jsLiteral(str[i].substring(5, str[i].lastIndexOf("\"")));
		imgSrcCleanJs.append(new StringBuffer().append(new StringBuffer().append("var arry = document.getElementsByTagName('img');" +
		" for (var i = 0; i < arry.length; i++) {"+
		"if (arry[i].src.search('").append(imgSrc).toString())
		.append("') > 0) {arry[i].parentNode.removeChild(arry[i]);}}").toString());
		}  
	}
	}
	if (idCleanJs.length() > 0) {
	browser.loadUrl(new StringBuffer().append(new StringBuffer().append(new StringBuffer()
	.append(new StringBuffer().append("javascript:var niv=self.setInterval('bzyid()',")
	.append("0").toString()).append(");function bzyid(){").append(idCleanJs)
	.toString()).append("}").toString()).append("document.onreadystatechange = loadingChange;function loadingChange(){if(document.readyState == 'complete'){setTimeout('niv=window.clearInterval(niv)',1000);}}").toString());
	}
	if (classNameCleanJs.length() > 0) {
	browser.loadUrl(new StringBuffer().append(new StringBuffer().append(new StringBuffer()
	.append(new StringBuffer().append("javascript:var nin=self.setInterval('bzycs()',")
	.append("0").toString()).append(");function bzycs(){").append(classNameCleanJs)
	.toString()).append("}").toString()).append("document.onreadystatechange = loadingChange;function loadingChange(){if(document.readyState == 'complete'){setTimeout('nin=window.clearInterval(nin)',1000);}}").toString());
	}
	if (imgSrcCleanJs.length() > 0) {
	browser.loadUrl(new StringBuffer().append(new StringBuffer().append(new StringBuffer()
	.append(new StringBuffer().append("javascript:var nit=self.setInterval('bzysr()',")
	.append("0").toString()).append(");function bzysr(){").append(imgSrcCleanJs)
	.toString()).append("}").toString()).append("document.onreadystatechange = loadingChange;function loadingChange(){if(document.readyState == 'complete'){setTimeout('nit=window.clearInterval(nit)',1000);}}").toString());
	}
	}

	/**
	 * Marking callbacks from the script installed by ElementMarkClickListener, each posted to the
	 * UI thread.
	 */
	@JavascriptInterface
	public void hqid(String ids) {
	runOnUiThread(new ElementIdRunnable(ids));
	}

	@JavascriptInterface
	public void hqsrc(String srcs) {
	runOnUiThread(new ImageSrcRunnable(srcs));
	}

	@JavascriptInterface
	public void hqclass(String classes) {
	runOnUiThread(new ClassNameRunnable(classes));
	}
	/**
	 * Simulates a press held at (x, y): ACTION_DOWN now, and ACTION_UP 1000 ms later with the same
	 * down time through SimulateClickRunnable.
	 */
	private void setSimulateClick(View view, float x, float y) {
		long downTime = SystemClock.uptimeMillis();
		final MotionEvent downEvent = MotionEvent.obtain(downTime, downTime,MotionEvent.ACTION_DOWN, x, y, 0);
		view.onTouchEvent(downEvent);
		downEvent.recycle();
		new Handler().postDelayed(new SimulateClickRunnable(downTime, x, y, view), 1000);	
	 }
	
	
	 /**
	  * Records where the finger went down; returning false leaves the touch to the WebView.
	  */
	 @Override
	 public boolean onTouch(View v, MotionEvent event){
		 switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	        	wzx = (int) event.getX();
		        wzy = (int) event.getY();
	            break;
		 }
		return false;
	 }

  /**
   * Shares the current page (title and URL) through a chooser, or the app's store link
   * when the current address is not an http(s) page. Shows a one-time hint on first use,
   * then hides the function bar.
   */
  class ShareClick implements View.OnClickListener {
    private boolean sharePageUrl;

    @Override
    public void onClick(View v) {
      if (bzyvn) {
        bzyvn = false;
        if (mdurl.length() < 1) {
          bzyysts = "无效分享";
          bzytsys();
        } else {
          // Title and URL together longer than 10000 characters are refused.
          if (title.length() + mdurl.length() > 10000) {
            bzyysts = "超出限制";
            bzytsys();
          } else {
            if (mdurl.startsWith("http://")
                || mdurl.startsWith("https://")) {
              sharePageUrl = true;
              shareContent();
            } else {
              sharePageUrl = false;
              shareContent();
            }

          }
        }
        Animation am = AnimationUtils
            .loadAnimation(MainActivity.this, R.anim.bzytm);
        gngb.startAnimation(am);
        final Handler anticlick = new Handler();
        Runnable updateThread = new Runnable() {
          public void run() {
            gngb.setVisibility(View.GONE);
          }

        };
        anticlick.postDelayed(updateThread, 200);
      }
    }

    private void shareContent() {
      setting = getSharedPreferences("bzytgb", MODE_PRIVATE);
      boolean shareFlag = setting.getBoolean("FIRAK", true);
      if (shareFlag) {
        setting.edit().putBoolean("FIRAK", false).commit();
        bzyysts = "长按复制链接";
        bzytsys();
      } 
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_SEND);
      if (sharePageUrl) {
        // Share the current URL
        String shareText = title;
        if (!shareText.startsWith("http://")
            && !shareText.startsWith("https://")) {
          shareText += "\n";
          shareText += mdurl;
          intent.putExtra(Intent.EXTRA_TEXT, shareText);
        } else {
          intent.putExtra(Intent.EXTRA_TEXT, mdurl);
        }
      } else {
        // Share the app's download link
        String shareText = "MD浏览器\nhttp://m.appchina.com/app/com.torrodor.browser";
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
      }
      intent.setType("text/plain");
      MainActivity.this.startActivity(Intent.createChooser(intent, "分享网页"));
    }
  }

  /**
   * Long-press handler that copies the current page's link (or the app's store link
   * for non-http(s) pages) to the clipboard, then hides the function bar.
   */
  class CopyLinkLongClick implements View.OnLongClickListener {

    @Override
    public boolean onLongClick(View v) {
      vibrate();
      // setting points at bzytgb here because copyToClipboard writes FIRAK through it; copying
      // therefore also retires ShareClick's one-time hint.
      setting = getSharedPreferences("bzytgb", MODE_PRIVATE);
      if (bzyvn) {
        bzyvn = false;
        if (mdurl.length() < 1) {
          bzyysts = "没有链接";
          bzytsys();
        } else {
          if (mdurl.startsWith("http://")
              || mdurl.startsWith("https://")) {
            copyToClipboard(mdurl);
          } else {
            String appLink = "http://m.appchina.com/app/com.torrodor.browser";
            copyToClipboard(appLink);
          }
        }
        Animation am = AnimationUtils
            .loadAnimation(MainActivity.this, R.anim.bzytm);
        gngb.startAnimation(am);
        final Handler anticlick = new Handler();
        Runnable updateThread = new Runnable() {
          public void run() {
            gngb.setVisibility(View.GONE);
          }

        };
        anticlick.postDelayed(updateThread, 200);
      }
      return true;
    }

    private void copyToClipboard(String text) {
      ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
      cm.setText(text);
      bzyysts = "链接已复制";
      bzytsys();
      setting.edit().putBoolean("FIRAK", false).commit();
    }
  }

  /**
   * Opens the system downloads screen if one is available, otherwise shows a hint,
   * then hides the function bar.
   */
  class DownloadsClick implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      if (bzyvn) {
        bzyvn = false;
        Intent i = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
        // resolveActivity checks that some app can show the downloads screen before it is started.
        if (i.resolveActivity(getPackageManager()) != null) {
          startActivity(i);
        } else {
          bzyysts = "系统不支持";
          bzytsys();
        }
        Animation am = AnimationUtils
            .loadAnimation(MainActivity.this, R.anim.bzytm);
        gngb.startAnimation(am);
        final Handler anticlick = new Handler();
        Runnable updateThread = new Runnable() {
          public void run() {
            gngb.setVisibility(View.GONE);
          }

        };
        anticlick.postDelayed(updateThread, 200);
      }
    }
  }

  /**
   * Toggles the visibility of movebtn with an animation. Shows a one-time hint
   * on first use, then hides the function bar.
   */
  class FindClick implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      if (bzyvn) {
        bzyvn = false;
        setting = getSharedPreferences("bzyud", MODE_PRIVATE);
        boolean utFlag = setting.getBoolean("FIRUD", true);
        if (utFlag) {
          setting.edit().putBoolean("FIRUD", false).commit();
          bzyysts = "长按开始页内查找";
          bzytsys();
        } 
        // flag starts at 0, so the first tap hides the floating button and the next tap shows it.
        if (flag == 0) {
          bzygx = false;
          Animation am = AnimationUtils.loadAnimation(MainActivity.this,
              R.anim.bzytm);
          movebtn.startAnimation(am);

          final Handler anticlick = new Handler();
          Runnable updateThread = new Runnable() {
            public void run() {
              movebtn.setVisibility(View.GONE);
            }

          };
          anticlick.postDelayed(updateThread, 200);

        } else if (flag == 1) {
          bzygx = true;
          movebtn.setVisibility(View.VISIBLE);
          Animation am = AnimationUtils.loadAnimation(MainActivity.this,
              R.anim.bzytmt);
          movebtn.startAnimation(am);
        }
        flag = (flag + 1) % 2;
        Animation am = AnimationUtils.loadAnimation(MainActivity.this,
            R.anim.bzytm);
        gngb.startAnimation(am);
        final Handler anticlick = new Handler();
        Runnable updateThread = new Runnable() {
          public void run() {
            gngb.setVisibility(View.GONE);
          }

        };
        anticlick.postDelayed(updateThread, 200);
      }

    }

  }

  /**
   * Long-press handler that starts or stops reading the page aloud, then hides
   * the function bar.
   */
  class ToggleLongClick implements View.OnLongClickListener {

    @Override
    public boolean onLongClick(View v) {
      vibrate();
      setting = getSharedPreferences("bzyld", MODE_PRIVATE);

      if (bzyvn) {
        // Any running speech is stopped before the toggle.
        stopReading();
        bzyvn = false;
        // bzyhd false tells ReadModeTask to speak the text instead of showing it.
        bzyhd = false;
        // fld is flipped before readPageText runs, so readPageText sees the reading-aloud state.
        if (fld == 0) {
          toggleSpeechState();
          readPageText();
        } else if (fld == 1) {
          toggleSpeechState();
          bzyysts = "停止朗读";
          bzytsys();
        }
        setting.edit().putBoolean("FIRLD", false).commit();
        Animation am = AnimationUtils
            .loadAnimation(MainActivity.this, R.anim.bzytm);
        gngb.startAnimation(am);
        final Handler anticlick = new Handler();
        Runnable updateThread = new Runnable() {
          public void run() {
            gngb.setVisibility(View.GONE);
          }
        };
        anticlick.postDelayed(updateThread, 200);
      }
      return true;
    }

    private void toggleSpeechState() {
      fld = (fld + 1) % 2;
    }
  }

  

  /**
   * Hides the function bar with an animation.
   */
  class BottomBarHideClick implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      if (bzyvn) {
        bzyvn = false;
        Animation am = AnimationUtils
            .loadAnimation(MainActivity.this, R.anim.bzytm);
        gngb.startAnimation(am);
        final Handler anticlick = new Handler();
        Runnable updateThread = new Runnable() {
          public void run() {
            gngb.setVisibility(View.GONE);
          }

        };
        anticlick.postDelayed(updateThread, 200);
      }
    }
  }

  /**
   * Hides the szkgb panel with an animation when it is shown.
   */
  class SettingsPanelCloseClick implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      if (bzytr) {
        bzykl = false;
        bzytr = false;
        Animation am = AnimationUtils
            .loadAnimation(MainActivity.this, R.anim.bzytm);
        szkgb.startAnimation(am);
        final Handler anticlick = new Handler();
        Runnable updateThread = new Runnable() {
          public void run() {
            szkgb.setVisibility(View.GONE);
          }

        };
        anticlick.postDelayed(updateThread, 200);
      }
    }
  }

  /**
   * Hides the szkgx panel.
   */
  class HideSzkgxRunnable implements Runnable {

    @Override
    public void run() {
      szkgx.setVisibility(View.GONE);
    }
  }

  /**
   * Opens the current http(s) page through the Microsoft Translator page (reloading if it
   * is already translated), or the translator page itself for other addresses.
   * Shows a one-time hint on first use, then hides the function bar.
   */
  class TranslateClick implements View.OnClickListener {

    String graburl = "https://www.microsofttranslator.com/bv.aspx?from=&a=";

    @Override
    public void onClick(View v) {
      if (bzyvn) {
        bzyvn = false;
        if (mdurl.startsWith("http://")
            || mdurl.startsWith("https://")) {
          setting = getSharedPreferences("bzyld", MODE_PRIVATE);
          boolean firld = setting.getBoolean("FIRLD", true);
          if (firld) {
            setting.edit().putBoolean("FIRLD", false).commit();
            bzyysts = "长按进行语音朗读";
            bzytsys();
          } 
          // A page already on the translator is reloaded rather than wrapped again. Other http and
          // https pages are passed URI-encoded as the a parameter.
          if (mdurl.startsWith(graburl)) {
            browser.reload();
          } else {
            browser.loadUrl(graburl + Uri.encode(mdurl));
          }
        } else {
          // Pages that are not on the web just open the translator page itself.
          browser.loadUrl(graburl);
        }
        Animation am = AnimationUtils
            .loadAnimation(MainActivity.this, R.anim.bzytm);
        gngb.startAnimation(am);
        final Handler anticlick = new Handler();
        Runnable updateThread = new Runnable() {
          public void run() {
            gngb.setVisibility(View.GONE);
          }

        };
        anticlick.postDelayed(updateThread, 200);
      }
    }
  }

	class PageSourceClickListener implements View.OnClickListener {
		private final MainActivity activity = MainActivity.this;

		@Override
		public void onClick(View view) {
			if (bzyvn) {

				bzyvn = false;

				// The script wraps the innerHTML of the html element in head tags and hands it to
				// getSource, which shows it through ViewSourceTask.
				if(bzypx){
				   browser.loadUrl("javascript:window.android.getSource('<head>'+"
							+ "document.getElementsByTagName('html')[0].innerHTML+'</head>');");			// html源码
				}else{
					showNoContent();
				}

				Animation animm = AnimationUtils.loadAnimation(activity,
						R.anim.bzytm);
				gngb.startAnimation(animm);
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						gngb.setVisibility(View.GONE);
					}
				}, 200);

			}
		}

	}

	class MediaExtractClickListener implements View.OnClickListener {
		private final MainActivity activity = MainActivity.this;

		@Override
		public void onClick(View view) {
			if (bzyvn) {
				bzyvn = false;

				// The script collects the src of audio and video elements (URI-decoded) and of
				// their source children, drops entries starting with mediasource:, joins the rest
				// with '·' and calls sthqlv. ResourceLinksTask merges them with the links seen by
				// onLoadResource.
				if(bzypx){
					browser.loadUrl("javascript:"
										+ "function t(e,t){e.startsWith('mediasource:')||t.push(e)}function r(e,r,n){for(var o=e.getElementsByTagName(n),a=0;a<o.length;a+"
										+ "+){var i=o[a].getAttribute('src');i&&t(i=decodeURIComponent(i),r);for(var g=o[a].getElementsByTagName('source'),m=0;m<g.len"
										+ "gth;m++)t(g[m].src,r)}}var n=document,o=[];r(n,o,'audio'),r(n,o,'video');var dtr=o.join('\u00b7');window.android.sthqlv(dtr);");
				}else{
					showNoContent();
				}
				Animation animm = AnimationUtils.loadAnimation(activity,
						R.anim.bzytm);
				gngb.startAnimation(animm);
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						gngb.setVisibility(View.GONE);
					}
				}, 200);

			}
		}

	}

	class ElementMarkClickListener implements View.OnClickListener {
		private final MainActivity activity = MainActivity.this;

		@Override
		public void onClick(View view) {
			if (bzyvn) {
				bzyvn = false;

				// Marking mode works on web pages only. It clears bzydk and bzycy, so navigation
				// and long-press menus stay off, and it hides scyk; a tap on the floating button
				// ends the mode.
				if(mdurl.startsWith("http://") ||mdurl.startsWith("https://")){
					webProgressBar.setVisibility(View.GONE);
					bzykv = true;
					tintStatusBar();
					clearTintPending();

				bzydk = false;
				bzycy = false;
				scyk.setVisibility(View.GONE);

				// 随机字符串标记
				for (int i = 0; i < 10; i++) {
					char one = (char) ((Math.random() * 26) + 97);
					sjs = sjs + one;
				}

				bzygx = true;
				movebtn.setVisibility(View.VISIBLE);
				Animation animpm = AnimationUtils.loadAnimation(activity,
						R.anim.bzytmt);
				movebtn.startAnimation(animpm);
				// The 0 to 45 degree turn, kept in place by setFillAfter, shows marking mode on
				// the button; MoveButtonClickListener turns it from 45 to 90 degrees when marking
				// ends.
				RotateAnimation rotateAnimation= new RotateAnimation(0f, //起始角度
						45f, //结束角度
						Animation.RELATIVE_TO_SELF, 0.5f, //X轴的类型和坐标
						Animation.RELATIVE_TO_SELF, 0.5f); //Y轴的类型和坐标

				rotateAnimation.setInterpolator(new LinearInterpolator());// 设置周期为均匀旋转

				rotateAnimation.setDuration(200);//设置动画持续时间

				rotateAnimation.setFillAfter(true);//设置结束后停在动画结束位置
				movebtn.clearAnimation();
				movebtn.startAnimation(rotateAnimation);

				// On each click, while the sjs variable is true, sa() starts at the target. An
				// empty id climbs to the parent and a present id is reported through hqid.
				// Otherwise src is checked the same way, where data: sources also climb and other
				// sources go to hqsrc, and finally className through hqclass.
				String clicks = "var "+sjs+"=true;"
						+"function sa(as){if("+sjs+"){if((as.getAttribute('id')=='')&&as.parentNode){"
						+"as=as.parentNode;sa(as);"
						+"}else if(as.getAttribute('id')){"
						+"window.android.hqid(as.getAttribute('id'))"
						+"}else if((as.getAttribute('src')=='')&&as.parentNode){"
						+"as=as.parentNode;sa(as);"
						+"}else if";
				String bulab ="document.addEventListener('click',function(event){var par=event.target;if("+sjs+"){sa(par);}})";

				browser.loadUrl("javascript:"
						+clicks
						+"(as.getAttribute('src')){if(as.getAttribute('src').indexOf('data:') == 0){as=as.parentNode;sa(as);"
						+"}else{window.android.hqsrc(as.getAttribute('src'))}}"
						+"else if((as.className=='')&&as.parentNode){"
						+"as=as.parentNode;sa(as);"
						+"}else if(as.className){"
						+"window.android.hqclass(as.className)}}}"
						+bulab
						);

                bzyysts="点击标记";
				bzytsys();

				}else{
					bzyysts="本地网页 无法使用";
					bzytsys();
				}

				Animation animm = AnimationUtils.loadAnimation(activity,
						R.anim.bzytm);
				gngb.startAnimation(animm);
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						gngb.setVisibility(View.GONE);
					}
				}, 200);

			}
		}

	}

	class SaveOfflineClickListener implements View.OnClickListener {
		private final MainActivity activity = MainActivity.this;

		@Override
		public void onClick(View view) {
			if (bzyvn) {
				bzyvn = false;

				// '/' in the title is replaced with '_' so the title stays one file name; an empty
				// title uses a fixed name.
				String pageTitle = title.length() < 1 ? "没有标题" : title.replace('/', '_');
				File file = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/MD浏览器/离线网页/" + pageTitle + ".mht");
				if (!file.exists()) {
					file.getParentFile().mkdir();
				}
				browser.saveWebArchive(file.getAbsolutePath());
				try {
					// createNewFile only creates an empty file when none exists yet; the success
					// toast shows unless it throws.
					file.createNewFile();
					setting = getSharedPreferences("bzygk", MODE_PRIVATE);
					boolean b = setting.getBoolean("FIRGK", true);
					if (b) {
						setting.edit().putBoolean("FIRGK", false).commit();
						bzyysts = "离线完成 长按查看";
						bzytsys();
					} else {
						bzyysts = "离线完成";
						bzytsys();
					}
				} catch (IOException e) {
					bzyysts = "离线失败";
					bzytsys();
					e.printStackTrace();
				}
				Animation animm = AnimationUtils.loadAnimation(activity,
						R.anim.bzytm);
				gngb.startAnimation(animm);
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						gngb.setVisibility(View.GONE);
					}
				}, 200);

			}
		}

	}

	class OfflineSaveLongClickListener implements View.OnLongClickListener {
		private final MainActivity activity = MainActivity.this;

		@Override
		public boolean onLongClick(View view) {
			vibrate();
			setting = getSharedPreferences("bzygk", MODE_PRIVATE);
			if (bzyvn) {
				bzyvn = false;
				// Storing FIRGK false retires the long-press hint that SaveOfflineClickListener
				// shows.
				setting.edit().putBoolean("FIRGK", false).commit();
				showOfflinePages();
				Animation animm = AnimationUtils.loadAnimation(activity,
						R.anim.bzytm);
				gngb.startAnimation(animm);
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						gngb.setVisibility(View.GONE);
					}
				}, 200);

			}
			return true;
		}

	}

	class DeviceModeClickListener implements View.OnClickListener {
		private final MainActivity activity = MainActivity.this;

		@Override
		public void onClick(View view) {
			if (bzyvn) {
				bzyvn = false;

				// First use shows a one-time hint about the long press.
				setting = getSharedPreferences("bzyhz", MODE_PRIVATE);
				boolean b = setting.getBoolean("FIRDA", true);
				if (b) {

					setting.edit().putBoolean("FIRDA", false).commit();
					bzyysts = "长按进入微信模式";
					bzytsys();
				}

				setting = getSharedPreferences("bzytsy", MODE_PRIVATE);
				// Flips FIRS between the mobile and desktop agents and relabels the button. In the
				// other agent mode, with bzyua false, the preference still flips, but the agent
				// stays as it is and only the mode toast shows.
				boolean v = setting.getBoolean("FIRS", true);
				if (v) {
					setting.edit().putBoolean("FIRS", false).commit();

					if (bzyua) {
						applyUserAgent();
						browser.reload();
					} else {
						showWeChatHint();
					}

					mainButtont.setText("电脑");
				} else {
					setting.edit().putBoolean("FIRS", true).commit();
					if (bzyua) {
						applyUserAgent();
						browser.reload();
					} else {
						showWeChatHint();
					}
					mainButtont.setText("手机");
				}
				Animation animm = AnimationUtils.loadAnimation(activity,
						R.anim.bzytm);
				gngb.startAnimation(animm);
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						gngb.setVisibility(View.GONE);
					}
				}, 200);

			}
		}

	}

	class ModeToggleLongClickListener implements View.OnLongClickListener {
		private final MainActivity activity = MainActivity.this;

		@Override
		public boolean onLongClick(View view) {
			vibrate();
			setting = getSharedPreferences("bzyhz", MODE_PRIVATE);
			if (bzyvn) {
				bzyvn = false;
				setting.edit().putBoolean("FIRDA", false).commit();
				bzyvn = false;

				// fla starts at 0 and alternates 0, 1, 0 through the modulo below. The first long
				// press therefore calls useWeChatUserAgent() and sets bzyua to false.
				if (fla == 0) {
					useWeChatUserAgent();
					bzyua = false;
					movebtn.setBackgroundResource( R.drawable.bzy_xss);
					showWeChatHint();
					browser.reload();
				} else if (fla == 1) {
					applyUserAgent();
					bzyua = true;
					movebtn.setBackgroundResource( R.drawable.bzy_ssx);
					bzyysts = "通用模式";
				    bzytsys();
					browser.reload();
				}
				fla = (fla + 1) % 2;
				Animation animm = AnimationUtils.loadAnimation(activity,
						R.anim.bzytm);
				gngb.startAnimation(animm);
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						gngb.setVisibility(View.GONE);
					}
				}, 200);

			}
			return true;
		}

	}

	class ThemeClickListener implements View.OnClickListener {
		private final MainActivity activity = MainActivity.this;

		@Override
		public void onClick(View view) {
			if (bzyvn) {
				bzyvn = false;
				// Flips FIRST, shows or hides the szkgx overlay to match and relabels the button.
				// Lists, popups and highlights built later read FIRST for their colors. The status
				// bar is retinted once the function bar has gone.
				setting = getSharedPreferences("bzytsc", MODE_PRIVATE);
				boolean b = setting.getBoolean("FIRST", true);
				if (b) {
					setting.edit().putBoolean("FIRST", false).commit();
					setTheme(R.style.AppThemm);
					szkgx.setVisibility(View.VISIBLE);
					Animation animpukd = AnimationUtils.loadAnimation(activity,
							R.anim.bzytmt);
					szkgx.startAnimation(animpukd);
					mainButtonv.setText("灰暗");
				} else {
					setting.edit().putBoolean("FIRST", true).commit();
					setTheme(R.style.AppTheme);
					Animation animpukd = AnimationUtils.loadAnimation(activity,
							R.anim.bzytm);
					szkgx.startAnimation(animpukd);
					Handler mHandler = new Handler();
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							szkgx.setVisibility(View.GONE);
						}
					}, 200);
					mainButtonv.setText("明亮");
				}
				Animation animm = AnimationUtils.loadAnimation(activity,
						R.anim.bzytm);
				gngb.startAnimation(animm);
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						gngb.setVisibility(View.GONE);
						updateStatusBar();
					}
				}, 200);

			}
		}

	}

	class AppPageLongClickListener implements View.OnLongClickListener {
		private final MainActivity activity = MainActivity.this;

		@Override
		public boolean onLongClick(View view) {
			vibrate();
			setting = getSharedPreferences("bzyud", MODE_PRIVATE);
			if (bzyvn) {
				bzyvn = false;

				// Enters find-in-page mode on any page but the home page. Normal browsing and the
				// long-press menus are turned off, links are disarmed with cya+xyb, the floating
				// button is hidden if shown, and the find panel yncz slides in.
				// InputPanelClickListener undoes all of this.
				if (mdurl.equals("file:///android_asset/app.html")) {
					bzyysts = "主页不可使用";
					bzytsys();
				} else {
					bzyzw = true;
					bzydk = false;
					bzycy = false;
					scyk.setVisibility(View.GONE);
					webProgressBar.setVisibility(View.GONE);
					bzykv = true;
					tintStatusBar();
					clearTintPending();
					setting.edit().putBoolean("FIRUD", false).commit();
					prepareLinkScripts();
					// cya and xyb run back to back as a single javascript: URL, after prepareLinkScripts().
					browser.loadUrl("javascript:" + cya
							+ xyb);

					setting = getSharedPreferences("bzyds", MODE_PRIVATE);
					boolean v = setting.getBoolean("FIRDS", true);
					// The first time, the position text tells the user to tap the panel to close
					// it.
					if (v) {
						setting.edit().putBoolean("FIRDS", false).commit();
						tv_position.setText("点击这里关闭");
					} else {
						tv_position.setText("位置：0/0");
					}

					if (bzygx) {
						Animation animpm = AnimationUtils.loadAnimation(activity,
								R.anim.bzytm);
						movebtn.startAnimation(animpm);
						Handler movHandler = new Handler();
						movHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								movebtn.setVisibility(View.GONE);
							}
						}, 200);
					}
					yncz.setVisibility(View.VISIBLE);
					Animation anim = AnimationUtils.loadAnimation(activity,
							R.anim.bzytmt);
					yncz.startAnimation(anim);
				}
				Animation animm = AnimationUtils.loadAnimation(activity,
						R.anim.bzytm);
				gngb.startAnimation(animm);
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						gngb.setVisibility(View.GONE);
					}
				}, 200);

			}
			return true;
		}

	}

	class CacheLongClickListener implements View.OnLongClickListener {
		private final MainActivity activity = MainActivity.this;

		@Override
		public boolean onLongClick(View view) {
			vibrate();
			setting = getSharedPreferences("bzydc", MODE_PRIVATE);

			if (bzyvn) {
				bzyvn = false;

				// Opens the ad-rule dialog and retires the marking hint flag FIRDC.
				showAdRules();
				setting.edit().putBoolean("FIRDC", false).commit();
				Animation animm = AnimationUtils.loadAnimation(activity,
						R.anim.bzytm);
				gngb.startAnimation(animm);
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						gngb.setVisibility(View.GONE);
					}
				}, 200);
			}
			return true;
		}

		// Toggles the outer fld flag between 0 and 1
		private void fld() {
			fld = (fld + 1) % 2;
		}

	}
	/**
	 * Hides the tip and stores FIRTX so that onCreate keeps the tip hidden on later starts.
	 */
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
	/**
	 * Used by sysmm after its slide-out animation.
	 */
	class PanelHideRunnable implements Runnable {

		@Override
		public void run() {
			MainActivity.this.updateStatusBar();
			sysm.setVisibility(View.GONE);
		}
	}

	class ControlBarHideRunnable implements Runnable {
		@Override
		public void run() {
			szkgb.setVisibility(View.GONE);
		}
	}

	/**
	 * One tab: a WebView built and configured in init, plus the label index its chrome client uses
	 * to title its label. closeSingleLabel renumbers the index after each close.
	 */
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
			// Assigns the shared webSettings field, so applyUserAgent and useWeChatUserAgent act
			// on the newest tab.
			webSettings = mWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			// Exposes this activity to page scripts as window.android, the name every injected
			// script calls.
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
			applyUserAgent();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// Pages loaded over https may not load http subresources.
				webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
			}
			mWebView.setWebViewClient(new PageEventClient());
			mWebView.setOnLongClickListener(new LongClickListener());
			mWebView.setWebChromeClient(new BrowserChromeClient());
			mWebView.setDownloadListener(new DownloadStarter());
			// Loads the pending URL, then resets newTabUrl so that later tabs default to the home
			// page.
			mWebView.loadUrl(newTabUrl);
			newTabUrl = "file:///android_asset/app.html";
		}
		public WebView getWebView(){
			return mWebView;
		}
		class PageEventClient extends WebViewClient {

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Marks the page as unusable for text scripts and for title-based history, and 50
				// ms later turns off the long-press menus through VisitedFlagResetter.
				bzypx = false;
				bzyfx = false;
				Handler ob = new Handler();
				ob.postDelayed(new VisitedFlagResetter(), 50);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Every certificate error cancels the load.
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
					if (matcher.find() && (!mediaLinks.toString().contains(url))) {
						mediaLinks.append(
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
				// Runs on each navigation and resets per-page state: mdurl, media links, address
				// bar, ad rules, fixed-element filter and speech. On web, data and about pages it
				// also adds a touchstart listener that reports the touched element's innerText to
				// stafz for the link menu.
				bzycy = true;
				mdurl = url;
				MainActivity.this.clearMediaLinks();
				if (bzykh == false) {
					MainActivity.this.hideAddressBar();
				}
				applyAdRules();
				filterAds();
				stopReading();
				if (url.startsWith("http://") || url.startsWith("https://") || mdurl.startsWith("data:") || mdurl.startsWith("about:")) {
					// Passes the text of each touched element to the JavaScript interface
					view.loadUrl(new StringBuffer().append(new StringBuffer().append("javascript:")
						.append("document.addEventListener('touchstart',function(evewb){").toString())
						.append("var pawb=evewb.target;window.android.stafz(pawb.innerText);})").toString());
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Acts only after a title has arrived. .mht archives, and any URL ending in .MHT,
				// turn text scripts off. File, http and https pages other than home go into
				// history with the date as an eight-digit yyyyMMdd number.
				if (bzyfx) {
					bzypx = true;
					if ((url.startsWith("file://") & url.endsWith(".mht")) | (url.endsWith(".MHT"))) {
						bzypx = false;
					}
					if ((url.startsWith("file://") || url.startsWith("http://") || url.startsWith("https://")) && (!url.equals("file:///android_asset/app.html"))) {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
						String currentDate = sdf.format(new Date()).toString();
						favAndHisManager.addHistory(title, url, Long.parseLong(currentDate));
					}
				}
			}

			/**
			 * In normal browsing, http, https and file URLs load in the WebView. Other schemes
			 * open in an app if one resolves: tel, sms and mailto at once, anything else after a
			 * dialog offering open or copy; unresolvable schemes are ignored. Outside normal
			 * browsing no link loads. Returning true stops the WebView from loading the URL
			 * itself.
			 */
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
					// URLs up to 10000 characters are copied; longer ones only show the over-limit
					// toast.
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
		
		/**
		 * Shows a menu for images, linked images and links, but only while bzycy allows it and the
		 * page is a web, data or about page. Returning false lets the WebView run its own
		 * long-press handling as well.
		 */
		class LongClickListener implements View.OnLongClickListener
		{
			
			@Override
			public boolean onLongClick(View p1)
			{
				WebView wv = (WebView) p1;
				WebView.HitTestResult hit = wv.getHitTestResult();
				if (hit == null) return false;
				
				String url = hit.getExtra();
				switch (hit.getType())
				{
					case WebView.HitTestResult.IMAGE_TYPE://图片上下文菜单
						if(!bzycy)break;
						if(!mdurl.startsWith("http://") && !mdurl.startsWith("https://") && !mdurl.startsWith("data:") && !mdurl.startsWith("about:"))break;	
						browser.clearFocus();
						String[] imageMenuStrings = {"保存这张图片", "复制这个链接", "查看所有图片", "搜索相似图片"};
						vibrate();
						new AlertDialog.Builder(MainActivity.this).setTitle(url).setItems(imageMenuStrings, new ImageMenuListener(url)).show(); 
						break;
					case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE://图片标签上下文菜单
						if(!bzycy)break;
						if(!mdurl.startsWith("http://") && !mdurl.startsWith("https://") && !mdurl.startsWith("data:") && !mdurl.startsWith("about:"))break;	
						browser.clearFocus();
						String[] imageAnchorStrings = { "保存这张图片", "新的窗口打开", "查看所有图片", "搜索类似图片" };
						vibrate();
						new AlertDialog.Builder(MainActivity.this).setTitle(url).setItems(imageAnchorStrings, new ImageAnchorMenuListener(url)).show();
						break; 
					case WebView.HitTestResult.SRC_ANCHOR_TYPE://超链接上下文菜单
						if(!bzycy)break;
						if(!mdurl.startsWith("http://") && !mdurl.startsWith("https://") && !mdurl.startsWith("data:") && !mdurl.startsWith("about:"))break;	
						browser.clearFocus();
						String[] linkMenuStrings = { "新的窗口打开", "复制这个链接", "复制链接文本", "文本自由复制" };
						vibrate();
						new AlertDialog.Builder(MainActivity.this).setTitle(url).setItems(linkMenuStrings, new LinkMenuListener(url)).show();
						break;
				}
				return false;
			}
			
			/**
			 * Item indexes follow imageAnchorStrings: 0 save, 1 new tab, 2 all images, 3
			 * similar-image search.
			 */
			class ImageAnchorMenuListener implements DialogInterface.OnClickListener
			{
				private final String imageUrl;
				
				ImageAnchorMenuListener(String url)
				{
					this.imageUrl = url;
				}
				
				@Override
				public void onClick(DialogInterface p1, int p2) {
					switch (p2) {
						case 0:
							if(imageUrl.startsWith("http://") || imageUrl.startsWith("https://"))
							{
								Thread t=new Thread(new ImageAnchorDownloadRunnable(imageUrl));
								t.start();
							}
							else if(imageUrl.startsWith("data:"))
							{
								// Worked example: data:image/png;base64,AAAA splits into a prefix
								// and AAAA, which base64ToFile decodes. A data URL without base64,
								// is ignored.
								String[] original=imageUrl.split("base64,");
								if(original.length > 1)
								{
									base64ToFile(original[1]);
								}
							}
							break;
						case 1:
							// The new tab loads the image URL through newTabUrl and is appended at
							// the end.
							newTabUrl=imageUrl;
							if (mWebViews != null) {
							  mIndex = mWebViews.size();
							} else {
							  mIndex = 0;
							}
							addWebView(mIndex);
							break;
						case 2://查看所有图片
						    showAllImages();
						    break;
						case 3://搜索类似图片
							browser.loadUrl(new StringBuffer().append("https://image.baidu.com/wiseshitu?guess=1&queryImageUrl=").append(Uri.encode(imageUrl)).toString());
							break;
					}
				}
					
				class ImageAnchorDownloadRunnable implements Runnable{
					private final String imageUrl;
					
					ImageAnchorDownloadRunnable(String url)
					{
						this.imageUrl=url;
					}
					
					@Override
					public void run(){		
						download(imageUrl);
				    }			
				}
			}
			
			/**
			 * Item indexes follow imageMenuStrings: 0 save, 1 copy link, 2 all images, 3
			 * similar-image search.
			 */
			class ImageMenuListener implements DialogInterface.OnClickListener
			{
				private final String imageUrl;
				
				ImageMenuListener(String url)
				{
					this.imageUrl = url;
				}
				
				@Override
				public void onClick(DialogInterface p1, int p2) {
					switch (p2) {
						case 0:
							if(imageUrl.startsWith("http://") || imageUrl.startsWith("https://"))
							{
							  Thread t = new Thread(new ImageDownloadRunnable(imageUrl));
							  t.start();
							}
							else if(imageUrl.startsWith("data:"))
							{
								String[] original=imageUrl.split("base64,");
								if(original.length > 1)
								{
									base64ToFile(original[1]);
								}
							}
							break;
						case 1:
						  // Links longer than 10000 characters are not copied.
						  if (imageUrl.length() > 10000) {
							bzyysts="超出限制";	
							bzytsys();
							break;
						  }
						  ClipboardManager imageClipBoard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
						  imageClipBoard.setText(imageUrl);
						  bzyysts="链接已复制";				
						  bzytsys();
						break;
						case 2://查看所有图片
						  showAllImages();
						  break;
						case 3://搜索相似图片
						  browser.loadUrl(new StringBuffer().append("https://image.baidu.com/wiseshitu?guess=1&queryImageUrl=").append(Uri.encode(imageUrl)).toString());
						  break;
					}
				}
					
				class ImageDownloadRunnable implements Runnable
				{
					private final String imageUrl;
					
					ImageDownloadRunnable(String url)
					{
						this.imageUrl=url;
					}
					
					@Override
					public void run()
					{		
						download(imageUrl);
					}			
				}
			}
			
			/**
			 * Item indexes follow linkMenuStrings: 0 new tab, 1 copy link, 2 copy touched text, 3
			 * free copy.
			 */
			class LinkMenuListener implements DialogInterface.OnClickListener
			{
				private final String link;
				
				LinkMenuListener(String url)
				{
					this.link = url;
				}

				@Override
				public void onClick(DialogInterface p1, int p2) {
					switch (p2) {
						case 0:
							//新的窗口
						  newTabUrl=link;
						  if (mWebViews != null) {
							  mIndex = mWebViews.size();
						  } else {
							  mIndex = 0;
						  }
						  addWebView(mIndex);
						break;
						case 1:
						  //复制这个链接
						  if (link.length() > 10000) {
							bzyysts = "超出限制";					
							bzytsys();
							break;
						  }
						  ClipboardManager linkClipBoard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
						  linkClipBoard.setText(link);
						  bzyysts = "链接已复制";				
						  bzytsys();
						break;
						case 2:
						  //复制链接文本
						  if (touchedText.length() < 1) {
							bzyysts="没有文本";					
							bzytsys();
							break;
						  }
						  ClipboardManager tempClipBoard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
						  tempClipBoard.setText(touchedText);
						  bzyysts="文本已复制";			
						  bzytsys();
						break;
						//文本自由复制
						case 3:
						// Free copy turns the long-press menus off, sets bzyxm, disarms links,
						// defines the selection helper bzysfxz and simulates a press at the last
						// touch point. SimulateClickRunnable reports the selection 1000 ms later,
						// and PasteScriptRunnable at 1500 ms re-arms links and reports failure if
						// no selection arrived.
						bzycy=false;
						bzyxm=true;
						prepareLinkScripts();
						browser.loadUrl(new StringBuffer().append("javascript:").append(cya).toString() + xyb);
						browser.loadUrl("javascript:" + "function bzysfxz() {if(window.getSelection){return window.getSelection().toString();} else if(document.selection && document.selection.createRange) {return document.selection.createRange().text;}return'';}");
						setSimulateClick(browser, wzx, wzy);
						Handler pasteScriptHandler = new Handler();
						pasteScriptHandler.postDelayed(new PasteScriptRunnable(), 1500);
						break;
					}		
				}
				
				/**
				 * Re-arms links with sfa+zkb and turns the long-press menus back on.
				 */
				class PasteScriptRunnable implements Runnable{
					@Override
					public void run() {
						browser.loadUrl(new StringBuffer().append("javascript:").append(sfa).toString() + zkb);
						bzycy = true;
						if(bzyxm)
						{
						  bzyysts = "自由复制失败";
						  bzytsys();	
						}
					}
				}
			}	
		}
		/**
		 * Handles loading progress, titles, file choosers, location prompts and fullscreen video
		 * for one tab.
		 */
		class BrowserChromeClient extends WebChromeClient {
          private boolean progressAnimationPending = true;																	//下次开始加载时是否播放进度条出现动画
          /**
           * openFileChooser is not an override: older WebView versions call it by name. Its result
           * arrives in onActivityResult under FILECHOOSER_NORMAL_REQ_CODE.
           */
          public void openFileChooser(ValueCallback<Uri> p1, String p2, String p3) {
			filePathCallbackNormal = p1;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			startActivityForResult(Intent.createChooser(i, "选择文件"), FILECHOOSER_NORMAL_REQ_CODE);
          }
		
          @Override
          public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			// An earlier chooser that is still waiting is answered with null first, so it is
			// released.
			if (filePathCallbackLollipop != null) {
                filePathCallbackLollipop.onReceiveValue(null);
                filePathCallbackLollipop = null;
            }
			filePathCallbackLollipop = filePathCallback;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			startActivityForResult(Intent.createChooser(i, "选择文件"), FILECHOOSER_LOLLIPOP_REQ_CODE);
			return true;
          }
		
		  @Override
          public void onProgressChanged(WebView p1, int p2) 
		  {
			// Progress is ignored outside normal browsing. At 100 the bar fades out, the home page
			// script runs, and a status-bar tint is marked pending. Below 100 the bar shows and
			// fades in once per load, and bzykv holds off tinting.
			if(bzydk)
			{
				super.onProgressChanged(p1, p2);
				if (p2 == 100) {
				  if (mdurl.equals("file:///android_asset/app.html")) {
					hideKeyboard();
					callHomePageScript();
				  }
				  bzyvx = true;
				  progressAnimationPending = true;
				  Handler webProgressBarHandler=new Handler();
				  Animation a = AnimationUtils.loadAnimation(MainActivity.this, R.anim.bzytm);
				  webProgressBar.startAnimation(a);
				  webProgressBarHandler.postDelayed(new HideProgressRunnable(), 200); 
				} else {
				  bzykv = false;
				  webProgressBar.setVisibility(View.VISIBLE);
				  if (progressAnimationPending) {
					progressAnimationPending = false;
					Animation a = AnimationUtils.loadAnimation(MainActivity.this, R.anim.bzytmt);
					webProgressBar.startAnimation(a);
				  }
				}
				webProgressBar.setProgress(p2);
			}
          }
		  /**
		   * Hides the bar, allows tinting again and schedules a tint when the activity is in the
		   * foreground.
		   */
		  class HideProgressRunnable implements Runnable {
			@Override
			public void run() {
			  webProgressBar.setVisibility(View.GONE);
			  bzykv = true;
			  if (bzyxy) 
			  {
				updateStatusBar();
			  }
			}
		  }
		  @Override
		  public void onReceivedTitle(WebView p1, String p2)
		  {
			super.onReceivedTitle(p1, p2);
			// Stores the page title and lets onPageFinished record history. getChildAt returns
			// null for an index out of range, and the instanceof check rejects it.
			title=p2;
			bzyfx=true;
			updateAddressBar();
			if(mLabelContainer.getChildAt(labelIndex) instanceof TextView)
			{
				((TextView)mLabelContainer.getChildAt(labelIndex)).setText(p2);
			}
		  }
		  @Override
		  public void onGeolocationPermissionsShowPrompt(String origin,GeolocationPermissions.Callback callback)
		  {
			// Both answers are retained beyond the current page, so WebView does not ask again for
			// that origin.
			AlertDialog.Builder builder=new AlertDialog.Builder(MainActivity.this);
            builder.setTitle("位置信息");
            builder.setMessage(new StringBuffer().append(origin).append("允许获取您的地理位置信息吗？").toString())
				.setCancelable(true)
                .setPositiveButton("允许", new GeoPositiveListener(callback,origin,true))
                .setNegativeButton("拒绝", new GeoNegativeListener(callback,origin,true));
            AlertDialog alertDialog=builder.create(); 
            alertDialog.show();
          }
		
		  class GeoPositiveListener implements DialogInterface.OnClickListener
		  {
			private final boolean remember;
			private final GeolocationPermissions.Callback callback;
			private final String origin;
			GeoPositiveListener(GeolocationPermissions.Callback callback,String origin,boolean remember)
			{
				super();
				this.callback=callback;
				this.origin=origin;
				this.remember=remember;
			}
			
			public void onClick(DialogInterface dialog, int which) {
                callback.invoke(origin,true,remember);
            }
		  }
		
		  class GeoNegativeListener implements DialogInterface.OnClickListener
		  {
			private final boolean remember;
			private final GeolocationPermissions.Callback callback;
			private final String origin;
			GeoNegativeListener(GeolocationPermissions.Callback callback,String origin,boolean remember)
			{
				super();
				this.callback=callback;
				this.origin=origin;
				this.remember=remember;
			}
			
			public void onClick(DialogInterface dialog, int which) {
                callback.invoke(origin,false,remember);
            }
		  }
		  @Override
		  public View getVideoLoadingProgressView(){
			// An empty full-size frame is shown while the video loads.
			FrameLayout loading = new FrameLayout(MainActivity.this);
			loading.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			return loading;
         }
		 @Override
		  public void onShowCustomView(View view, CustomViewCallback callback)
          {
			// Sets the filter script's bzyab switch false while in fullscreen; onHideCustomView
			// sets it true again.
			if(bzykn)
			{
			  browser.loadUrl("javascript:bzyab=false;");
			}
			showCustomView(view,callback);
			// Fullscreen video forces landscape; onHideCustomView returns the orientation to
			// unspecified.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		  }
		
          @Override
          public void onHideCustomView() 
		  {
			hideCustomView();
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			if(bzykn)
			{
				browser.loadUrl("javascript:bzyab=true;");
			}
		  }
		}

        /**
         * Only http and https downloads are offered. The file name is resolved by a network
         * request on a worker thread, and the handler, created here on the UI thread, shows the
         * dialog when the name arrives.
         */
        class DownloadStarter implements DownloadListener {
            private Handler mHandler;
            private String filename;

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Resolve the file name off the UI thread, then ask the user what to do
                    mHandler = new DownloadDialogHandler(url);
                    new Thread(new FileNameResolver(url)).start();
                }
            }

            class DownloadDialogHandler extends Handler {
                private String url;
                private String xzka;

                DownloadDialogHandler(String url) {
                    this.url = url;
                }

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 1) {
                        xzka = (String) msg.obj;
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle("文件下载");
                        builder.setMessage(url);
                        builder.setPositiveButton("下载", new DownloadConfirmListener(url));
                        builder.setNegativeButton("复制", new CopyUrlListener(url));
                        builder.create().show();
                    }
                }

                class DownloadConfirmListener implements DialogInterface.OnClickListener {
                    private String url;

                    DownloadConfirmListener(String url) {
                        this.url = url;
                    }

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saves into the Download folder on external storage under the last part
                        // of the resolved name and shows a notification when the download
                        // completes.
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        File downloadDir = new File(Environment.getExternalStorageDirectory(), "Download");
                        String downloadName = new File(String.valueOf(xzka)).getName();
                        request.setDestinationUri(Uri.fromFile(new File(downloadDir, downloadName)));
                        final DownloadManager downloadManager = (DownloadManager) MainActivity.this.getSystemService(Context.DOWNLOAD_SERVICE);
                        downloadId = downloadManager.enqueue(request);
                        bzyysts = "下载中…";
                        bzytsys();
                    }
                }

                class CopyUrlListener implements DialogInterface.OnClickListener {
                    private String url;

                    CopyUrlListener(String url) {
                        this.url = url;
                    }

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (url.length() > 10000) {
                            bzyysts = "超出限制";
                            bzytsys();
                        } else {
                            ClipboardManager cmb = (ClipboardManager) MainActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(url);
                            bzyysts = "复制成功";
                            bzytsys();
                        }
                    }
                }
            }

            class FileNameResolver implements Runnable {
                private String url;

                FileNameResolver(String url) {
                    this.url = url;
                }

                @Override
                public void run() {
                    // Runs getFileName off the UI thread and sends the name as msg.obj with what =
                    // 1, the only code the handler acts on.
                    Message msg = Message.obtain();
                    filename = MainActivity.getFileName(url);
                    msg.obj = filename;
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }
            }
        }
	}

    class LabelLongClickListener implements View.OnLongClickListener {
        private XWebView webview;

        LabelLongClickListener(XWebView webview) {
            this.webview = webview;
        }

        /**
         * The label's tag is its current index, kept up to date by closeSingleLabel.
         */
        @Override
        public boolean onLongClick(final View v) {
            closeSingleLabel((int) v.getTag(), v, webview);
            return true;
        }
    }

    // Destroys every tab and starts over with a single new one
    class CloseAllTabsListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            browser.clearFocus();
            tabCount = 1;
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

    class HidePanelRunnable implements Runnable {
        @Override
        public void run() {
            szkgb.setVisibility(View.GONE);
        }
    }

    class ClosePanelRunnable implements Runnable {
        @Override
        public void run() {
            szkgb.setVisibility(View.GONE);
        }
    }

    // Lets the media scanner pick up a saved image and tells the user
    class NotifyImageSavedRunnable implements Runnable {
        private File file;

        NotifyImageSavedRunnable(File file) {
            this.file = file;
        }

        @Override
        public void run() {
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
            bzyysts = "图片保存成功";
            bzytsys();
        }
    }

    class NotifyImageSaveFailedRunnable implements Runnable {
        @Override
        public void run() {
            bzyysts = "图片保存失败";
            bzytsys();
        }
    }

    // Black container that consumes all touch events
    static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }
    }

    /**
     * Drop target for the edge-handle drag. Entering shows the back hint and cancels
     * DragStateListener's timer so that the function bar does not open; leaving hides the hint
     * after 200 ms; dropping goes back in history, or to the home page when there is none. While
     * bzykf is false the whole switch is skipped, though the event is still accepted.
     */
    class NavDragListener implements View.OnDragListener {
        private boolean bzyjc = false;
        private Runnable runnableee;
        private Handler handlerrr;

        @Override
        public boolean onDrag(View v, DragEvent event) {
            if (bzykf)
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_ENTERED:
                        bzyyf = false;
                        // Cancels a hint reset left from an earlier exit, so re-entering keeps the
                        // hint up.
                        if (bzyjc)
                            handlerrr.removeCallbacks(runnableee);
                        handler.removeCallbacks(runnable);
                        Animation anim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.bzytmt);
                        mainTextView1.startAnimation(anim);
                        mainLinearLayout1.startAnimation(anim);
                        mainTextView1.setText("网页后退");
                        mainTextView1.setVisibility(View.VISIBLE);
                        mainLinearLayout1.setBackgroundColor(getResources().getColor(R.color.btm));
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        bzyrt = false;
                        Animation anim1 = AnimationUtils.loadAnimation(MainActivity.this, R.anim.bzytm);
                        mainTextView1.startAnimation(anim1);
                        mainLinearLayout1.startAnimation(anim1);
                        bzyjc = true;
                        handlerrr = new Handler();
                        runnableee = new NavResetTask();
                        handlerrr.postDelayed(runnableee, 200);
                        break;
                    case DragEvent.ACTION_DROP:
                        bzyrt = false;
                        hideBackHint();
                        if (!mdurl.equals("file:///android_asset/app.html"))
                            if (browser.canGoBack()) {
                                browser.goBack();
                            } else {
                                browser.loadUrl("file:///android_asset/app.html");
                            }
                        break;
                }
            return true;
        }

        class NavResetTask implements Runnable {
            @Override
            public void run() {
                mainTextView1.setText("");
                mainTextView1.setVisibility(View.GONE);
                mainLinearLayout1.setBackgroundColor(getResources().getColor(R.color.tm));
                bzyrt = true;
            }
        }
    }

    /**
     * Drag events on the handle itself. A drag held for 600 ms without reaching the back zone
     * opens the function bar through DragDelayTask. Two drags ending within 400 ms open the tab
     * panel szkgb, whose actions unlock 250 ms later. A drop back on the handle hides the back
     * hint.
     */
    class DragStateListener implements View.OnDragListener {
        private long lastTapTime;

        @Override
        public boolean onDrag(final View v, DragEvent event) {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    bzyft = true;
                    if (bzyyf) {
                        // handler and runnable are shared fields, so NavDragListener can cancel
                        // this timer.
                        handler = new Handler();
                        runnable = new DragDelayTask();
                        handler.postDelayed(runnable, 600);
                    }
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    bzyft = false;
                    if (bzyyf) {
                        bzykf = true;
                        handler.removeCallbacks(runnable);

                        // Worked example: drags ending at 0 and 300 ms open the tab panel; drags
                        // ending at 0 and 600 ms only record the second time.
                        if (System.currentTimeMillis() - lastTapTime > 400) {
                            lastTapTime = System.currentTimeMillis();
                        } else {
                            Animation anim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.bzytmt);
                            szkgb.startAnimation(anim);
                            szkgb.setVisibility(View.VISIBLE);
                            new Handler().postDelayed(new DragResetTask(), 250);
                        }
                    }
                    break;
                case DragEvent.ACTION_DROP:
                    if (bzyrt) {
                        hideBackHint();
                    }
                    break;
            }
            return true;
        }

        class DragDelayTask implements Runnable {
            @Override
            public void run() {
                bzykf = false;
                vibrate();
                gngb.setVisibility(View.VISIBLE);
                bzyvn = true;
                Animation anim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.bzytmt);
                gngb.startAnimation(anim);
            }
        }

        class DragResetTask implements Runnable {
            @Override
            public void run() {
                bzytr = true;
                bzykl = true;
            }
        }
    }

    /**
     * Waits 300 ms on the home page and 50 ms elsewhere, then tints only if bzykv still allows it.
     */
    class ScheduleCheckTask implements Runnable {
        @Override
        public void run() {
            if (mdurl.equals("file:///android_asset/app.html")) {
                new Handler().postDelayed(new DelayedCheckLong(), 300);
            } else {
                new Handler().postDelayed(new DelayedCheckShort(), 50);
            }
        }

        class DelayedCheckLong implements Runnable {
            @Override
            public void run() {
                if (bzykv) {
                    tintStatusBar();
                    clearTintPending();
                }
            }
        }

        class DelayedCheckShort implements Runnable {
            @Override
            public void run() {
                if (bzykv) {
                    tintStatusBar();
                    clearTintPending();
                }
            }
        }
    }

    class ReadModeTask implements Runnable {
        private String text;

        ReadModeTask(String text) {
            this.text = text;
        }

        @Override
        public void run() {
            // Runs of newlines collapse to one, and the ends are trimmed. Worked example:
            // "a\n\n\nb  " becomes "a\nb"; text that trims to nothing shows the no-text toast.
            String string = text.replaceAll("\n+", "\n").trim();
            if (string.length() < 1) {
                bzyysts = "没有文本";
                bzytsys();
            } else {
                // Reader mode loads the text inside an xmp element, which shows it as plain text,
                // and switches to a single-column layout.
                if (bzyhd) {
                    //阅读模式html代码
                    String readerPageSource = "<meta charset=\"utf-8\"><style type=\"text/css\">body{font-size:16px;background-color:#e3edcd;}</style>"
                            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">"
                            + "<title>阅读模式</title><style>xmp{word-wrap:break-word;white-space:pre-line;}</style>"
                            + "<xmp>" + string + "</xmp>";
                    browser.loadDataWithBaseURL(null, readerPageSource, "text/html", "utf-8", null);
                    browser.getSettings()
                            .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    bzyysts = "阅读模式";
                    bzytsys();
                } else {
                    readAloudText = string;
                    startReading();
                }
            }
        }
    }

    class ViewSourceTask implements Runnable {
        private String html;

        ViewSourceTask(String html) {
            this.html = html;
        }

        @Override
        public void run() {
            // The source is placed inside xmp, so its tags show as text.
            String source = html;
            if (source.length() < 1) {
                bzyysts = "没有源码";
                bzytsys();
            } else {
                source = "<meta charset=\"utf-8\"><style type=\"text/css\">body{font-size:16px;}</style>"
                        + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">"
                        + "<title>网页源码</title><style>xmp{word-wrap:break-word;white-space:pre-line;}</style>"
                        + "<xmp>" + source + "</xmp>";
                browser.loadDataWithBaseURL(null, source, "text/html", "utf-8", null);
                browser.getSettings()
                        .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                bzyysts = "网页源码";
                bzytsys();
            }
        }
    }

    class ResourceLinksTask implements Runnable {
        private String url;

        ResourceLinksTask(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            //资源代码
            Matcher mats = Pattern.compile("[^·]+").matcher(url);
            // Splits the '·'-joined list and adds each source not already in mediaLinks. With
            // nothing collected, pages off the web show the no-resources toast; web pages first
            // show a one-time hint about playing the media, then the same toast.
            while (mats.find()) {
                if (!mediaLinks.toString().contains(mats.group())) {
                    mediaLinks.append("\n<form style=\"margin:0 0 10px\">" + "<a href=\"" + mats.group() + "\">"
                            + mats.group() + "</a>" + "</form>\n");
                }
            }

            if (mediaLinks.length() < 1) {
                if (!mdurl.startsWith("http://") && !mdurl.startsWith("https://")) {
                    showNoResources();
                } else {
                    setting = getSharedPreferences("bzyhq", MODE_PRIVATE);
                    boolean userFirst = setting.getBoolean("FIRHQ", true);
                    // Only the first time is the hint about playing media shown
                    if (userFirst) {
                        setting.edit().putBoolean("FIRHQ", false).commit();
                        bzyysts = "当前页面没有资源\n播放时更容易获取";
                        bzytsys();
                    } else {
                        showNoResources();
                    }
                }
            } else {
                // Otherwise mediaLinks is shown as a page of links.
                String source = "<meta charset=\"utf-8\"><style type=\"text/css\">body{font-size:16px;}</style>"
                        + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">"
                        + "<title>资源链接</title><style>a{word-wrap:break-word;white-space:pre-line;}</style>" + mediaLinks;
                browser.loadDataWithBaseURL(null, source, "text/html", "utf-8", null);
                browser.getSettings()
                        .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                bzyysts = "资源链接";
                bzytsys();
            }
        }

        private void showNoResources() {
            bzyysts = "没有资源";
            bzytsys();
        }
    }

	class FindTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// Each text change reruns the search asynchronously and attaches the listener that
			// updates the position label.
			browser.findAllAsync(s.toString());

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
				// activeMatchOrdinal counts from 0, so one is added for display. Worked example:
				// the first of 5 matches shows 1/5, and no matches shows 0/0.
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
			hideAddressBar();

		}
	}

	class UrlEditorActionListener implements
			TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				if (webUrlStr.getText().toString().length() < 1) {
					bzyysts = "没有输入";
					bzytsys();
				} else if (!webUrlStr.getText().toString().startsWith("http://") && !webUrlStr.getText().toString().startsWith("https://") && !webUrlStr.getText().toString().startsWith("file://") && !webUrlStr.getText().toString().startsWith("javascript:") && !webUrlStr.getText().toString().startsWith("data:")) {
					// Anything that is not a URL is treated as a search query
					searchQuery = webUrlStr.getText().toString();
					searchWeb();
					hideAddressBar();

				} else {

					browser.loadUrl(webUrlStr.getText().toString());
					hideAddressBar();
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

				updateStatusBar();

			}

		}

	}

	class ScreenHeightListener implements OnPreDrawListener {
		@Override
		public boolean onPreDraw() {
			// Keeps screenHeight at the content area's height before each draw; returning true
			// lets the draw go ahead.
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
				// Finger-down starts a 600 ms long-press timer. A move of more than 10 px from the
				// down point cancels it and marks the gesture as a move.
				clickormove = true;

				handlerr = new Handler();

				runnablee = new LongPressTask();

				handlerr.postDelayed(runnablee, 600);

				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				downX = lastX;
				downY = lastY;

				break;
			case MotionEvent.ACTION_MOVE:

				if (Math.abs((int) (event.getRawX() - downX)) > 10
						|| Math.abs((int) (event.getRawY() - downY)) > 10) {

					clickormove = false;

					handlerr.removeCallbacks(runnablee);

				}

				// Moves the button by the change since the last event and clamps it to the screen.
				// Worked example: a 100 px wide button with screenWidth 1080 whose right edge
				// would reach 1100 is placed at left 980 and right 1080.
				int dx = (int) event.getRawX() - lastX;
				int dy = (int) event.getRawY() - lastY;

				int left = viewr.getLeft() + dx;
				int top = viewr.getTop() + dy;
				int right = viewr.getRight() + dx;
				int bottom = viewr.getBottom() + dy;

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

				// After a long press clickormove is false, so the click that follows this
				// finger-up is ignored; ClickResetTask makes it true again 100 ms later. Returning
				// false lets the click listener run afterwards.
				handlerr.removeCallbacks(runnablee);

				if (Math.abs((int) (event.getRawX() - downX)) > 10
						|| Math.abs((int) (event.getRawY() - downY)) > 10) {
					clickormove = false;

				} else {
					new Handler().postDelayed(new ClickResetTask(), 100);
				}
				break;
			}
			return false;
		}

		class LongPressTask implements Runnable {

			@Override
			public void run() {
				// On the home page it opens favorites and history. On file, http and https pages
				// it stores the page as a favorite and rewrites the favorites file with
				// exportFavorites; other pages show the invalid-favorite toast.
				clickormove = false;

				if (mdurl.equals("file:///android_asset/app.html")) {

					vibrate();

					showFavoritesAndHistory();

				} else {
					if (mdurl.startsWith("file://")
							|| mdurl.startsWith("http://")
							|| mdurl.startsWith("https://")) {
						favAndHisManager.addFavorite(
								title, mdurl);
						favAndHisManager.getAllFavorites();
						bzyysts = "收藏成功";
						bzytsys();
						exportFavorites();

					} else {
						bzyysts = "无效收藏";
						bzytsys();
					}
					vibrate();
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
			// Menu items: bzy1 home, bzy2 forward, bzy3 reload, bzy4 address bar (only while it is
			// hidden), bzy5 favorites and history, bzy6 about.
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
				if (bzykh) {
					bzyzw = true;
					bzykh = false;
					mainLinex.setVisibility(View.VISIBLE);
					Animation importBar = AnimationUtils.loadAnimation(
							MainActivity.this, R.anim.bzytmt);
					mainLinex.startAnimation(importBar);
					// Focuses the address field with the cursor at the end and forces the keyboard
					// open.
					webUrlStr.requestFocus();
					webUrlStr.setSelection(webUrlStr.getText().length());
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
				}
				break;
			case R.id.bzy5:
				showFavoritesAndHistory();

				break;
			case R.id.bzy6:
				showAbout();

				break;

			default:
				break;
			}
			return true;
		}
	}

	class MoveButtonClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Ignored after a drag or a long press. In normal browsing it opens the menu. In
			// marking mode it sets the page's sjs variable to false to stop click reports, turns
			// the button back, resets flag to 0 and restores normal browsing, showing a longer
			// toast the first time.
			if (clickormove) {
				if (bzydk) {
					showMenu(movebtn);
				} else {
					browser.loadUrl("javascript:" + sjs
							+ "=false;");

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

	/**
	 * Ends the back hint: restores the zone's background and re-enables the edge gestures.
	 */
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

			// Leaves find mode. It restores normal browsing and the long-press menus, shows scyk
			// and, if bzygx says so, the floating button, re-arms links, and after 200 ms clears
			// the query and hides the panel.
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
				prepareLinkScripts();
				browser.loadUrl("javascript:" + sfa + zkb);
				Animation importBar = AnimationUtils.loadAnimation(
						MainActivity.this, R.anim.bzytm);
				yncz.startAnimation(importBar);

				new Handler().postDelayed(new ClearInputPanelTask(), 200);
				hideKeyboard();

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
			// Only the home page may switch FIRAD, and text other than bzyok or bzyno is ignored.
			// settingv must already be assigned by filterAds, which doUpdateVisitedHistory calls
			// on each navigation.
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

			// Only the home page may set the search engine key.
			if (mdurl.equals("file:///android_asset/app.html")) {
				searchEngine = text;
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
				// Each src is HTML-escaped before going into an img tag, so quotes in it cannot
				// end the attribute.
				sb.append("\n"
						+ ("<img src=\"" + TextUtils.htmlEncode(m.group()) + "\">\n"));

			}

			if (sb.length() < 1) {
				bzyysts = "没有图片";
				bzytsys();

			} else {
				// Images show one per row, centered and at most the full width.
				browser.loadDataWithBaseURL(null,
						("<html><head><meta charset=\"utf-8\"><style type=\"text/css\">body{font-size:16px;}</style><meta name=\"viewport\" content=\"width=device-width, initial-scale=1, user-scalable=1\"><title>看图模式</title><style type=\"text/css\">*{padding: 0; margin: 0} img{display: block; margin: auto; text-align: center; max-width: 100%;}</style></head><body>"
								+ sb.toString()), "text/html", "utf-8", null);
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
			touchedText = text;

		}

	}

	class AlipayDialogClickListener implements DialogInterface.OnClickListener {
		private String url;

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// When the payment app's package is installed, opens a decrypted link. Otherwise it
			// opens the app's market page if some app handles market: links, and shows the
			// not-installed toast in either case.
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
				if (intent.resolveActivity(getPackageManager()) != null) {
					startActivity(intent);
				}
				bzyysts = "未安装支付宝";
				bzytsys();
			}
		}

	}
	
	//收藏按钮监听器
	private class ButtonClickedListener implements View.OnClickListener{

		private final MainActivity activity = MainActivity.this;

		public ButtonClickedListener() {
			
		}

		/**
		 * Switches the dialog between the favorites list and the history list; a tap on the tab
		 * already shown does nothing.
		 */
		public void onClick(View view) {
			if(view.getId()==R.id.favorites){
				if(!activity.favoritesContent.isShown()){
					activity.favoritesContent.setVisibility(View.VISIBLE);
					activity.historyContent.setVisibility(View.GONE);
				}
			}
			else if(view.getId()==R.id.history){
				if(!activity.historyContent.isShown()){
					activity.favoritesContent.setVisibility(View.GONE);
					activity.historyContent.setVisibility(View.VISIBLE);
				}
			}
		}
	}

   //收藏ListView监听器
	private class ListViewOnItemLongListener implements AdapterView.OnItemLongClickListener{

		private final MainActivity activity = MainActivity.this;

		public ListViewOnItemLongListener() {
			
		}

		/**
		 * Shows the row popup beside the pressed item: modify and delete for favorites, delete and
		 * clear-all for history. Each popup button gets a press highlight and a shared
		 * ItemClickedListener that has read the row's id, name and url.
		 */
		public boolean onItemLongClick(final AdapterView<?> parent, final View itemView, final int position, long id) {
			activity.vibrate();
	    	if(parent.getId()==R.id.afavorite){
		    	activity.itemLongClickedPopWindow = new ItemLongClickedPopWindow(activity,0, 320, 250);
				Drawable d = getResources().getDrawable(R.drawable.md);
				activity.itemLongClickedPopWindow.setBackgroundDrawable(d);
				activity.itemLongClickedPopWindow.showAsDropDown(itemView,itemView.getWidth()/2,itemView.getHeight()-310);
				TextView modifyView = (TextView)activity.itemLongClickedPopWindow.getView(R.id.modifyFavorites);
				modifyView.setText("修改收藏");
				TextView deleteView = (TextView)activity.itemLongClickedPopWindow.getView(R.id.deleteFavorites);
				deleteView.setText("删除收藏");
				modifyView.setOnTouchListener(new ModifyFavoriteTouchListener(modifyView));
				deleteView.setOnTouchListener(new DeleteFavoriteTouchListener(deleteView));
				LinearLayout popLayout = (LinearLayout)activity.itemLongClickedPopWindow.getView(R.id.bzysck);
				activity.setting = activity.getSharedPreferences("bzytsc", MODE_PRIVATE);
				boolean first = activity.setting.getBoolean("FIRST",true);
				if(first){
					popLayout.setBackgroundResource(R.drawable.mdm);
					// 设置文字颜色
					favorites.setTextColor(Color.parseColor("#212121"));
					history.setTextColor(Color.parseColor("#212121"));
				}else{
					popLayout.setBackgroundResource(R.drawable.mym);
				}
				ItemClickedListener ic = activity.new ItemClickedListener(itemView);
				modifyView.setOnClickListener(ic);
				deleteView.setOnClickListener(ic);
	    	}
	    	else if(parent.getId()==R.id.fhistory){
	    		activity.itemLongClickedPopWindow = new ItemLongClickedPopWindow(activity,3, 320, 250);
				Drawable d = getResources().getDrawable(R.drawable.md);
				activity.itemLongClickedPopWindow.setBackgroundDrawable(d);
				activity.itemLongClickedPopWindow.showAsDropDown(itemView,itemView.getWidth()/2,itemView.getHeight()-310);
				TextView deleteHistoryView = (TextView)activity.itemLongClickedPopWindow.getView(R.id.deleteHistory);
				deleteHistoryView.setText("删除记录");
				TextView deleteAllView = (TextView)activity.itemLongClickedPopWindow.getView(R.id.deleteAllHistories);
				deleteAllView.setText("清空记录");
				deleteHistoryView.setOnTouchListener(new DeleteHistoryTouchListener(deleteHistoryView));
			    deleteAllView.setOnTouchListener(new DeleteAllHistoriesTouchListener(deleteAllView));
			    LinearLayout historyPopLayout = (LinearLayout)activity.itemLongClickedPopWindow.getView(R.id.bzyscf);
			    activity.setting = activity.getSharedPreferences("bzytsc", MODE_PRIVATE);
				boolean first1 = activity.setting.getBoolean("FIRST",true);
				if(first1){
					historyPopLayout.setBackgroundResource(R.drawable.mdm);
				}else{
					historyPopLayout.setBackgroundResource(R.drawable.mym);
				}
			    ItemClickedListener ic = activity.new ItemClickedListener(itemView);
				deleteHistoryView.setOnClickListener(ic);
				deleteAllView.setOnClickListener(ic);
	    	}
			return true;
		}

		// 收藏修改字体点击事件
	    class ModifyFavoriteTouchListener implements View.OnTouchListener
	    {
	      private final TextView modifyFavorite;

	      public boolean onTouch(View v, MotionEvent event) {
	        // The row is tinted while pressed and set back to fully transparent (#00FFFFFF, alpha 0)
	        // on release.
	        if (event.getAction() == MotionEvent.ACTION_DOWN)
	        {
	          // This reads the same preferences file as the popup setup.
	          activity.setting = activity.getSharedPreferences("bzytsc", MODE_PRIVATE);
	  	      boolean first = activity.setting.getBoolean("FIRST",true);
	  	      if(first){
	  	    	  this.modifyFavorite.setBackgroundColor(Color.parseColor("#DFDFDF"));
	  	      }else{
	  	    	  this.modifyFavorite.setBackgroundColor(Color.parseColor("#555555"));
	  	      }
	        }
	        else if (event.getAction() == MotionEvent.ACTION_UP)
	        {
	          this.modifyFavorite.setBackgroundColor(Color.parseColor("#00FFFFFF"));
	        }

	        return false;
	      }

	      ModifyFavoriteTouchListener(TextView paramTextView){
	        this.modifyFavorite = paramTextView;
	      }
	    }

	    // 收藏删除字体点击事件
	    class DeleteFavoriteTouchListener implements View.OnTouchListener
	    {
	      private final TextView deleteFavorite;

	      /**
	       * Same press highlight as ModifyFavoriteTouchListener; returning false lets the click
	       * through.
	       */
	      public boolean onTouch(View v, MotionEvent event)
	      {
	        if (event.getAction() == MotionEvent.ACTION_DOWN)
	        {
	          activity.setting = activity.getSharedPreferences("bzytsc", MODE_PRIVATE);
	  	      boolean first = activity.setting.getBoolean("FIRST",true);
	  	      if(first){
	  	    	  this.deleteFavorite.setBackgroundColor(Color.parseColor("#DFDFDF"));
	  	      }else{
	  	    	  this.deleteFavorite.setBackgroundColor(Color.parseColor("#555555"));
	  	      }
	        }
	        else if (event.getAction() == MotionEvent.ACTION_UP)
	        {
	          this.deleteFavorite.setBackgroundColor(Color.parseColor("#00FFFFFF"));
	        }
	        return false;
	      }
	      DeleteFavoriteTouchListener(TextView paramTextView){
	        this.deleteFavorite = paramTextView;
	      }
	    }
	    
	    // 删除历史记录点击事件
	    class DeleteHistoryTouchListener implements View.OnTouchListener
	    {
	      private final TextView deleteHistory;

	      public boolean onTouch(View v, MotionEvent event)
	      {
	        if (event.getAction() == MotionEvent.ACTION_DOWN)
	        {
	          activity.setting = activity.getSharedPreferences("bzytsc", MODE_PRIVATE);
	  	      boolean first = activity.setting.getBoolean("FIRST",true);
	  	      if(first){
	  	    	  this.deleteHistory.setBackgroundColor(Color.parseColor("#DFDFDF"));
	  	      }else{
	  	    	  this.deleteHistory.setBackgroundColor(Color.parseColor("#555555"));
	  	      }
	        }
	        else if (event.getAction() == MotionEvent.ACTION_UP)
	        {
	          this.deleteHistory.setBackgroundColor(Color.parseColor("#00FFFFFF"));
	        }

	        return false;
	      }

	      DeleteHistoryTouchListener(TextView paramTextView){
	        this.deleteHistory = paramTextView;
	      }
	    }
	    
	    //清空历史记录字体点击事件
	    class DeleteAllHistoriesTouchListener implements View.OnTouchListener{
	    	 private final TextView deleteAllHistories;
	    	 
	    	 public boolean onTouch(View v, MotionEvent event)
		      {
		        if (event.getAction() == MotionEvent.ACTION_DOWN)
		        {
		          activity.setting = activity.getSharedPreferences("bzytsc", MODE_PRIVATE);
		  	      boolean first = activity.setting.getBoolean("FIRST",true);
		  	      if(first){
		  	    	  this.deleteAllHistories.setBackgroundColor(Color.parseColor("#DFDFDF"));
		  	      }else{
		  	    	  this.deleteAllHistories.setBackgroundColor(Color.parseColor("#555555"));
		  	      }
		        }
		        else if (event.getAction() == MotionEvent.ACTION_UP)
		        {
		          this.deleteAllHistories.setBackgroundColor(Color.parseColor("#00FFFFFF"));
		        }

		        return false;
		      }

		      DeleteAllHistoriesTouchListener(TextView paramTextView){
		        this.deleteAllHistories = paramTextView;
		      }
	    }
	}
	
	//列表项点击事件：加载该项地址并关闭对话框
	class FavoritesItemClickListener implements AdapterView.OnItemClickListener{
		private final MainActivity activity = MainActivity.this;
		private final Dialog dialog;

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String url = ((TextView) view.findViewById(R.id.item_url)).getText().toString();
			activity.browser.loadUrl(url);
			dialog.dismiss();
		}

		FavoritesItemClickListener(Dialog dialog) {
			this.dialog = dialog;
		}
	}
	
	private class ItemClickedListener implements View.OnClickListener {

		private final MainActivity activity = MainActivity.this;
      
		private String item_id;

		private String item_name;

		private String item_url;

		/**
		 * Reads the row's _id, name and url from the views that SimpleCursorAdapter filled, for
		 * whichever popup action is chosen later.
		 */
		public ItemClickedListener(View paramView) {
			item_id = ((TextView) paramView.findViewById(R.id.item_id)).getText().toString();
			item_name = ((TextView) paramView.findViewById(R.id.item_name)).getText().toString();
			item_url = ((TextView) paramView.findViewById(R.id.item_url)).getText().toString();
		}

		// 收藏修改按钮点击事件
		class ModifyFavoriteConfirmListener implements
				android.content.DialogInterface.OnClickListener {
			private final EditText item_name_input;
			private final EditText item_url_input;

			/**
			 * On success it reloads the list and rewrites the favorites file so that the file
			 * matches the database.
			 */
			public void onClick(DialogInterface paramDialogInterface, int paramInt) {
				if (activity.favAndHisManager.modifyFavorite(item_id,item_name_input.getText().toString(),item_url_input.getText().toString())) {
					activity.bzyysts = "修改成功";
					activity.bzytsys();
					activity.initDataFavorites();
					activity.favoritesContent.invalidate();
					activity.exportFavorites();
				} else {
					activity.bzyysts = "修改失败";
					activity.bzytsys();
				}
			}

			ModifyFavoriteConfirmListener(EditText paramEditText1,
					EditText paramEditText2) {
				super();
				this.item_name_input = paramEditText1;
				this.item_url_input = paramEditText2;
			}
		}

		// 收藏删除按钮点击事件
		class DeleteFavoriteConfirmListener implements
				android.content.DialogInterface.OnClickListener {
			/**
			 * Same follow-up as a modify: reload the list, then rewrite the favorites file.
			 */
			public void onClick(DialogInterface paramDialogInterface, int paramInt) {
				if (activity.favAndHisManager.deleteFavorite(item_id)) {
					activity.bzyysts = "删除成功";
					activity.bzytsys();
					activity.initDataFavorites();
					activity.favoritesContent.invalidate();
					activity.exportFavorites();
				} else {
					activity.bzyysts = "删除失败";
					activity.bzytsys();
				}
			}

			DeleteFavoriteConfirmListener() {
				super();
			}
		}

		// 删除历史记录按钮点击事件
		class DeleteHistoryConfirmListener implements
				android.content.DialogInterface.OnClickListener {
			public void onClick(DialogInterface paramDialogInterface, int paramInt) {
				// History changes reload only the history list. Unlike the favorites paths, they
				// do not call exportFavorites().
				if (activity.favAndHisManager.deleteHistory(item_id)) {
					activity.bzyysts = "删除成功";
					activity.bzytsys();
					activity.initDataHistory();
					activity.historyContent.invalidate();
				} else {
					activity.bzyysts = "删除失败";
					activity.bzytsys();
				}
			}

			DeleteHistoryConfirmListener() {
				super();
			}
		}
		
		// 清空历史记录点击事件
		class ClearHistoryConfirmListener implements DialogInterface.OnClickListener {
			public void onClick(DialogInterface paramDialogInterface, int paramInt) {
				if (activity.favAndHisManager.deleteAllHistory()) {
					activity.bzyysts = "成功清空";
					activity.bzytsys();
					activity.initDataHistory();
					activity.historyContent.invalidate();
				} else {
					activity.bzyysts = "清空失败";
					activity.bzytsys();
				}
			}

			ClearHistoryConfirmListener() {
				super();
			}
		}
		
		//名字获取焦点事件
		class NameInputFocusRunnable implements Runnable{
			private final EditText item_name_input;
			
			/**
			 * The cursor is placed after the existing name so typing appends to it.
			 * showSoftInput keeps the keyboard open for it, whatever the toggle before left.
			 */
			public void run() {
				item_name_input.requestFocus();
				item_name_input.setSelection(item_name_input.getText().length());
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(item_name_input, 0);
			}

			NameInputFocusRunnable(EditText paramEditText) {
				super();
				this.item_name_input = paramEditText;
			}
		}

		/**
		 * Dismisses the popup first, then opens the dialog for the tapped action.
		 */
		public void onClick(View paramView) {
			activity.itemLongClickedPopWindow.dismiss();
			if (paramView.getId() == R.id.modifyFavorites){
				View localView = LayoutInflater.from(activity).inflate(R.layout.bzyhct, null);
				EditText localEditText1 = (EditText) localView.findViewById(R.id.dialog_name_input);
				((TextView) localView.findViewById(R.id.dialog_name_title)).setText("名称");
				EditText localEditText2 = (EditText) localView.findViewById(R.id.dialog_url_input);
				((TextView) localView.findViewById(R.id.dialog_url_title)).setText("地址");
				localEditText1.setText(item_name);
				localEditText2.setText(item_url);
				new Handler().postDelayed(new NameInputFocusRunnable(localEditText1), 100);
				new android.app.AlertDialog.Builder(activity).setTitle("编辑收藏")
						.setView(localView)
						.setPositiveButton("确定", new ModifyFavoriteConfirmListener(localEditText1,localEditText2))
						.setNegativeButton("取消",null).create().show();
				// This toggle runs straight away; the posted runnable shows the keyboard 100 ms
				// later.
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);					         

			}else if (paramView.getId() == R.id.deleteFavorites) {
				new android.app.AlertDialog.Builder(activity)
						.setTitle("删除收藏")
						.setMessage(new StringBuffer().append(new StringBuffer().append("是否删除\"").append(item_name).toString())
								.append("\"这个收藏？").toString())
						.setPositiveButton("删除", new DeleteFavoriteConfirmListener())
						.setNegativeButton("取消", null).create().show();
			} else if (paramView.getId() == R.id.deleteHistory){
				new android.app.AlertDialog.Builder(activity)
						.setTitle("删除记录")
						.setMessage(new StringBuffer().append(new StringBuffer().append("是否删除\"").append(item_name).toString())
								.append("\"这个记录？").toString())
						.setPositiveButton("删除", new DeleteHistoryConfirmListener())
						.setNegativeButton("取消", null).create().show();
			}else if (paramView.getId() == R.id.deleteAllHistories){
				new android.app.AlertDialog.Builder(activity).setTitle("清空记录").setMessage("是否清空记录？")
				.setPositiveButton("清空", new ClearHistoryConfirmListener())
				.setNegativeButton("取消", null).create().show();
			}

		}
	}
	
	class HistoryTouchHighlightListener implements View.OnTouchListener{

		private final MainActivity activity = MainActivity.this;

		HistoryTouchHighlightListener() {
		
		}

		public boolean onTouch(final View touchedView, final MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN){
				activity.setting = activity.getSharedPreferences("bzytsc", MODE_PRIVATE);
			    boolean first = activity.setting.getBoolean("FIRST",true);
			    if(first){
			    	activity.history.setBackgroundColor(Color.parseColor("#DFDFDF"));
			    }else{
			    	activity.history.setBackgroundColor(Color.parseColor("#555555"));
			    }
	        }else if (event.getAction() == MotionEvent.ACTION_UP){
	        	activity.history.setBackgroundColor(Color.parseColor("#00FFFFFF"));
	        }
	        return false;
		}
	}
	
	//分享文本点击事件
	class ShareTextClickListener implements DialogInterface.OnClickListener{
		private final MainActivity activity = MainActivity.this;

		public void onClick(DialogInterface paramDialogInterface, int paramInt){
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_TEXT, "MD浏览器 简单实用美观 告别繁琐的操作和设置 就像使用app一样体验网页 让你焕然一新 http://m.appchina.com/app/com.torrodor.browser 安卓市场下载");
			intent.setType("text/plain");
			activity.startActivity(Intent.createChooser(intent, "分享软件"));
		}
		
	}
	/**
	 * 处理离线网页列表
	 */
	class OfflineItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Rebuilds the file path from the listed name, so the position must match list as last
			// filled. The hint flag is written through setting, which must still point at bzyza
			// from loadOfflinePages.
			String url = list.get(position);
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MD浏览器/离线网页/";
			browser.loadUrl("file://" + path + url + ".mht");
			dialog.dismiss();
			if (user_firw) {
				setting.edit().putBoolean("FIRZK", false).commit();
				bzyysts = "长按删除";
				bzytsys();
			}
		}
	}
	/**
	 * 删除离线网页
	 */
	class DeletePageClickListener implements DialogInterface.OnClickListener {

		private final int position;

		DeletePageClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Deletes the archive and rebuilds the list; a file that is already gone only rebuilds
			// the list.
			setting.edit().putBoolean("FIRZK", false).commit();
			String url = list.get(position);
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MD浏览器/离线网页/";
			File file = new File(path + url + ".mht");
			if (file.exists() && file.isFile()) {
				if (file.delete()) {
					loadOfflinePages();
					bzyysts = "删除成功";
					bzytsys();
				} else {
					bzyysts = "删除失败";
					bzytsys();
				}
			} else {
				loadOfflinePages();
			}
		}

	}
	/**
	 * 长按删除离线网页
	 */
	class OfflineItemLongClickListener implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			vibrate();
			final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			builder.setTitle("删除网页");
			builder.setMessage(new StringBuffer().append(new StringBuffer().append("是否删除\"").append(list.get(arg2)).toString()).append("\"这个网页?").toString());
			builder.setPositiveButton("删除", new DeletePageClickListener(arg2)).setNegativeButton("取消", null).show();
			return true;
		}
	}
	/**
	 * 点击子目时询问是否删除该元素
	 */
	private class ChildClickListener implements ExpandableListView.OnChildClickListener {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			// Returning false lets the list handle the click as well.
			String[] children = Main.child().get(groupPosition);
			AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).create();
			dialog.setTitle("删除元素");
			dialog.setMessage(new StringBuffer().append(new StringBuffer().append("是否删除").append(children[childPosition]).toString()).append("这个元素?").toString());
			dialog.setButton(DialogInterface.BUTTON1, "删除", new ConfirmDeleteChildListener(groupPosition, childPosition));
			dialog.setButton(DialogInterface.BUTTON2, "取消", new CancelDeleteListener());
			dialog.show();
			return false;
		}

		class ConfirmDeleteChildListener implements DialogInterface.OnClickListener {
			private final int groupPosition;
			private final int childPosition;

			public ConfirmDeleteChildListener(int groupPosition, int childPosition) {
				this.groupPosition = groupPosition;
				this.childPosition = childPosition;
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
				MainActivity.this.delete(this.groupPosition, this.childPosition);
			}
		}

		class CancelDeleteListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}
	}
	/**
	 * 子菜单点击
	 */
	private class GroupClickListener implements ExpandableListView.OnGroupClickListener {

		@Override
		public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2, long arg3) {
			// Returning false keeps the default expand and collapse.
			return false;
		}

	}
	/**
	 * 子菜单关闭
	 */
	private class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
		@Override
		public void onGroupCollapse(int arg0) {
		}
	}
	/**
	 * 子菜单打开
	 */
	private class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
		@Override
		public void onGroupExpand(int arg0) {
		}
	}
	/**
	 * 父菜单长按删除其下所有元素，子目长按复制元素
	 */
	private class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			vibrate();
			// The id is a packed position; a child index of -1 means a group row was pressed.
			int groupPosition = ExpandableListView.getPackedPositionGroup(id);
			String[] children = Main.child().get(groupPosition);
			int childPosition = ExpandableListView.getPackedPositionChild(id);
			if (childPosition == -1) {
				String[] group = Main.group();
				AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).create();
				dialog.setTitle("删除所有");
				dialog.setMessage(new StringBuffer().append(new StringBuffer().append("确定要删除").append(group[groupPosition]).toString()).append("下所有元素？").toString());
				dialog.setButton(DialogInterface.BUTTON1, "确认删除", new ConfirmDeleteAllListener(groupPosition));
				dialog.show();
			} else if (childPosition > -1) {
				ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clip.setText(children[childPosition]);
				bzyysts = "元素已复制";
				bzytsys();
			}
			return true;
		}

		class ConfirmDeleteAllListener implements DialogInterface.OnClickListener {
			private final int groupPosition;

			public ConfirmDeleteAllListener(int groupPosition) {
				this.groupPosition = groupPosition;
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
				MainActivity.this.deleteAll(this.groupPosition);
			}
		}
	}

	/**
	 * 在给定位置模拟手指抬起的触摸事件
	 */
	class SimulateClickRunnable implements Runnable {
		private final long downTime;
		private final float x;
		private final float y;
		private final View view;

		SimulateClickRunnable(long downTime, float x, float y, View view) {
			this.downTime = downTime;
			this.x = x;
			this.y = y;
			this.view = view;
		}

		@Override
		public void run() {
			// Asks the page for its current selection through svxzm before the finger is lifted.
			browser.loadUrl("javascript:window.android.svxzm(bzysfxz())");
			MotionEvent bzy = MotionEvent.obtain(this.downTime, this.downTime, MotionEvent.ACTION_UP, x, y, 0);
			this.view.onTouchEvent(bzy);
			bzy.recycle();
		}
	}
	class ElementIdRunnable implements Runnable {
		private final String text;

		public ElementIdRunnable(String text) {
			this.text = text;
		}

		@Override
		public void run() {
			// Reports that arrive after marking has ended are ignored.
			if (bzydk) {
				return;
			}
			final String tex = this.text;
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			builder.setTitle("标记广告");
			builder.setMessage(new StringBuffer().append(new StringBuffer().append("确定要将其id=\"").append(tex).toString()).append("\"标记为广告?").toString());
			builder.setPositiveButton("确认标记", new ConfirmMarkAdByIdListener(tex));
			builder.create().show();
		}

		class ConfirmMarkAdByIdListener implements DialogInterface.OnClickListener {
			private final java.lang.String tex;

			public ConfirmMarkAdByIdListener(java.lang.String tex) {
				this.tex = tex;
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
				browser.loadUrl(new StringBuffer().append(new StringBuffer().append("javascript:var ele=document.getElementById('").append(jsLiteral(tex)).toString()).append("');ele.parentNode.removeChild(ele);").toString());
				Matcher matcher = Pattern.compile("(http://|https://)([^>]*?)/").matcher(mdurl);
				while (matcher.find()) {
					Main.save(matcher.group(), new StringBuffer().append(new StringBuffer().append("id=\"").append(tex).toString()).append("\"").toString());
				}
			}
		}
	}
	class ImageSrcRunnable implements Runnable {
		private final String text;

		public ImageSrcRunnable(String text) {
			this.text = text;
		}

		@Override
		public void run() {
			Uri uri = Uri.parse(text);
			String segment = uri.getLastPathSegment();
			if (bzydk) {
				return;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			builder.setTitle("标记广告");
			builder.setMessage(new StringBuffer().append(new StringBuffer().append("确定要将其src=\"").append(segment).toString()).append("\"标记为广告?").toString());
			builder.setPositiveButton("确认标记", new ConfirmMarkAdBySrcListener(segment));
			builder.create().show();
		}

		class ConfirmMarkAdBySrcListener implements DialogInterface.OnClickListener {
			private final java.lang.String tex;

			public ConfirmMarkAdBySrcListener(java.lang.String tex) {
				this.tex = tex;
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
				browser.loadUrl(new StringBuffer().append(
						new StringBuffer().append(
								"javascript:var arry = document.getElementsByTagName('img'); for (var i = 0; i < arry.length; i++) {if (arry[i].src.search('").append(jsLiteral(tex)).toString())
						.append("') > 0) {arry[i].parentNode.removeChild(arry[i]);}}").toString());
				Matcher matcher = Pattern.compile("(http://|https://)([^>]*?)/").matcher(mdurl);
				while (matcher.find()) {
					Main.save(matcher.group(), new StringBuffer().append(new StringBuffer().append("src=\"").append(tex).toString()).append("\"").toString());
				}
			}
		}
	}
	class ClassNameRunnable implements Runnable {
		private final String text;

		public ClassNameRunnable(String text) {
			this.text = text;
		}

		@Override
		public void run() {
			if (bzydk) {
				return;
			}
			final String tex = this.text;
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			builder.setTitle("标记广告");
			builder.setMessage(new StringBuffer().append(new StringBuffer().append("确定要将其class=\"").append(tex).toString()).append("\"标记为广告?").toString());
			builder.setPositiveButton("确认标记", new ConfirmMarkAdByClassListener(tex));
			builder.create().show();
		}

		class ConfirmMarkAdByClassListener implements DialogInterface.OnClickListener {
			private final java.lang.String tex;

			public ConfirmMarkAdByClassListener(java.lang.String tex) {
				this.tex = tex;
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Removes the elements with that class now and saves the rule for later visits.
				browser.loadUrl(new StringBuffer().append(new StringBuffer().append("javascript:var arr = document.getElementsByClassName('").append(jsLiteral(tex)).toString())
						.append("');for(i=0; i<arr.length; i++){if (arr[i] != null)arr[i].parentNode.removeChild(arr[i]);}").toString());
				Matcher matcher = Pattern.compile("(http://|https://)([^>]*?)/").matcher(mdurl);
				while (matcher.find()) {
					Main.save(matcher.group(), new StringBuffer().append(new StringBuffer().append("class=\"").append(tex).toString()).append("\"").toString());
				}
			}
		}

	}

	class InstallVoiceEngineListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int weichix) {
			// Opens a store search for speech engines.
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("http://m.appchina.com/search?keyword=语音引擎"));
			startActivity(i);
		}
	}
	class TtsSettingsClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int weichix) {
			startActivity(new Intent("com.android.settings.TTS_SETTINGS"));
		}
	}

	/**
	 * 将文本转为可放入单引号 JavaScript 字符串中的形式
	 */
	private static String jsLiteral(String s) {
		// null gives the bare word null.
		if (s == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '-' || c == '.' || c == ' ') {
				sb.append(c);
			} else {
				sb.append("\\u").append(Integer.toHexString(c | 0x10000).substring(1));
			}
		}
		return sb.toString();
	}
}
