/*
 * Holds the server bases and the request paths used by the app's HTTP helpers. Each path constant
 * is a fragment, mostly a handler page with an action query parameter, which HttpUtils.DoHttpPost
 * appends to app_serverpath. DoHttpGet takes a full URL instead.
 */
package cn.jalmerel.dianwo.utils;

public class HttpUrls {
	public static final String web_serverpath = "https://www.site.example";//专家服务器
	/**
	 * Read once when the class loads: the system property dianwo.server overrides the default
	 * base, so changing the property later has no effect on requests.
	 */
	public static final String app_serverpath = System.getProperty("dianwo.server", "https://appservice.site.example");//移动平台接口服务器
	public static final String Sys400 = "";//未定
	
	/**
	 * The paths below cover the logged-in user's own data and the login, registration and password
	 * flows; each needs the base prepended.
	 */
	public static final String UserLogin = "/SelfUserInfo.aspx?action=login";//用户登陆
	public static final String UserStateInfo = "/SelfUserInfo.aspx?action=getuserstate";//获取用户登陆后相关信息
	public static final String UserDataSave = "/SelfUserInfo.aspx?action=saveuserdata";//保存个人资料
	public static final String UserPwdChange = "/SelfUserInfo.aspx?action=changepwd";//修改密码
	public static final String UserResetPwd = "/SelfUserInfo.aspx?action=resetpwd";//重置密码
	public static final String UserResetPwdCode = "/SelfUserInfo.aspx?action=resetpwd_getcode";//重置密码发送验证码
	public static final String UserReg = "/SelfUserInfo.aspx?action=reg";//用户注册
	public static final String UserRegCode = "/SelfUserInfo.aspx?action=reg_getcode";//注册时发送验证码
	public static final String UserAccountInfo = "/SelfUserInfo.aspx?action=getuseraccountinfo";//获取账户信息
	/**
	 * Unlike its neighbours, this path carries no action parameter.
	 */
	public static final String UserRegRules = "/appcontentshow48";//注册相关条款获取地址
	public static final String AppVersionCheck = "/PubInfo.aspx?action=checkversion";//检查版本
	public static final String ZhuanjiaInfo = "/OtherUserInfo.aspx?action=zhuanjiainfo";//获取专家信息
	public static final String AddAttention = "/OtherUserInfo.aspx?action=AddAttention";//添加关注
	public static final String CallUser = "/OtherUserInfo.aspx?action=CallUser";//打电话
	public static final String AddBlank = "/OtherUserInfo.aspx?action=AddBlank";//加入黑名单
	public static final String RemoveAttention = "/OtherUserInfo.aspx?action=RemoveAttention";//取消访店
	public static final String RemoveBlank = "/OtherUserInfo.aspx?action=RemoveBlank";//取消免打扰
	
	/**
	 * The Commond paths go to one handler page that dispatches on the action value, and each
	 * action is paired with a cancel action.
	 */
	public static final String CommondFangdian = "/Commondhandler.aspx?action=FangDian";//访店操作
	public static final String CommondMianDarao = "/Commondhandler.aspx?action=MianDaRao";//免打扰操作
	public static final String CommondQuxiaoFangdian = "/Commondhandler.aspx?action=QuxiaoFangDian";//取消访点操作
	public static final String CommondQuxiaoMianDaRao = "/Commondhandler.aspx?action=QuxiaoMianDaRao";//取消免打扰操作
	
	public static final String OtherUserPhotos = "/OtherUserInfo.aspx?action=UserPhotos";//主页相册Action
	/**
	 * Payment paths: the AliPay pair first fetches payment parameters and then checks the result.
	 */
	public static final String RechargeCard = "/PayCenter.aspx?action=CardPay";//充值卡充值操作
	public static final String RechargeAliPayInfo = "/PayCenter.aspx?action=AliPay";//获取支付宝支付参数
	public static final String RechargeAliPayCheck = "/PayCenter.aspx?action=AliPayReturn";//支付宝充值校验Action
	public static final String queryuserlist = "/QuerList.aspx?action=QueryUserList";//查询用户列表
	public static final String GetCurUserBaseInfo = "/SelfUserInfo.aspx?action=getuserbaseinfo";//获取当前登陆用户资料
	
	public static final String MyFriendList = "/SelfUserInfo.aspx?action=MyFriendList";//获取好友列表
	public static final String MessageDelete = "/UserMessage.aspx?action=DeleteMessage";//删除短信的Action
	public static final String MessagePageGet = "/UserMessage.aspx?action=MessagePage";//获取短信分页列表的Action
	
	public static final String MessageSend = "/UserMessage.aspx?action=SendMessage";//发送短信的Action
	public static final String NewMessageCountGet = "/UserMessage.aspx?action=GetNewMessageCount";//获取当前用户未读短信个数的Action

}
