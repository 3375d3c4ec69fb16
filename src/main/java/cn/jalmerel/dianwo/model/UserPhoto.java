/*
 * Maps photo records from server JSON onto UserPhoto objects, one per array element. Only keys
 * that are present are read, and the declared defaults are kept for the rest.
 */
package cn.jalmerel.dianwo.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UserPhoto 用户照片
 * 
 */
public class UserPhoto extends BaseModel {

	public UserPhoto() {
		super();
	}

	/**
	 * Defaults from the field initializers are in place before parsing, so absent keys read as 0
	 * or empty strings.
	 */
	public UserPhoto(JSONObject jsonData) {
		super();
		intiUserPhotoJson(jsonData);
	}

	public static List<UserPhoto> GetUserPhotoList(JSONArray jsonArray) {
		List<UserPhoto> userPhotoList = new ArrayList<UserPhoto>();
		// Elements that are not JSON objects are skipped: an array of three with a number at index
		// 1 yields two photos.
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				userPhotoList.add(new UserPhoto(jsonArray.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return userPhotoList;
	}

	private void intiUserPhotoJson(JSONObject jsonData) {
		// One unreadable value, such as a non-numeric ImageWidth, ends parsing at that key, and
		// ImageHeight then stays 0.
		try {
			if (jsonData.has("UserAvatarId")) {
				UserAvatarId = jsonData.getLong("UserAvatarId");
			}
			if (jsonData.has("UserId")) {
				UserId = jsonData.getLong("UserId");
			}
			if (jsonData.has("Title")) {
				Title = jsonData.getString("Title");
			}
			if (jsonData.has("UserPhotoPath")) {
				UserPhotoPath = jsonData.getString("UserPhotoPath");
			}
			if (jsonData.has("UserPhotoThumbNail")) {
				UserPhotoThumbNail = jsonData.getString("UserPhotoThumbNail");
			}
			if (jsonData.has("UploadTime")) {
				UploadTime = jsonData.getString("UploadTime");
			}
			if (jsonData.has("ImageWidth")) {
				ImageWidth = jsonData.getInt("ImageWidth");
			}
			if (jsonData.has("ImageHeight")) {
				ImageHeight = jsonData.getInt("ImageHeight");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public long UserAvatarId = 0;

	public long UserId = 0;

	public String Title = "";

	public String UserPhotoPath = "";

	public String UserPhotoThumbNail = "";

	public String UploadTime = "";

	public int ImageWidth = 0;

	public int ImageHeight = 0;

}
