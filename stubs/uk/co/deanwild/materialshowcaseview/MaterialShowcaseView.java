// Stand-in for the showcase library's MaterialShowcaseView (a mask-coloured overlay with a hint text below its target).
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a tinted full-window overlay: the Builder fills one view's fields, show adds it to the
 * decor view with texts below the target, and dismiss detaches it, then runs dismissListener.
 */
public class MaterialShowcaseView extends FrameLayout {
	private final LinearLayout texts;
	private final TextView contentView;
	private final TextView dismissView;
	private View target;
	private long delay;
	private int shapePadding;
	Runnable dismissListener;

	public MaterialShowcaseView(Context context) {
		super(context);
		// Unlike the library, which clears a shape around the target, this mask leaves the target
		// covered.
		setBackgroundColor(0xDD000000);
		setClickable(true);
		texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(32, 32, 32, 32);
		contentView = new TextView(context);
		contentView.setTextColor(Color.WHITE);
		dismissView = new TextView(context);
		dismissView.setTextColor(Color.WHITE);
		dismissView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		texts.addView(contentView);
		texts.addView(dismissView);
		addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	long getDelay() {
		return delay;
	}

	/** Adds the overlay over the activity, its texts just below the target. */
	void show(Activity activity) {
		if (target != null) {
			int[] location = new int[2];
			target.getLocationInWindow(location);
			texts.setY(location[1] + target.getHeight() + shapePadding);
		}
		((ViewGroup) activity.getWindow().getDecorView()).addView(this,
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	void dismiss() {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		if (dismissListener != null) {
			dismissListener.run();
		}
	}

	public static class Builder {
		private final MaterialShowcaseView view;

		public Builder(Activity activity) {
			view = new MaterialShowcaseView(activity);
		}

		public Builder setTarget(View target) {
			view.target = target;
			return this;
		}

		public Builder setDelay(int delay) {
			view.delay = delay;
			return this;
		}

		public Builder setDismissOnTouch(boolean dismissOnTouch) {
			if (dismissOnTouch) {
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						view.dismiss();
					}
				});
			}
			return this;
		}

		public Builder setContentText(CharSequence text) {
			view.contentView.setText(text);
			return this;
		}

		public Builder setDismissText(CharSequence text) {
			view.dismissView.setText(text);
			return this;
		}

		public Builder setShapePadding(int padding) {
			view.shapePadding = padding;
			return this;
		}

		/** No fade here: the overlay appears and goes at once. */
		public Builder setFadeDuration(int duration) {
			return this;
		}

		public Builder setMaskColour(int colour) {
			view.setBackgroundColor(colour);
			return this;
		}

		public MaterialShowcaseView build() {
			return view;
		}
	}
}
