/*
 * Holds one answer parsed from a JSON object, with its author as a ViewUserInfo and a list of
 * AskPumpInfo entries built by AskPumpInfo.GetPumpInfoList. The static list builders turn a
 * JSONArray into instances through the JSON constructor. The two-argument form merges a newly
 * parsed batch into an existing list by AskAnswerId. The parcel carries only the five scalar
 * fields, so UserInfo and ListAskPump do not survive a round trip: UserInfo comes back null and
 * ListAskPump comes back empty.
 */
package cn.jalmerel.dianwo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AskAnswerInfo extends BaseModel implements Parcelable {
    public int AskProblemId=0;
    public int AskAnswerId=0;
    public String AnswerContent="";
    public String AddTime="";
    public int ThankCount=0;
    public ViewUserInfo UserInfo;
    public List<AskPumpInfo> ListAskPump=new ArrayList<>();

    public AskAnswerInfo() {
    }

    public AskAnswerInfo(JSONObject jsonData){
        initFromUserInfoJson(jsonData);
    }

    /**
     * An element that is not a JSON object raises JSONException and is skipped after a stack
     * trace, so the result can be shorter than the array.
     */
    public static List<AskAnswerInfo> GetAnswerInfoList(JSONArray jsonArray){
        List<AskAnswerInfo> list=new ArrayList<>();
        for(int i=0;i<jsonArray.length();i++){
            try {
                list.add(new AskAnswerInfo(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 按AskAnswerId排重合并数据
     */
    public static List<AskAnswerInfo>GetAnswerInfoList(List<AskAnswerInfo> listSource,JSONArray jsonArray){
        List<AskAnswerInfo> list=GetAnswerInfoList(jsonArray);
        boolean IsExistsData;
        // With a null or empty source, the parsed list is returned in its place and keeps any
        // duplicates it holds, so callers must use the return value. Otherwise new items are
        // appended to listSource in place. Appended items join the scan, so a repeated AskAnswerId
        // later in the same batch is dropped too: source ids {1,2} plus batch {2,3,3} gives
        // {1,2,3}.
        if(listSource==null || listSource.size()==0)
            listSource=list;
        else{
            for(AskAnswerInfo modelInfo:list){
                IsExistsData=false;
                for(AskAnswerInfo modelInfo2:listSource){
                    if(modelInfo.AskAnswerId==modelInfo2.AskAnswerId){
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
     * All keys share one try block, so a value of the wrong type throws and stops parsing there:
     * fields read so far keep their values and the rest keep their defaults. Absent keys also
     * leave their defaults.
     */
    protected void initFromUserInfoJson(JSONObject jsonData){
        try {
            if(jsonData.has("AskAnswerId"))
                AskAnswerId=jsonData.getInt("AskAnswerId");

            if(jsonData.has("AskProblemId"))
                AskProblemId=jsonData.getInt("AskProblemId");

            if(jsonData.has("AnswerContent"))
                AnswerContent=jsonData.getString("AnswerContent");

            if(jsonData.has("ThankCount"))
                ThankCount=jsonData.getInt("ThankCount");

            if(jsonData.has("AddTime"))
                AddTime=jsonData.getString("AddTime");

            if(jsonData.has("UserInfo"))
                UserInfo=new ViewUserInfo(jsonData.getJSONObject("UserInfo"));

            if(jsonData.has("ListPump"))
                ListAskPump=AskPumpInfo.GetPumpInfoList(jsonData.getJSONArray("ListPump"));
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
        // The write order must match the read order in CREATOR exactly, because Parcel values
        // carry no names.
        dest.writeInt(AskAnswerId);
        dest.writeInt(AskProblemId);
        dest.writeString(AnswerContent);
        dest.writeInt(ThankCount);
        dest.writeString(AddTime);
    }

    public static final Parcelable.Creator<AskAnswerInfo> CREATOR=new Creator<AskAnswerInfo>() {
        @Override
        public AskAnswerInfo createFromParcel(Parcel source) {
            AskAnswerInfo modelInfo=new AskAnswerInfo();
            modelInfo.AskAnswerId=source.readInt();
            modelInfo.AskProblemId=source.readInt();
            modelInfo.AnswerContent=source.readString();
            modelInfo.ThankCount=source.readInt();
            modelInfo.AddTime =source.readString();
            return modelInfo;
        }

        @Override
        public AskAnswerInfo[] newArray(int size) {
            return new AskAnswerInfo[size];
        }
    };
}
