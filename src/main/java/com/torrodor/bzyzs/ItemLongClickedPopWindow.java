/*
 * Inflates one of two popup layouts, picked by type, into a popup of the given size that takes
 * focus and outside touches; callers then reach its buttons through getView.
 */
package com.torrodor.bzyzs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.torrodor.browser.R;

/**
 * The long-press popup of the favourites/history dialog: type 0 the favourite popup, type 3 the
 * history popup.
 */
public class ItemLongClickedPopWindow extends PopupWindow {

	private View itemLongClickedPopWindowView;

	public ItemLongClickedPopWindow(Context context, int type, int width, int height) {
		super(context);
		// Any type other than 0, not only 3, gets the second layout.
		int layout = type == 0 ? R.layout.bzysck : R.layout.bzyscf;
		itemLongClickedPopWindowView = LayoutInflater.from(context).inflate(layout, null);
		this.setWidth(width);
		this.setHeight(height);
		this.setContentView(itemLongClickedPopWindowView);
		this.setOutsideTouchable(true);
		this.setFocusable(true);
	}

	/**
	 * Searches only this popup's own layout and returns null for an id it lacks.
	 */
	public View getView(int id) {
		return itemLongClickedPopWindowView.findViewById(id);
	}
}
