/*
 * Holds a user's call, online and call-count state, filled from server JSON and passed between
 * Android components as a Parcelable. The JSON constructor reads each present key in turn.
 * writeToParcel and CREATOR move the same ten values, the id as a long and the rest as ints. Both
 * must keep an identical order so that each read lands in the field that was written.
 */
package cn.jalmerel.dianwo.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserStateInfo extends BaseModel implements Parcelable {

	public UserStateInfo() {
		super();
	}

	public UserStateInfo(JSONObject jsonData) {
		super();
		intiUserAccountInfoJson(jsonData);
	}

	private void intiUserAccountInfoJson(JSONObject jsonData) {
		// A key holding a non-numeric value throws and stops the block, leaving that field and
		// every later one at 0.
		try {
			if (jsonData.has("UserId")) {
				UserId = jsonData.getLong("UserId");
			}
			if (jsonData.has("UserCallState")) {
				UserCallState = jsonData.getInt("UserCallState");
			}
            if (jsonData.has("UserFangdianState")) {
                UserFangdianState = jsonData.getInt("UserFangdianState");
            }
            if (jsonData.has("UserOnlineState")) {
                UserOnlineState = jsonData.getInt("UserOnlineState");
            }
            if (jsonData.has("CallConnectFailedCount")) {
                CallConnectFailedCount = jsonData.getInt("CallConnectFailedCount");
            }
            if (jsonData.has("CallMissCount")) {
                CallMissCount = jsonData.getInt("CallMissCount");
            }
            if (jsonData.has("CallSuccessLength")) {
                CallSuccessLength = jsonData.getInt("CallSuccessLength");
            }
            if (jsonData.has("CallSuccessCount")) {
                CallSuccessCount = jsonData.getInt("CallSuccessCount");
            }
            if (jsonData.has("CallLack30SCount")) {
                CallLack30SCount = jsonData.getInt("CallLack30SCount");
            }
            if (jsonData.has("DailSuccessLength")) {
                DailSuccessLength = jsonData.getInt("DailSuccessLength");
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
		dest.writeLong(UserId);
		dest.writeInt(UserCallState);
        dest.writeInt(UserFangdianState);
        dest.writeInt(UserOnlineState);
        dest.writeInt(CallConnectFailedCount);
        dest.writeInt(CallMissCount);
        dest.writeInt(CallSuccessLength);
        dest.writeInt(CallSuccessCount);
        dest.writeInt(CallLack30SCount);
        dest.writeInt(DailSuccessLength);
	}

	public static final Parcelable.Creator<UserStateInfo> CREATOR = new Creator<UserStateInfo>() {
		@Override
		public UserStateInfo createFromParcel(Parcel source) {
			// Starts from the no-argument constructor so no JSON is needed; every field is then
			// overwritten from the parcel in write order.
			UserStateInfo accountInfo = new UserStateInfo();
			accountInfo.UserId = source.readLong();
			accountInfo.UserCallState = source.readInt();
            accountInfo.UserFangdianState = source.readInt();
            accountInfo.UserOnlineState = source.readInt();
            accountInfo.CallConnectFailedCount = source.readInt();
            accountInfo.CallMissCount = source.readInt();
            accountInfo.CallSuccessLength = source.readInt();
            accountInfo.CallSuccessCount = source.readInt();
            accountInfo.CallLack30SCount = source.readInt();
            accountInfo.DailSuccessLength = source.readInt();
			return accountInfo;
		}

		@Override
		public UserStateInfo[] newArray(int size) {
			return new UserStateInfo[size];
		}
	};

	public long UserId = 0;

	public int UserCallState = 0;

	public int UserFangdianState = 0;

	public int UserOnlineState = 0;

	public int CallConnectFailedCount = 0;

	public int CallMissCount = 0;

	public int CallSuccessLength = 0;

	public int CallSuccessCount = 0;

	public int CallLack30SCount = 0;

	public int DailSuccessLength = 0;
}
