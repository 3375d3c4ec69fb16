/*
 * Holds consult categories in a parent-child tree keyed by SuperConsultClassfyId; each can be
 * parsed from JSON or copied from another instance. A static table stored by
 * initConsultClassfyList backs both lookups. GetListFromSuperId returns copies of a parent's
 * children, and GetTitleShort maps an id to its TitleShort.
 */
package cn.jalmerel.dianwo.model;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultClassfy extends BaseModel{
    public int ConsultClassfyId=0;
    public int SuperConsultClassfyId=0;
    public String TitleShort="";
    public String TitleName="";

    private static ArrayList<ConsultClassfy> _consultClassfyAllList;

    public ConsultClassfy() {
    }

    public ConsultClassfy(ConsultClassfy consultClassfy ) {
        this.ConsultClassfyId = consultClassfy.ConsultClassfyId;
        this.SuperConsultClassfyId=consultClassfy.SuperConsultClassfyId;
        this.TitleShort = consultClassfy.TitleShort;
        this.TitleName=consultClassfy.TitleName;
    }

    public ConsultClassfy(JSONObject jsonData){
        intiConsultClassfyJson(jsonData);
    }

    /**
     * Absent keys keep their defaults. The first wrong-typed value throws and leaves the remaining
     * keys unread.
     */
    private void intiConsultClassfyJson(JSONObject jsonData){
        try {
            if(jsonData.has("ConsultClassfyId"))
                ConsultClassfyId=jsonData.getInt("ConsultClassfyId");
            if(jsonData.has("TitleShort"))
                TitleShort=jsonData.getString("TitleShort");
            if(jsonData.has("TitleName"))
                TitleName=jsonData.getString("TitleName");
            if(jsonData.has("SuperConsultClassfyId"))
                SuperConsultClassfyId=jsonData.getInt("SuperConsultClassfyId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller's list reference is stored as is, so later changes to that list show up in
     * lookups.
     */
    public static void initConsultClassfyList(ArrayList<ConsultClassfy> cities) {
        _consultClassfyAllList = cities;
    }

    /**
     * If no table has been stored yet, this returns an empty list instead of failing.
     */
    public static ArrayList<ConsultClassfy> GetListFromSuperId(int superId){
        ArrayList<ConsultClassfy> resultList=new ArrayList<>();
        if(_consultClassfyAllList!=null){
            for(int i=0;i<_consultClassfyAllList.size();i++){
                if(_consultClassfyAllList.get(i).SuperConsultClassfyId==superId){
                    resultList.add(new ConsultClassfy(_consultClassfyAllList.get(i)));
                }
            }
        }
        return resultList;
    }

    /**
     * Unlike GetListFromSuperId, this reads the table without a null check, so
     * initConsultClassfyList must be called first. An unmatched id returns an empty string.
     */
    public static String GetTitleShort(int ConsultClassfyId){
        for(int i=0;i<_consultClassfyAllList.size();i++){
            if(_consultClassfyAllList.get(i).ConsultClassfyId==ConsultClassfyId){
                return _consultClassfyAllList.get(i).TitleShort;
            }
        }
        return "";
    }
}
