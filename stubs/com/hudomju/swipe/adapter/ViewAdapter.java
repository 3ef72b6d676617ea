// Stand-in for the swipe library's ViewAdapter (the collection view a swipe listener works on).
package com.hudomju.swipe.adapter;

import android.content.Context;
import android.view.View;

public abstract class ViewAdapter {
	public abstract Context getContext();

	public abstract int getWidth();

	public abstract int getChildCount();

	public abstract View getChildAt(int index);

	public abstract int getChildPosition(View child);
}
