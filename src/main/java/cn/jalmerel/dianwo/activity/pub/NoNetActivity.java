/*
 * Offers three ways out when the network is unavailable: restart through splashScreen, start a
 * phone call intent, or close this screen.
 */
package cn.jalmerel.dianwo.activity.pub;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jalmerel.dianwo.R;
import cn.jalmerel.dianwo.base.BaseActivity;
import cn.jalmerel.dianwo.model.UserDataChangeFlag;

public class NoNetActivity extends BaseActivity {
	private Button btnReloadApp;
	private Button btnExistApp;
	private Button btnCall400;
	private TextView tvTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nonet);

		initViews();
		initEvents();
		initDatas();
	}

	@Override
	protected void initViews() {
		btnReloadApp = (Button) findViewById(R.id.nonet_bt_reloadapp);
		btnCall400 = (Button) findViewById(R.id.nonet_bt_call400);
		btnExistApp = (Button) findViewById(R.id.nonet_bt_exitapp);
		tvTip = (TextView) findViewById(R.id.nonet_tv_tip);
	}

	@Override
	protected void initEvents() {
		btnReloadApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The start screen is launched before this one finishes, so the stack ends up with
				// the fresh start screen in place of this notice.
				startActivity(splashScreen.class);
				finish();
			}
		});

		btnCall400.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly rather than opening the dialer, which
				// Android allows only with the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"));
				startActivity(intent);
			}
		});

		btnExistApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initDatas() {
		tvTip.setText("当前网络不可用或不稳定\n直接拨打进行咨询");
		// This second setText replaces the first, so the text left on screen asks the user to
		// check the network or reload the app.
		tvTip.setText("当前网络不可用或不稳定\n请检查网络状态或重新加载应用程序");
	}

	@Override
	protected void UserDataChange(UserDataChangeFlag flag) {

	}
}
