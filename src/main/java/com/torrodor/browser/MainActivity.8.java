package com.torrodor.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import java.util.List;

public class MainActivity extends Activity implements TextToSpeech.OnInitListener, View.OnClickListener, View.OnTouchListener 
{
	private WebView browser;																									//浏览器
	private ProgressBar webProgressBar;																							//进度条
	
	private String llqzy="file:///android_asset/app.html";																		//新窗口要加载的地址
	private String mdurl="";																									//当前地址
	private String title="";
	
	private String bzyysts;																										//要弹出的消息
	
	private String sfa;	
	private String zkb;
	
	private String cya;
	private String xyb;
	
	private String gnfz="";
	
	private List<XWebView> mWebViews;																							//页面集合                          
	private ViewGroup mLabelContainer;
	private int mIndex;
	
	private ValueCallback<Uri> filePathCallbackNormal;
	private ValueCallback<Uri[]> filePathCallbackLollipop;
	
	private boolean bzyfx=false;
	private boolean bzyvx=false;
	private boolean bzykn=false;
	private boolean bzyxy=true;
	private boolean bzycy=true;
	private boolean bzykv=true;
	private boolean bzydk=true;
	private boolean bzyxm=true;
	
	private int wzx;
	private int wzy;
	
	private class XWebView
	{
		private int labelIndex;
		
		class LongClickListener implements View.OnLongClickListener
		{
			
			@Override
			public boolean onLongClick(View p1)
			{
				WebView wv = (WebView) p1;
				WebView.HitTestResult hit = wv.getHitTestResult();
				// With no hit result the long press is left unhandled.
				if (hit == null) return false;
				
				String url = hit.getExtra();
				switch (hit.getType())
				{
					case WebView.HitTestResult.IMAGE_TYPE://图片上下文菜单
						if(!bzycy)break;
						if(!mdurl.startsWith("http://") && !mdurl.startsWith("https://") && !mdurl.startsWith("data:") && !mdurl.startsWith("about:"))break;	
						browser.clearFocus();
						String[] imageMenuStrings = {"保存这张图片", "复制这个链接", "查看所有图片", "搜索相似图片"};
						tszd();
						new AlertDialog.Builder(MainActivity.this).setTitle(url).setItems(imageMenuStrings, new ImageMenuListener(url)).show(); 
						break;
					case WebView.HitTestResult.IMAGE_ANCHOR_TYPE://图片标签上下文菜单
						if(!bzycy)break;
						if(!mdurl.startsWith("http://") && !mdurl.startsWith("https://") && !mdurl.startsWith("data:") && !mdurl.startsWith("about:"))break;	
						browser.clearFocus();
						String[] imageAnchorStrings = { "保存这张图片", "新的窗口打开", "查看所有图片", "搜索类似图片" };
						tszd();
						new AlertDialog.Builder(MainActivity.this).setTitle(url).setItems(imageAnchorStrings, new ImageAnchorMenuListener(url)).show();
						break; 
					case WebView.HitTestResult.SRC_ANCHOR_TYPE://超链接上下文菜单
						if(!bzycy)break;
						if(!mdurl.startsWith("http://") && !mdurl.startsWith("https://") && !mdurl.startsWith("data:") && !mdurl.startsWith("about:"))break;	
						browser.clearFocus();
						String[] linkMenuStrings = { "新的窗口打开", "复制这个链接", "复制链接文本", "文本自由复制" };
						tszd();
						new AlertDialog.Builder(MainActivity.this).setTitle(url).setItems(linkMenuStrings, new LinkMenuListener(url)).show();
						break;
				}
				// Returning false leaves the long press unconsumed, so WebView's own handling
				// still runs after a menu is shown.
				return false;
			}
			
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
							// http(s) images are downloaded on a new thread so the network work
							// stays off the UI thread.
							if(imageUrl.startsWith("http://") || imageUrl.startsWith("https://"))
							{
								Thread t=new Thread(new ImageAnchorDownloadRunnable(imageUrl));
								t.start();
							}
							else if(imageUrl.startsWith("data:"))
							{
								// Only the text after the first "base64," marker is decoded; a
								// data: URL without that marker saves nothing.
								String[] original=imageUrl.split("base64,");
								if(original.length > 1)
								{
									base64ToFile(original[1]);
								}
							}
							break;
						case 1:
							llqzy=imageUrl;
							if (mWebViews != null) {
							  // The new page goes at index mWebViews.size(), after the last one,
							  // or at 0 when the list does not exist yet.
							  mIndex = mWebViews.size();
							} else {
							  mIndex = 0;
							}
							addWebView(mIndex);
							break;
						case 2://查看所有图片
						    qbtp();
						    break;
						case 3://搜索类似图片
							browser.loadUrl(new StringBuffer().append("https://image.baidu.com/wiseshitu?guess=1&queryImageUrl=").append(imageUrl).toString());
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
						  // Links longer than 10000 characters are not copied; the user gets a
						  // message instead.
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
						  qbtp();
						  break;
						case 3://搜索相似图片
						  browser.loadUrl(new StringBuffer().append("https://image.baidu.com/wiseshitu?guess=1&queryImageUrl=").append(imageUrl).toString());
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
						  llqzy=link;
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
						  if (gnfz.length() < 1) {
							bzyysts="没有文本";					
							bzytsys();
							break;
						  }
						  ClipboardManager tempClipBoard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
						  tempClipBoard.setText(gnfz);
						  bzyysts="文本已复制";			
						  bzytsys();
						break;
						//文本自由复制
						case 3:
						// bzycy stays false, so long-press menus stay off, until
						// PasteScriptRunnable sets it back 1500 ms later.
						bzycy=false;
						// bzyxm starts true; if nothing clears it within the 1500 ms delay,
						// PasteScriptRunnable reports that free copy failed.
						bzyxm=true;
						jzjs();
						browser.loadUrl(new StringBuffer().append("javascript:").append(cya).toString() + xyb);
						browser.loadUrl("javascript:" + "function bzysfxz() {if(window.getSelection){return window.getSelection().toString();} else if(document.selection && document.selection.createRange) {return document.selection.createRange().text;}return'';}");
						// The simulated click lands at wzx, wzy.
						setSimulateClick(browser, wzx, wzy);
						Handler pasteScriptHandler = new Handler();
						pasteScriptHandler.postDelayed(new PasteScriptRunnable(), 1500);
						break;
					}		
				}
				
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
		class BrowserChromeClient extends WebChromeClient {
          /**
           * Set to false once the show animation has run, and back to true at 100%, so each load
           * plays the show animation once.
           */
          private boolean progressAnimationPending = true;																	//下次开始加载时是否播放进度条出现动画
          /**
           * Not an override: older WebView versions call this method by name for file inputs.
           * Request code 1 marks a result for the single-Uri callback.
           */
          public void openFileChooser(ValueCallback<Uri> p1, String p2, String p3) {
			filePathCallbackNormal = p1;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			startActivityForResult(Intent.createChooser(i, "选择文件"), 1);
          }
		
