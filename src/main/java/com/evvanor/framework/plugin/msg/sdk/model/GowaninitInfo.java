package com.evvanor.framework.plugin.msg.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Init parameters the game sends with the sdk init request.
 */
public class GowaninitInfo implements Parcelable {

    public static final Creator<GowaninitInfo> CREATOR = new Creator<GowaninitInfo>() {
        @Override
        public GowaninitInfo createFromParcel(Parcel in) {
            return new GowaninitInfo(in);
        }

        @Override
        public GowaninitInfo[] newArray(int size) {
            return new GowaninitInfo[size];
        }
    };

    private boolean landS;
    private boolean debugEnvironment;

    public GowaninitInfo() {
        super();
    }

    protected GowaninitInfo(Parcel in) {
        landS = in.readByte() != 0;
        debugEnvironment = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (landS ? 1 : 0));
        dest.writeByte((byte) (debugEnvironment ? 1 : 0));
    }

    public boolean isLandS() {
        return landS;
    }

    public void setLandS(boolean landS) {
        this.landS = landS;
    }

    public boolean getDebugEnvironment() {
        return debugEnvironment;
    }

    public void setDebugEnvironment(boolean debugEnvironment) {
        this.debugEnvironment = debugEnvironment;
    }
}
