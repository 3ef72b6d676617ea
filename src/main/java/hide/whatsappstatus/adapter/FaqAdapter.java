/*
 * Fills each FAQ row through BaseCustomArrayAdapter by setting the TextView registered under
 * KEY_TITLE to the item's title. The viewIds map passed to the four-argument constructor must
 * therefore map KEY_TITLE to a TextView id.
 */
package hide.whatsappstatus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hide.whatsappstatus.model.FaqItem;

import java.util.HashMap;
import java.util.List;

public class FaqAdapter extends BaseCustomArrayAdapter<FaqItem> {
    public static final String KEY_TITLE = "key_title";

	public FaqAdapter(Context ctx) {
		super(ctx, 0);
	}

	public FaqAdapter(Context ctx, int viewResourceId) {
		super(ctx, viewResourceId);
	}

	public FaqAdapter(Context ctx, int row_list, List<FaqItem> data, HashMap<String, Integer> viewIds) {
		super(ctx, row_list, data, viewIds);
	}
	
	@Override
	public View getCustomView(final int position, final View view, ViewGroup parent, final BaseViewHolder holder, final FaqItem item) {
		((TextView) holder.views.get(KEY_TITLE)).setText(item.getTitle());
		return view;
	}

}
