/*
 * Models one AskPumpInfo entry, linked to a problem by AskProblemId and to an answer by
 * AskAnswerId, and filled from JSON. AskAnswerInfo calls GetPumpInfoList to build its ListAskPump
 * from a JSONArray. The two-argument overload merges a new batch into an existing list by
 * AskPumpId. All five fields are written to the parcel, so a round trip restores the whole object.
 */
package cn.jalmerel.dianwo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AskPumpInfo extends BaseModel implements Parcelable {
    public int AskProblemId=0;
    public int AskPumpId=0;
    public String PumpContent="";
    public String AddTime="";
    public int AskAnswerId=0;
    public AskPumpInfo() {
    }

    public AskPumpInfo(JSONObject jsonData){
        initFromUserInfoJson(jsonData);
    }

    /**
     * An element that fails getJSONObject is logged and left out.
     */
    public static List<AskPumpInfo> GetPumpInfoList(JSONArray jsonArray){
        List<AskPumpInfo> list=new ArrayList<>();
        for(int i=0;i<jsonArray.length();i++){
            try {
                list.add(new AskPumpInfo(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 按AskPumpId排重合并数据
     */
    public static List<AskPumpInfo>GetPumpInfoList(List<AskPumpInfo> listSource,JSONArray jsonArray){
        List<AskPumpInfo> list=GetPumpInfoList(jsonArray);
        boolean IsExistsData;
        // A null or empty source is replaced by the parsed batch. Otherwise entries whose
        // AskPumpId is not yet in listSource, counting ones just appended, are added to it in
        // place. Example: source {3} and batch {3,4,4} yields {3,4}.
        if(listSource==null || listSource.size()==0)
            listSource=list;
        else{
            for(AskPumpInfo modelInfo:list){
                IsExistsData=false;
                for(AskPumpInfo modelInfo2:listSource){
                    if(modelInfo.AskPumpId==modelInfo2.AskPumpId){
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
     * Missing keys keep their defaults. A wrong-typed value throws and skips every key after it.
     */
    protected void initFromUserInfoJson(JSONObject jsonData){
        try {
            if(jsonData.has("AskPumpId"))
                AskPumpId=jsonData.getInt("AskPumpId");
            if(jsonData.has("AskProblemId"))
                AskProblemId=jsonData.getInt("AskProblemId");

            if(jsonData.has("PumpContent"))
                PumpContent=jsonData.getString("PumpContent");

            if(jsonData.has("AskAnswerId"))
                AskAnswerId=jsonData.getInt("AskAnswerId");

            if(jsonData.has("AddTime"))
                AddTime=jsonData.getString("AddTime");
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
        // createFromParcel reads int, int, string, int, string in this same order, so both methods
        // must change together.
        dest.writeInt(AskPumpId);
        dest.writeInt(AskProblemId);
        dest.writeString(PumpContent);
        dest.writeInt(AskAnswerId);
        dest.writeString(AddTime);
    }

    public static final Parcelable.Creator<AskPumpInfo> CREATOR=new Creator<AskPumpInfo>() {
        @Override
        public AskPumpInfo createFromParcel(Parcel source) {
            AskPumpInfo modelInfo=new AskPumpInfo();
            modelInfo.AskPumpId=source.readInt();
            modelInfo.AskProblemId=source.readInt();
            modelInfo.PumpContent=source.readString();
            modelInfo.AskAnswerId=source.readInt();
            modelInfo.AddTime =source.readString();
            return modelInfo;
        }

        @Override
        public AskPumpInfo[] newArray(int size) {
            return new AskPumpInfo[size];
        }
    };
}
