/*
 * Wraps one server response: status and message fields, paging numbers, a login state, and two raw
 * JSON parts that are kept unparsed. Callers can turn those parts into typed lists, for example
 * with the model list builders.
 */
package cn.jalmerel.dianwo.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryResult extends BaseModel {
	public int msg = 0;
	public String msgbox = "";
	public int CurPage = 0;
	public int PageCount = 0;
	public String PageHtml = "";
	public String Content = "";
	public int LoginState = 0;
	
	/**
	 * Stays null when the key is missing, unlike the string fields, which default to "".
	 */
	public JSONObject otherContent;
	public JSONArray PageContent;
	
	public QueryResult(){
		
	}
	
	public QueryResult(JSONObject jsonData) {
		initFromJson(jsonData);
	}
	
	/**
	 * A value of the wrong type aborts the remaining keys, so a partly filled result is possible.
	 */
	protected void initFromJson(JSONObject jsonData) {
		try {			
			if (jsonData.has("msg")) {
    			msg = jsonData.getInt("msg");
    		}			
			if (jsonData.has("msgbox")) {
				msgbox = jsonData.getString("msgbox");
    		}	
			if (jsonData.has("CurPage")) {
				CurPage = jsonData.getInt("CurPage");
    		}	
			if (jsonData.has("PageCount")) {
				PageCount = jsonData.getInt("PageCount");
    		}	
			if (jsonData.has("PageHtml")) {
				PageHtml = jsonData.getString("PageHtml");
    		}	
			if (jsonData.has("Content")) {
				Content = jsonData.getString("Content");
    		}	
			if (jsonData.has("LoginState")) {
				LoginState = jsonData.getInt("LoginState");
    		}
			if (jsonData.has("otherContent")) {
    			otherContent = jsonData.getJSONObject("otherContent");
    		}	
			if (jsonData.has("PageContent")) {
				PageContent = jsonData.getJSONArray("PageContent");
    		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
