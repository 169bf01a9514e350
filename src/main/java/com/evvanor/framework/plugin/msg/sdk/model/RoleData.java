package com.evvanor.framework.plugin.msg.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Role data the game reports; the plug-in only keeps the last one.
 */
public class RoleData implements Parcelable {

    public static final Creator<RoleData> CREATOR = new Creator<RoleData>() {
        @Override
        public RoleData createFromParcel(Parcel in) {
            return new RoleData();
        }

        @Override
        public RoleData[] newArray(int size) {
            return new RoleData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
