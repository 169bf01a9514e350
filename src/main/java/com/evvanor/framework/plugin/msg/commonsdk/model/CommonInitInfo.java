/*
 * Holds SDK start-up settings (orientation, a location value, rate, product name and two test
 * flags) and makes them Parcelable so they can be passed between Android components. Callers build
 * it with the no-arg constructor and setters, then writeToParcel writes the fields in a fixed
 * order that the Parcel constructor reads back.
 */
package com.evvanor.framework.plugin.msg.commonsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CommonInitInfo implements Parcelable {

    public static final Creator<CommonInitInfo> CREATOR = new Creator<CommonInitInfo>() {
        @Override
        public CommonInitInfo createFromParcel(Parcel in) {
            return new CommonInitInfo(in);
        }

        @Override
        public CommonInitInfo[] newArray(int size) {
            return new CommonInitInfo[size];
        }
    };

    private boolean isLandScape;
    /**
     * Stays 6 for objects built with the no-arg constructor; the Parcel constructor replaces it
     * with whatever value was written.
     */
    private int location = 6;
    private int rate;
    private String productName;
    private boolean isTestDebug;
    private boolean testEnvironment;

    /**
     * Leaves location at 6 and every other field at its Java default: false, 0 or null.
     */
    public CommonInitInfo() {
        super();
    }

    public CommonInitInfo(Parcel in) {
        // Booleans travel as single bytes, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        isLandScape = in.readByte() != 0;
        location = in.readInt();
        rate = in.readInt();
        productName = in.readString();
        isTestDebug = in.readByte() != 0;
        testEnvironment = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (byte, int, int, string, byte, byte) must match the Parcel constructor
        // exactly, so a new field has to be added at the same position in both methods.
        dest.writeByte((byte) (isLandScape ? 1 : 0));
        dest.writeInt(location);
        dest.writeInt(rate);
        dest.writeString(productName);
        dest.writeByte((byte) (isTestDebug ? 1 : 0));
        dest.writeByte((byte) (testEnvironment ? 1 : 0));
    }

    public int getLocation() {
        return this.location;
    }

    public boolean isLandScape() {
        return isLandScape;
    }

    public boolean isTestEnvironment() {
        return this.testEnvironment;
    }

    /**
     * 不需要设置请忽略
     * @param testEnvironment
     */
    @Deprecated
    public void setTestEnvironment(boolean testEnvironment) {
        this.testEnvironment = testEnvironment;
    }

    @Deprecated
    public void setDebug(boolean isDebug) {
        this.isTestDebug = isDebug;
    }

    public void setLandScape(boolean isLandScape) {
        this.isLandScape = isLandScape;
    }

    /**
     * 不需要设置请忽略
     * @param location
     */
    @Deprecated
    public void setLocation(int location) {
        this.location = location;
    }

    /**
     * 不需要设置请忽略
     * @param productName
     */
    @Deprecated
    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * 不需要设置请忽略
     * @param rate
     */
    @Deprecated
    public void setRate(int rate) {
        this.rate = rate;
    }

}
