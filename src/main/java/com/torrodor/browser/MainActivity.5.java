package com.torrodor.browser;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrodor.bzyzs.FavAndHisManager;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements TextToSpeech.OnInitListener,
    View.OnClickListener, View.OnTouchListener {

  private static int FILECHOOSER_LOLLIPOP_REQ_CODE;
  private static int FILECHOOSER_NORMAL_REQ_CODE;
  private static int bzyxz;

  private boolean bzyvn = true;
  private SharedPreferences setting, settingv;
  private String mdurl = "";
  private String title = "";
  private ArrayList<String> list = new ArrayList<String>();
  private FavAndHisManager favAndHisManager;
  private Main m = new Main();

  // UI elements
  private WebView browser;
  private EditText et_key;
  private EditText webUrlStr;
  private ImageButton movebtn;
  private TextView btn_next;
  private TextView btn_pre;
  private TextView tv_position;
  private TextView mainTextView1;
  private TextView favorites;
  private TextView history;
  private ProgressBar webProgressBar;
  private boolean user_firw;
  private View content;
  private ListView historyContent;
  private ListView favoritesContent;
  private int flag;
  private boolean bzygx = true;
  private ViewGroup mLabelContainer;
  private ViewGroup mWebContainer;
  private List<TextView> mLabelList;
  private List<XWebView> mWebViews;

  private StringBuffer pjtp;

  private int screenWidth;
  private Button mainButtonv;
  private Button mainButtont;
  private ViewGroup mainLinearLayout1;
  private ViewGroup mainLinex;
  private ViewGroup gngb;
  private ViewGroup szkgb;
  private ViewGroup szkgx;
  private ViewGroup sysm;
  private ViewGroup yncz;
  private ViewGroup scyk;

  private Dialog dialog;
  private long downloadId;
  private int wzx;
  private int wzy;

  private String bzyysts;
  private String cya;
  private String gnpx;
  private String ldsy;
  private String sfa;
  private String snr;
  private String xyb;
  private String zkb;

  private ymds ymdsInstance;
  private ymdss ymdssInstance;

  private boolean bzytr = false;
  private boolean bzykn = false;
  private boolean bzykl = false;
  private boolean bzyxy = true;
  private boolean bzyhd = true;

  // 0 = not reading aloud, 1 = reading aloud
  private int fld = 0;

  /**
   * Shares the current page (title and URL) through a chooser, or the app's store link
   * when the current address is not an http(s) page. Shows a one-time hint on first use,
   * then hides the function bar.
   */
  class ShareClick implements View.OnClickListener {
    private boolean sharePageUrl;

    @Override
    public void onClick(View v) {
      // Every function-bar handler acts only while bzyvn is true and clears it at once, so
      // repeated taps do nothing until bzyvn is set true again.
      if (bzyvn) {
        bzyvn = false;
        if (mdurl.length() < 1) {
          bzyysts = "无效分享";
          bzytsys();
        } else {
          // The combined length is checked before the scheme, so any over-long page is refused.
          // For example, a 9000-character title plus a 1500-character URL gives 10500, which is
          // rejected.
          if (title.length() + mdurl.length() > 10000) {
            bzyysts = "超出限制";
            bzytsys();
          } else {
            if (mdurl.startsWith("http://")
                || mdurl.startsWith("https://")) {
              // The flag is passed to shareContent through this field, so it must be set
              // immediately before each call.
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
        // Gives the bzytm animation 200 ms to play before the bar leaves the layout; setting GONE
        // at once would cut the animation off.
        anticlick.postDelayed(updateThread, 200);
      }
    }

    private void shareContent() {
      setting = getSharedPreferences("bzytgb", 0);
      Boolean shareFlag = setting.getBoolean("FIRAK", true);
      // The hint appears only on the first share, but sharing still goes ahead in the same tap.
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
      tszd();
      // Must come before copyToClipboard, which stores FIRAK through this field. Copying therefore
      // also suppresses the first-share hint.
      setting = getSharedPreferences("bzytgb", 0);
      if (bzyvn) {
        bzyvn = false;
        if (title.length() < 1) {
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
      // This writes through the shared setting field, so it relies on onLongClick having just
      // loaded "bzytgb"; called after another handler reloaded setting, FIRAK would land in a
      // different preferences file.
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
        // Without this check, startActivity would throw ActivityNotFoundException on devices with
        // no downloads screen.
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
        setting = getSharedPreferences("bzyud", 0);
        Boolean utFlag = setting.getBoolean("FIRUD", true);
        if (utFlag) {
          setting.edit().putBoolean("FIRUD", false).commit();
          bzyysts = "长按开始页内查找";
          bzytsys();
        } 
        // flag alternates between 0 and 1. At 0, movebtn animates out and is hidden after 200 ms;
        // at 1, it is made visible before its show animation starts, so the animation can be seen.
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
        // This keeps flag in the range 0 to 1, so the next tap takes the other branch.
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
      tszd();
      setting = getSharedPreferences("bzyld", 0);

      if (bzyvn) {
        tzld();
        bzyvn = false;
        bzyhd = false;
        // fld is flipped before hqwb runs, so hqwb sees the reading-aloud state.
        if (fld == 0) {
          toggleSpeechState();
          hqwb();
        } else if (fld == 1) {
          toggleSpeechState();
          bzyysts = "停止朗读";
          bzytsys();
        }
        // Clearing FIRLD here means the read-aloud hint in TranslateClick never shows once the
        // user has long-pressed. Both handlers use the "bzyld" file.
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

    /**
     * fld stays in the range 0 to 1; each long press swaps between reading and not reading.
     */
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
      // The panel can close only while bzytr is set. bzykl is cleared together with bzytr.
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
          setting = getSharedPreferences("bzyld", 0);
          Boolean firld = new Boolean(setting.getBoolean("FIRLD", true));
          if (firld) {
            setting.edit().putBoolean("FIRLD", false).commit();
            bzyysts = "长按进行语音朗读";
            bzytsys();
          } 
          if (mdurl.startsWith(graburl)) {
            browser.reload();
          } else {
            browser.loadUrl(graburl + mdurl);
          }
        } else {
          // Addresses without an http or https scheme cannot be translated, so the bare translator
          // page opens instead.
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

}
