/*
 * Popup window showing a TabHost inflated from a layout; the constructor builds the tabs, then
 * sizes the window and makes it focusable and outside-touchable, while getView finds children of
 * the inflated layout.
 */
package com.torrodor.bzyzs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TabHost;

import com.torrodor.browser.R;

public class ToolsPopWindow extends PopupWindow {
	
	private TabHost toolsTab;
	private View toolsTabView;
	private Context context;
	private LayoutInflater toolsTabInflater;
	
	public ToolsPopWindow(Context context, int width, int height) {
		super(context);
		this.context = context;
		toolsTabInflater = LayoutInflater.from(context);
		
		// Must run before setContentView, because it assigns toolsTab, which becomes the content.
		initTab();
		
		this.setWidth(width);
		this.setHeight(height);
		this.setContentView(toolsTab);
		this.setOutsideTouchable(true);
		this.setFocusable(true);
	}
	
	private void initTab(){
		toolsTabView = toolsTabInflater.inflate(R.layout.bzytab, null);
		toolsTab = (TabHost) toolsTabView.findViewById(android.R.id.tabhost);
		// A TabHost loaded from XML needs setup() before tabs are selected or added.
		toolsTab.setup();
		toolsTab.setCurrentTab(0);
	}
	
	/*
	*	look up a child view of the tab view by its id.
	*/
	public View getView(int id){
		return toolsTabView.findViewById(id);
	}

}
