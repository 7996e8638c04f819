package com.torrodor.browser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torrodor.bzyzs.FavAndHisManager;
import com.torrodor.bzyzs.ItemLongClickedPopWindow;

public class MainActivity extends Activity implements TextToSpeech.OnInitListener, View.OnClickListener, View.OnTouchListener{

	private WebView browser;
	private String bzyysts;
	private Dialog dialog;
	private FavAndHisManager favAndHisManager;
	private TextView favorites;
	private ListView favoritesContent;
	private TextView history;
	private ListView historyContent;
	private ItemLongClickedPopWindow itemLongClickedPopWindow;
	/**
	 * Reassigned from getSharedPreferences on every press and long press, never cached once.
	 */
	private SharedPreferences setting;
	
	//收藏按钮监听器
	private class ButtonClickedListener implements View.OnClickListener{

		/**
		 * Alias for the enclosing activity, so its private fields can be reached by name.
		 */
		private final MainActivity activity = MainActivity.this;

		public ButtonClickedListener() {
			
		}

		/**
		 * A tab only switches lists when its own list is not already shown, and it always hides
		 * the other one. isShown() is also false while any ancestor view is hidden.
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
		 * Runs on a long press in either list and opens a popup menu for that row. Returning true
		 * consumes the long press, so the list does not also deliver a normal item click for it.
		 */
		public boolean onItemLongClick(final AdapterView<?> parent, final View itemView, final int position, long id) {
			activity.tszd();
	    	if(parent.getId()==R.id.afavorite){
		    	activity.itemLongClickedPopWindow = new ItemLongClickedPopWindow(activity,0, 320, 250);
				Drawable d = getResources().getDrawable(R.drawable.md);
				activity.itemLongClickedPopWindow.setBackgroundDrawable(d);
				// The popup is offset right by half the row width and down by the row height minus
				// 310 px. For a 720 x 120 px row that is 360 px right and 190 px up from the row's
				// bottom edge.
				activity.itemLongClickedPopWindow.showAsDropDown(itemView,itemView.getWidth()/2,itemView.getHeight()-310);
				TextView modifyView = (TextView)activity.itemLongClickedPopWindow.getView(R.id.modifyFavorites);
				modifyView.setText("修改收藏");
				TextView deleteView = (TextView)activity.itemLongClickedPopWindow.getView(R.id.deleteFavorites);
				deleteView.setText("删除收藏");
				modifyView.setOnTouchListener(new ModifyFavoriteTouchListener(modifyView));
				deleteView.setOnTouchListener(new DeleteFavoriteTouchListener(deleteView));
				LinearLayout popLayout = (LinearLayout)activity.itemLongClickedPopWindow.getView(R.id.bzysck);
				activity.setting = activity.getSharedPreferences("bzytsc", MODE_PRIVATE);
				// A missing "FIRST" key counts as true. True selects the mdm background and light
				// press colours, false selects mym and dark ones.
				boolean first = activity.setting.getBoolean("FIRST",true);
				if(new Boolean(first)){
					popLayout.setBackgroundResource(R.drawable.mdm);
					// 设置文字颜色
					favorites.setTextColor(Color.parseColor("#212121"));
					history.setTextColor(Color.parseColor("#212121"));
				}else{
					popLayout.setBackgroundResource(R.drawable.mym);
				}
				// One listener serves both menu entries and picks the action by view id. It reads
				// item_id, item_name and item_url from the row at creation time, so every row
				// layout in both lists must contain those three TextViews.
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
				if(new Boolean(first1)){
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
	        // Action 0 is ACTION_DOWN and 1 is ACTION_UP. The row is tinted while pressed and set
	        // back to fully transparent (#00FFFFFF, alpha 0) on release.
	        if (event.getAction() == 0)
	        {
	          // Mode 0 is MODE_PRIVATE, so this reads the same preferences file as the popup
	          // setup.
	          activity.setting = activity.getSharedPreferences("bzytsc", 0);
	  	      boolean first = activity.setting.getBoolean("FIRST",true);
	  	      if(new Boolean(first)){
	  	    	  this.modifyFavorite.setBackgroundColor(Color.parseColor("#DFDFDF"));
	  	      }else{
	  	    	  this.modifyFavorite.setBackgroundColor(Color.parseColor("#555555"));
	  	      }
	        }
	        else if (event.getAction() == 1)
	        {
	          this.modifyFavorite.setBackgroundColor(Color.parseColor("#00FFFFFF"));
	        }

	        // Returning false leaves the event unconsumed, so the OnClickListener on the same view
	        // still fires.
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

	      public boolean onTouch(View v, MotionEvent event)
	      {
	        if (event.getAction() == 0)
	        {
	          activity.setting = activity.getSharedPreferences("bzytsc", 0);
	  	      boolean first = activity.setting.getBoolean("FIRST",true);
	  	      if(new Boolean(first)){
	  	    	  this.deleteFavorite.setBackgroundColor(Color.parseColor("#DFDFDF"));
	  	      }else{
	  	    	  this.deleteFavorite.setBackgroundColor(Color.parseColor("#555555"));
	  	      }
	        }
	        else if (event.getAction() == 1)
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
	        if (event.getAction() == 0)
	        {
	          activity.setting = activity.getSharedPreferences("bzytsc", 0);
	  	      boolean first = activity.setting.getBoolean("FIRST",true);
	  	      if(new Boolean(first)){
	  	    	  this.deleteHistory.setBackgroundColor(Color.parseColor("#DFDFDF"));
	  	      }else{
	  	    	  this.deleteHistory.setBackgroundColor(Color.parseColor("#555555"));
	  	      }
	        }
	        else if (event.getAction() == 1)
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
		        if (event.getAction() == 0)
		        {
		          activity.setting = activity.getSharedPreferences("bzytsc", 0);
		  	      boolean first = activity.setting.getBoolean("FIRST",true);
		  	      if(new Boolean(first)){
		  	    	  this.deleteAllHistories.setBackgroundColor(Color.parseColor("#DFDFDF"));
		  	      }else{
		  	    	  this.deleteAllHistories.setBackgroundColor(Color.parseColor("#555555"));
		  	      }
		        }
		        else if (event.getAction() == 1)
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
			// The address comes from the clicked row's item_url text, not from the adapter's data.
			// The dialog closes once loading has been requested.
			String url = ((TextView) view.findViewById(R.id.item_url)).getText().toString();
			activity.browser.loadUrl(url);
			dialog.dismiss();
		}

		FavoritesItemClickListener(Dialog dialog) {
			this.dialog = dialog;
		}
	}
	
	//列表项点击事件：加载该项地址并关闭对话框
	class HistoryItemClickListener implements AdapterView.OnItemClickListener{
		private final MainActivity activity = MainActivity.this;
		private final Dialog dialog;

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String url = ((TextView) view.findViewById(R.id.item_url)).getText().toString();
			activity.browser.loadUrl(url);
			dialog.dismiss();
		}

		HistoryItemClickListener(Dialog dialog) {
			this.dialog = dialog;
		}
	}
	
	private class ItemClickedListener implements View.OnClickListener {

		private final MainActivity activity = MainActivity.this;
      
		private String item_id;

		private String item_name;

		private String item_url;

		/**
		 * Values are copied when the listener is built, so later changes to the row do not reach
		 * the dialogs opened from it.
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

			public void onClick(DialogInterface paramDialogInterface, int paramInt) {
				// The list is reloaded and redrawn only when the manager reports success. A
				// failure only shows the failure message.
				if (activity.favAndHisManager.modifyFavorite(item_id,item_name_input.getText().toString(),item_url_input.getText().toString())) {
					activity.bzyysts = "修改成功";
					activity.bzytsys();
					activity.initDataFavorites();
					activity.favoritesContent.invalidate();
					activity.rjcy();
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
			public void onClick(DialogInterface paramDialogInterface, int paramInt) {
				if (activity.favAndHisManager.deleteFavorite(item_id)) {
					activity.bzyysts = "删除成功";
					activity.bzytsys();
					activity.initDataFavorites();
					activity.favoritesContent.invalidate();
					activity.rjcy();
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
				// do not call rjcy().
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
			 * toggleSoftInput flips the keyboard's current state rather than forcing it open.
			 */
			public void run() {
				item_name_input.requestFocus();
				item_name_input.setSelection(item_name_input.getText().length());
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}

			NameInputFocusRunnable(EditText paramEditText) {
				super();
				this.item_name_input = paramEditText;
			}
		}

		public void onClick(View paramView) {
			// The popup is closed first, whichever entry was tapped. The field holds only the most
			// recent popup, since each long press replaces it.
			activity.itemLongClickedPopWindow.dismiss();
			if (paramView.getId() == R.id.modifyFavorites){
				View localView = LayoutInflater.from(activity).inflate(R.layout.bzyhct, null);
				EditText localEditText1 = (EditText) localView.findViewById(R.id.dialog_name_input);
				((TextView) localView.findViewById(R.id.dialog_name_title)).setText("名称");
				EditText localEditText2 = (EditText) localView.findViewById(R.id.dialog_url_input);
				((TextView) localView.findViewById(R.id.dialog_url_title)).setText("地址");
				localEditText1.setText(item_name);
				localEditText2.setText(item_url);
				// The delay lets show() attach the dialog's views first, so requestFocus applies
				// to an input that is on screen. The Handler posts to the thread creating it, here
				// the UI thread.
				new Handler().postDelayed(new NameInputFocusRunnable(localEditText1), 100);
				new android.app.AlertDialog.Builder(activity).setTitle("编辑收藏")
						.setView(localView)
						.setPositiveButton("确定", new ModifyFavoriteConfirmListener(localEditText1,localEditText2))
						.setNegativeButton("取消",null).create().show();
				// This toggle runs straight away, and the posted runnable toggles again 100 ms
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
	
	/**
	 * Highlights the history tab label while pressed, using the same colour rule as the popup
	 * entries.
	 */
	class HistoryTouchHighlightListener implements View.OnTouchListener{

		private final MainActivity activity = MainActivity.this;

		HistoryTouchHighlightListener() {
		
		}

		public boolean onTouch(final View touchedView, final MotionEvent event) {
			if (event.getAction() == 0){
				activity.setting = activity.getSharedPreferences("bzytsc", 0);
			    boolean first = activity.setting.getBoolean("FIRST",true);
			    if(new Boolean(first)){
			    	activity.history.setBackgroundColor(Color.parseColor("#DFDFDF"));
			    }else{
			    	activity.history.setBackgroundColor(Color.parseColor("#555555"));
			    }
	        }else if (event.getAction() == 1){
	        	activity.history.setBackgroundColor(Color.parseColor("#00FFFFFF"));
	        }
	        return false;
		}
	}
	
	/**
	 * Highlights the favorites tab label while pressed, using the same colour rule as the popup
	 * entries.
	 */
	class FavoritesTouchHighlightListener implements View.OnTouchListener{
		private final MainActivity activity = MainActivity.this;

		FavoritesTouchHighlightListener() {
		
		}

		public boolean onTouch(final View touchedView, final MotionEvent event) {
			if (event.getAction() == 0){
				activity.setting = activity.getSharedPreferences("bzytsc", 0);
			    boolean first = activity.setting.getBoolean("FIRST",true);
			    if(new Boolean(first)){
			    	activity.favorites.setBackgroundColor(Color.parseColor("#DFDFDF"));
			    }else{
			    	activity.favorites.setBackgroundColor(Color.parseColor("#555555"));
			    }
	        }else if (event.getAction() == 1){
	        	activity.favorites.setBackgroundColor(Color.parseColor("#00FFFFFF"));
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
			// createChooser shows the app picker every time, even when the user has set a default
			// for text/plain sharing.
			activity.startActivity(Intent.createChooser(intent, "分享软件"));
		}
		
	}
	
}
