/*
 * Carries the user profile and call statistics shown across screens, built from server JSON or
 * restored from a Parcel. The JSON constructor lets UserBase read its keys first and then reads
 * the call, evaluation and relation keys declared here. The list helpers build one object per
 * array element and merge new pages into an existing list by UserId. writeToParcel and CREATOR
 * carry both the inherited UserBase values and the ones declared here in one fixed order, and
 * UserCanCall combines three state fields into a yes or no.
 */
package cn.jalmerel.dianwo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class Name: ViewUserInfo Function: 大部分界面中都需要显示的用户信息业务对象 Description:
 * 大部分界面中都需要显示的用户信息业务对象
 */
public class ViewUserInfo extends UserBase implements Parcelable {
	/**
	 * Reads values in exactly the order writeToParcel writes them, inherited fields first (UserId
	 * through UserDataComplete) and then this class's. Each long, int and string uses the matching
	 * typed call, so reordering or retyping either side silently misassigns every later field.
	 */
	public static final Creator<ViewUserInfo> CREATOR = new Creator<ViewUserInfo>() {
		@Override
		public ViewUserInfo createFromParcel(Parcel source) {
			// The no-argument constructor runs no JSON parsing, so fields hold their defaults
			// until the reads below replace them.
			ViewUserInfo accountInfo = new ViewUserInfo();
			accountInfo.UserId = source.readLong();
            accountInfo.CityId = source.readInt();
            accountInfo.CityName = source.readString();
			accountInfo.UserPhotoSmall = source.readString();
			accountInfo.UserPhotoBig = source.readString();
            accountInfo.UserSex = source.readInt();
            accountInfo.UserSexName = source.readString();
			accountInfo.UserZXID = source.readString();
            accountInfo.ShowUserName = source.readString();
			accountInfo.UserAge = source.readInt();
            accountInfo.UserCharge = source.readInt();
            accountInfo.UserDataComplete = source.readInt();
            accountInfo.UserCallState = source.readInt();
            accountInfo.UserFangdianState = source.readInt();
            accountInfo.UserOnlineState = source.readInt();
            accountInfo.SelfIntroduction = source.readString();
            accountInfo.CallConnectFailedCount = source.readInt();
            accountInfo.CallMissCount = source.readInt();
            accountInfo.CallLack30SCount = source.readInt();
            accountInfo.CallSuccessCount = source.readInt();
            accountInfo.CallSuccessLength = source.readInt();
            accountInfo.DailSuccessCount = source.readInt();
            accountInfo.DailSuccessLength = source.readInt();
            accountInfo.EvaluateScore = source.readInt();
            accountInfo.EvaluateGoodCount = source.readInt();
            accountInfo.EvaluateBadCount = source.readInt();
            accountInfo.IsAttention = source.readInt();
            accountInfo.IsBanckName = source.readInt();
            accountInfo.IsFans = source.readInt();
            accountInfo.CallTotalTimeLength = source.readString();
            accountInfo.CallAvgTimeLength = source.readString();
            accountInfo.EvaluateGoodLv = source.readString();
            accountInfo.CallSuccessLv = source.readString();
            accountInfo.CallLack30SLv = source.readString();
			return accountInfo;
		}

		@Override
		public ViewUserInfo[] newArray(int size) {
			return new ViewUserInfo[size];
		}
	};

	public ViewUserInfo() {
		super();

	}

	public ViewUserInfo(JSONObject jsonData) {
		// initFromUserInfoJson runs here rather than inside the superclass constructor. This
		// class's field initializers execute after super returns and would reset those values to 0
		// or empty.
		super(jsonData);
		initFromUserInfoJson(jsonData);
	}

