/*
 * Lets the user pick one of ten amounts and top up through Alipay in three chained steps.
 * getPayInfo posts the amount to the server's AliPay action to get an order string, AliPay hands
 * that string to the Alipay SDK's PayTask, and AliResultCheck posts the SDK's result back to the
 * server's AliPayReturn action. Each step starts only from the previous step's success branch, so
 * any failure ends the chain with an alert. The chosen amount lives in RechargeMoney and is set by
 * onCheckedChanged. Once the server confirms, dismissing the message dialog sets result code 200
 * and closes the activity.
 */
package cn.jalmerel.dianwo.recharge;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import cn.jalmerel.dianwo.R;
import cn.jalmerel.dianwo.base.BaseActivity;
import cn.jalmerel.dianwo.dialog.BaseDialog;
import cn.jalmerel.dianwo.model.QueryResult;
import cn.jalmerel.dianwo.model.UserDataChangeFlag;
import cn.jalmerel.dianwo.utils.HttpUtils;
import cn.jalmerel.dianwo.view.HeaderLayout;

import com.alipay.sdk.app.PayTask;

import java.util.HashMap;
import java.util.Map;

public class RechargeAliPayActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
	/**
	 * All ten buttons share this activity as their checked-change listener, which maps each button
	 * id to an amount.
	 */
	RadioButton mRb10,mRb20,mRb50,mRb100,mRb200,mRb500,mRb1000,mRb2000,mRb5000,mRb10000;
	/**
	 * 0 means nothing has been chosen yet and blocks getPayInfo. Chosen values are 100 times the
	 * button's label, the same scale the card activity divides by 100 before showing yuan.
	 */
	int RechargeMoney=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_ali_pay);
		// Views must be found before initEvents attaches listeners to them, or those calls would
		// hit null fields.
		initViews();
		initEvents();
		initDatas();
	}

	@Override
	protected void UserDataChange(UserDataChangeFlag flag) {}

	@Override
	protected void initViews() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.layout_header);
		mHeaderLayout.setTitle(HeaderLayout.TextPositionType.TextPositionType_MIDDLE_TEXT, "支付宝充值");
		mHeaderLayout.setTitle(HeaderLayout.TextPositionType.TextPositionType_LEFT_TITLE, "上一步");
		mHeaderLayout.setTitle(HeaderLayout.TextPositionType.TextPositionType_RIGHT_TEXT, "充值");
		
		mRb10=(RadioButton)findViewById(R.id.recharge_alipay_cb_10);
		mRb20=(RadioButton)findViewById(R.id.recharge_alipay_cb_20);
		mRb50=(RadioButton)findViewById(R.id.recharge_alipay_cb_50);
		mRb100=(RadioButton)findViewById(R.id.recharge_alipay_cb_100);
		mRb200=(RadioButton)findViewById(R.id.recharge_alipay_cb_200);
		mRb500=(RadioButton)findViewById(R.id.recharge_alipay_cb_500);
		mRb1000=(RadioButton)findViewById(R.id.recharge_alipay_cb_1000);
		mRb2000=(RadioButton)findViewById(R.id.recharge_alipay_cb_2000);
		mRb5000=(RadioButton)findViewById(R.id.recharge_alipay_cb_5000);
		mRb10000=(RadioButton)findViewById(R.id.recharge_alipay_cb_10000);
	}

	@Override
	protected void initEvents() {
		mHeaderLayout.setContainerClick(HeaderLayout.TextPositionType.TextPositionType_LEFT_TITLE, new HeaderLayout.onHeaderContainerClickListener() {
			@Override
			public void onClick() {
				RechargeAliPayActivity.this.finish();
			}
		});
		mHeaderLayout.setContainerClick(HeaderLayout.TextPositionType.TextPositionType_RIGHT_TEXT, new HeaderLayout.onHeaderContainerClickListener() {
			@Override
			public void onClick() {
				getPayInfo();
			}
		});
		
		mRb10.setOnCheckedChangeListener(this);
		mRb20.setOnCheckedChangeListener(this);
		mRb50.setOnCheckedChangeListener(this);
		mRb100.setOnCheckedChangeListener(this);
		mRb200.setOnCheckedChangeListener(this);
		mRb500.setOnCheckedChangeListener(this);
		mRb1000.setOnCheckedChangeListener(this);
		mRb2000.setOnCheckedChangeListener(this);
		mRb5000.setOnCheckedChangeListener(this);
		mRb10000.setOnCheckedChangeListener(this);
	}

	@Override
	protected void initDatas() {}
	
	/**
	 * First step of the chain, started by the header's right-hand text.
	 */
	public void getPayInfo() {
		if(RechargeMoney==0){
			showAlertDialog("充值", "请选择充值金额");
			return;
		}
	    AsyncTask<Void, Void, QueryResult> task=new AsyncTask<Void, Void, QueryResult>() {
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
					// The amount is sent as a plain decimal string, for example "5000" for the 50
					// button.
					parms.put("RechargeMoney",RechargeMoney+"");
					result = HttpUtils.DoHttpPost(mApplication, "/PayCenter.aspx?action=AliPay", parms);
	  			} catch (Exception e) {
	  				e.printStackTrace();
	  			}
	  			return result;
	  		}

	  		@Override
	  		protected void onPostExecute(QueryResult result) {
	  			super.onPostExecute(result);
	  			dismissLoadingDialog();
	  			// Success needs a non-null reply with msg 200. In that case msgbox carries the
	  			// order string for the SDK, and otherwise it carries the server's error text.
	  			if (result != null&&result.msg==200) {
	  				AliPay(result.msgbox);
	  		  	}else {
	  				showAlertDialog("充值出错", result==null?"充值出错，请稍后重试":result.msgbox);
	  		  	}
	  		  }	
	  	}; 
	  	putAsyncTask(task);
	}

	/**
	 * PayTask.pay blocks until the Alipay flow ends, so it runs in doInBackground and not on the
	 * UI thread.
	 */
	private void AliPay(final String payInfo){
		AsyncTask<Void, Void, String>  aliTask = new AsyncTask<Void, Void, String>() {
		   @Override
		  	protected void onPreExecute() {
		  		super.onPreExecute();
		  	}
		   @Override
		  	protected String doInBackground(Void... params) {
		  		// An empty string marks an exception from the SDK call, which onPostExecute
		  		// reports as a submit error.
		  		String result = "";
		  		try {
					PayTask alipay = new PayTask(RechargeAliPayActivity.this);
					result = alipay.pay(payInfo);
		  		} catch (Exception e) {
		  			e.printStackTrace();
		  		}
		  		return result;
		  	}

		  	@Override
		  	protected void onPostExecute(String result) {
		  		super.onPostExecute(result);
		  		if(result.equals("")) {
		  			showAlertDialog("充值", "提交支付宝出错！");
		  		}else {
		  			AlipayResult alipayResult = new AlipayResult(result);
					// Only 9000 moves on to server confirmation. Other codes, including 8000
					// (still processing), just show the mapped status text.
					if (alipayResult.getResultStatus().equals("9000")) {
						// Only the part after "result=" is sent, as parsed by AlipayResult, not
						// the raw SDK string.
						AliResultCheck(alipayResult.getResult());
					} else {
						showAlertDialog("充值", alipayResult.getResultStatusText());
					}
		  		}
		  	}
		};
		aliTask.execute();
	}
	
	/**
	 * Last step: reports the SDK result to the server, which replies with the message to show.
	 */
	private void AliResultCheck(final String payResult){
		AsyncTask<Void, Void, QueryResult> task = new AsyncTask<Void, Void, QueryResult>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showLoadingDialog("正在提交支付结果，请稍后...");
			}
			@Override
			protected QueryResult doInBackground(Void... params) {
				QueryResult result = null;
				try {
					Map<String, String> parms = new HashMap<String, String>();
					parms.put("payresult", payResult);
					result = HttpUtils.DoHttpPost(mApplication, "/PayCenter.aspx?action=AliPayReturn", parms);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
			@Override
			protected void onPostExecute(QueryResult result) {
				super.onPostExecute(result);
				dismissLoadingDialog();
				if (result == null || result.msg != 200) {
					showAlertDialog("充值", result == null ? "充值处理出错" : result.msgbox);
				} else {
					// The OK button only dismisses the dialog. The dismiss listener below does the
					// real work, so it also runs when the dialog is closed some other way.
					BaseDialog dialogMsg = BaseDialog.getDialog(RechargeAliPayActivity.this, "充值", result.msgbox, "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					dialogMsg.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Result code 200 tells the launching screen that the top-up went
							// through.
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

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the button that becomes checked sets its amount; the 10 button sets 1000 and the
		// 10000 button sets 1000000.
		if(!isChecked) return;
		switch(buttonView.getId()){
		case R.id.recharge_alipay_cb_10:RechargeMoney=1000;break;
		case R.id.recharge_alipay_cb_20:RechargeMoney=2000;break;
		case R.id.recharge_alipay_cb_50:RechargeMoney=5000;break;
		case R.id.recharge_alipay_cb_100:RechargeMoney=10000;break;
		case R.id.recharge_alipay_cb_200:RechargeMoney=20000;break;
		case R.id.recharge_alipay_cb_500:RechargeMoney=50000;break;
		case R.id.recharge_alipay_cb_1000:RechargeMoney=100000;break;
		case R.id.recharge_alipay_cb_2000:RechargeMoney=200000;break;
		case R.id.recharge_alipay_cb_5000:RechargeMoney=500000;break;
		// An id not listed here leaves RechargeMoney as it was.
		case R.id.recharge_alipay_cb_10000:RechargeMoney=1000000;break;
		}
	}
}
