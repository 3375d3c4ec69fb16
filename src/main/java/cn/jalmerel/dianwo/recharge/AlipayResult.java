/*
 * Parses the string an Alipay payment call returns into a status code and a status text looked up
 * in a fixed code table, plus the memo and result fields only when the status is 9000. The
 * constructor does all the parsing at once: it strips braces, then slices between key markers with
 * getContent. The getters return the stored fields, which keep their empty defaults if the
 * constructor's parsing throws.
 */
package cn.jalmerel.dianwo.recharge;

import java.util.HashMap;
import java.util.Map;

public class AlipayResult {
	// 支付结果处理
	/*
	 * 9000			执行成功 
	 * 8000			处理中 
	 * 4000			支付失败 
	 * 4001			数据格式错误 
	 * 4003			您绑定的支付宝账户被冻结或不允许支付
	 * 4004			您已解除绑定 
	 * 4005			绑定失败或没有绑定 
	 * 4006			支付失败 
	 * 4010			需要重新绑定支付宝账户 
	 * 6000			支付服务正在进行升级操作 
	 * 6001			用户中途取消 
	 * 6002			网络连接出错 
	 * 7001			网页支付失败 
	 * 
	 */
	private static final Map<String, String> sError = new HashMap<String, String>();
	static {
		sError.put("9000", "操作成功");
		sError.put("8000", "正在处理中");
		sError.put("4000", "订单支付失败");
		sError.put("4001", "数据格式不正确");
		sError.put("4003", "您绑定的支付宝账户被冻结或不允许支付");
		sError.put("4004", "您已解除绑定");
		sError.put("4005", "绑定失败或没有绑定");
		sError.put("4006", "订单支付失败");
		sError.put("4010", "需要重新绑定支付宝账户");
		sError.put("6000", "支付服务正在进行升级操作");
		sError.put("6001", "您中途取消支付操作");
		sError.put("6002", "网络连接出错");
		sError.put("7001", "网页支付失败");
	}

	private String sResult;

	private String resultStatus = "";
	private String resultStatusText = "";
	private String memo = "";
	private String result = "";
	private String sign = "";

	public AlipayResult(String aliResult) {
		sResult = aliResult;
		try {
			// Every brace is removed, including any inside the result text, so for example
			// "resultStatus={9000};memo={};result={x}" becomes "resultStatus=9000;memo=;result=x".
			aliResult =sResult.replace("{","").replace("}", "");
			String rs = getContent(aliResult, "resultStatus=",";memo");
			resultStatus = rs;

			// Codes missing from the table get one generic other-error text instead of null.
			if (sError.containsKey(rs)) {
				resultStatusText = sError.get(rs);
			} else {
				resultStatusText = "其他错误";
			}

			if (resultStatus.equals("9000")) {
				// 解析成功
				memo = getContent(aliResult, "memo=", ";result");
				// A null end marker makes getContent take everything after "result=" to the end of
				// the string.
				result = getContent(aliResult, "result=", null);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * 支付状态
	 */
	public String getResultStatus() {
		return resultStatus;
	}

	/**
	 * 支付状态描述
	 */
	public String getResultStatusText() {
		return resultStatusText;
	}

	/**
	 * 返回信息
	 */
	public String getMemo() {
		return memo;
	}

	/**
	 * 返回的结果信息
	 */
	public String getResult() {
		return result;
	}

	/**
	 * Returns the text after the first occurrence of startStr, up to the first occurrence of
	 * endStr, and both searches start from the beginning of srcStr. If substring throws, for
	 * example because the end marker is absent, the exception is caught and the whole srcStr comes
	 * back unchanged.
	 */
	private String getContent(String srcStr, String startStr, String endStr) {
		String result = srcStr;
		try {
			int startIndex = srcStr.indexOf(startStr);
			int length = startStr.length();

			startIndex += length;

			if (endStr != null) {
				int endIndex = srcStr.indexOf(endStr);
				result = srcStr.substring(startIndex, endIndex);
			} else {
				result = srcStr.substring(startIndex);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	
}
