package com.torrodor.browser;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import java.io.File;
import java.io.IOException;

public class MainActivity extends Activity implements TextToSpeech.OnInitListener, View.OnClickListener,
		View.OnTouchListener {
	private WebView browser;
	private String bzyysts;
	private String cya;
	private int fla;
	private ViewGroup gngb;
	private ListView lxwy;
	private Button mainButtont;
	private Button mainButtonv;
	private ImageButton movebtn;
	private ViewGroup scyk;
	private SharedPreferences setting;
	private ViewGroup szkgx;
	private TextView tv_position;
	private ProgressBar webProgressBar;
	private String xyb;
	private ViewGroup yncz;
	private int fld = 0;
	private boolean bzyua = true;
	private boolean bzycy = true;
	private boolean bzyvn = true;
	private boolean bzykv = true;
	private boolean bzygx = true;
	private boolean bzyzw = true;
	private boolean bzypx = true;
	private boolean bzyhd = true;
	private boolean bzydk = true;
	private String sjs = "";
	private String mdurl = "";
	private String title = "";

	class PageSourceClickListener implements View.OnClickListener {
		private final MainActivity activity = MainActivity.this;

		@Override
		public void onClick(View view) {
			// Every menu handler acts only while bzyvn is true and clears it first, so repeated
			// taps do nothing until it is set again.
			if (bzyvn) {

				bzyvn = false;

				if(bzypx){
				   // Runs in the loaded page and passes the html element's inner markup, wrapped
				   // in head tags, to the page's android bridge.
				   browser.loadUrl("javascript:window.android.getSource('<head>'+"
							+ "document.getElementsByTagName('html')[0].innerHTML+'</head>');");			// html源码
				}else{
					myx();
				}

				Animation animm = AnimationUtils.loadAnimation(activity,
						R.anim.bzytm);
				gngb.startAnimation(animm);
				// The 200 ms delay lets the fade animation play before the panel is set to GONE.
				// Hiding it at once would cut the animation off.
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

				if(bzypx){
					// Collects the src attribute of every audio and video element, URI-decoded,
					// plus the src of each nested source element. Values starting with
					// "mediasource:" are dropped. The list is joined with a middle dot (U+00B7)
					// before being passed to sthqlv.
					browser.loadUrl("javascript:"
										+ "function t(e,t){e.startsWith('mediasource:')||t.push(e)}function r(e,r,n){for(var o=e.getElementsByTagName(n),a=0;a<o.length;a+"
										+ "+){var i=o[a].getAttribute('src');i&&t(i=decodeURIComponent(i),r);for(var g=o[a].getElementsByTagName('source'),m=0;m<g.len"
										+ "gth;m++)t(g[m].src,r)}}var n=document,o=[];r(n,o,'audio'),r(n,o,'video');var dtr=o.join('\u00b7');window.android.sthqlv(dtr);");
				}else{
					myx();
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

	class ClickMarkClickListener implements View.OnClickListener {
		private final MainActivity activity = MainActivity.this;

		@Override
		public void onClick(View view) {
			if (bzyvn) {
				bzyvn = false;

				bzyhd=true;
				hqwb();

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

				// Element marking only proceeds for http and https pages. Any other scheme just
				// shows a message.
				if(mdurl.startsWith("http://") ||mdurl.startsWith("https://")){
					webProgressBar.setVisibility(View.GONE);
					bzykv = true;
					bsx();
					zkg();

				bzydk = false;
				bzycy = false;
				scyk.setVisibility(View.GONE);

				// 随机字符串标记
				for (int i = 0; i < 10; i++) {
					// Math.random() * 26 falls in [0, 26), so adding 97 gives 97 to 122, the
					// letters 'a' to 'z'. sjs is never cleared here, so each use appends ten more
					// letters: 10 after the first, 20 after the second.
					char one = (char) ((Math.random() * 26) + 97);
					sjs = sjs + one;
				}

				bzygx = true;
				movebtn.setVisibility(View.VISIBLE);
				Animation animpm = AnimationUtils.loadAnimation(activity,
						R.anim.bzytmt);
				movebtn.startAnimation(animpm);
				RotateAnimation rotateAnimation= new RotateAnimation(0f, //起始角度
						45f, //结束角度
						Animation.RELATIVE_TO_SELF, 0.5f, //X轴的类型和坐标
						Animation.RELATIVE_TO_SELF, 0.5f); //Y轴的类型和坐标

				rotateAnimation.setInterpolator(new LinearInterpolator());// 设置周期为均匀旋转

				rotateAnimation.setDuration(200);//设置动画持续时间

				rotateAnimation.setFillAfter(true);//设置结束后停在动画结束位置
				// Clears the fade-in so the rotation replaces it. setFillAfter keeps the button at
				// 45 degrees afterwards.
				movebtn.clearAnimation();
				movebtn.startAnimation(rotateAnimation);

				// The random name serves as a script variable used as an on/off switch for the
				// page's click hook. Letters only keep it a valid script identifier. sa() climbs
				// parent nodes and reports the first id, then src, then className it finds.
				String clicks = "var "+sjs+"=true;"
						+"function sa(as){if("+sjs+"){if((as.getAttribute('id')=='')&&as.parentNode){"
						+"as=as.parentNode;sa(as);"
						+"}else if(as.getAttribute('id')){"
						+"window.android.hqid(as.getAttribute('id'))"
						+"}else if((as.getAttribute('src')=='')&&as.parentNode){"
						+"as=as.parentNode;sa(as);"
						+"}else if";
				String bulab ="document.addEventListener('click',function(event){var par=event.target;if("+sjs+"){sa(par);}})";

				// The script is split across clicks, this literal and bulab. clicks ends in "else
				// if" and this literal supplies its condition, so the pieces must stay in this
				// order. A src starting with "data:" is skipped by climbing to the parent.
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

				// An empty title becomes a fixed name, and '/' becomes '_' so the title cannot add
				// a directory level to the path.
				String pageTitle = title.length() < 1 ? "没有标题" : title.replace('/', '_');
				File file = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/MD浏览器/离线网页/" + pageTitle + ".mht");
				browser.saveWebArchive(file.getAbsolutePath());
				if (!file.exists()) {
					file.getParentFile().mkdir();
				}
				try {
					file.createNewFile();
					setting = getSharedPreferences("bzygk", 0);
					// FIRGK defaults to true, so the first save shows the long-press hint once.
					// The long-press handler also clears it.
					boolean b = setting.getBoolean("FIRGK", true);
					if ((Boolean) new Boolean(b)) {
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
			tszd();
			setting = getSharedPreferences("bzygk", 0);
			if (bzyvn) {
				bzyvn = false;
				setting.edit().putBoolean("FIRGK", false).commit();
				lxwy();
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
			// Returning true consumes the long press, so a normal click is not also delivered.
			return true;
		}

	}

	class DeviceModeClickListener implements View.OnClickListener {
		private final MainActivity activity = MainActivity.this;

		@Override
		public void onClick(View view) {
			if (bzyvn) {
				bzyvn = false;

				setting = getSharedPreferences("bzyhz", 0);
				boolean b = setting.getBoolean("FIRDA", true);
				// FIRDA defaults to true, so this hint appears only until the flag is stored as
				// false.
				if ((Boolean) new Boolean(b)) {

					setting.edit().putBoolean("FIRDA", false).commit();
					bzyysts = "长按进入微信模式";
					bzytsys();
				}

				setting = getSharedPreferences("bzytsy", 0);
				// FIRS flips on every click. From the default true, the first click stores false
				// and labels the button "电脑", and the next stores true and shows "手机". Both
				// branches act on bzyua the same way.
				boolean v = setting.getBoolean("FIRS", true);
				if ((Boolean) new Boolean(v)) {
					setting.edit().putBoolean("FIRS", false).commit();

					if (bzyua) {
						wtmss();
						browser.reload();
					} else {
						wxts();
					}

					mainButtont.setText("电脑");
				} else {
					setting.edit().putBoolean("FIRS", true).commit();
					if (bzyua) {
						wtmss();
						browser.reload();
					} else {
						wxts();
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
			tszd();
			setting = getSharedPreferences("bzyhz", 0);
			if (bzyvn) {
				bzyvn = false;
				setting.edit().putBoolean("FIRDA", false).commit();
				bzyvn = false;

				// fla starts at 0 and alternates 0, 1, 0 through the modulo below. The first long
				// press therefore calls wtmxx() and sets bzyua to false.
				if (fla == 0) {
					wtmxx();
					bzyua = false;
					movebtn.setBackgroundResource( R.drawable.bzy_xss);
					wxts();
					browser.reload();
				} else if (fla == 1) {
					wtmss();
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
				setting = getSharedPreferences("bzytsc", 0);
				boolean b = setting.getBoolean("FIRST", true);
				// FIRST flips each click between the two themes. szkgx is shown with one and
				// hidden after its fade with the other.
				if ((Boolean) new Boolean(b)) {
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
						ztlys();
					}
				}, 200);

			}
		}

	}

	class AppPageLongClickListener implements View.OnLongClickListener {
		private final MainActivity activity = MainActivity.this;

		@Override
		public boolean onLongClick(View view) {
			tszd();
			setting = getSharedPreferences("bzyud", 0);
			if (bzyvn) {
				bzyvn = false;

				// The bundled home page is excluded from this action.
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
					bsx();
					zkg();
					setting.edit().putBoolean("FIRUD", false).commit();
					jzjs();
					// cya and xyb run back to back as a single javascript: URL, after jzjs().
					browser.loadUrl("javascript:" + cya
							+ xyb);

					setting = getSharedPreferences("bzyds", 0);
					boolean v = setting.getBoolean("FIRDS", true);
					// FIRDS defaults to true, so the close hint is shown only the first time.
					if ((Boolean) new Boolean(v)) {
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
			tszd();
			setting = getSharedPreferences("bzydc", 0);

			if (bzyvn) {
				bzyvn = false;

				bjad();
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
			// fld alternates between 0 and 1.
			fld = (fld + 1) % 2;
		}

	}
}
