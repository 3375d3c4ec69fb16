/*
 * Shows a list in BaseDialog's content area. The caller sets a SimpleListDialogAdapter for the
 * rows and an onSimpleListItemClickListener for the choice. A tap dismisses the dialog and then,
 * if a listener is set, passes it the tapped position.
 */
package cn.jalmerel.dianwo.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jalmerel.dianwo.R;
import cn.jalmerel.dianwo.adapter.SimpleListDialogAdapter;

/**
 * A dialog with a list of choices; a tap closes it and reports the row.
 */
public class SimpleListDialog extends BaseDialog implements AdapterView.OnItemClickListener {
	private ListView mListView;
	private onSimpleListItemClickListener mOnSimpleListItemClickListener;

	public interface onSimpleListItemClickListener {
		public void onItemClick(int position);
	}

	public SimpleListDialog(Context context) {
		super(context);
		setDialogContentView(R.layout.include_dialog_simplelist);
		mListView = (ListView) findViewById(R.id.dialog_simplelist_list);
		// Found after the content layout is inflated, then wired to this dialog's onItemClick.
		mListView.setOnItemClickListener(this);
	}

	public void setAdapter(SimpleListDialogAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	public void setOnSimpleListItemClickListener(onSimpleListItemClickListener listener) {
		mOnSimpleListItemClickListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Dismisses first, so the dialog is already closing when the listener runs; without a
		// listener, a tap only closes it.
		dismiss();
		if (mOnSimpleListItemClickListener != null) {
			mOnSimpleListItemClickListener.onItemClick(position);
		}
	}
}
