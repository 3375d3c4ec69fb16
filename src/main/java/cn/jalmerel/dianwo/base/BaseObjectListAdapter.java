package cn.jalmerel.dianwo.base;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import cn.jalmerel.dianwo.dialog.CommondDialog;
import cn.jalmerel.dianwo.model.BaseModel;
import cn.jalmerel.dianwo.model.QueryResult;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over model objects; a null list shows as an empty one.
 */
public abstract class BaseObjectListAdapter extends BaseAdapter {
	protected BaseApplication mApplication;
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<? extends BaseModel> mDatas = new ArrayList<BaseModel>();
	protected CommondDialog mCommondDialog;

	public BaseObjectListAdapter(BaseApplication application, Context context, List<? extends BaseModel> datas) {
		mApplication = application;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		if (datas != null) {
			mDatas = datas;
		}
		mCommondDialog = new CommondDialog(context, application);
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<? extends BaseModel> getDatas() {
		return mDatas;
	}

	/**
	 * CommondDialog has already told the user what went wrong; this opens the screen it named,
	 * such as login.
	 */
	protected void ResultHandler(QueryResult result, Class<?> cls) {
		if (cls != null) {
			startActivity(new Intent(mContext, cls));
		}
	}

	protected void startActivity(Intent intent) {
		mContext.startActivity(intent);
	}
}
