/*
 * Holds one test record read from a server JSON object, together with its questions, and each
 * question parses its own answers, so one constructor call builds the whole tree. The static
 * builders turn a JSON array into a list, and the two-argument builder merges new records into an
 * existing list by PsychtestId. Parceling carries the scalar fields only, in a fixed order that
 * writeToParcel and CREATOR must share. ListQuest is not written to the parcel, so an unparceled
 * copy has an empty question list.
 */
package cn.jalmerel.dianwo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PsychtestInfo extends BaseModel implements Parcelable {
	public int PsychtestId = 0;
	public int ConsultClassfyId = 0;
	public String PsychtestTitle = "";
	public String PsychtestContent = "";
	public int PsychtestType = 0;
	public String Form = "";
	public String Author = "";
	public String Daodu = "";
	public String ImgUrl = "";
	public int Click = 0;
	public int TestCount = 0;
	public int TestSuccessCount = 0;
	public String AddTime = "";
	
	/**
	 * Filled only when the JSON has a "ListQuest" array; otherwise it stays an empty, non-null
	 * list.
	 */
	public List<PsychtestInfoQuest> ListQuest = new ArrayList<PsychtestInfoQuest>();
	
	public PsychtestInfo(){
		
	}
	
	/**
	 * Keys missing from the JSON leave the field defaults above in place.
	 */
	public PsychtestInfo(JSONObject jsonData){
		initFromUserInfoJson(jsonData);
	}
	
	/**
	 * An element that is not a JSON object is logged and skipped, so the result can be shorter
	 * than the array; a null array throws NullPointerException at length().
	 */
	public static List<PsychtestInfo> GetPsychtestInfoList(JSONArray jsonArray){
		List<PsychtestInfo> list = new ArrayList<PsychtestInfo>();
		for(int i = 0;i < jsonArray.length();i++){
			try {
				list.add(new PsychtestInfo(jsonArray.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	/**
	 * If listSource is null or empty, the freshly parsed list is returned and the caller's list is
	 * left untouched; otherwise listSource is changed in place and returned. Example: source ids
	 * {1,2} and array ids {2,3,3} give {1,2,3}, because each added item is seen by the later
	 * checks. The empty-source branch does not dedupe, so duplicate ids in the array survive
	 * there. The nested scan costs n×m comparisons.
	 */
	public static List<PsychtestInfo> GetPsychtestInfoList(List<PsychtestInfo> listSource,JSONArray jsonArray){
		List<PsychtestInfo> list = GetPsychtestInfoList(jsonArray);
		if(listSource == null || listSource.size() == 0) listSource = list;
		else{
			for(PsychtestInfo modelInfo :list){
				boolean IsExistsData = false;
				for(PsychtestInfo modelInfo2 :listSource){
					if(modelInfo.PsychtestId == modelInfo2.PsychtestId){
						IsExistsData = true;
						break;
					}
				}
				if(!IsExistsData){
					listSource.add(modelInfo);
				}
			}
		}
		return listSource;
	}
	
	/**
	 * Each key is read only if present, but a value of the wrong type throws JSONException and
	 * ends parsing. Fields read before it keep their new values and later fields keep their
	 * defaults.
	 */
	protected void initFromUserInfoJson(JSONObject jsonData) {
		try {
			if(jsonData.has("PsychtestId")){
				PsychtestId = jsonData.getInt("PsychtestId");
			}
			if(jsonData.has("ConsultClassfyId")){
				ConsultClassfyId = jsonData.getInt("ConsultClassfyId");
			}
			if(jsonData.has("PsychtestTitle")){
				PsychtestTitle = jsonData.getString("PsychtestTitle");
			}
			if(jsonData.has("PsychtestContent")){
				PsychtestContent = jsonData.getString("PsychtestContent");
			}
			if(jsonData.has("PsychtestType")){
				PsychtestType = jsonData.getInt("PsychtestType");
			}
			if(jsonData.has("Form")){
				Form = jsonData.getString("Form");
			}
			if(jsonData.has("Author")){
				Author = jsonData.getString("Author");
			}
			if(jsonData.has("Daodu")){
				Daodu = jsonData.getString("Daodu");
			}
			if(jsonData.has("ImgUrl")){
				ImgUrl = jsonData.getString("ImgUrl");
			}
			if(jsonData.has("Click")){
				Click = jsonData.getInt("Click");
			}
			if(jsonData.has("TestCount")){
				TestCount = jsonData.getInt("TestCount");
			}
			if(jsonData.has("TestSuccessCount")){
				TestSuccessCount = jsonData.getInt("TestSuccessCount");
			}
			if(jsonData.has("AddTime")){
				AddTime = jsonData.getString("AddTime");
			}
			if(jsonData.has("ListQuest")){
				// Replaces the default list, and each PsychtestInfoQuest built here parses its own
				// "ListAnser".
				ListQuest = PsychtestInfoQuest.GetPsychtestInfoList(jsonData.getJSONArray("ListQuest"));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// AddTime is written before the three counters, and createFromParcel reads in exactly this
		// order; a field added here must be added at the same position there.
		dest.writeInt(PsychtestId);
		dest.writeInt(ConsultClassfyId);
		dest.writeString(PsychtestTitle);
		dest.writeString(PsychtestContent);
		dest.writeInt(PsychtestType);
		dest.writeString(Form);
		dest.writeString(Author);
		dest.writeString(Daodu);
		dest.writeString(ImgUrl);
		dest.writeString(AddTime);
		dest.writeInt(Click);
		dest.writeInt(TestCount);
		dest.writeInt(TestSuccessCount);
	}
	
	public static final Parcelable.Creator<PsychtestInfo> CREATOR = new Parcelable.Creator<PsychtestInfo>(){  

		@Override  
		public PsychtestInfo createFromParcel(Parcel source) {  
			// Only scalar fields are restored, so ListQuest is the constructor's empty list.
			PsychtestInfo modelInfo = new PsychtestInfo();  
			modelInfo.PsychtestId = source.readInt();
			modelInfo.ConsultClassfyId = source.readInt();
			modelInfo.PsychtestTitle = source.readString();
			modelInfo.PsychtestContent = source.readString();
			modelInfo.PsychtestType = source.readInt();
			modelInfo.Form = source.readString();
			modelInfo.Author = source.readString();
			modelInfo.Daodu = source.readString();
			modelInfo.ImgUrl = source.readString();
			modelInfo.AddTime =	source.readString();
			modelInfo.Click = source.readInt();
			modelInfo.TestCount = source.readInt();
			modelInfo.TestSuccessCount = source.readInt();
			return modelInfo; 
		} 

		@Override  
		public PsychtestInfo[] newArray(int size) {
			return new PsychtestInfo[size];  
		}
	};
}
