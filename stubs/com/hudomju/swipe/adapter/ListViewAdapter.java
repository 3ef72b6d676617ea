// Stand-in for the swipe library's ListViewAdapter (a ViewAdapter over a ListView).
package com.hudomju.swipe.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

/**
 * Delegates each call to the ListView; child positions come from getPositionForView.
 */
public class ListViewAdapter extends ViewAdapter {
	private final ListView listView;

	public ListViewAdapter(ListView listView) {
		this.listView = listView;
	}

	@Override
	public Context getContext() {
		return listView.getContext();
	}

	@Override
	public int getWidth() {
		return listView.getWidth();
	}

	@Override
	public int getChildCount() {
		return listView.getChildCount();
	}

	@Override
	public View getChildAt(int index) {
		return listView.getChildAt(index);
	}

	@Override
	public int getChildPosition(View child) {
		return listView.getPositionForView(child);
	}
}
