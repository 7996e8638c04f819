package com.torrodor.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.torrodor.bzyzs.FavAndHisManager;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends Activity  implements TextToSpeech.OnInitListener,View.OnClickListener ,View.OnTouchListener{
	private String bzyysts;
	private WebView browser;

	private SharedPreferences setting;
	private String mdurl = "";

	private int wzx;
	private boolean bzyvx = false;
	private boolean bzyft = false;

	private Dialog dialog;
	private ListView lxwy;
	private boolean user_firw;
	private ArrayList name;
	private long mExitTime;

	private String ldsy;
	private TextToSpeech Speech = null;
	private boolean bzydt = false;

	private  ListView favoritesContent, historyContent;
	private  TextView favorites, history;
	private FavAndHisManager favAndHisManager;
	private Cursor favAndHisCursor;
	private ListAdapter favAndHisAdapter;
	private ButtonClickedListener buttonClickedListener;
	private ListViewOnItemLongListener itemLongListener;
	
	private boolean bzytc = true;
	private boolean bzyxy = true;
	private boolean bzydk = true;

	private View customView;
	private ExpandableListView eListView  = null;
	private eadapler adapter = null;//适配器对象
    private String[] str;
    private ArrayList<String> list = new ArrayList<String>();

    private class ButtonClickedListener implements View.OnClickListener {
    	private final MainActivity activity = MainActivity.this;
    	public ButtonClickedListener() {
    	}
    	@Override
    	public void onClick(View v) {
    		if (v.getId() == R.id.favorites) {
    			// Exactly one list is shown at a time. A click on the tab that is already visible
    			// changes nothing.
    			if(!activity.favoritesContent.isShown()) {
    				activity.favoritesContent.setVisibility(View.VISIBLE);
    				activity.historyContent.setVisibility(View.GONE);
                }
    		} else if(v.getId() == R.id.history) {
    			if(!activity.historyContent.isShown()) {
    				activity.favoritesContent.setVisibility(View.GONE);
    				activity.historyContent.setVisibility(View.VISIBLE);
                }
    		}
    	}
    }
	 class FavoriteItemClickListener implements AdapterView.OnItemClickListener {
	 	private final MainActivity activity = MainActivity.this;
	 	private final Dialog dialog;
	 	FavoriteItemClickListener(Dialog dialog) {
	 		this.dialog = dialog;
	 	}
	 	@Override
	 	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	 		 // The URL is read back from the row's item_url view. The row layout must therefore
	 		 // keep binding the url column there.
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
	 class FavoritesTouchHighlightListener implements View.OnTouchListener {
		 private final MainActivity activity = MainActivity.this;
		 @Override
		 public boolean onTouch(View v, MotionEvent event) {
			 if(event.getAction() == MotionEvent.ACTION_DOWN){
				 activity.setting = activity.getSharedPreferences("bzytsc",Context.MODE_PRIVATE);
				 boolean FIRST = activity.setting.getBoolean("FIRST", true);
				 if(new Boolean(FIRST)){
					 activity.favorites.setBackgroundColor(Color.parseColor("#DFDFDF")); 
				 }else {
					 activity.favorites.setBackgroundColor(Color.parseColor("#555555")); 
				 }
			 } else  if (event.getAction() == MotionEvent.ACTION_UP) {
				 // Restores a fully transparent background on release.
				 activity.favorites.setBackgroundColor(Color.parseColor("#00FFFFFF"));
			 }
			 // Returning false lets the click listener still receive the tap after the highlight.
			 return false;
		 }
	 }
	 class HistoryTouchHighlightListener implements View.OnTouchListener {
		 private final MainActivity activity = MainActivity.this;
		 @Override
		 public boolean onTouch(View v, MotionEvent event) {
			 if(event.getAction() == MotionEvent.ACTION_DOWN){
				 activity.setting = activity.getSharedPreferences("bzytsc",Context.MODE_PRIVATE);
				 boolean FIRST = activity.setting.getBoolean("FIRST", true);
				 if(new Boolean(FIRST)){
					 activity.history.setBackgroundColor(Color.parseColor("#DFDFDF")); 
				 }else {
					 activity.history.setBackgroundColor(Color.parseColor("#555555")); 
				 }
			 } else  if (event.getAction() == MotionEvent.ACTION_UP) {
				 activity.history.setBackgroundColor(Color.parseColor("#00FFFFFF"));
			 }
			 return false;
		 }
	 }

	class PostResumeRunnable implements Runnable {
		private final MainActivity activity = MainActivity.this;

		@Override
		public void run() {
			activity.ztlys();
		}
	}
	private void rdyxtc(){
		setting = getSharedPreferences("bzyyc",MODE_PRIVATE);
		boolean FIRS = setting.getBoolean("FIRSS", true);
		// The FIRSS flag is written before the toast, so this hint appears only once per install.
		if(new Boolean(FIRS)) {	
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
		// FIRST true selects the dark text colors and light row layout. False selects white text
		// and the other row layout.
		if(new Boolean(FIRST)) {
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
		// Item clicks need the dialog so they can close it after loading the URL.
		favoritesContent.setOnItemClickListener(new FavoriteItemClickListener(dialog));
		historyContent.setOnItemClickListener(new HistoryItemClickListener(dialog));
	}
    private void initDataFavorites() {
		favAndHisManager = new FavAndHisManager(this);
		favAndHisCursor = favAndHisManager.getAllFavorites();
		setting = getSharedPreferences("bzytsc",0);
		boolean FIRST = setting.getBoolean("FIRST", true);
		if(new Boolean(FIRST)) {
			// SimpleCursorAdapter requires the cursor to have an "_id" column. Each array position
			// maps a column to the view id at the same position.
			favAndHisAdapter = new SimpleCursorAdapter(getApplicationContext(), R.layout.bzyitem,favAndHisCursor,new String[] { "_id","name", "url"}, new int[] {R.id.item_id,R.id.item_name, R.id.item_url } );
		}else {
			favAndHisAdapter = new SimpleCursorAdapter(getApplicationContext(), R.layout.bzyitew,favAndHisCursor,new String[] { "_id","name", "url"}, new int[] {R.id.item_id,R.id.item_name, R.id.item_url } );
		}
		favoritesContent.setAdapter(favAndHisAdapter);		
	}
	private void initDataHistory() {
		favAndHisManager = new FavAndHisManager(this);
		favAndHisCursor = favAndHisManager.getAllHistories();
		setting = getSharedPreferences("bzytsc",0);
		boolean FIRST = setting.getBoolean("FIRST", true);
		if(new Boolean(FIRST)) {
			// History rows additionally bind the "date" column.
			favAndHisAdapter = new SimpleCursorAdapter(getApplicationContext(), R.layout.bzyitem,favAndHisCursor,new String[] { "_id","name", "url","date"}, new int[] {R.id.item_id,R.id.item_name, R.id.item_url,R.id.item_date } );
		}else {
			favAndHisAdapter = new SimpleCursorAdapter(getApplicationContext(), R.layout.bzyitew,favAndHisCursor,new String[] { "_id","name", "url","date"}, new int[] {R.id.item_id,R.id.item_name, R.id.item_url,R.id.item_date } );
		}
		historyContent.setAdapter(favAndHisAdapter);	
		
	}
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        boolean isActive = false;
	        // Back is always reported as handled, even when bzydk is false and nothing happens.
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	            if (bzydk) {
	                if (customView != null) {
	                    hideCustomView();
	                } else if (bzytc) {
	                    // On the start page, two presses within 2000 ms exit. A single press only
	                    // shows a hint and starts the timer.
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
	                        // When there is no history left, back returns to the start page
	                        // instead of closing.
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
	        // bzyxy is true only while the activity is between onResume and onPause.
	        bzyxy = false;
	        browser.onPause();
	        // bzyft is cleared after fhyc so that the next pause does not repeat it.
	        if (bzyft) {
	            fhyc();
	            bzyft = false;
	        }
	    }

	    @Override
	    protected void onResume() {
	        super.onResume();
	        bzyxy = true;
	        browser.onResume();
	        if (bzyvx) {
	            // ztlys runs 300 ms after resume, and only when bzyvx is set.
	            new Handler().postDelayed(new PostResumeRunnable(), 300);
	        }
	    }

	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
    	    tzld();
    	    // Ends the whole process after speech has been stopped by tzld.
    	    System.exit(0); 
	    }
	
	private void bzytsys() {  
		View Views = getLayoutInflater().inflate(R.layout.bzyts, null);
		Toast toasts = new Toast(this);  
		toasts.setView(Views);
	    TextView toasts_msgs = (TextView) Views.findViewById(R.id.bzytsys);	
	    toasts_msgs.setText(bzyysts);
	    toasts.show();	
	 }
	private void lxwy() {
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sxpl();
		dialog.show();
	}
	private void sxpl() {
		dialog.setContentView(R.layout.bzylxw);
		lxwy = (ListView) dialog.findViewById(R.id.bzyvw);
		setting = getSharedPreferences("bzyza", Context.MODE_PRIVATE);
		boolean FIRZK = setting.getBoolean("FIRZK", true);
		user_firw = new Boolean(FIRZK);
		// The list is cleared first so that rebuilding the dialog does not duplicate entries.
		list.clear();
		name = new ArrayList();
		// Offline pages are looked for under this external storage folder and all its subfolders.
		File f = new File(new StringBuffer().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/MD浏览器/离线网页/").toString());
		File[] files = f.listFiles();// 列出所有文件
		getFileName(files);// 调用文件名称获取
		ArrayAdapter adapter = new ArrayAdapter<String>(MainActivity.this, R.layout.bzypes,R.id.mht, list);  
		for(int i = 0;i < name.size();i++) {
			// A HashMap with the single key "" prints as "{=value}", so cutting between "{=" and
			// the last "}" gives back the stored file name. For example, "news{x}.mht" is stored
			// as "news{x}", printed as "{=news{x}}", and shown as "news{x}".
			String url = new StringBuffer().append("").append(name.get(i)).toString();
			String wz = url.substring(url.indexOf("{=")+2,url.lastIndexOf("}"));
			list.add(wz);
			lxwy.setAdapter(adapter);
		}
		lxwy.setOnItemLongClickListener(new OfflineItemLongClickListener());
		lxwy.setOnItemClickListener(new OfflineItemClickListener());
	}
	private void getFileName(File[] files) {
		// listFiles returns null for a missing or unreadable folder, so a null array simply adds
		// nothing.
		if (files != null) {// 先判断目录是否为空，否则会报空指针
			for (File file : files) {
				if (file.isDirectory()) {
					
					getFileName(file.listFiles());// 递归
				} else {
					String fileName = file.getName();
					if (fileName.endsWith(".mht")) {
						HashMap<String, String> map = new HashMap<String, String>();
						// The name is stored under the empty key because the row text is later
						// taken from the map's toString form. Everything from the last dot on is
						// dropped, so "a.b.mht" becomes "a.b".
						map.put("", fileName.substring(0,fileName.lastIndexOf(".")));
						name.add(map);
					}
				}
			}
		}
	}
	@Override
	public void onInit(int Result){
		// The first onInit call only sets bzydt. Reading happens only on later calls, once bzydt
		// is already true.
		if (bzydt == true) {
			if (Result == TextToSpeech.SUCCESS) {				
				int result = Speech.setLanguage(Locale.CHINESE);
				if (result == TextToSpeech.LANG_MISSING_DATA ||
		                result == TextToSpeech.LANG_NOT_SUPPORTED|| result == TextToSpeech.LANG_MISSING_DATA){
					tzld();
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("朗读出错");
					builder.setMessage("系统没有安装中文语音引擎或者不支持中文朗读\n" + "请先下载支持中文语音的引擎然后安装再次尝试\n" +"如果已安装语音引擎点击设置进行选择语音引擎" );
					builder.setPositiveButton("下载", new InstallVoiceEngineListener());
					builder.setNegativeButton("设置", new TtsSettingsClickListener());
					builder.create().show();
		        }
				// Only a setLanguage result equal to SUCCESS (0) starts reading.
				if (result == TextToSpeech.SUCCESS) {
					// The class excludes whitespace and also the characters "(", "|" and ")". Runs
					// are split at any of these. Each run is queued in order with QUEUE_ADD, so
					// earlier speech is not cut off.
					Pattern strPatter = Pattern.compile("[^(\\s|\n)]+");
					Matcher strMatcher = strPatter.matcher(ldsy);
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
	private void bjad() {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.bzyger);
		eListView = (ExpandableListView)dialog.findViewById(R.id.elistview); 
		adapter = new eadapler(this);  
		eListView.setAdapter(adapter);	   //注入适配器
		eListView.setGroupIndicator(null);	
		// Registering the list gives its items a context menu on long press.
		super.registerForContextMenu(eListView);  //上下文菜单
		eListView.setOnChildClickListener(new ChildClickListener());
		eListView.setOnGroupClickListener(new GroupClickListener());
		eListView.setOnGroupExpandListener(new GroupExpandListener());
		eListView.setOnGroupCollapseListener(new GroupCollapseListener());
		//注册长按事件
		eListView.setOnItemLongClickListener(new ItemLongClickListener());
		 dialog.show();
	}
	public  void  deleteAll(int group){
	   ArrayList<String[]> child = Main.child();
	   String[] entriessub, entriesmain;
	   entriesmain = Main.group();
	   String content = "";
	   // The file is rewritten without the chosen group. Each group ends with "\n", and the
	   // skipped group leaves only that "\n". For example, with groups A(x) and B(y) and group 1
	   // removed, the content is "wz:A\nad:x\n\n".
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
        // only for groups holding more than one entry.
        for(int i=0;i<entriesmain.length;i++){
            entriessub = child.get(i);
            if(entriessub.length!=1){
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
		Main.WriteTxtFile(content);
		
		adapter.refresh();
		// Collapsing and then expanding the group redraws its children after the adapter refresh.
		eListView.collapseGroup(group);
		eListView.expandGroup(group);
		bzyysts = "删除成功";
		bzytsys();
	}
	private void adpb() {
	StringBuffer idCleanJs = new StringBuffer();
	StringBuffer classNameCleanJs = new StringBuffer();
	StringBuffer imgSrcCleanJs = new StringBuffer();
	Pattern pattern = Pattern.compile("(http://|https://)([^>]*?)/");
	Matcher matcher = pattern.matcher(mdurl);
	// The pattern matches scheme plus host up to the first "/". If several matches occur, the
	// rules from the last one end up in str.
	while (matcher.find()) { // 按站点地址读取规则
	String COMMENT_TAG = matcher.group();
	str = Main.yuansus(COMMENT_TAG);
	}
	// id指定元素干掉
	if (str != null) {
		for (int i = 0; i < str.length; i++) {
		// The prefix lengths 4, 7 and 5 are the lengths of id=", class=" and src=". For example,
		// id="top" yields top.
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
		String imgSrc = jsLiteral(str[i].substring(5, str[i].lastIndexOf("\"")));
		// The rule value is used as the argument to JS search(). Only a match after position 0 of
		// the image src removes the image.
		imgSrcCleanJs.append(new StringBuffer().append(new StringBuffer().append("var arry = document.getElementsByTagName('img');" +
		" for (var i = 0; i < arry.length; i++) {"+
		"if (arry[i].src.search('").append(imgSrc).toString())
		.append("') > 0) {arry[i].parentNode.removeChild(arry[i]);}}").toString());
		}  
	}
	}
	if (idCleanJs.length() > 0) {
	// The interval runs the removal function with zero delay until one second after readyState
	// becomes complete. This catches elements that are inserted while the page loads. Each rule
	// kind uses its own interval variable and function name.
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

	private static String jsLiteral(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == '-' || c == '_' || c == '.' || c == ' ') {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int p = hex.length(); p < 4; p++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		return sb.toString();
	}

	@JavascriptInterface
	public void hqid(String ids) {
	// JavascriptInterface methods are called off the UI thread, so the work is posted to it.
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
	private void setSimulateClick(View view, float x, float y) {
		long downTime = SystemClock.uptimeMillis();
		// The down event is sent right away. The matching up event is posted 1000 ms later with
		// the same downTime.
		final MotionEvent downEvent = MotionEvent.obtain(downTime, downTime,MotionEvent.ACTION_DOWN, x, y, 0);
		view.onTouchEvent(downEvent);
		downEvent.recycle();
		new Handler().postDelayed(new SimulateClickRunnable(downTime, x, y, view), 1000);	
	 }
	
	
	 @Override
	 public boolean onTouch(View v, MotionEvent event){
		 switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	        	// Coordinates of the last touch-down are stored. Returning false leaves the event
	        	// to the view.
	        	wzx = (int) event.getX();
		        wzy = (int) event.getY();
	            break;
		 }
		return false;
	 }
}
