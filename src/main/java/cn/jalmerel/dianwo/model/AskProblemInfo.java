/*
 * Represents a question with its counters, call settings, asker, newest answer and lists of
 * answers and calls, all filled from one JSON object. Nested JSON is handed to ViewUserInfo and
 * AskAnswerInfo, and the arrays under ListAnswer and ListCall go to the list builders of
 * AskAnswerInfo and AskCallInfo. GetAskProblemInfoList turns a JSONArray into instances; its
 * two-argument form merges a new page into an existing list by AskProblemId. The parcel covers
 * only the scalar and string fields, so the nested user, answer and list fields come back at their
 * defaults.
 */
package cn.jalmerel.dianwo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AskProblemInfo extends BaseModel implements Parcelable {
    public int AskProblemId=0;
    public int ConsultClassfyId=0;
    public String ProblemTitle="";
    public String ProblemContent="";
    //是否匿名提问
    public Boolean IsAnonymous=true;
    //回答数
    public int AnswerCount=0;
    //浏览数
    public int BrowseCount=0;
    //是否能电话咨询
    public boolean IsCanCall=false;
    //电话咨询花费
    public int CallCharge=0;
    //电话咨询是否已经解决
    public boolean CallIsSolve=false;
    public boolean IsHaveBiAccount=false;
    //问题状态名称
    public String ProblemTelStateName="";
    //更新时间
    public String UpdateTime="";
    //添加时间
    public String AddTime="";
    //提问者信息
    public ViewUserInfo UserInfo;
    //最新一条回答
    public AskAnswerInfo NewAnser;
    //问题的所有回答列表
    public List<AskAnswerInfo> ListAskAnswer=new ArrayList<>();
    //该问题对应的电话
    public List<AskCallInfo> ListCallInfo=new ArrayList<>();

    public AskProblemInfo() {
    }

    public AskProblemInfo(JSONObject jsonData){
        initFromUserInfoJson(jsonData);
    }

    /**
     * A non-object element is skipped after its exception is printed, so the list can be shorter
     * than the array.
     */
    public static List<AskProblemInfo> GetAskProblemInfoList(JSONArray jsonArray){
        List<AskProblemInfo> list=new ArrayList<>();
        for(int i=0;i<jsonArray.length();i++){
            try {
                list.add(new AskProblemInfo(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 按AskProblemId排重合并数据
     */
    public static List<AskProblemInfo>GetAskProblemInfoList(List<AskProblemInfo> listSource,JSONArray jsonArray){
        List<AskProblemInfo> list=GetAskProblemInfoList(jsonArray);
        boolean IsExistsData;
        // If listSource is null or empty, the parsed list is returned in its place, so callers
        // must use the return value. Otherwise AskProblemId values not yet present are appended to
        // listSource in place. Example: source ids {5,7} and a page {7,8} leave the source as
        // {5,7,8}. The page's entry for 7 is discarded and does not refresh the existing one.
        if(listSource==null || listSource.size()==0)
            listSource=list;
        else{
            for(AskProblemInfo modelInfo:list){
                IsExistsData=false;
                for(AskProblemInfo modelInfo2:listSource){
                    if(modelInfo.AskProblemId==modelInfo2.AskProblemId){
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
     * Keys are read in order inside one try, so a wrong-typed value stops the remaining keys.
     * Absent keys keep their field defaults; for example, ListAskAnswer stays an empty list. The
     * JSON keys NewAnser, ListAnswer and ListCall fill NewAnser, ListAskAnswer and ListCallInfo.
     */
    protected void initFromUserInfoJson(JSONObject jsonData){
        try {
            if(jsonData.has("AskProblemId"))
                AskProblemId=jsonData.getInt("AskProblemId");

            if(jsonData.has("ConsultClassfyId"))
                ConsultClassfyId=jsonData.getInt("ConsultClassfyId");

            if(jsonData.has("ProblemTitle"))
                ProblemTitle=jsonData.getString("ProblemTitle");

            if(jsonData.has("ProblemContent"))
                ProblemContent=jsonData.getString("ProblemContent");

            if(jsonData.has("IsAnonymous"))
                IsAnonymous=jsonData.getBoolean("IsAnonymous");

            if(jsonData.has("AnswerCount"))
                AnswerCount=jsonData.getInt("AnswerCount");

            if(jsonData.has("BrowseCount"))
                BrowseCount=jsonData.getInt("BrowseCount");

            if(jsonData.has("IsCanCall"))
                IsCanCall=jsonData.getBoolean("IsCanCall");

            if(jsonData.has("CallCharge"))
                CallCharge=jsonData.getInt("CallCharge");

            if(jsonData.has("CallIsSolve"))
                CallIsSolve=jsonData.getBoolean("CallIsSolve");

            if(jsonData.has("IsHaveBiAccount"))
                IsHaveBiAccount=jsonData.getBoolean("IsHaveBiAccount");

            if(jsonData.has("ProblemTelStateName"))
                ProblemTelStateName=jsonData.getString("ProblemTelStateName");

            if(jsonData.has("UpdateTime"))
                UpdateTime=jsonData.getString("UpdateTime");

            if(jsonData.has("AddTime"))
                AddTime=jsonData.getString("AddTime");

            if(jsonData.has("UserInfo"))
                UserInfo=new ViewUserInfo(jsonData.getJSONObject("UserInfo"));

            if(jsonData.has("NewAnser"))
                NewAnser=new AskAnswerInfo(jsonData.getJSONObject("NewAnser"));

            if(jsonData.has("ListAnswer"))
                ListAskAnswer=AskAnswerInfo.GetAnswerInfoList(jsonData.getJSONArray("ListAnswer"));

            // The one-argument overload returns a new list of AskCallInfo that replaces the
            // default empty list rather than merging into it.
            if(jsonData.has("ListCall"))
                ListCallInfo=AskCallInfo.GetAnswerInfoList(jsonData.getJSONArray("ListCall"));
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
        // Fourteen values are written in this order, and createFromParcel must read them back in
        // the same order and with the same types.
        dest.writeInt(AskProblemId);
        dest.writeInt(ConsultClassfyId);
        dest.writeString(ProblemTitle);
        dest.writeString(ProblemContent);
        // Booleans travel as 1 or 0, and createFromParcel treats only 1 as true. IsAnonymous is a
        // boxed Boolean, so it must be non-null here or unboxing throws.
        dest.writeInt(IsAnonymous?1:0);
        dest.writeInt(AnswerCount);
        dest.writeInt(BrowseCount);
        dest.writeInt(IsCanCall?1:0);
        dest.writeInt(CallCharge);
        dest.writeInt(CallIsSolve ?1:0);
        dest.writeInt(IsHaveBiAccount?1:0);
        dest.writeString(ProblemTelStateName);
        dest.writeString(UpdateTime);
        dest.writeString(AddTime);
    }

    public static final Parcelable.Creator<AskProblemInfo> CREATOR=new Creator<AskProblemInfo>() {
        @Override
        public AskProblemInfo createFromParcel(Parcel source) {
            // The object starts from the no-argument constructor, so UserInfo and NewAnser stay
            // null and both lists stay empty after unparceling.
            AskProblemInfo modelInfo=new AskProblemInfo();
            modelInfo.AskProblemId=source.readInt();
            modelInfo.ConsultClassfyId=source.readInt();
            modelInfo.ProblemTitle=source.readString();
            modelInfo.ProblemContent=source.readString();
            modelInfo.IsAnonymous=source.readInt()==1?true:false;
            modelInfo.AnswerCount=source.readInt();
            modelInfo.BrowseCount=source.readInt();
            modelInfo.IsCanCall=source.readInt()==1?true:false;
            modelInfo.CallCharge=source.readInt();
            modelInfo.CallIsSolve=source.readInt()==1?true:false;
            modelInfo.IsHaveBiAccount=source.readInt()==1?true:false;
            modelInfo.ProblemTelStateName=source.readString();
            modelInfo.UpdateTime=source.readString();
            modelInfo.AddTime=source.readString();
            return modelInfo;
        }

        @Override
        public AskProblemInfo[] newArray(int size) {
            return new AskProblemInfo[size];
        }
    };
}
