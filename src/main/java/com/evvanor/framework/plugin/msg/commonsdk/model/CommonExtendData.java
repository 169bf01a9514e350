/*
 * Holds role and player profile data (role, server, guild, VIP, currency, task and honor fields
 * plus an optional friend list) as a Parcelable bean in which most fields start with a placeholder
 * value rather than null. Callers overwrite the values through setters. writeToParcel and the
 * Parcel constructor carry all fields across processes in one matching order, with the friend list
 * nested as typed CommonExtendRoleFriend parcels. A few getters substitute fallbacks when a value
 * is empty, and two setters accept ints and store them as strings.
 */
package com.evvanor.framework.plugin.msg.commonsdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class CommonExtendData implements Parcelable{
	
    /**
     * Factory the Android Parcelable machinery uses to rebuild instances and typed arrays of them.
     */
    public static final Parcelable.Creator<CommonExtendData> CREATOR = new Parcelable
            .Creator<CommonExtendData>() {
        @Override
        public CommonExtendData createFromParcel(Parcel source) {
            return new CommonExtendData(source);
        }

        @Override
        public CommonExtendData[] newArray(int size) {
            return new CommonExtendData[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; the two methods must stay in
     * step or every later value lands in the wrong field. The field declarations come after this
     * constructor in the source, but their initializers still run before its body, so the
     * placeholders are replaced by the parcelled values.
     */
    protected CommonExtendData(Parcel in) {
        roleId = in.readString();
        roleCTime = in.readString();
        roleLevelMTime = in.readString();
        userMoney = in.readString();
        professionid = in.readInt();
        gender = in.readString();
        partyid = in.readString();
        partyname = in.readString();
        partyroleid = in.readInt();
        partyrolename = in.readString();
        // Rebuilds the list with CommonExtendRoleFriend.CREATOR. A list that writeTypedList wrote
        // as null comes back as null, not as an empty list.
        friendlist = in.createTypedArrayList(CommonExtendRoleFriend.CREATOR);
        roleName = in.readString();
        roleLevel = in.readString();
        servceName = in.readString();
        servceId = in.readString();
        power = in.readString();
        profession = in.readString();
        vipLevel = in.readString();

        // The fields from event_time on are read after vipLevel, matching the tail of
        // writeToParcel.
        event_time = in.readString();
        platform = in.readString();
        imei = in.readString();
        pay_total = in.readString();
        coin_1 = in.readString();
        coin_2 = in.readString();
        task_id = in.readString();
        task_name = in.readString();
        status = in.readString();
        task_detail = in.readString();
        honor_id = in.readString();
        honor_name = in.readString();
        honor_detail = in.readString();
    }

	//角色id
	private String roleId = "1";
	//角色创建时间,单位毫秒
	private String roleCTime = "1480747870001";
	//角色等级改变时间
	private String roleLevelMTime = "1480747870001";
	
	//用户元宝数
	private String userMoney = "1";
	//角色职业 ID
	private int professionid = 0;
	//性别
	private String gender = "1";
	
	//工会id
	private String partyid = "0";
	//工会名称
	private String partyname = "1";
	//工会角色id
	private int partyroleid = 0;
	//工会角色名
	private String partyrolename = "1";
	
	//朋友列表
	private List<CommonExtendRoleFriend> friendlist = null;
	
	//角色名称
	private String roleName = "1";
	//角色等级
	private String roleLevel = "1";
	//服务器名称
	private String servceName = "1";
	//服务器id
	private String servceId = "1";
	
	//战力
	private String power = "0";
	//职业
	private String profession = "1";
	//vip等级
	private String vipLevel = "1";
	//事件时间
	private String event_time = "";
	//平台
	private String platform = "2";
	//imei
	private String imei = "";
	//充值总金额
	private String pay_total = "1";
	/**
	 * The coin, task and honor fields start as "1" like most strings here; they are parcelled but
	 * not printed by toString.
	 */
	private String coin_1 = "1";
	private String coin_2 = "1";
	private String task_id = "1";
	private String task_name = "1";
	private String status = "1";
	private String task_detail = "1";
	private String honor_id = "1";
	private String honor_name = "1";
	private String honor_detail = "1";
	
	/**
	 * Leaves every field at its declared placeholder, so an instance is usable without any setter
	 * calls; only friendlist starts as null.
	 */
	public CommonExtendData() {}
	
	public int getProfessionid() {
		return professionid;
	}

	public void setProfessionid(int professionid) {
		this.professionid = professionid;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getPower() {
		return power;
	}

	/**
	 * The int overload stores the decimal text, so 1500 becomes "1500"; getPower always returns
	 * the String form.
	 */
	public void setPower(int power) {
		this.power = power + "";
	}
	
	public void setPower(String power) {
		this.power = power;
	}
	
	public String getPartyid() {
		return partyid;
	}

	/**
	 * Same conversion as setPower(int): partyid 12 is stored as "12", while partyroleid stays an
	 * int field.
	 */
	public void setPartyid(int partyid) {
		this.partyid = partyid + "";
	}
	
	public void setPartyid(String partyid) {
		this.partyid = partyid;
	}
	
	public String getPartyname() {
		return partyname;
	}

	public void setPartyname(String partyname) {
		this.partyname = partyname;
	}

	public int getPartyroleid() {
		return partyroleid;
	}

	public void setPartyroleid(int partyroleid) {
		this.partyroleid = partyroleid;
	}

	public String getPartyrolename() {
		return partyrolename;
	}

	public void setPartyrolename(String partyrolename) {
		this.partyrolename = partyrolename;
	}

	/**
	 * May return null, because friendlist starts null and is only replaced by setFriendlist or by
	 * a parcel.
	 */
	public List<CommonExtendRoleFriend> getFriendlist() {
		return friendlist;
	}

	public void setFriendlist(List<CommonExtendRoleFriend> friendlist) {
		this.friendlist = friendlist;
	}

	public String getRoleLevelMTime() {
		// Substitutes the fixed fallback time for a null or empty value without storing it. The
		// field, writeToParcel and toString therefore still see the empty value.
		return TextUtils.isEmpty(roleLevelMTime)? "1480747870001" : roleLevelMTime;
	}

	public void setRoleLevelMTime(String roleLevelMTime) {
		this.roleLevelMTime = roleLevelMTime;
	}

	public String getRoleCTime() {
		// Uses the same non-storing fallback as getRoleLevelMTime.
		return TextUtils.isEmpty(roleCTime)? "1480747870001" : roleCTime;
	}

	public void setRoleCTime(String roleCTime) {
		this.roleCTime = roleCTime;
	}

	public String getRoleId() {
		// Unlike the time getters, this writes the "1" fallback back into roleId, so later
		// parcelling and toString see "1" too.
		if(TextUtils.isEmpty(roleId)) {
			roleId = "1";
		}
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getServceName() {
		return servceName;
	}

	public void setServceName(String servceName) {
		this.servceName = servceName;
	}

	public String getServceId() {
		return servceId;
	}

	public void setServceId(String servceId) {
		this.servceId = servceId;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getUserMoney() {
		return userMoney;
	}

	public void setUserMoney(String userMoney) {
		this.userMoney = userMoney;
	}

	public String getEvent_time() {
		return event_time;
	}

	public void setEvent_time(String event_time) {
		this.event_time = event_time;
	}

	/**
	 * No setter exists, so platform keeps its "2" default unless a parcel supplies another value.
	 */
	public String getPlatform() {
		return platform;
	}

	public String getImei() {
		return imei;
	}
	
	public void setImei(String imei) {
		this.imei = imei;
	}
	
	public String getPay_total() {
		return pay_total;
	}

	public void setPay_total(String pay_total) {
		this.pay_total = pay_total;
	}

	public String getCoin_1() {
		return coin_1;
	}

	public void setCoin_1(String coin_1) {
		this.coin_1 = coin_1;
	}

	public String getCoin_2() {
		return coin_2;
	}

	public void setCoin_2(String coin_2) {
		this.coin_2 = coin_2;
	}

	public String getTask_id() {
		return task_id;
	}

	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}

	public String getTask_name() {
		return task_name;
	}

	public void setTask_name(String task_name) {
		this.task_name = task_name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTask_detail() {
		return task_detail;
	}

	public void setTask_detail(String task_detail) {
		this.task_detail = task_detail;
	}

	public String getHonor_id() {
		return honor_id;
	}

	public void setHonor_id(String honor_id) {
		this.honor_id = honor_id;
	}

	public String getHonor_name() {
		return honor_name;
	}

	public void setHonor_name(String honor_name) {
		this.honor_name = honor_name;
	}

	public String getHonor_detail() {
		return honor_detail;
	}

	public void setHonor_detail(String honor_detail) {
		this.honor_detail = honor_detail;
	}

	@Override
	public String toString() {
		// Prints fields only up to friendlist; event_time, platform, imei, pay_total and the coin,
		// task and honor fields are omitted. It reads fields directly, so empty time values show
		// as empty rather than as the getter fallbacks.
		return "CommonExtendData [roleId=" + roleId + ", roleName=" + roleName
				+ ", roleLevel=" + roleLevel + ", roleCTime=" + roleCTime
				+ ", roleLevelMTime=" + roleLevelMTime + ", servceName="
				+ servceName + ", servceId=" + servceId + ", vipLevel="
				+ vipLevel + ", userMoney=" + userMoney + ", professionid="
				+ professionid + ", profession=" + profession + ", gender="
				+ gender + ", power=" + power + ", partyid=" + partyid
				+ ", partyname=" + partyname + ", partyroleid=" + partyroleid
				+ ", partyrolename=" + partyrolename + ", friendlist="
				+ friendlist + "]";
	}

    @Override
    public int describeContents() {
        // Returns 0 because nothing written here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all fields in the order the Parcel constructor reads them, ints with writeInt and
        // the friend list as a typed list. A new field must be added at the same position on both
        // sides.
        dest.writeString(roleId);
        dest.writeString(roleCTime);
        dest.writeString(roleLevelMTime);
        dest.writeString(userMoney);
        dest.writeInt(professionid);
        dest.writeString(gender);
        dest.writeString(partyid);
        dest.writeString(partyname);
        dest.writeInt(partyroleid);
        dest.writeString(partyrolename);
        // Writes a length and then each friend through its own writeToParcel, or a -1 marker when
        // friendlist is null.
        dest.writeTypedList(friendlist);
        dest.writeString(roleName);
        dest.writeString(roleLevel);
        dest.writeString(servceName);
        dest.writeString(servceId);
        dest.writeString(power);
        dest.writeString(profession);
        dest.writeString(vipLevel);
        // The fields from event_time onward are written after vipLevel to match the reading side.
        dest.writeString(event_time);
        dest.writeString(platform);
        dest.writeString(imei);
        dest.writeString(pay_total);
        dest.writeString(coin_1);
        dest.writeString(coin_2);
        dest.writeString(task_id);
        dest.writeString(task_name);
        dest.writeString(status);
        dest.writeString(task_detail);
        dest.writeString(honor_id);
        dest.writeString(honor_name);
        dest.writeString(honor_detail);
    }
}
