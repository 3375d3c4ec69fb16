/*
 * Models one call record tied to a problem, parsed from JSON with an optional ViewUserInfo.
 * GetAnswerInfoList builds instances from a JSONArray, and its two-argument overload merges new
 * records into an existing list, matching on AskCallId. The parcel holds only the four scalar
 * fields, so UserInfo is null after unparceling.
 */
package cn.jalmerel.dianwo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AskCallInfo extends BaseModel implements Parcelable {
    public int AskCallId=0;
    public int AskProblemId=0;
    public int CallLength=0;
    public String AddTime="";
    public ViewUserInfo UserInfo;
    public AskCallInfo() {
    }

    public AskCallInfo(JSONObject jsonData){
        initFromUserInfoJson(jsonData);
    }

    /**
     * Any element that is not a JSON object is skipped with a stack trace.
     */
    public static List<AskCallInfo> GetAnswerInfoList(JSONArray jsonArray){
        List<AskCallInfo> list=new ArrayList<>();
        for(int i=0;i<jsonArray.length();i++){
            try {
                list.add(new AskCallInfo(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static List<AskCallInfo>GetAnswerInfoList(List<AskCallInfo> listSource,JSONArray jsonArray){
        List<AskCallInfo> list=GetAnswerInfoList(jsonArray);
        boolean IsExistsData;
        // A null or empty source is not merged; the parsed list is returned instead. Otherwise
        // each parsed record whose AskCallId is not yet present, counting records appended earlier
        // in this loop, is added to listSource itself, and listSource is what is returned.
        if(listSource==null || listSource.size()==0)
            listSource=list;
        else{
            for(AskCallInfo modelInfo:list){
                IsExistsData=false;
                for(AskCallInfo modelInfo2:listSource){
                    if(modelInfo.AskCallId==modelInfo2.AskCallId){
                        IsExistsData=true;
                        break;
                    }
                }
                if(!IsExistsData)
                    listSource.add(modelInfo);
            }
        }
        return listSource;
    }

    /**
     * One try covers every key, so the first wrong-typed value ends parsing and the later fields
     * keep their defaults.
     */
    protected void initFromUserInfoJson(JSONObject jsonData){
        try {
            if(jsonData.has("AskCallId"))
                AskCallId=jsonData.getInt("AskCallId");

            if(jsonData.has("AskProblemId"))
                AskProblemId=jsonData.getInt("AskProblemId");

            if(jsonData.has("CallLength"))
                CallLength=jsonData.getInt("CallLength");

            if(jsonData.has("AddTime"))
                AddTime=jsonData.getString("AddTime");

            if(jsonData.has("UserInfo"))
                UserInfo=new ViewUserInfo(jsonData.getJSONObject("UserInfo"));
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
        // This order, int, int, int, string, is the contract with createFromParcel.
        dest.writeInt(AskCallId);
        dest.writeInt(AskProblemId);
        dest.writeInt(CallLength);
        dest.writeString(AddTime);
    }

    public static final Parcelable.Creator<AskCallInfo> CREATOR=new Creator<AskCallInfo>() {
        @Override
        public AskCallInfo createFromParcel(Parcel source) {
            AskCallInfo modelInfo=new AskCallInfo();
            modelInfo.AskCallId=source.readInt();
            modelInfo.AskProblemId=source.readInt();
            modelInfo.CallLength=source.readInt();
            modelInfo.AddTime =source.readString();
            return modelInfo;
        }

        @Override
        public AskCallInfo[] newArray(int size) {
            return new AskCallInfo[size];
        }
    };
}
