/*
 * Supplies a generic row adapter: each row inflates one layout, and every view named in a
 * key-to-id map is looked up once per inflated row. The views are cached in a holder stored as the
 * row's tag. The holder and the row's item are then passed to the subclass's getCustomView to fill
 * in. Subclasses read views from holder.views by the same keys they put in the map.
 */
package hide.whatsappstatus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class BaseCustomArrayAdapter<T> extends ArrayAdapter<T> {
	protected LayoutInflater mInflater;
	protected int mViewResourceId;
	/**
	 * Maps each caller-chosen key to a view id; initHolder resolves every entry against a new row,
	 * so a key whose id is absent from the layout maps to null.
	 */
	protected HashMap<String, Integer> viewIds;

	public BaseCustomArrayAdapter(Context context, int textViewResourceId) {
		super(context, 0);
	}

	public BaseCustomArrayAdapter(Context ctx, int row_list, List<T> data,
			HashMap<String, Integer> viewIds) {
		super(ctx, row_list, data);
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mViewResourceId = row_list;
		this.viewIds = viewIds;
	}

	protected BaseViewHolder initHolder(final View container) {
		final BaseViewHolder holder = new BaseViewHolder();
		final Iterator<String> it = viewIds.keySet().iterator();
		String key;
		while (it.hasNext()) {
			key = it.next();
			holder.views.put(key, container.findViewById(viewIds.get(key)));
		}
		return holder;
	}

	protected View getInflatedView() {
		return mInflater.inflate(mViewResourceId, null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BaseViewHolder holder;
		// Only a new row pays for inflation and findViewById; a recycled row reuses the holder set
		// as its tag here.
		if (convertView == null) {
			convertView = getInflatedView();
			holder = initHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (BaseViewHolder) convertView.getTag();
		}
		return getCustomView(position, convertView != null ? convertView
				: getInflatedView(), parent, holder, getItem(position));
	}

	/**
	 * Fills the row view with the given element.
	 *
	 * @return the populated row view
	 */
	public abstract View getCustomView(int position, View convertView,
			ViewGroup parent, BaseViewHolder holder, T element);

	public class BaseViewHolder {
		protected HashMap<String, View> views;

		public BaseViewHolder() {
			views = new HashMap<>();
		}
	}
}
