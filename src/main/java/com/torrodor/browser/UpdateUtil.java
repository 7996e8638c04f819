package com.torrodor.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Update check: reads the newest versionCode (first line) and its download address (second line)
 * from the address in R.string.update_url and compares it with the installed versionCode.
 */
public class UpdateUtil {
	/** Offer the download when a newer version is found. */
	public static boolean offerDownload;
	/** Say so when the installed version is the newest. */
	public static boolean reportNewest;
	private static UpdateUtil instance;

	public static synchronized UpdateUtil get() {
		if (instance == null) {
			instance = new UpdateUtil();
		}
		return instance;
	}

	public void checkNewVersion(Activity activity) {
		new Thread(new CheckTask(activity)).start();
	}

	class CheckTask implements Runnable {
		private final Activity activity;

		CheckTask(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(
						new URL(activity.getString(R.string.update_url)).openStream(), "UTF-8"));
				int newest = Integer.parseInt(br.readLine().trim());
				String address = br.readLine().trim();
				br.close();
				int installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
				activity.runOnUiThread(new ResultTask(activity, newest > installed, address));
			} catch (Exception e) {
				// A failed read says nothing.
			}
		}
	}

	class ResultTask implements Runnable {
		private final Activity activity;
		private final boolean newer;
		private final String address;

		ResultTask(Activity activity, boolean newer, String address) {
			this.activity = activity;
			this.newer = newer;
			this.address = address;
		}

		@Override
		public void run() {
			if (newer && offerDownload) {
				new AlertDialog.Builder(activity).setTitle("发现新版本")
						.setPositiveButton("下载", new DownloadListener())
						.setNegativeButton("取消", null).show();
			} else if (!newer && reportNewest) {
				Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
			}
		}

		class DownloadListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
			}
		}
	}
}
