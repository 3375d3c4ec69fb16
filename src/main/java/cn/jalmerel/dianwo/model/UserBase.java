/*
 * Holds a user's profile parsed from JSON and picks a default avatar drawable when no photo is
 * used. It also splits the stored avatar string into separate entries. One static builder turns a
 * JSON array into profiles; unlike the test models, it has no merging variant.
 */
package cn.jalmerel.dianwo.model;

import cn.jalmerel.dianwo.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserBase extends BaseModel {
	public long UserId = 0;
	public int UserIsAuth = 0;
	public String UserZXID = "";
	public int UserDataComplete = 0;
	public int UserSex = 0;
	public String UserSexName = "";
	public int UserAge = 0;
	public int CityId = 0;
	public String CityName = "";
	public int UserCharge = 0;
	public String ShowUserName = "";
	
	public String GraduateInstitutions = "";
	public String EmotionalState = "";
	public String CulturalDegree = "";
	public String Experience = "";
	public String Career = "";
	public String Duties = "";
	public String Income = "";
	public String ChartLanguage = "";
	public String Interests = "";
	public String TalkAbout = "";
	public String LookingFor = "";
	public int Height = 0;
	public int BodyWeight = 0;
	public int Hometown = 0;
	
	public String UserPhotoSmall = "";
	public String UserPhotoBig = "";
	/**
	 * Holds several entries joined by ';', which GetListUsrePhotos splits apart.
	 */
	public String UserAvatars="";
	public UserBase(){
		
	}
	
	public UserBase(JSONObject jsonObj){
		intiUserBaseJson(jsonObj);
	}
	
	/**
	 * Only UserSex 1 selects the ic_default_nan pair; every other value, including the default 0,
	 * selects ic_default_nv. Likewise only PhotoMode 2 selects the big image. Example: UserSex 0
	 * with PhotoMode 1 returns ic_default_nv_small.
	 */
	public int GetUserDefaultPhoto(int PhotoMode){
		if(UserSex==1){
			if(PhotoMode==2){
				return R.drawable.ic_default_nan_big;
			}else{
				return R.drawable.ic_default_nan_small;
			}
		}else{
			if(PhotoMode==2){
				return R.drawable.ic_default_nv_big;
			}else{
				return R.drawable.ic_default_nv_small;
			}
		}
	}

	/**
	 * Empty pieces are dropped. Example: "a.jpg;;b.jpg;" gives [a.jpg, b.jpg], and the default ""
	 * gives an empty list.
	 */
	public  List<String> GetListUsrePhotos(){
		List<String> list = new ArrayList<String>();
		String[] sPhoto = this.UserAvatars.split(";");
		for(String str : sPhoto){
			if(!str.equals("")){
				list.add(str);
			}
		}
		return list;
	}

	/**
	 * Elements that are not objects are logged and skipped.
	 */
	public static List<UserBase> GetUserBaseList(JSONArray jsonArray){
		List<UserBase> list = new ArrayList<UserBase>();
		for(int i = 0;i < jsonArray.length();i++){
			try {
				list.add(new UserBase(jsonArray.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	/**
	 * Every key is optional. The first value of the wrong type throws and leaves all later fields
	 * at their defaults, while earlier fields keep what they read.
	 */
	private void intiUserBaseJson(JSONObject jsonObj) {
		try {
			if (jsonObj.has("UserId")) {
				UserId = jsonObj.getLong("UserId");
			}
			if (jsonObj.has("UserIsAuth")) {
				UserIsAuth = jsonObj.getInt("UserIsAuth");
			}
			if (jsonObj.has("CityId")) {
				CityId = jsonObj.getInt("CityId");
			}
			if (jsonObj.has("CityName")) {
				CityName = jsonObj.getString("CityName");
			}
			if (jsonObj.has("UserPhotoSmall")) {
				UserPhotoSmall = jsonObj.getString("UserPhotoSmall");
			}
			if (jsonObj.has("UserPhotoBig")) {
				UserPhotoBig = jsonObj.getString("UserPhotoBig");
			}
			if (jsonObj.has("UserSex")) {
				UserSex = jsonObj.getInt("UserSex");
			}
			if (jsonObj.has("UserSexName")) {
				UserSexName = jsonObj.getString("UserSexName");
			}
			if (jsonObj.has("UserZXID")) {
				UserZXID = jsonObj.getString("UserZXID");
			}
			if (jsonObj.has("ShowUserName")) {
				ShowUserName = jsonObj.getString("ShowUserName");
			}
			if (jsonObj.has("UserAge")) {
				UserAge = jsonObj.getInt("UserAge");
			}
			if (jsonObj.has("UserCharge")) {
				UserCharge = jsonObj.getInt("UserCharge");
			}
			if (jsonObj.has("UserDataComplete")) {
				UserDataComplete = jsonObj.getInt("UserDataComplete");
			}
			if (jsonObj.has("Interests")) {
				Interests = jsonObj.getString("Interests");
			}
			if (jsonObj.has("UserAvatars")) {
				UserAvatars = jsonObj.getString("UserAvatars");
			}
			
			if (jsonObj.has("GraduateInstitutions")) {
				GraduateInstitutions = jsonObj.getString("GraduateInstitutions");
			}
			if (jsonObj.has("EmotionalState")) {
				EmotionalState = jsonObj.getString("EmotionalState");
			}
			if (jsonObj.has("CulturalDegree")) {
				CulturalDegree = jsonObj.getString("CulturalDegree");
			}
			if (jsonObj.has("Experience")) {
				Experience = jsonObj.getString("Experience");
			}
			if (jsonObj.has("Career")) {
				Career = jsonObj.getString("Career");
			}
			if (jsonObj.has("Duties")) {
				Duties = jsonObj.getString("Duties");
			}
			if (jsonObj.has("Income")) {
				Income = jsonObj.getString("Income");
			}
			if (jsonObj.has("ChartLanguage")) {
				ChartLanguage = jsonObj.getString("ChartLanguage");
			}
			if (jsonObj.has("TalkAbout")) {
				TalkAbout = jsonObj.getString("TalkAbout");
			}
			if (jsonObj.has("LookingFor")) {
				LookingFor = jsonObj.getString("LookingFor");
			}
			if (jsonObj.has("Height")) {
				Height = jsonObj.getInt("Height");
			}
			if (jsonObj.has("BodyWeight")) {
				BodyWeight = jsonObj.getInt("BodyWeight");
			}
			if (jsonObj.has("Hometown")) {
				Hometown = jsonObj.getInt("Hometown");
			}	
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
