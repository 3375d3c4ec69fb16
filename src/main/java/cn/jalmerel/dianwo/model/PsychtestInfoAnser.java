/*
 * Holds one answer option parsed from JSON. PsychtestInfoQuest builds these through the array
 * builder when it reads its "ListAnser" key. It has the same list helpers as the other test
 * models: parse an array while skipping bad elements, or merge into an existing list keyed on
 * PsychtestAnserId.
 */
package cn.jalmerel.dianwo.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PsychtestInfoAnser extends BaseModel {
	public int PsychtestAnserId = 0;
	public int PsychtestQuestId = 0;
	public String AnserContent = "";                  
	public String ImgUrl = "";
	public int AnserScore = 0;
	public int GotoQuestOrder = 0;
	public int AnserOrder = 0;
	/**
	 * Starts at -1 and is not read from JSON; nothing in this class assigns it after construction.
	 */
	public int ViewId = -1;
	public PsychtestInfoAnser(){
		
	}
	
	public  PsychtestInfoAnser(JSONObject jsonData){
		initFromUserInfoJson(jsonData);
	}

	/**
	 * A non-object element is logged and dropped, so indices in the result may not match the JSON
	 * array.
	 */
	public static List<PsychtestInfoAnser> GetPsychtestInfoList(JSONArray jsonArray){
		List<PsychtestInfoAnser> list = new ArrayList<PsychtestInfoAnser>();
		for(int i = 0;i < jsonArray.length();i++){
			try{
				PsychtestInfoAnser modelAnser = new PsychtestInfoAnser(jsonArray.getJSONObject(i));
				list.add(modelAnser);
			} catch (JSONException e) {
                e.printStackTrace();
            }
		}
		return list;
	}
	
	/**
	 * Same merge rule as the question and test lists: with a null or empty source the parsed list
	 * is returned, otherwise only answers whose PsychtestAnserId is not yet present are appended
	 * to listSource in place.
	 */
	public static List<PsychtestInfoAnser> GetPsychtestInfoList(List<PsychtestInfoAnser> listSource,JSONArray jsonArray){
		List<PsychtestInfoAnser> list = GetPsychtestInfoList(jsonArray);
		if(listSource == null || listSource.size() == 0) listSource = list;
		else{
			for(PsychtestInfoAnser modelInfo :list){
				boolean IsExistsData = false;
				for(PsychtestInfoAnser modelInfo2 :listSource){
					if(modelInfo.PsychtestAnserId == modelInfo2.PsychtestAnserId){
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
	 * A mistyped value stops parsing at that key; earlier fields are set and later ones keep their
	 * defaults.
	 */
	protected void initFromUserInfoJson(JSONObject jsonData) {
		try {
			if(jsonData.has("PsychtestAnserId")){
				PsychtestAnserId = jsonData.getInt("PsychtestAnserId");
			}
			if(jsonData.has("PsychtestQuestId")){
				PsychtestQuestId = jsonData.getInt("PsychtestQuestId");
			}
			if(jsonData.has("AnserContent")){
				AnserContent = jsonData.getString("AnserContent");
			}
			if(jsonData.has("ImgUrl")){
				ImgUrl = jsonData.getString("ImgUrl");
			}
			if(jsonData.has("AnserScore")){
				AnserScore = jsonData.getInt("AnserScore");
			}
			if(jsonData.has("GotoQuestOrder")){
				GotoQuestOrder = jsonData.getInt("GotoQuestOrder");
			}
			if(jsonData.has("AnserOrder")){
				AnserOrder = jsonData.getInt("AnserOrder");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
