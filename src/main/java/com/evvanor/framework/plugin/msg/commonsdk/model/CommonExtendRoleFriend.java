/*
 * Carries one role-to-role friend record (role ID, intimacy, relationship ID and relationship
 * name) as a Parcelable so it can be passed between Android components; the CREATOR rebuilds each
 * instance through the Parcel constructor, which reads the fields in the same order writeToParcel
 * writes them.
 */
package com.evvanor.framework.plugin.msg.commonsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CommonExtendRoleFriend implements Parcelable {

    /**
     * The Parcelable contract requires this static field, which the framework looks up by name to
     * unmarshal single instances and arrays.
     */
    public static final Creator<CommonExtendRoleFriend> CREATOR = new Creator<CommonExtendRoleFriend>() {
        @Override
        public CommonExtendRoleFriend createFromParcel(Parcel in) {
            return new CommonExtendRoleFriend(in);
        }

        @Override
        public CommonExtendRoleFriend[] newArray(int size) {
            return new CommonExtendRoleFriend[size];
        }
    };

    public int roleid;            //角色ID
    public int intimacy;          //角色间好友亲密度
    public int nexusid;           //角色间社交关系ID
    public String nexusName;      //角色间社交关系名称

    public CommonExtendRoleFriend(int roleid, int intimacy, int nexusid, String nexusName) {
        this.roleid = roleid;
        this.intimacy = intimacy;
        this.nexusid = nexusid;
        this.nexusName = nexusName;
    }

    /**
     * Reads three ints then one string; this order must stay identical to writeToParcel, otherwise
     * every value shifts, e.g. intimacy would land in roleid.
     */
    public CommonExtendRoleFriend(Parcel in) {
        roleid = in.readInt();
        intimacy = in.readInt();
        nexusid = in.readInt();
        nexusName = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(roleid);
        dest.writeInt(intimacy);
        dest.writeInt(nexusid);
        dest.writeString(nexusName);
    }

    @Override
    public String toString() {
        return "CommonExtendRoleFriend [roleid=" + roleid + ", intimacy=" + intimacy + ", nexusid=" + nexusid
                + ", nexusName=" + nexusName + "]";
    }

}