	public static List<ViewUserInfo> GetViewUserInfoList(JSONArray jsonArray) {
		List<ViewUserInfo> recommondUserList = new ArrayList<ViewUserInfo>();
		// jsonArray must not be null. An element that is not a JSON object is printed and skipped,
		// so the list can be shorter than the array.
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				recommondUserList.add(new ViewUserInfo(jsonArray
						.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return recommondUserList;
	}

    public static List<ViewUserInfo> GetViewUserInfoList(List<ViewUserInfo> listSource,JSONArray jsonArray) {
        // With a null or empty listSource the new list itself is returned, so the result must be
        // used. Otherwise listSource is appended to in place, dropping any user whose UserId is
        // already present, including one added earlier in this same batch: existing ids {1, 2} and
        // a batch {2, 3, 3} add one 3. A batch returned for an empty list keeps any duplicates it
        // contains.
        List<ViewUserInfo> listReturn = GetViewUserInfoList(jsonArray);
        if(listSource==null||listSource.size()==0){
            listSource = listReturn;
        }
        else{
            for(ViewUserInfo temp:listReturn){
                boolean IsExistsData = false;
                for(ViewUserInfo temp2:listSource){
                    if(temp.UserId == temp2.UserId){
                        IsExistsData = true;
                        break;
                    }
                }
                if(!IsExistsData){
                    listSource.add(temp);
                }
            }
        }
        return listSource;
    }

	/**
	 * 从 Json初始化用户信息
	 * 
	 * @param jsonData
	 */
	protected void initFromUserInfoJson(JSONObject jsonData) {
		// Each key is read only if present. A value of the wrong type throws and ends the block,
		// leaving that field and all later ones at what they held before.
		try {
			if (jsonData.has("UserCallState")) {
				UserCallState = jsonData.getInt("UserCallState");
			}
            if (jsonData.has("UserFangdianState")) {
                UserFangdianState = jsonData.getInt("UserFangdianState");
            }
            if (jsonData.has("UserOnlineState")) {
                UserOnlineState = jsonData.getInt("UserOnlineState");
            }
            if (jsonData.has("SelfIntroduction")) {
                SelfIntroduction = jsonData.getString("SelfIntroduction");
            }
            if (jsonData.has("CallConnectFailedCount")) {
                CallConnectFailedCount = jsonData.getInt("CallConnectFailedCount");
            }
            if (jsonData.has("CallMissCount")) {
                CallMissCount = jsonData.getInt("CallMissCount");
            }
            if (jsonData.has("CallLack30SCount")) {
                CallLack30SCount = jsonData.getInt("CallLack30SCount");
            }
            if (jsonData.has("CallSuccessCount")) {
                CallSuccessCount = jsonData.getInt("CallSuccessCount");
            }
            if (jsonData.has("CallSuccessLength")) {
                CallSuccessLength = jsonData.getInt("CallSuccessLength");
            }
            if (jsonData.has("DailSuccessCount")) {
                DailSuccessCount = jsonData.getInt("DailSuccessCount");
            }
            if (jsonData.has("DailSuccessLength")) {
                DailSuccessLength = jsonData.getInt("DailSuccessLength");
            }
            if (jsonData.has("EvaluateScore")) {
                EvaluateScore = jsonData.getInt("EvaluateScore");
            }
            if (jsonData.has("EvaluateGoodCount")) {
                EvaluateGoodCount = jsonData.getInt("EvaluateGoodCount");
            }
            if (jsonData.has("EvaluateBadCount")) {
                EvaluateBadCount = jsonData.getInt("EvaluateBadCount");
            }
            if (jsonData.has("IsAttention")) {
                IsAttention = jsonData.getInt("IsAttention");
            }
            if (jsonData.has("IsBanckName")) {
                IsBanckName = jsonData.getInt("IsBanckName");
            }
            if (jsonData.has("IsFans")) {
                IsFans = jsonData.getInt("IsFans");
            }
            if (jsonData.has("CallTotalTimeLength")) {
                CallTotalTimeLength = jsonData.getString("CallTotalTimeLength");
            }
            if (jsonData.has("CallAvgTimeLength")) {
                CallAvgTimeLength = jsonData.getString("CallAvgTimeLength");
            }
            if (jsonData.has("EvaluateGoodLv")) {
                EvaluateGoodLv = jsonData.getString("EvaluateGoodLv");
            }
            if (jsonData.has("CallSuccessLv")) {
                CallSuccessLv = jsonData.getString("CallSuccessLv");
            }
            if (jsonData.has("CallLack30SLv")) {
                CallLack30SLv = jsonData.getString("CallLack30SLv");
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The checks are ordered and the first match decides. UserOnlineState 1 returns false whatever
	 * the rest say; otherwise UserFangdianState 1 returns true and 2 returns false; otherwise only
	 * UserCallState 0 returns true. For example, online 0, fangdian 0 and call state 3 falls
	 * through every branch and gives false, while online 0, fangdian 1 and call state 3 gives
	 * true.
	 */
	public boolean UserCanCall() {
		if(UserOnlineState == 1){
			return false;
		}
		else if(UserFangdianState == 1){
			return true;
		}
		else if(UserFangdianState == 2){
			return false;
		}
		else if(UserCallState == 0){
			return true;
		}

		return false;
	}

	/**
	 * Read by UserCanCall together with UserFangdianState and UserOnlineState, and stays 0 when
	 * the JSON lacks the key.
	 */
	public int UserCallState = 0;

    public int UserFangdianState = 0;

    public int UserOnlineState = 0;

    public String SelfIntroduction = "";

    public int CallConnectFailedCount = 0;

    public int CallMissCount = 0;

    public int CallLack30SCount = 0;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(UserId);
        dest.writeInt(CityId);
        dest.writeString(CityName);
        dest.writeString(UserPhotoSmall);
        dest.writeString(UserPhotoBig);
        dest.writeInt(UserSex);
        dest.writeString(UserSexName);
        dest.writeString(UserZXID);
        dest.writeString(ShowUserName);
        dest.writeInt(UserAge);
        dest.writeInt(UserCharge);
        dest.writeInt(UserDataComplete);
        dest.writeInt(UserCallState);
        dest.writeInt(UserFangdianState);
        dest.writeInt(UserOnlineState);
        dest.writeString(SelfIntroduction);
        dest.writeInt(CallConnectFailedCount);
        dest.writeInt(CallMissCount);
        dest.writeInt(CallLack30SCount);
        dest.writeInt(CallSuccessCount);
        dest.writeInt(CallSuccessLength);
        dest.writeInt(DailSuccessCount);
        dest.writeInt(DailSuccessLength);
        dest.writeInt(EvaluateScore);
        dest.writeInt(EvaluateGoodCount);
        dest.writeInt(EvaluateBadCount);
        dest.writeInt(IsAttention);
        dest.writeInt(IsBanckName);
        dest.writeInt(IsFans);
        dest.writeString(CallTotalTimeLength);
        dest.writeString(CallAvgTimeLength);
        dest.writeString(EvaluateGoodLv);
        dest.writeString(CallSuccessLv);
        dest.writeString(CallLack30SLv);
    }

    ///// 通话时长
    public int DailSuccessLength = 0;

    ///// 通话成功次数
    public int CallSuccessCount = 0;

    ///// 通话成功时长
    public int CallSuccessLength = 0;

    ///// 接通成功次数
    public int DailSuccessCount = 0;

    ///// 评价得分
    public int EvaluateScore = 0;

    //////// 获得好评的次数
    public int EvaluateGoodCount = 0;

    //////差评的次数
    public int EvaluateBadCount = 0;

    //是否已关注
    public int IsAttention = 0;

    //是否存在于黑名单列表
    public int IsBanckName = 0;

    //是否是粉丝
    public int IsFans = 0;

    ///// 累计通话时长
    public String CallTotalTimeLength = "";

    ///// 平均通话时长
    public String CallAvgTimeLength = "";

    ///// 好评率
    public String EvaluateGoodLv = "";

    ///// 通话成功率
    public String CallSuccessLv = "";

    ///// 通话少于30秒率
    public String CallLack30SLv = "";

}
