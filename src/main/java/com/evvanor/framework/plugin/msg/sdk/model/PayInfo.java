package com.evvanor.framework.plugin.msg.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Order parameters the game sends with a pay request.
 */
public class PayInfo implements Parcelable {

    public static final Creator<PayInfo> CREATOR = new Creator<PayInfo>() {
        @Override
        public PayInfo createFromParcel(Parcel in) {
            return new PayInfo(in);
        }

        @Override
        public PayInfo[] newArray(int size) {
            return new PayInfo[size];
        }
    };

    private String uid;
    private int amount;
    private String serverId;
    private String serverName;
    private String roleId;
    private String callbackInfo;
    private String callbackURL;
    private String productName;
    private String clientSecret;
    private String chanleId;
    private boolean lanscape;

    public PayInfo() {
        super();
    }

    protected PayInfo(Parcel in) {
        uid = in.readString();
        amount = in.readInt();
        serverId = in.readString();
        serverName = in.readString();
        roleId = in.readString();
        callbackInfo = in.readString();
        callbackURL = in.readString();
        productName = in.readString();
        clientSecret = in.readString();
        chanleId = in.readString();
        lanscape = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeInt(amount);
        dest.writeString(serverId);
        dest.writeString(serverName);
        dest.writeString(roleId);
        dest.writeString(callbackInfo);
        dest.writeString(callbackURL);
        dest.writeString(productName);
        dest.writeString(clientSecret);
        dest.writeString(chanleId);
        dest.writeByte((byte) (lanscape ? 1 : 0));
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public String getCallbackURL() {
        return callbackURL;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getChanleId() {
        return chanleId;
    }

    public void setChanleId(String chanleId) {
        this.chanleId = chanleId;
    }

    public boolean getLanscape() {
        return lanscape;
    }

    public void setLanscape(boolean lanscape) {
        this.lanscape = lanscape;
    }
}
