// Stand-in for the AppIntro library's AppIntro (a ViewPager of slides with Skip and Next/Done buttons).
package com.github.paolorotolo.appintro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds its own layout in code: a ViewPager over the added slides, with a Skip button and a
 * Next/Done button below it. Next moves one page and reads Done on the last slide, where it calls
 * onDonePressed, as Skip always does. The go-back lock snaps any page below the highest one
 * reached back to it. showStatusBar toggles the window's fullscreen flag.
 */
public class AppIntro extends AppCompatActivity {
	private final List<Fragment> slides = new ArrayList<>();
	private ViewPager pager;
	private FragmentPagerAdapter adapter;
	private Button skipButton;
	private Button doneButton;
	private boolean goBackLock;
	private int highestPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		pager = new ViewPager(this);
		pager.setId(View.generateViewId());
		root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		LinearLayout bar = new LinearLayout(this);
		skipButton = new Button(this);
		skipButton.setText("Skip");
		doneButton = new Button(this);
		bar.addView(skipButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		bar.addView(doneButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);

		adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return slides.get(position);
			}

			@Override
			public int getCount() {
				return slides.size();
			}
		};
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (goBackLock && position < highestPage) {
					pager.setCurrentItem(highestPage);
					return;
				}
				highestPage = Math.max(highestPage, position);
				updateDoneButton();
			}
		});
		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDonePressed(slides.get(pager.getCurrentItem()));
			}
		});
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int next = pager.getCurrentItem() + 1;
				if (next < slides.size()) {
					pager.setCurrentItem(next);
				} else {
					onDonePressed(slides.get(pager.getCurrentItem()));
				}
			}
		});
		updateDoneButton();
	}

	private void updateDoneButton() {
		doneButton.setText(pager.getCurrentItem() >= slides.size() - 1 ? "Done" : "Next");
	}

	public void addSlide(Fragment fragment) {
		slides.add(fragment);
		adapter.notifyDataSetChanged();
		updateDoneButton();
	}

	/** When locked, a page before the furthest one reached is turned back to it. */
	public void setGoBackLock(boolean lock) {
		goBackLock = lock;
	}

	public void showStatusBar(boolean show) {
		if (show) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public void showSkipButton(boolean show) {
		skipButton.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** No page animation here: pages change with the ViewPager's default slide. */
	public void setFlowAnimation() {
	}

	/** Called by Done on the last slide (and by Skip); subclasses override it. */
	public void onDonePressed(Fragment currentFragment) {
	}
}
