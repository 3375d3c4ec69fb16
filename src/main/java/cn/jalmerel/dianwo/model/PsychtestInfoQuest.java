/*
 * Holds one question parsed from JSON along with its answer list, which is built through
 * PsychtestInfoAnser while this object is constructed. PsychtestInfo creates these from its
 * "ListQuest" array. The list helpers parse an array while skipping bad elements, or merge into an
 * existing list keyed on PsychtestQuestId.
 */
package cn.jalmerel.dianwo.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PsychtestInfoQuest extends BaseModel {
	public int PsychtestId = 0;
	public int PsychtestQuestId = 0;
	public String QuestContent = "";
	public String ImgUrl = "";
	public int QuestOrder = 0;
	/**
	 * Replaced only when the JSON carries "ListAnser"; otherwise it stays empty rather than null.
	 */
	public List<PsychtestInfoAnser> ListAnser = new ArrayList<PsychtestInfoAnser>();
	
	public PsychtestInfoQuest(){
		
	}
	
	public PsychtestInfoQuest(JSONObject jsonData){
		initFromUserInfoJson(jsonData);
	}
	
	public static List<PsychtestInfoQuest> GetPsychtestInfoList(JSONArray jsonArray){
		List<PsychtestInfoQuest> list = new ArrayList<PsychtestInfoQuest>();
		for(int i = 0;i < jsonArray.length();i++){
			try {
				list.add(new PsychtestInfoQuest(jsonArray.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Appends only questions whose PsychtestQuestId is absent from listSource, changing it in
	 * place; a null or empty source yields the parsed list without deduplication.
	 */
	public static List<PsychtestInfoQuest> GetPsychtestInfoList(List<PsychtestInfoQuest> listSource,JSONArray jsonArray){
		List<PsychtestInfoQuest> list = GetPsychtestInfoList(jsonArray);
		if(listSource == null || listSource.size() == 0) listSource = list;
		else{
			for(PsychtestInfoQuest modelInfo :list){
				boolean IsExistsData = false;
				for(PsychtestInfoQuest modelInfo2 :listSource){
					if(modelInfo.PsychtestQuestId == modelInfo2.PsychtestQuestId){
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
	 * Parsing stops at the first mistyped value, so the fields after it, including ListAnser, keep
	 * their defaults.
	 */
	protected void initFromUserInfoJson(JSONObject jsonData) {
		try {
			if(jsonData.has("PsychtestId")){
				PsychtestId = jsonData.getInt("PsychtestId");
			}
			if(jsonData.has("PsychtestQuestId")){
				PsychtestQuestId = jsonData.getInt("PsychtestQuestId");
			}
			if(jsonData.has("QuestContent")){
				QuestContent = jsonData.getString("QuestContent");
			}
			if(jsonData.has("ImgUrl")){
				ImgUrl = jsonData.getString("ImgUrl");
			}
			if(jsonData.has("QuestOrder")){
				QuestOrder = jsonData.getInt("QuestOrder");
			}
			if(jsonData.has("ListAnser")){
				ListAnser = PsychtestInfoAnser.GetPsychtestInfoList(jsonData.getJSONArray("ListAnser"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
