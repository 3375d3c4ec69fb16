/*
 * Submits a prepaid card top-up. The caller passes a card type code (BossType) and the card's
 * value (RechargeMoney) in the intent, and the user types the card number and password. pay posts
 * all four to the server's CardPay action. A 200 reply only means the request was accepted: the
 * dialog tells the user to check again later, and dismissing it returns result code 200 and
 * finishes.
 */
package cn.jalmerel.dianwo.recharge;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import cn.jalmerel.dianwo.R;
import cn.jalmerel.dianwo.base.BaseActivity;
import cn.jalmerel.dianwo.dialog.BaseDialog;
import cn.jalmerel.dianwo.model.QueryResult;
import cn.jalmerel.dianwo.model.UserDataChangeFlag;
import cn.jalmerel.dianwo.utils.HttpUtils;
import cn.jalmerel.dianwo.utils.PubUtils;
import cn.jalmerel.dianwo.view.HeaderLayout;

import java.util.HashMap;
import java.util.Map;

public class RechargeCardPayActivity extends BaseActivity {
	TextView mTvValue;
	EditText mEtNum,mEtPwd;
	int BossType,RechargeMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_card_pay);
		// A missing extra gives -1 for either value. The header title is only set for BossType 0,
		// 1 or 3, so any other value leaves the middle title unset.
		BossType=getIntent().getIntExtra("BossType", -1);
		RechargeMoney=getIntent().getIntExtra("RechargeMoney", -1);
		initViews();
		initEvents();
		initDatas();
	}

	@Override
	protected void UserDataChange(UserDataChangeFlag flag) {}

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.layout_header);
		if(BossType==0)mHeaderLayout.setTitle(HeaderLayout.TextPositionType.TextPositionType_MIDDLE_TEXT, "移动充值卡充值");
		if(BossType==1)mHeaderLayout.setTitle(HeaderLayout.TextPositionType.TextPositionType_MIDDLE_TEXT, "联通充值卡充值");
		if(BossType==3)mHeaderLayout.setTitle(HeaderLayout.TextPositionType.TextPositionType_MIDDLE_TEXT, "电信充值卡充值");
		mHeaderLayout.setTitle(HeaderLayout.TextPositionType.TextPositionType_LEFT_TITLE, "上一步");
		mHeaderLayout.setTitle(HeaderLayout.TextPositionType.TextPositionType_RIGHT_TEXT, "充值");
		
		mTvValue=(TextView)findViewById(R.id.recharge_card_pay_tv_value);
		mEtNum=(EditText)findViewById(R.id.recharge_card_pay_et_num);
		mEtPwd=(EditText)findViewById(R.id.recharge_card_pay_et_pwd);
		
		// RechargeMoney is in hundredths, and integer division drops the rest. For 5000 this shows
		// 50 and passes 5000*95/100 = 4750 to GetBiName. For a missing -1, both values come out as
		// 0.
		mTvValue.setText("充值卡面值"+(RechargeMoney/100)+"元,可以购买"+PubUtils.GetBiName(RechargeMoney*95/100, 0));
	}

	@Override
	protected void initEvents() {
		mHeaderLayout.setContainerClick(HeaderLayout.TextPositionType.TextPositionType_LEFT_TITLE, new HeaderLayout.onHeaderContainerClickListener() {
			@Override
			public void onClick() {
				RechargeCardPayActivity.this.finish();
			}
		});
		mHeaderLayout.setContainerClick(HeaderLayout.TextPositionType.TextPositionType_RIGHT_TEXT, new HeaderLayout.onHeaderContainerClickListener() {
			@Override
			public void onClick() {
				pay();
			}
		});
	}

	@Override
	protected void initDatas() {}

	public void pay() {
		// Input is trimmed, so a field holding only spaces counts as empty and is rejected below.
		final String cardNum=mEtNum.getText().toString().trim();
		final String cardPwd=mEtPwd.getText().toString().trim();
		if(cardNum.equals("")){
			showShortToast("请输入充值卡卡号");
			return;
		}
		if(cardPwd.equals("")){
			showShortToast("请输入充值卡密码");
			return;
		}
		AsyncTask<Void, Void, QueryResult>  task = new AsyncTask<Void, Void, QueryResult>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showLoadingDialog("");
			}
			@Override
			protected QueryResult doInBackground(Void... params) {
				QueryResult result = null;
				try {
					Map<String, String> parms = new HashMap<String, String>();
					parms.put("BossType", BossType+"");
					parms.put("RechargeMoney", RechargeMoney+"");
					parms.put("cardNum",cardNum);
					parms.put("cardPwd",cardPwd);
					result = HttpUtils.DoHttpPost(mApplication, "/PayCenter.aspx?action=CardPay", parms);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
			@Override
			protected void onPostExecute(QueryResult result) {
				super.onPostExecute(result);
				dismissLoadingDialog();
				// A null reply means the post threw or returned nothing, and a generic retry
				// message is shown.
				if (result == null || result.msg != 200) {
					showAlertDialog("充值出错", result == null ? "充值出错，请稍后重试" : result.msgbox);
				} else {
					// The success text is fixed rather than taken from msgbox, because the card is
					// only queued for processing at this point.
					BaseDialog dialogMsg = BaseDialog.getDialog(RechargeCardPayActivity.this, "充值", "充值请求发送,等待运营商处理，请10分钟后查询是否充值成功", "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					// As in the Alipay screen, closing the dialog in any way returns 200 to the
					// caller and ends this screen.
					dialogMsg.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							setResult(200);
							finish();
						}
					});
					dialogMsg.show();
				}
			}
		};
		putAsyncTask(task);
	}
}
