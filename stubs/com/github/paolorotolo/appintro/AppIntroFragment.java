// Stand-in for the AppIntro library's AppIntroFragment (a slide with a title, an image and a description).
package com.github.paolorotolo.appintro;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the slide in code: the bgColor background, a white centred title at 24sp and description
 * at 16sp, and the image filling the space between them.
 */
public class AppIntroFragment extends Fragment {

	public static AppIntroFragment newInstance(CharSequence title, CharSequence description, int imageDrawable, int bgColor) {
		Bundle args = new Bundle();
		args.putCharSequence("title", title);
		args.putCharSequence("desc", description);
		args.putInt("drawable", imageDrawable);
		args.putInt("bg_color", bgColor);
		AppIntroFragment fragment = new AppIntroFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(32, 32, 32, 32);
		layout.setBackgroundColor(args.getInt("bg_color"));
		layout.addView(text(args.getCharSequence("title"), 24));
		ImageView image = new ImageView(getContext());
		image.setImageResource(args.getInt("drawable"));
		layout.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		layout.addView(text(args.getCharSequence("desc"), 16));
		return layout;
	}

	private TextView text(CharSequence value, float size) {
		TextView view = new TextView(getContext());
		view.setText(value);
		view.setTextColor(Color.WHITE);
		view.setTextSize(size);
		view.setGravity(Gravity.CENTER);
		return view;
	}
}
