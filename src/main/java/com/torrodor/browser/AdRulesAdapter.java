package com.torrodor.browser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The ad rule manager's list: the sites of Main.group(), each with its rules from Main.child().
 * Ids equal positions, so a packed long-press id decodes to them.
 */
public class AdRulesAdapter extends BaseExpandableListAdapter {
	private final LayoutInflater inflater;
	private String[] groups;
	private ArrayList<String[]> children;

	public AdRulesAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		groups = Main.group();
		children = Main.child();
	}

	/** Reads the rules file again and redraws. */
	public void refresh() {
		groups = Main.group();
		children = Main.child();
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return groups.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// delete() expands its group again after the refresh, also when that group has just gone.
		return groupPosition < children.size() ? children.get(groupPosition).length : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition)[childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return text(convertView, parent, android.R.layout.simple_expandable_list_item_1, groups[groupPosition]);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return text(convertView, parent, android.R.layout.simple_list_item_1, children.get(groupPosition)[childPosition]);
	}

	private View text(View convertView, ViewGroup parent, int layout, String text) {
		TextView view = (TextView) (convertView != null ? convertView : inflater.inflate(layout, parent, false));
		view.setText(text);
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
