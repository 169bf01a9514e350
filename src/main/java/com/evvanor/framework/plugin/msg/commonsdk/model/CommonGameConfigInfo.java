package com.evvanor.framework.plugin.msg.commonsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Game configuration the host sends at start (request 7002).
 */
public class CommonGameConfigInfo implements Parcelable {

    public static final Creator<CommonGameConfigInfo> CREATOR = new Creator<CommonGameConfigInfo>() {
        @Override
        public CommonGameConfigInfo createFromParcel(Parcel in) {
            return new CommonGameConfigInfo(in);
        }

        @Override
        public CommonGameConfigInfo[] newArray(int size) {
            return new CommonGameConfigInfo[size];
        }
    };

    public String channelId;
    public String gameId;
    public String gameName;
    public String gameType;
    public boolean testEnvironment;
    public boolean isPlatfromApp;

    public CommonGameConfigInfo() {
        super();
    }

    protected CommonGameConfigInfo(Parcel in) {
        channelId = in.readString();
        gameId = in.readString();
        gameName = in.readString();
        gameType = in.readString();
        testEnvironment = in.readByte() != 0;
        isPlatfromApp = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelId);
        dest.writeString(gameId);
        dest.writeString(gameName);
        dest.writeString(gameType);
        dest.writeByte((byte) (testEnvironment ? 1 : 0));
        dest.writeByte((byte) (isPlatfromApp ? 1 : 0));
    }

    public String getChannelId() {
        return channelId;
    }

    public String getGameId() {
        return gameId;
    }

    public boolean isTestEnvironment() {
        return testEnvironment;
    }
}
