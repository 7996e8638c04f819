package com.torrodor.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends Activity implements TextToSpeech.OnInitListener, View.OnClickListener, View.OnTouchListener {

	private WebView browser;
	private String mdurl = "";
	/** ================================== Dialogs =======================================*/
	private Dialog dialog;
	/** 离线网页名称列表 */
	private ArrayList<String> list = new ArrayList<String>();
	/** 提示内容 */
	private String bzyysts;
	/** 为true时在离线网页列表中提示长按删除 */
	private boolean user_firw;
	/** 设置 */
	private SharedPreferences setting;
	/** 为false时可将元素标记为广告 */
	private boolean bzydk = true;
	/**
	 * 处理离线网页列表
	 */
	class OfflineItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The list holds page names without the extension, so ".mht" is appended here and in
			// the delete path in the same way.
			String url = list.get(position);
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MD浏览器/离线网页/";
			browser.loadUrl("file://" + path + url + ".mht");
			dialog.dismiss();
			if (user_firw) {
				// FIRZK is written as false after the first offline page is opened with user_firw
				// set, right before the long-press hint is shown.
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
			// FIRZK is cleared as soon as a delete is confirmed, whether or not it succeeds.
			setting.edit().putBoolean("FIRZK", false).commit();
			// The index was captured when the dialog opened and is read at click time, so it must
			// still match the list contents.
			String url = list.get(position);
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MD浏览器/离线网页/";
			File file = new File(path + url + ".mht");
			if (file.exists() && file.isFile()) {
				if (file.delete()) {
					sxpl();
					bzyysts = "删除成功";
					bzytsys();
				} else {
					bzyysts = "删除失败";
					bzytsys();
				}
			} else {
				sxpl();
			}
		}

	}
	/**
	 * 长按删除离线网页
	 */
	class OfflineItemLongClickListener implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			tszd();
			final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			builder.setTitle("删除网页");
			builder.setMessage(new StringBuffer().append(new StringBuffer().append("是否删除\"").append(list.get(arg2)).toString()).append("\"这个网页?").toString());
			builder.setPositiveButton("删除", new DeletePageClickListener(arg2)).setNegativeButton("取消", null).show();
			// Returning true consumes the long press, so the item click does not also fire.
			return true;
		}
	}
	/**
	 * 点击子目时询问是否删除该元素
	 */
	private class ChildClickListener implements ExpandableListView.OnChildClickListener {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			String[] children = (String[]) Main.child().get(groupPosition);
			AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).create();
			dialog.setTitle("删除元素");
			dialog.setMessage(new StringBuffer().append(new StringBuffer().append("是否删除").append(children[childPosition]).toString()).append("这个元素?").toString());
			dialog.setButton(DialogInterface.BUTTON1, "删除", new ConfirmDeleteChildListener(groupPosition, childPosition));
			dialog.setButton(DialogInterface.BUTTON2, "取消", new CancelDeleteListener());
			dialog.show();
			// Returning false leaves the default child-click handling in place.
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
			// Returning false lets the list expand or collapse the group as usual.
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
			tszd();
			int groupPosition = ExpandableListView.getPackedPositionGroup(id);
			String[] children = (String[]) Main.child().get(groupPosition);
			int childPosition = ExpandableListView.getPackedPositionChild(id);
			// getPackedPositionChild returns -1 when a group row was long-pressed; that row
			// deletes the whole group, while a child row copies its text.
			if (childPosition == -1) {
				String[] group = Main.group();
				AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).create();
				dialog.setTitle("删除所有");
				dialog.setMessage(new StringBuffer().append(new StringBuffer().append("确定要删除").append(group[groupPosition]).toString()).append("下所有元素？").toString());
				dialog.setButton(DialogInterface.BUTTON1, "确认删除", new ConfirmDeleteAllListener(groupPosition));
				dialog.show();
			} else if (childPosition > -1) {
				// This is the text-only clipboard API from android.text.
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
			// The script call is issued before the synthetic up event is dispatched.
			browser.loadUrl("javascript:window.android.svxzm(bzysfxz())");
			// downTime is used as both the down time and the event time. The event comes from a
			// shared pool, so it is recycled once the view has handled it.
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
			// While bzydk is true, marking is off and no dialog is shown.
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
					// The saved rule keeps the raw id text; the escaping applies only to the
					// script passed to loadUrl.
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
			// This is computed before the bzydk check. It can be null for a URI with no path, and
			// then the message and the saved rule both hold the text null.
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
	class PostResumeRunnable implements Runnable {
		@Override
		public void run() {
			ztlys();
		}
	}

	/**
	 * 将文本转为可放入单引号 JavaScript 字符串中的形式
	 */
	private static String jsLiteral(String s) {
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
