/*
 * Holds a user's account counters parsed from JSON and can travel in a Parcel. The JSON reader and
 * the parcel pair fill the same eleven fields. Account1 and Account2 are declared before AccountBi
 * but are handled after AccountBi and AccountDou in all three places.
 */
package cn.jalmerel.dianwo.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAccountInfo extends BaseModel implements Parcelable{
	/**
	 * Read with getLong and written with writeLong, so ids beyond the int range survive both
	 * paths.
	 */
	public long UserId = 0;
	public int Account1 = 0;
	public int AccountBi = 0;
	public int AccountDou = 0;
	public int Account2 = 0;
	public int Integration = 0;
	public int Integration1 = 0;
	public int Grade = 0;
	public int Grade1 = 0;
	public int Charm = 0;
	public int Charm1 = 0;
	
	public UserAccountInfo(){
		
	}
	
	public UserAccountInfo(JSONObject json){
		intiUserAccountInfoJson(json);
	}
	
	/**
	 * Keys are optional; a mistyped value throws and skips every later key, leaving those at 0.
	 */
	private void intiUserAccountInfoJson(JSONObject json){
		try {			
			if (json.has("UserId")) {
				UserId = json.getLong("UserId");
    		}
			if (json.has("AccountBi")) {
				AccountBi = json.getInt("AccountBi");
    		}
			if (json.has("AccountDou")) {
				AccountDou = json.getInt("AccountDou");
    		}
			if (json.has("Account1")) {
				Account1 = json.getInt("Account1");
			}
			if (json.has("Account2")) {
				Account2 = json.getInt("Account2");
			}
			if (json.has("Integration")) {
				Integration = json.getInt("Integration");
    		}	
			if (json.has("Integration1")) {
				Integration1 = json.getInt("Integration1");
    		}	
			if (json.has("Grade")) {
				Grade = json.getInt("Grade");
    		}	
			if (json.has("Grade1")) {
				Grade1 = json.getInt("Grade1");
    		}	
			if (json.has("Charm")) {
				Charm = json.getInt("Charm");
    		}	
			if (json.has("Charm1")) {
				Charm1 = json.getInt("Charm1");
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
		// The order here (UserId, AccountBi, AccountDou, Account1, Account2, then the rest) is the
		// contract with createFromParcel. Reordering only one side shifts every later value into
		// the wrong field.
		dest.writeLong(UserId);
		dest.writeInt(AccountBi);
		dest.writeInt(AccountDou);
		dest.writeInt(Account1);
		dest.writeInt(Account2);
		dest.writeInt(Integration);
		dest.writeInt(Integration1);
		dest.writeInt(Grade);
		dest.writeInt(Grade1);
		dest.writeInt(Charm);
		dest.writeInt(Charm1);
	}
	
	public static final Parcelable.Creator<UserAccountInfo> CREATOR = new Parcelable.Creator<UserAccountInfo>(){  

		@Override  
		public UserAccountInfo createFromParcel(Parcel source) {  
			// Starts from the no-arg constructor, so any field not read below would stay 0.
			UserAccountInfo UserAccountInfo = new UserAccountInfo();
			UserAccountInfo.UserId = source.readLong();
			UserAccountInfo.AccountBi = source.readInt();
			UserAccountInfo.AccountDou = source.readInt();
			UserAccountInfo.Account1 = source.readInt();
			UserAccountInfo.Account2 = source.readInt();
			UserAccountInfo.Integration = source.readInt();
			UserAccountInfo.Integration1 = source.readInt();
			UserAccountInfo.Grade = source.readInt();
			UserAccountInfo.Grade1 = source.readInt();
			UserAccountInfo.Charm = source.readInt();
			UserAccountInfo.Charm1 = source.readInt();
			return UserAccountInfo; 
		} 

		@Override  
		public UserAccountInfo[] newArray(int size) {  
			return new UserAccountInfo[size];  
		}
	};
}