          @Override
          public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			// A callback still waiting is answered with null first, because WebView keeps a
			// chooser request open until its callback gets a value.
			if (filePathCallbackLollipop != null) {
                filePathCallbackLollipop.onReceiveValue(null);
                filePathCallbackLollipop = null;
            }
			filePathCallbackLollipop = filePathCallback;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			// Request code 2 marks a result for the Uri[] callback. Returning true tells WebView
			// the app is showing the chooser.
			startActivityForResult(Intent.createChooser(i, "选择文件"), 2);
			return true;
          }
		
		  @Override
          public void onProgressChanged(WebView p1, int p2) 
		  {
			// While bzydk is false, progress is ignored completely, including the super call.
			if(bzydk)
			{
				super.onProgressChanged(p1, p2);
				// At 100% the bar plays its hide animation, and HideProgressRunnable removes it
				// 200 ms later.
				if (p2 == 100) {
				  // The extra steps run only for the local start page.
				  if (mdurl.equals("file:///android_asset/app.html")) {
					ycsrf();
					jsjc();
				  }
				  bzyvx = true;
				  progressAnimationPending = true;
				  Handler webProgressBarHandler=new Handler();
				  Animation a = AnimationUtils.loadAnimation(MainActivity.this, R.anim.bzytm);
				  webProgressBar.startAnimation(a);
				  webProgressBarHandler.postDelayed(new HideProgressRunnable(), 200); 
				} else {
				  // bzykv stays false while a load is in progress and turns true again once the
				  // bar is hidden.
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
		  class HideProgressRunnable implements Runnable {
			@Override
			public void run() {
			  webProgressBar.setVisibility(View.GONE);
			  bzykv = true;
			  if (bzyxy) 
			  {
				ztlys();
			  }
			}
		  }
		  @Override
		  public void onReceivedTitle(WebView p1, String p2)
		  {
			super.onReceivedTitle(p1, p2);
			title=p2;
			bzyfx=true;
			hqzd();
			// getChildAt returns null when labelIndex is out of range, and instanceof is false for
			// null, so no label text is set then.
			if(mLabelContainer.getChildAt(labelIndex) instanceof TextView)
			{
				((TextView)mLabelContainer.getChildAt(labelIndex)).setText(p2);
			}
		  }
		  @Override
		  public void onGeolocationPermissionsShowPrompt(String origin,GeolocationPermissions.Callback callback)
		  {
			AlertDialog.Builder builder=new AlertDialog.Builder(MainActivity.this);
            builder.setTitle("位置信息");
            // The origin is shown at the start of the question. Both buttons pass remember=true,
            // so WebView keeps the answer for that origin.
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
			FrameLayout loading = new FrameLayout(MainActivity.this);
			loading.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			return loading;
         }
		 @Override
		  public void onShowCustomView(View view, CustomViewCallback callback)
          {
			// With bzykn set, the page variable bzyab is false while the custom view is shown and
			// true again once it is hidden.
			if(bzykn)
			{
			  browser.loadUrl("javascript:bzyab=false;");
			}
			showCustomView(view,callback);
			// Landscape is forced while the custom view is up; onHideCustomView restores
			// unspecified orientation.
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
	}
}
