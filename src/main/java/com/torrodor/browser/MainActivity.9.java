package com.torrodor.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.text.ClipboardManager;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends Activity implements TextToSpeech.OnInitListener, View.OnClickListener,
        View.OnTouchListener {
    private WebView browser;
    private List<XWebView> mWebViews;
    private StringBuffer pjtp;
    private long downloadId;
    private ViewGroup mainLinearLayout1, mLabelContainer, mWebContainer, szkgb, gngb;
    private TextView mainTextView1;
    private int mIndex;
    private long mExitTimee;
    private String ldsy, bzyysts;
    private String mdurl = "";
    private List<TextView> mLabelList;
    private SharedPreferences setting;

    private static int bzyxz;
    private Handler handler;
    private Runnable runnable;
    private boolean bzyft = false, bzytr = false, bzykl = false, bzykf = true, bzyvn = true,
            bzykv = true, bzyyf = true, bzyrt = true, bzyhd = true;

    private class XWebView {

        class DownloadStarter implements DownloadListener {
            private Handler mHandler;
            private String filename;

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Resolve the file name off the UI thread, then ask the user what to do
                    new Thread(new FileNameResolver(url)).start();
                    mHandler = new DownloadDialogHandler(url);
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
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                        request.setNotificationVisibility(1);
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
                        fhyc();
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

    class DoubleTapReloadListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            if ((System.currentTimeMillis() - mExitTimee) > 400) {
                mExitTimee = System.currentTimeMillis();
            } else {
                browser.reload();
            }
        }
    }

    class DragStateListener implements View.OnDragListener {
        private long mExitTimee;

        @Override
        public boolean onDrag(final View v, DragEvent event) {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    bzyft = true;
                    if (bzyyf) {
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

                        if (System.currentTimeMillis() - mExitTimee > 400) {
                            mExitTimee = System.currentTimeMillis();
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
                        fhyc();
                    }
                    break;
            }
            return true;
        }

        class DragDelayTask implements Runnable {
            @Override
            public void run() {
                bzykf = false;
                tszd();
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

    class DragStartListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
                    v.startDrag(ClipData.newPlainText("dot", "Dot : " + v.toString()), shadowBuilder, v, 0);
                    break;
            }
            return true;
        }
    }

    class RefreshLabelStateRunnable implements Runnable {
        @Override
        public void run() {
            szkgb.setVisibility(View.GONE);
            if (browser.getUrl() != null) {
                mdurl = browser.getUrl();
            } else {
                mdurl = "";
            }
            hqzd();
            ztlys();
        }
    }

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
                    bsx();
                    zkg();
                }
            }
        }

        class DelayedCheckShort implements Runnable {
            @Override
            public void run() {
                if (bzykv) {
                    bsx();
                    zkg();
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
            String string = text.replaceAll("\n+", "\n").trim();
            if (string.length() < 1) {
                bzyysts = "没有文本";
                bzytsys();
            } else {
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
                    ldsy = string;
                    lda();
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
            while (mats.find()) {
                if (!pjtp.toString().contains(mats.group())) {
                    pjtp.append("\n<form style=\"margin:0 0 10px\">" + "<a href=\"" + mats.group() + "\">"
                            + mats.group() + "</a>" + "</form>\n");
                }
            }

            if (pjtp.length() < 1) {
                if (!mdurl.startsWith("http://") && !mdurl.startsWith("https://")) {
                    dgh();
                } else {
                    setting = getSharedPreferences("bzyhq", MODE_PRIVATE);
                    boolean userFirst = setting.getBoolean("FIRHQ", true);
                    // Only the first time is the hint about playing media shown
                    if (userFirst) {
                        setting.edit().putBoolean("FIRHQ", false).commit();
                        bzyysts = "当前页面没有资源\n播放时更容易获取";
                        bzytsys();
                    } else {
                        dgh();
                    }
                }
            } else {
                String source = "<meta charset=\"utf-8\"><style type=\"text/css\">body{font-size:16px;}</style>"
                        + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">"
                        + "<title>资源链接</title><style>a{word-wrap:break-word;white-space:pre-line;}</style>" + pjtp;
                browser.loadDataWithBaseURL(null, source, "text/html", "utf-8", null);
                browser.getSettings()
                        .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                bzyysts = "资源链接";
                bzytsys();
            }
        }

        private void dgh() {
            bzyysts = "没有资源";
            bzytsys();
        }
    }

}
