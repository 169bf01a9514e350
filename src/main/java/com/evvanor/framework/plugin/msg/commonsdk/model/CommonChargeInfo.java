/*
 * Holds the details of one charge order (server, role, product, amounts, order ids, signatures and
 * payment result) as a mutable bean that Android components can pass to each other as a
 * Parcelable. Callers fill it through setters, and writeToParcel and the Parcel constructor
 * flatten and rebuild every field in one fixed order, so the two must change together. uid has no
 * working setter: it is taken from CommonBackLoginInfo when the object is built and otherwise only
 * comes from a parcel. A few getters fill in defaults lazily and store them back into the field.
 */
package com.evvanor.framework.plugin.msg.commonsdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class CommonChargeInfo implements Parcelable{
	// extend
	private String ext ;
	// 服务器ID
	private String serverId ;

	// 服务器名称
	private String serverName ;

	// 角色编号
	private String roleId ;
	// 角色名称
	private String roleName ;

	// 商品名称
	private String productName ;
	// 商品编号
	private String productId ;

	private String callbackURL ;
	// 金额
	private int amount ;
	// 支付比例
	private int rate = -1 ;
	// 透传信息
	private String callback_info = "" ;
	// 游戏名称
	private String gameName ;

	// 订单ID
	private String orderId ;
	// 用户ID，取自当前登录信息
	private String uid = CommonBackLoginInfo.getInstance().userId;

	private String token ;
	private String kkkSerect ;
	// vivo签名
	private String vivoSign ;
	// 帮会名字
	private String sociaty ;
	// 剩下游戏币
	private String lastMoney ;
	// vip等级
	private String vipLevel ;
	// 游戏等级
	private String roleLevel ;
	// 是否是mm支付
	private boolean isMMPay ;
	// 是否自动执行pay接口
	private boolean onlyNeedPay;
	/**
	 * Carried through the parcel but left out of toString.
	 */
	private String des ;
	//支付的金额
	private int chargeMount = 0 ;
	private String time ;
	//支付的结果
	private boolean state ;
	//支付自定义字段
	private String msg ;
	// 已经支付金额
	private String cut_pay = "" ;
	// 游戏侧服务器订单id
	private String cpOrderId = "" ;
	
	// 充值的计费url
	private String chargeUrl = "";
	
	// 签名专用
	private String orderSign ;
	
	/**
	 * Separate from callback_info and written to the parcel right after it. The no-arg constructor
	 * leaves it null, while callback_info starts as an empty string.
	 */
	private String callback_info_cp ;
	
	/**
	 * Rebuilds an instance by reading fields in exactly the order writeToParcel writes them; any
	 * mismatch shifts every later value into the wrong field. Field initializers run first, so the
	 * login-derived uid and defaults such as rate = -1 are replaced by whatever the parcel holds,
	 * including null.
	 */
	protected CommonChargeInfo(Parcel in) {
        ext = in.readString();
        serverId = in.readString();
        serverName = in.readString();
        roleId = in.readString();
        roleName = in.readString();
        productName = in.readString();
        productId = in.readString();
        callbackURL = in.readString();
        amount = in.readInt();
        rate = in.readInt();
        callback_info = in.readString();
        callback_info_cp = in.readString();
        gameName = in.readString();
        orderId = in.readString();
        orderSign = in.readString();
        // Replaces the uid taken from the login info at construction with the value that was
        // parcelled.
        uid = in.readString();
        token = in.readString();
        kkkSerect = in.readString();
        vivoSign = in.readString();
        sociaty = in.readString();
        lastMoney = in.readString();
        roleLevel = in.readString();
        // Booleans travel as one byte each, and any nonzero byte means true.
        isMMPay = in.readByte() != 0;
        onlyNeedPay = in.readByte() != 0;
        des = in.readString();
        chargeMount = in.readInt();
        time = in.readString();
        state = in.readByte() != 0;
        msg = in.readString();
        cut_pay = in.readString();
        cpOrderId = in.readString();
        chargeUrl = in.readString();
        // vipLevel is read last because writeToParcel writes it last, not in declaration order.
        vipLevel = in.readString();
    }

    /**
     * Static factory the Android Parcelable machinery uses to rebuild instances and to allocate
     * typed arrays of them.
     */
    public static final Creator<CommonChargeInfo> CREATOR = new Creator<CommonChargeInfo>() {
        @Override
        public CommonChargeInfo createFromParcel(Parcel in) {
            return new CommonChargeInfo(in);
        }

        @Override
        public CommonChargeInfo[] newArray(int size) {
            return new CommonChargeInfo[size];
        }
    };

    public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getChargeUrl() {
		return chargeUrl;
	}

	public void setChargeUrl(String chargeUrl) {
		this.chargeUrl = chargeUrl;
	}

	public String getCpOrderId() {
		return cpOrderId;
	}

	public void setCpOrderId(String cp_order_id) {
		this.cpOrderId = cp_order_id;
	}

	public String getCut_pay() {
		return cut_pay;
	}

	public void setCut_pay(String cut_pay) {
		this.cut_pay = cut_pay;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getSociaty() {
		// A null or empty sociaty is replaced by "0" and stored. After this call the field itself,
		// and so writeToParcel and toString, also holds "0".
		if(TextUtils.isEmpty(sociaty)){
			sociaty = "0";
		}
		return sociaty;
	}

	public void setSociaty(String sociaty) {
		this.sociaty = sociaty;
	}

	public String getLastMoney() {
		return lastMoney;
	}

	public void setLastMoney(String lastMoney) {
		this.lastMoney = lastMoney;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getUid() {
		return uid;
	}
    /**
     * Deprecated and empty: the argument is discarded, so uid keeps the value taken from the login
     * info or read from a parcel.
     */
    @Deprecated
    public void setUid(String uid) {
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getRoleId() {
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

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductId() {
		// When productId is null or empty, a fallback id is built from the amount and cached in
		// the field. "".trim() affects only the empty literal, so amount 600 yields "Id600" and
		// amount 0 yields "Id0". Once it is cached, later setAmount calls no longer change it.
		if(TextUtils.isEmpty(productId)){
			productId = "Id"+getAmount()+"".trim();
		}
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getCallbackURL() {
		return callbackURL;
	}

	public void setCallbackURL(String callbackURL) {
		this.callbackURL = callbackURL;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}
	
	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public String getCallBackInfo() {
		return callback_info;
	}

	public void setCallBackInfo(String callBackInfo) {
		this.callback_info = callBackInfo;
	}

	public String getKkkSerect() {
		return kkkSerect;
	}

	public void setKkkSerect(String kkkSerect) {
		this.kkkSerect = kkkSerect;
	}
	
	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	
	public String getVivoSign() {
		return vivoSign;
	}

	public void setVivoSign(String vivoSign) {
		this.vivoSign = vivoSign;
	}
	
	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}
	
	/**
	 * Returns the primitive field autoboxed as a Boolean, so it is never null.
	 */
	public Boolean getIsMMPay() {
		return isMMPay;
	}

	/**
	 * Unboxes the argument into the primitive field, so passing null throws a
	 * NullPointerException.
	 */
	public void setIsMMPay(Boolean isMMPay) {
		this.isMMPay = isMMPay;
	}

	public boolean isOnlyNeedPay() {
		return onlyNeedPay;
	}

	public void setOnlyNeedPay(boolean onlyNeedPay) {
		this.onlyNeedPay = onlyNeedPay;
	}

	@Override
	public String toString() {
		// Lists only some fields: ext, des, chargeMount, time, state, msg, cut_pay, cpOrderId,
		// chargeUrl, orderSign and callback_info_cp are left out. It reads fields directly, so an
		// unset productId or sociaty shows as null rather than as the getter defaults.
		return "CommonChargeInfo [serverId=" + serverId + ", serverName="
				+ serverName + ", roleId=" + roleId + ", roleName=" + roleName
				+ ", productName=" + productName + ", productId=" + productId
				+ ", callbackURL=" + callbackURL + ", amount=" + amount
				+ ", rate=" + rate + ", callback_info=" + callback_info
				+ ", gameName=" + gameName + ", orderId=" + orderId + ", uid="
				+ uid + ", token=" + token + ", kkkSerect=" + kkkSerect
				+ ", vivoSign=" + vivoSign + ", sociaty=" + sociaty
				+ ", lastMoney=" + lastMoney + ", roleLevel=" + roleLevel
				+ ", isMMPay=" + isMMPay + ", onlyNeedPay=" + onlyNeedPay
				+ ", vipLevel=" + vipLevel + "]";
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public int getChargeMount() {
		return chargeMount;
	}

	public void setChargeMount(int chargeMount) {
		this.chargeMount = chargeMount;
	}

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	public String getCallBackInfoCP() {
		return callback_info_cp;
	}

	public void setCallBackInfoCP(String callback_info_cp) {
		this.callback_info_cp = callback_info_cp;
	}
	
	public String getOrderSign() {
		return orderSign;
	}

	public void setOrderSign(String orderSign) {
		this.orderSign = orderSign;
	}

    /**
     * For callers that fill the bean through setters. Field initializers still set rate to -1, the
     * empty-string defaults, and uid from the current login info.
     */
    public CommonChargeInfo() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes every field in the same fixed order the Parcel constructor reads them, so a new
        // field must go at the same position in both places. The getters with defaults are
        // bypassed, so an unset productId or sociaty is parcelled as null rather than as its
        // fallback.
        dest.writeString(ext);
        dest.writeString(serverId);
        dest.writeString(serverName);
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeString(productName);
        dest.writeString(productId);
        dest.writeString(callbackURL);
        dest.writeInt(amount);
        dest.writeInt(rate);
        dest.writeString(callback_info);
        dest.writeString(callback_info_cp);
        dest.writeString(gameName);
        dest.writeString(orderId);
        dest.writeString(orderSign);
        dest.writeString(uid);
        dest.writeString(token);
        dest.writeString(kkkSerect);
        dest.writeString(vivoSign);
        dest.writeString(sociaty);
        dest.writeString(lastMoney);
        dest.writeString(roleLevel);
        // Booleans are encoded as 1 or 0 bytes, matching the readByte() != 0 checks on the reading
        // side.
        dest.writeByte((byte) (isMMPay ? 1 : 0));
        dest.writeByte((byte) (onlyNeedPay ? 1 : 0));
        dest.writeString(des);
        dest.writeInt(chargeMount);
        dest.writeString(time);
        dest.writeByte((byte) (state ? 1 : 0));
        dest.writeString(msg);
        dest.writeString(cut_pay);
        dest.writeString(cpOrderId);
        dest.writeString(chargeUrl);
        dest.writeString(vipLevel);
    }
}
