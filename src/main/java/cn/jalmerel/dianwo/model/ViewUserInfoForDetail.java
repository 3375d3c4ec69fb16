/*
 * Extends the shared user view with mood, grade, charm and fan count, parsed after everything
 * ViewUserInfo reads from the same JSON object.
 */
package cn.jalmerel.dianwo.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewUserInfoForDetail extends ViewUserInfo {

    public ViewUserInfoForDetail() {
		super();

	}

	public ViewUserInfoForDetail(JSONObject jsonData) {
		super(jsonData);
		// Must follow super(jsonData): this class's field initializers run only after the
		// superclass constructor returns, so earlier parsing would be reset to defaults.
		initFromDetalJson(jsonData);
	}

	/**
	 * 从 Json初始化用户详细信息
	 *
	 * @param jsonData
	 */
	protected void initFromDetalJson(JSONObject jsonData) {
		try {
			if (jsonData.has("UserMood")) {
				UserMood = jsonData.getString("UserMood");
			}
			if (jsonData.has("Grade")) {
				Grade = jsonData.getInt("Grade");
			}
			if (jsonData.has("Charm")) {
				Charm = jsonData.getInt("Charm");
			}
			if (jsonData.has("FansCount")) {
				FansCount = jsonData.getInt("FansCount");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//心情的内容
    public String UserMood = "";

	//等级
	public int Grade = 0;

	// 魅力值
	public int Charm = 0;

	// 粉丝数
	public int FansCount = 0;

}
