/*
 * Carries seven int filter values across Parcel boundaries: type, sex, city, a charge range and an
 * age range.
 */
package cn.jalmerel.dianwo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 查找界面的搜索条件
 */
public class FoundSearchCondition implements Parcelable {
    /**
     * UserType defaults to 3, and every other field defaults to -1.
     */
    public int UserType=3;//类型
    public int UserSex=-1;//性别
    public int CityId=-1;//地区
    public int UserCharge1=-1;//电话收费区间
    public int UserCharge2=-1;//电话收费区间
    public int UserAge1=-1;//年龄区间
    public int UserAge2=-1;//年龄区间
    public FoundSearchCondition() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Seven ints are written in a fixed order, and createFromParcel reads them back in the
        // same sequence, so adding a field means changing both methods.
        dest.writeInt(UserType);
        dest.writeInt(UserSex);
        dest.writeInt(CityId);
        dest.writeInt(UserCharge1);
        dest.writeInt(UserCharge2);
        dest.writeInt(UserAge1);
        dest.writeInt(UserAge2);
    }
    public static final Parcelable.Creator<FoundSearchCondition> CREATOR=new Creator<FoundSearchCondition>() {
        @Override
        public FoundSearchCondition createFromParcel(Parcel source) {
            FoundSearchCondition condition=new FoundSearchCondition();
            condition.UserType=source.readInt();
            condition.UserSex=source.readInt();
            condition.CityId=source.readInt();
            condition.UserCharge1=source.readInt();
            condition.UserCharge2=source.readInt();
            condition.UserAge1=source.readInt();
            condition.UserAge2=source.readInt();
            return condition;
        }

        @Override
        public FoundSearchCondition[] newArray(int size) {
            return new FoundSearchCondition[size];
        }
    };
}
