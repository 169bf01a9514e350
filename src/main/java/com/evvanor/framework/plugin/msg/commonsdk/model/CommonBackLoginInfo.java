package com.evvanor.framework.plugin.msg.commonsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Login info the host sends after its own login (request 7001). The last one received is the
 * current one, read through getInstance().
 */
public class CommonBackLoginInfo implements Parcelable {

    public static CommonBackLoginInfo instance = new CommonBackLoginInfo();

    public static final Creator<CommonBackLoginInfo> CREATOR = new Creator<CommonBackLoginInfo>() {
        @Override
        public CommonBackLoginInfo createFromParcel(Parcel in) {
            instance = new CommonBackLoginInfo(in);
            return instance;
        }

        @Override
        public CommonBackLoginInfo[] newArray(int size) {
            return new CommonBackLoginInfo[size];
        }
    };

    public String userId;
    public String guid;

    public CommonBackLoginInfo() {
        super();
    }

    protected CommonBackLoginInfo(Parcel in) {
        userId = in.readString();
        guid = in.readString();
    }

    public static CommonBackLoginInfo getInstance() {
        return instance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(guid);
    }
}
