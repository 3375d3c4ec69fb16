/*
 * Base for the tab activities. initTabViews binds the shared header into mHeaderLayout, and the
 * back key opens a confirm dialog instead of closing the screen. The confirm button dismisses the
 * dialog and finishes the activity; the cancel button only dismisses it.
 */
package cn.jalmerel.dianwo.tabs;

import android.content.DialogInterface;

import cn.jalmerel.dianwo.R;
import cn.jalmerel.dianwo.base.BaseActivity;
import cn.jalmerel.dianwo.dialog.BaseDialog;
import cn.jalmerel.dianwo.view.HeaderLayout;

public abstract class TabItemActivity extends BaseActivity {
	public void initTabViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.layout_header);
	}

	protected void ExitApp() {
		BaseDialog mBackDialog = BaseDialog.getDialog(this, "提示", "确认要退出么?",
				"确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						TabItemActivity.this.finish();
					}
				}, "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		mBackDialog.setButton1Background(R.drawable.btn_default_popsubmit);
		mBackDialog.show();
	}
	@Override
	public void onBackPressed() {
		ExitApp();
	}
}
