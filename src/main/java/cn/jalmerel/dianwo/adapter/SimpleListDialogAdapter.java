/*
 * Supplies one text row per string for SimpleListDialog's list, and uses each row's position as
 * its id.
 */
package cn.jalmerel.dianwo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jalmerel.dianwo.R;

/**
 * Rows of text for SimpleListDialog.
 */
public class SimpleListDialogAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private String[] mDatas;

	public SimpleListDialogAdapter(Context context, String[] datas) {
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas.length;
	}

	@Override
	public Object getItem(int position) {
		return mDatas[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and only its text is replaced; a new row is inflated without
		// attaching it, because the list adds rows itself.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_dialog, parent, false);
		}
		((TextView) convertView.findViewById(R.id.listitem_dialog_text)).setText(mDatas[position]);
		return convertView;
	}
}
