package cn.jalmerel.dianwo.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import cn.jalmerel.dianwo.R;
import cn.jalmerel.dianwo.model.City;

import java.util.ArrayList;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Two linked wheels: choosing a province reloads the city wheel with that province's cities.
 */
public class CityDialog extends BaseDialog {

	private Context mcontext;

	private WheelView mWheelProvince; // 省

	private WheelView mWheelCity; // 市

	private boolean scrolling = false;

	private ArrayList<City> listCitys;

	private ArrayList<City> listProvinces;

	public CityDialog(Context context, int defaultCityId) {

		super(context);
		mcontext = context;
		setDialogContentView(R.layout.include_dialog_city);

		// Provinces are the entries whose super id is 0.
		listProvinces = City.GetCityListFromSuperId(0);

		mWheelProvince = (WheelView) this
				.findViewById(R.id.dialog_city_wheel_province);
		mWheelCity = (WheelView) this
				.findViewById(R.id.dialog_city_wheel_city);
		mWheelProvince
				.setViewAdapter(new CityAdapter(context, listProvinces));

		mWheelProvince.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// During a fling, each item passed fires onChanged. The reload is held back and
				// done once in onScrollingFinished.
				if (!scrolling) {
					updateCities(newValue);
				}
			}
		});

		mWheelProvince.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				updateCities(mWheelProvince.getCurrentItem());
			}

		});
		// This needs at least two provinces. listCitys stays null until updateCities has run.
		mWheelProvince
				.setCurrentItem(1);
		// Then both wheels move to the given city when it is in the list; moving the province
		// wheel reloads the city wheel through its listener.
		for (int i = 0; i < listProvinces.size(); i++) {
			ArrayList<City> cities = City.GetCityListFromSuperId(listProvinces.get(i).CityId);
			for (int j = 0; j < cities.size(); j++) {
				if (cities.get(j).CityId == defaultCityId) {
					mWheelProvince.setCurrentItem(i);
					mWheelCity.setCurrentItem(j);
				}
			}
		}
	}

	// 更新City
	private void updateCities(int provinceIndex) {
		listCitys = City.GetCityListFromSuperId(listProvinces.get(provinceIndex).CityId);
		mWheelCity.setViewAdapter(new CityAdapter(mcontext, listCitys));
		mWheelCity.setCurrentItem(0);
	}

	/**
	 * Sets text of the positive button and its listener
	 * 
	 * @param text
	 *            the text of the positive button
	 * @param listener
	 *            the on click listener for the positive button
	 */
	public void setButton(final CharSequence text,
			final DialogInterface.OnClickListener listener) {
		super.setButton1(text, listener);
	}

	/**
	 * Sets button listeners
	 * 
	 * @param text1
	 *            the text of the positive button
	 * @param listener1
	 *            the on click listener for the positive button
	 * @param text2
	 *            the text of the second button (the middle one)
	 * @param listener2
	 *            the on click listener for the second button (the middle one)
	 */
	public void setButton(final CharSequence text1,
			final DialogInterface.OnClickListener listener1, final CharSequence text2,
			final DialogInterface.OnClickListener listener2) {
		super.setButton1(text1, listener1);
		super.setButton2(text2, listener2);
	}

	/**
	 * Throws if the city list was never loaded or is empty.
	 */
	public City getSelectCity() {
		return listCitys.get(mWheelCity.getCurrentItem());
	}

	/**
	 * Adapter 数据适配器
	 */
	private class CityAdapter extends AbstractWheelTextAdapter {
		private ArrayList<City> _listItems;

		/**
		 * Constructor
		 */
		protected CityAdapter(Context context, ArrayList<City> listItems) {
			super(context, R.layout.listitem_citys, 0);
			this._listItems = listItems;
			setItemTextResource(R.id.listitem_city_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return _listItems.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return this._listItems.get(index).CityName;
		}
	}

}
