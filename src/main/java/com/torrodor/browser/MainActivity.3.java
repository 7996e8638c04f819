package com.torrodor.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.torrodor.bzyzs.FavAndHisManager;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

public class MainActivity extends Activity implements TextToSpeech.OnInitListener, View.OnClickListener,
        View.OnTouchListener {

    private WebView browser;//定义WebView来操作
    private TextView btn_pre,btn_next;
    private TextView  mainTextView1,bzya;
    private SharedPreferences setting;
    private EditText et_key;
    private ViewGroup yncz,main,mWebContainer,mainLinex,mainLinearLayout1;
    private WebSettings webSettings,settings;// 网页参数
    private boolean bzyzw = true;// 启用隐藏
    private TextToSpeech Speech = null;// 语音合成
    private ymds primaryDecryptor;
    private ymdss secondaryDecryptor;
    private boolean bzyvx = false;
    private boolean bzykh=true;
    private String bzyysts;
    private String snr;// 用于搜索的临时关键字
    private StringBuffer pjtp;
    private EditText webUrlStr;// 地址输入框
    private FavAndHisManager favAndHisManager;// 收藏历史管理器
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS;
    private View customView;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private LinearLayout imageea;
    private boolean bzydk = true;// 接受新Intent
    private String cya, xyb;// 隐藏链接
    private String gnpx;// 搜索引擎
    private String sfa, zkb;// 恢复链接
    private ImageButton movebtn;
    private View content;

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
                private final MainActivity activity = MainActivity.this;

            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - activity.mExitTimee > 400) {
                    activity.mExitTimee = System.currentTimeMillis();
                } else {
                    activity.browser.reload();
                }
            }
        }

     class FindPrevListener implements View.OnClickListener {
                private final MainActivity activity = MainActivity.this;

            @Override
            public void onClick(View view) {
                activity.browser.findNext(false);
            }
        }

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

    class CallJsRunnable implements Runnable {
                private final MainActivity activity = MainActivity.this;

                @Override
                public void run() {
                    activity.browser.loadUrl("javascript:javacalljs()");
                }
            }

        class PostResumeRunnable implements Runnable {
                private final MainActivity activity = MainActivity.this;

                @Override
                public void run() {
                    activity.mainLinearLayout1.setBackgroundColor(activity. getResources().getColor(R.color.tm));
                     activity. bzyyf = true;
                     activity. bzyrt = true;
                }
            }

    //静态内部类定义
    static class FullscreenHolder extends FrameLayout {  
        public FullscreenHolder(Context ctx) {  
            super(ctx);  
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));  
        }
        //阻挡事件传递
        @Override  
        public boolean onTouchEvent(MotionEvent evt) {  
            return true;  
        } 
    }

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
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;     
         getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
         
     }  

    private void tszd() {
        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(new long[]{3, 30}, -1);
    }
     
    private void myx() {
        bzyysts = "没有内容";
        bzytsys();
        tzld();
    }

    // JavaScript接口 获取源码
    @JavascriptInterface
    public void getSource(final String html) {
         runOnUiThread(new ViewSourceTask(html));}
    
    @JavascriptInterface
    public void sthqlv(final String html)
    {
        runOnUiThread(new ReadModeTask( html));} 
    @JavascriptInterface
       public void zrkd(final String html)
        {
            this. runOnUiThread(new ResourceLinksTask( html));
        }           


    private void lda() {
        Speech = new TextToSpeech(this, this);
    }
    
    // 首次加载user agent
    private void wtmss() {
        // 参数
        setting = getSharedPreferences("bzytsy", MODE_PRIVATE);
        boolean FIRS = setting.getBoolean("FIRS", true);
        if (FIRS) {
            webSettings.setUserAgentString("");} else {
           
            String USUB = "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 "
                                    + "(KHTML, like Gecko) Chrome/47.0.2526.73 Safari/537.36";
            webSettings.setUserAgentString(USUB);  }
        
    }

    private void wtmxx() {
        String mobileUA = "Mozilla/5.0 (Linux; Android 10.0; Build/NRD90M; wv) "
                + "AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/57.0.2987.132 MQQBrowser/6.2 TBS/044109 "
                + "Mobile Safari/537.36 MicroMessenger/6.6.7.1321(0x26060737) NetType";
        webSettings.setUserAgentString(mobileUA);
    }

    private void ztlys() {
        new Handler().postDelayed(new ScheduleCheckTask(), 50);
    }

    public void bsx() {
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Bitmap bitmap = getBitmapFromView(main);
            if (bitmap != null) {
                int pixel = bitmap.getPixel(getWindowManager().getDefaultDisplay().getWidth() / 2, 10);
                int red = Color.red(pixel);
                int blue = Color.blue(pixel);
                int green = Color.green(pixel);
                if (android.os.Build.VERSION.SDK_INT >= 23) {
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
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void zkg() {
        bzyvx = false;
    }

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

    private void pzqd() {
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
        tdyy();
    }

    private void zsh() {
        pjtp = new StringBuffer();
     }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // 解析intent
        Intent intent = getIntent();
        parseSendReq(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 按照条件接受Intent
        if (bzydk) {
            parseSendReq(intent);
        }
    }

    // 解析Intent
    private void parseSendReq(Intent intent) {
        String actionBar = intent.getAction();
        boolean d_f = Intent.ACTION_VIEW.equals(actionBar);
        if (d_f) {
// 默认浏览器
            Uri curURI = intent.getData();
            boolean f_croji = (curURI != null) && !"javascript".equalsIgnoreCase(curURI.getScheme());
            if (f_croji) {
                browser.loadUrl(curURI.toString());
            }
        } else {
            boolean s_f = Intent.ACTION_WEB_SEARCH.equals(actionBar);
            if (s_f) {
                // 带搜索关键词的intent
                String query = intent.getStringExtra("query");
                boolean f = query != null && query.length() > 0;
                if (f) {
                    snr = query;
                    snm();
                }
            }
        }
    }
    // 搜索网络
    private void snm() {
        // 百度搜索
        if (gnpx.equals("baidu"))
         browser.loadUrl(new StringBuffer("https://www.baidu.com/s?wd=").append(snr).toString());
        else if (gnpx.equals("google"))
           browser.loadUrl(new StringBuffer("https://www.google.com.hk/search?q=").append(snr).toString());
        else if (gnpx.equals("bing"))
         browser.loadUrl(new StringBuffer("https://cn.bing.com/search?q=").append(snr).toString());
        else if (gnpx.equals("sm"))
            browser.loadUrl(new StringBuffer("https://m.sm.cn/s?q=").append(snr).toString());
        else if (gnpx.equals("haosou"))
            browser.loadUrl(new StringBuffer("https://www.so.com/s?q=").append(snr).toString());
        else if (gnpx.equals("sogou"))
            browser.loadUrl (new StringBuffer("https://www.sogou.com/web?query=").append(snr).toString());
        }

    public static String getFileName(String url) {
        HttpURLConnection conn;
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
                if (disposition != null && disposition.length() >= 1) {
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
        }
        return filename;
    }

    private void fhyc() {
        mainTextView1.setText("");
        mainTextView1.setVisibility(View.GONE);
        Animation slideUpAnim = AnimationUtils.loadAnimation(this, R.anim.bzytm);
        mainTextView1.startAnimation(slideUpAnim);
        mainLinearLayout1.startAnimation(slideUpAnim);
        new Handler().postDelayed(new PostResumeRunnable(), 200);
    }
    private void jsjc() {
        new Handler().postDelayed(new CallJsRunnable(), 50);
    }

    private void bzywz() {
        Intent BROWSER_SETTINGS = new Intent("");
        startActivity(BROWSER_SETTINGS);
    }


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
        StringBuffer buffer = new StringBuffer();
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            startIndex = startIndex + chars[i];
            buffer.append(startIndex);
        }
        return buffer.toString();
    }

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
        StringBuffer buffer = new StringBuffer();
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            startPos = startPos + chars[i];
            buffer.append( startPos);
        }
        return buffer.toString();
    }

    private void fcz() {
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

    private void ycsrf() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);// 软输入
        if (imm != null) {
            imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    private void qpz() {
        mainLinex.setOnClickListener(new CloseSearchClickListener());
        settings = browser.getSettings();
        favAndHisManager = new FavAndHisManager(getApplicationContext());
        webUrlStr = (EditText) findViewById(R.id.mainkk);
        webUrlStr.setOnEditorActionListener(new UrlEditorActionListener());
    }

    private void jzjs() {
        // 获取到所有a页签 设置属性目标为rel
        cya = "var arr=document.getElementsByTagName('a');for(var i=0;i <arr.leng";
        xyb = "th;i++){ arr[i].setAttribute('rel',arr[i].href);arr[i].removeAttribute('href');}";
        sfa = "var arr=document.getElementsByTagName('a');for(var i=0;i <";
        zkb = "arr.length;i++){ if (arr[i].rel) arr[i].setAttribute('href',arr[i].rel);}";
    }

    private void srtc() {
        // 是否可隐藏
        if (bzyzw) {
            bzyzw = false;
            bzykh=true;
            // 获取动画
            Animation upAnim = AnimationUtils.loadAnimation(this, R.anim.bzytm);
            mainLinex.startAnimation(upAnim);
            // 延时监听
            new Handler().postDelayed(new HideSearchBarTask(), 200);
            ycsrf();
        }
    }

    @JavascriptInterface
    public void startFunction() {
        runOnUiThread(new HomePageCheckTask());
    }

    @JavascriptInterface
    public void stafz( final String message) {
        runOnUiThread(new SetPendingTextTask( message));}
        
        @JavascriptInterface
    public void svxzm (final String message )
        {
       
        runOnUiThread(new ClearPendingFlagTask( message));}
        
        @JavascriptInterface
    public void statp(final String message) {
        runOnUiThread(new ImageViewerTask( message));}
        
        @JavascriptInterface
    public void startFunction(final String message){
         runOnUiThread(new SetPendingAppTextTask( message));
    }
    @JavascriptInterface
    public void startad(final String message) {
         runOnUiThread(new AdPreferenceTask( message));
    }

    private void tdyy() {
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

    private void llqcd(View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.main, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new MenuItemClickListener());
        popupMenu.show();
    }

    private void bzgr() {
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
    private void hqzd() {
        if (mdurl.equals("file:///android_asset/app.html") || mdurl.startsWith("data:")
                    || mdurl.startsWith("about:")) {
                webUrlStr.setText("");} else
              {
                webUrlStr.setText(mdurl); }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1) {
            if (filePathCallbackNormal != null) {
                Uri result = (intent == null || resultCode != Activity.RESULT_OK) ? null : intent.getData();
                filePathCallbackNormal.onReceiveValue(result);
                filePathCallbackNormal = null;
            }
        } else if (requestCode == 2) {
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
        super.onConfigurationChanged(newConfig);
        boolean isLandScapeActive = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        if (isLandScapeActive) {
            if (mdurl.equals("file:///android_asset/app.html")) {
                jsjc();
            }
            WindowManager.LayoutParams p = getWindow().getAttributes();
           
            p.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(p);
            tdyy();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            if (mdurl.equals("file:///android_asset/app.html")) {
                // js
                jsjc();
                }
            WindowManager.LayoutParams p = getWindow().getAttributes();
           
            p.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(p);
            tdyy();
        }
    }

}
