/*
 * Lets the user pick a recharge-card face value for the carrier type passed in the "BossType"
 * intent extra, then forwards that type and the chosen amount to RechargeCardPayActivity. onCreate
 * reads the extra before initViews, which uses it to set the header title and to show only the
 * values offered for that type. initEvents wires the header buttons and registers this activity as
 * the checked-change listener of all eight radio buttons. onCheckedChanged keeps RechargeMoney in
 * step with the checked button, the next button will not continue while it is 0, and a result code
 * of 200 from the payment screen is passed back up and closes this screen.
 */
package cn.jalmerel.dianwo.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import cn.jalmerel.dianwo.R;
import cn.jalmerel.dianwo.base.BaseActivity;
import cn.jalmerel.dianwo.model.UserDataChangeFlag;
import cn.jalmerel.dianwo.view.HeaderLayout;

public class RechargeCardValueActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
    RadioButton mRb10,mRb20,mRb30,mRb50,mRb100,mRb200,mRb300,mRb500;
    /**
     * Read from the "BossType" extra and -1 when the extra is absent, in which case no middle
     * title is set and every button keeps its layout visibility.
     */
    int BossType;               //充值卡类型---当前只有3个类型：0、移动；1、联通；3、电信
    /**
     * Only onCheckedChanged assigns it, always to a non-zero value, so 0 means no value has been
     * checked yet.
     */
    int RechargeMoney=0;    //选择的充值卡面值，初始为0

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_card_value);

        //***********接收上一页面传过来的值**************
        BossType=this.getIntent().getIntExtra("BossType",-1);

        initViews();
        initEvents();
        initDatas();
    }

    @Override
    protected void UserDataChange(UserDataChangeFlag flag) {

    }

    @Override
    protected void initViews() {
        mHeaderLayout = (HeaderLayout)findViewById(R.id.layout_header);
        if(BossType==0)
            mHeaderLayout.setTitle(HeaderLayout.TextPositionType.TextPositionType_MIDDLE_TEXT, "移动充值卡充值");
        if(BossType==1)
            mHeaderLayout.setTitle(HeaderLayout.TextPositionType.TextPositionType_MIDDLE_TEXT, "联通充值卡充值");
        if(BossType==3)
            mHeaderLayout.setTitle(HeaderLayout.TextPositionType.TextPositionType_MIDDLE_TEXT, "电信充值卡充值");
        mHeaderLayout.setTitle(HeaderLayout.TextPositionType.TextPositionType_LEFT_TITLE, "上一步");
        mHeaderLayout.setTitle(HeaderLayout.TextPositionType.TextPositionType_RIGHT_TEXT, "下一步");

        mRb10 = (RadioButton) findViewById(R.id.recharge_cardvalue_cb_10);
        mRb20 = (RadioButton) findViewById(R.id.recharge_cardvalue_cb_20);
        mRb30 = (RadioButton) findViewById(R.id.recharge_cardvalue_cb_30);
        mRb50=(RadioButton) findViewById(R.id.recharge_cardvalue_cb_50);
        mRb100=(RadioButton) findViewById(R.id.recharge_cardvalue_cb_100);
        mRb200=(RadioButton) findViewById(R.id.recharge_cardvalue_cb_200);
        mRb300=(RadioButton) findViewById(R.id.recharge_cardvalue_cb_300);
        mRb500=(RadioButton) findViewById(R.id.recharge_cardvalue_cb_500);
        //移动
        if(BossType==0){
            mRb10.setVisibility(View.VISIBLE);
            mRb20.setVisibility(View.VISIBLE);
            mRb30.setVisibility(View.VISIBLE);
            mRb50.setVisibility(View.VISIBLE);
            mRb100.setVisibility(View.VISIBLE);
            mRb200.setVisibility(View.GONE);
            mRb300.setVisibility(View.VISIBLE);
            mRb500.setVisibility(View.VISIBLE);
        }
        //联通
        if(BossType==1){
            mRb10.setVisibility(View.GONE);
            mRb20.setVisibility(View.VISIBLE);
            mRb30.setVisibility(View.VISIBLE);
            mRb50.setVisibility(View.VISIBLE);
            mRb100.setVisibility(View.VISIBLE);
            mRb200.setVisibility(View.GONE);
            mRb300.setVisibility(View.VISIBLE);
            mRb500.setVisibility(View.VISIBLE);
        }
        //电信
        if(BossType==3){
            mRb10.setVisibility(View.GONE);
            mRb20.setVisibility(View.GONE);
            mRb30.setVisibility(View.GONE);
            mRb50.setVisibility(View.VISIBLE);
            mRb100.setVisibility(View.VISIBLE);
            mRb200.setVisibility(View.VISIBLE);
            mRb300.setVisibility(View.GONE);
            mRb500.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvents() {
        mHeaderLayout.setContainerClick(HeaderLayout.TextPositionType.TextPositionType_LEFT_TITLE,new HeaderLayout.onHeaderContainerClickListener(){

            @Override
            public void onClick() {
            finish();
            }
        });
        mHeaderLayout.setContainerClick(HeaderLayout.TextPositionType.TextPositionType_RIGHT_TEXT,new HeaderLayout.onHeaderContainerClickListener(){

            @Override
            public void onClick() {
            // Blocks the next step until a value has been checked; since RechargeMoney is never
            // reset to 0, a value checked once keeps the button enabled for the life of this
            // screen.
            if(RechargeMoney==0)
                showAlertDialog("充值","请选择充值卡面额");
            else{
                Intent intentPay=new Intent(RechargeCardValueActivity.this, RechargeCardPayActivity.class);//-----提交支付--------------
                intentPay.putExtra("BossType",BossType);
                intentPay.putExtra("RechargeMoney",RechargeMoney);
                // Request code 1; the reply comes back through onActivityResult below, which looks
                // only at the result code.
                startActivityForResult(intentPay, 1);
            }
            }
        });
        mRb10.setOnCheckedChangeListener(this);
        mRb20.setOnCheckedChangeListener(this);
        mRb30.setOnCheckedChangeListener(this);
        mRb50.setOnCheckedChangeListener(this);
        mRb100.setOnCheckedChangeListener(this);
        mRb200.setOnCheckedChangeListener(this);
        mRb300.setOnCheckedChangeListener(this);
        mRb500.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initDatas() {

    }

    /**
     * Every button uses this listener. The amount is set from the button that becomes checked.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Events for a button becoming unchecked are ignored, so only the newly checked button
        // sets the amount.
        if(!isChecked) return;
        switch(buttonView.getId()){
            case R.id.recharge_cardvalue_cb_10:
                // Each amount is the number in the button id times 100, e.g.
                // recharge_cardvalue_cb_50 gives 5000; an id outside these eight cases leaves
                // RechargeMoney unchanged.
                RechargeMoney=1000;
                break;
            case R.id.recharge_cardvalue_cb_20:
                RechargeMoney=2000;
                break;
            case R.id.recharge_cardvalue_cb_30:
                RechargeMoney=3000;
                break;
            case R.id.recharge_cardvalue_cb_50:
                RechargeMoney=5000;
                break;
            case R.id.recharge_cardvalue_cb_100:
                RechargeMoney=10000;
                break;
            case R.id.recharge_cardvalue_cb_200:
                RechargeMoney=20000;
                break;
            case R.id.recharge_cardvalue_cb_300:
                RechargeMoney=30000;
                break;
            case R.id.recharge_cardvalue_cb_500:
                RechargeMoney=50000;
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 200 is relayed with setResult(200) so the screen that opened this one
        // receives it too (RechargeMainActivity reloads the account on 200); any other code leaves
        // this screen open for another choice.
        if(resultCode==200){
            this.setResult(200);
            finish();
        }
    }
}
