/*
 * Shows a paged user guide. initDatas reads four parallel resource arrays and puts a
 * GuidePagerAdapter on the pager, which builds each page from the entries at that page's index.
 * The page count comes from the text array alone, so the image, background and color arrays need
 * at least as many entries. Only the last page shows the enter button, and tapping it finishes the
 * activity. The adapter reads the data fields, so initDatas has to run before the pager asks for
 * pages.
 */
package cn.jalmerel.dianwo.activity.pub;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalmerel.dianwo.R;
import cn.jalmerel.dianwo.base.BaseActivity;
import cn.jalmerel.dianwo.model.UserDataChangeFlag;
import cn.jalmerel.dianwo.view.ScrollViewPager;

/**
 * The user guide: one page for each entry of R.array.guide_*, and an enter button on the last.
 */
public class UserGuiDeActivity extends BaseActivity {
	private ScrollViewPager mSvpPager;
	private TypedArray mImages;
	private TypedArray mBackgrounds;
	private String[] mTexts;
	private TypedArray mTextColors;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userguide);
		initViews();
		initEvents();
		// initDatas comes after initViews because it sets the adapter on mSvpPager, which
		// initViews looks up; in the other order the pager would still be null.
		initDatas();
	}

	@Override
	protected void initViews() {
		mSvpPager = (ScrollViewPager) findViewById(R.id.userguide_svp_pager);
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void initDatas() {
		Resources res = getResources();
		mImages = res.obtainTypedArray(R.array.guide_image);
		mBackgrounds = res.obtainTypedArray(R.array.guide_backgroud);
		mTexts = res.getStringArray(R.array.guide_text);
		mTextColors = res.obtainTypedArray(R.array.guide_text_color);
		mSvpPager.setAdapter(new GuidePagerAdapter());
	}

	@Override
	protected void UserDataChange(UserDataChangeFlag flag) {
	}

	private class GuidePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// The text array sets the count; for example five texts give five pages, numbered 0 to
			// 4.
			return mTexts.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = LayoutInflater.from(UserGuiDeActivity.this).inflate(R.layout.include_userguide_item, container, false);
			// A missing color entry falls back to 0, which is a fully transparent color.
			page.findViewById(R.id.userguide_lyaout).setBackgroundColor(mBackgrounds.getColor(position, 0));
			((ImageView) page.findViewById(R.id.userguide_iv_content)).setImageDrawable(mImages.getDrawable(position));
			TextView text = (TextView) page.findViewById(R.id.userguide_tv_content);
			text.setText(mTexts[position]);
			text.setTextColor(mTextColors.getColor(position, 0));
			Button enter = (Button) page.findViewById(R.id.userguide_btn_enter);
			// getCount() - 1 is the last index, so a three-page guide shows the button only at
			// position 2.
			enter.setVisibility(position == getCount() - 1 ? View.VISIBLE : View.GONE);
			enter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// The page is added here and removed in destroyItem; isViewFromObject compares by
			// identity because the page view itself is returned as the key.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
