/*
 * Shows the recharge entry screen: a header, an account-balance panel and four rows, one for the
 * Alipay route and one for each of three recharge-card carriers. Clicking a row opens
 * RechargeAliPayActivity or RechargeCardValueActivity with the matching BossType extra (0, 1 or
 * 3), each started for a result. The balance is fetched by LoadUserAccount, which runs an HTTP
 * post in an AsyncTask and then, on the UI thread, shows the formatted balance, hides the panel,
 * or sends the user to log in. A reload happens when UserDataChange reports an account change or
 * when a child screen returns result code 200.
 */
package cn.jalmerel.dianwo.recharge;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmerel.dianwo.R;
import cn.jalmerel.dianwo.activity.pub.LoginActivity;
import cn.jalmerel.dianwo.base.BaseActivity;
import cn.jalmerel.dianwo.model.QueryResult;
import cn.jalmerel.dianwo.model.UserAccountInfo;
import cn.jalmerel.dianwo.model.UserDataChangeFlag;
import cn.jalmerel.dianwo.utils.HttpUtils;
import cn.jalmerel.dianwo.utils.PubUtils;
import cn.jalmerel.dianwo.view.HeaderLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 充值主页面
 */
public class RechargeMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Hidden by LoadUserAccount whenever the balance cannot be shown, and made visible only when
     * the response msg is 200.
     */
    LinearLayout mLayoutAccountInfo;                //账户信息
    TextView mTvAccount;                             //账户余额
    RelativeLayout mLayoutAli, mLayoutYidong, mLayoutDianxin, mLayoutLiantong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rechargemain);

        initViews();
        initEvents();
        initDatas();
    }

    @Override
    protected void UserDataChange(UserDataChangeFlag flag) {
        //账户余额改变
        if (flag.IsUserAccountChanged == true) { // 更新账户余额
            LoadUserAccount();
        }
    }

    @Override
    protected void initViews() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.layout_header);
        mHeaderLayout.setTitle(HeaderLayout.TextPositionType.TextPositionType_MIDDLE_TEXT, "购买金币");
        // The left header slot shows an image instead of text; its click handler below finishes
        // the activity.
        mHeaderLayout.setTitleImage(HeaderLayout.TextPositionType.TextPositionType_LEFT_TITLE,
                mContent.getResources().getDrawable(R.drawable.but_return));

        mLayoutAccountInfo = (LinearLayout) findViewById(R.id.recharge_layout_accountinfo);
        mTvAccount = (TextView) findViewById(R.id.recharge_tv_account);

        mLayoutAli = (RelativeLayout) findViewById(R.id.recharge_layout_alipay);
        mLayoutYidong = (RelativeLayout) findViewById(R.id.recharge_layout_chongzhika_yidong);
        mLayoutDianxin = (RelativeLayout) findViewById(R.id.recharge_layout_chongzhika_dianxin);
        mLayoutLiantong = (RelativeLayout) findViewById(R.id.recharge_layout_chongzhika_liantong);
    }

    @Override
    protected void initEvents() {
        mHeaderLayout.setContainerClick(HeaderLayout.TextPositionType.TextPositionType_LEFT_TITLE, new HeaderLayout.onHeaderContainerClickListener() {

            @Override
            public void onClick() {
                finish();
            }
        });
        // The right header slot gets an empty handler, so tapping it does nothing.
        mHeaderLayout.setContainerClick(HeaderLayout.TextPositionType.TextPositionType_RIGHT_TEXT, new HeaderLayout.onHeaderContainerClickListener() {

            @Override
            public void onClick() {
            }
        });

        // All four rows share onClick, which branches on the view id.
        mLayoutAli.setOnClickListener(this);
        mLayoutYidong.setOnClickListener(this);
        mLayoutDianxin.setOnClickListener(this);
        mLayoutLiantong.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {
    }

    /**
     * 加载用户账户
     */
    private void LoadUserAccount() {
        // Called only from UserDataChange and onActivityResult in this class, so until one of them
        // runs the panel keeps the visibility set by the layout.
        putAsyncTask(new AsyncTask<Void, Void, QueryResult>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected QueryResult doInBackground(Void... params) {
                // Stays null if the post throws, which onPostExecute treats as a failure and hides
                // the panel.
                QueryResult result = null;
                try {
                    // 请求参数
                    Map<String, String> parms = new HashMap<String, String>();
                    // 连接网络
                    result = HttpUtils.DoHttpPost(mApplication, "/SelfUserInfo.aspx?action=getuseraccountinfo", parms);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;

            }

            @Override
            protected void onPostExecute(QueryResult result) {
                super.onPostExecute(result);
                if (result == null)
                    mLayoutAccountInfo.setVisibility(View.GONE);
                else {
                    // msg 0 means the session is no longer valid, so the login flag is cleared and
                    // the login screen opened; any msg other than 0 or 200 just hides the panel.
                    if (result.msg == 0) {// 重新登录
                        mApplication.setUserIsLogin(false);
                        startActivity(LoginActivity.class);
                    } else if (result.msg == 200) {// 加载成功
                        mLayoutAccountInfo.setVisibility(View.VISIBLE);
                        // The balance is parsed from otherContent and formatted by
                        // PubUtils.GetBiName with 0 as its second argument.
                        UserAccountInfo accountInfo = new UserAccountInfo(result.otherContent);
                        mTvAccount.setText(PubUtils.GetBiName(accountInfo.AccountBi, 0));
                    } else
                        mLayoutAccountInfo.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        if (mApplication.getUserIsLogin() == false) // 去登陆
            startActivity(LoginActivity.class);
        switch (v.getId()) {
            case R.id.recharge_layout_alipay:
                // Each route has its own request code (1 Alipay, 2 for type 0, 4 for type 1, 3 for
                // type 3); onActivityResult ignores them and reacts to the result code alone.
                startActivityForResult(RechargeAliPayActivity.class, 1);
                break;
            case R.id.recharge_layout_chongzhika_yidong:
                Intent intentYidong = new Intent(this, RechargeCardValueActivity.class);
                // These BossType values must match the branches in RechargeCardValueActivity,
                // which sets its title and visible values only for 0, 1 and 3.
                intentYidong.putExtra("BossType", 0); //当前传了一个类别，0是移动；1是联通；3是电信
                startActivityForResult(intentYidong, 2);
                break;
            case R.id.recharge_layout_chongzhika_liantong:
                Intent intentLiantong = new Intent(this, RechargeCardValueActivity.class);
                intentLiantong.putExtra("BossType", 1); //当前传了一个类别，0是移动；1是联通；3是电信
                startActivityForResult(intentLiantong, 4);
                break;
            case R.id.recharge_layout_chongzhika_dianxin:
                Intent intentDianxin = new Intent(this, RechargeCardValueActivity.class);
                intentDianxin.putExtra("BossType", 3); //当前传了一个类别，0是移动；1是联通；3是电信
                startActivityForResult(intentDianxin, 3);
                break;
            // Not reached by the four rows registered in initEvents, since each of them has its
            // own case.
            default:
                this.showShortToast("参数选择有误，请重新选择");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child screen returning 200 triggers the reload; RechargeCardValueActivity passes on
        // a 200 that it receives from its payment screen.
        if (resultCode == 200) {  // 充值成功，刷新账户信息
            LoadUserAccount();
        }
    }
}
