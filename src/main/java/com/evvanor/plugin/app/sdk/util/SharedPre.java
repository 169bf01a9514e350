/*
 * Stores login data in two private SharedPreferences files. "yeah_user" holds one User's fields,
 * with name and password passed through AesUtil using KEY. "yeah_nearestUser" holds a numbered
 * history of name/password pairs, where the "count" entry is the highest slot number used.
 * setNearestUser appends slot count+1, modifyNearestUser overwrites the top slot, and
 * getNearestUser reads the slots newest first. getNearestUser also saves the size of its filtered
 * list as "noRepeatCount", which getNearestUserCount reads back after calling it.
 */
package com.evvanor.plugin.app.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvanor.plugin.app.sdk.entry.NearestUser;
import com.evvanor.plugin.app.sdk.entry.User;
import com.evvanor.plugin.app.util.encoder.AesUtil;

import java.util.ArrayList;
import java.util.List;

public class SharedPre {
	private static final String TAG = "SharedPre";
	/**
	 * Every getEncString and getDesString call here uses this same key, so changing it leaves
	 * earlier stored names and passwords encrypted under the old key.
	 */
	private static final String KEY = "AES_KEY_16_BYTES"; // 密钥值
	
	/**
	 * 保存用户的信息
	 * @param context
	 * @param user
	 */
	public static void setUser(Context context,User user){
		SharedPreferences preferences = context.getSharedPreferences("yeah_user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		
		String id = user.getId();
		String name = user.getName();
		String password = user.getPassword();
		String initFromid = user.getInitFromid();
		String dateline = user.getDateline();
		String phone = user.getPhone();
		String email = user.getEmail();
		String score = user.getScore();
		String isview = user.getIsview();
		String type = user.getType();
		String weiboId = user.getWeiboId();
		String token = user.getToken();
		String secret = user.getSecret();
		String status = user.getStatus();
		String mobile = user.getMobile();
		String isauto = user.getIsauto();
		String phonetype = user.getPhonetype();
		String operators = user.getOperators();
		String net = user.getNet();
		String sysversion = user.getSysversion();
		String ishasSD = user.getIshasSD();
		String screen = user.getScreen();
		String timestamp = user.getTimestamp();
		String sign = user.getSign();
		String activateFlag = user.getActivateFlag();
		
		// Only non-null fields are written and nothing is removed, so a null field leaves whatever
		// value an earlier call stored under that key.
		if (id != null) {
			editor.putString("id", id);
		}
		// Name and password are stored encrypted, and getUser decrypts them with the same KEY.
		if (name != null) {
			AesUtil aes = new AesUtil();
			name = aes.getEncString(name, KEY);
			editor.putString("name", name); 
		}
		if (password != null) {
			AesUtil aes = new AesUtil();
			password = aes.getEncString(password, KEY);
			editor.putString("password", password);
		}
		if (initFromid != null) {
			editor.putString("initFromid", initFromid);
		}
		if (dateline != null) {
			editor.putString("dateline", dateline);
		}
		if (phone != null) {
			editor.putString("phone", phone);
		}
		if (email != null) {
			editor.putString("email", email);
		}
		if (score != null) {
			editor.putString("score", score);
		}
		if (isview != null) {
			editor.putString("isview", isview);
		}
		if (type != null) {
			editor.putString("type", type);
		}
		if (weiboId != null) {
			editor.putString("weiboId", weiboId);
		}
		if (token != null) {
			editor.putString("token", token);
		}
		if (secret != null) {
			editor.putString("secret", secret);
		}
		if (status != null) {
			editor.putString("status", status);
		}
		if (mobile != null) {
			editor.putString("mobile", mobile);
		}
		if (isauto != null) {
			editor.putString("isauto", isauto);
		}
		if (phonetype != null) {
			editor.putString("phonetype", phonetype);
		}
		if (operators != null) {
			editor.putString("operators", operators);
		}
		if (net != null) {
			editor.putString("net", net);
		}
		if (sysversion != null) {
			editor.putString("sysversion", sysversion);
		}
		if (ishasSD != null) {
			editor.putString("ishasSD", ishasSD);
		}
		if (screen != null) {
			editor.putString("screen", screen);
		}
		if (timestamp != null) {
			editor.putString("timestamp", timestamp);
		}
		if (sign != null) {
			editor.putString("sign", sign);
		}
		if (activateFlag != null) {
			editor.putString("activateFlag", activateFlag);
		}
		// commit writes synchronously, so the values are in storage before setUser returns.
		editor.commit();
	}
	
	/**
	 * 获取用户的信息
	 * @param context
	 */
	public static User getUser(Context context){
		User user = new User();
		SharedPreferences preferences = context.getSharedPreferences("yeah_user", Context.MODE_PRIVATE);
		// Absent keys come back as empty strings, so a user that was never saved yields a User
		// whose fields are all "" rather than null.
		user.setId(preferences.getString("id", ""));
		String name = preferences.getString("name", "");//解密
		String password = preferences.getString("password", "");//解密
		// Name and password are decrypted even when absent, in which case getDesString receives
		// "".
		AesUtil aes = new AesUtil();
		name = aes.getDesString(name, KEY);
		password = aes.getDesString(password, KEY);
		user.setName(name);
		user.setPassword(password);
		user.setInitFromid(preferences.getString("initFromid", ""));
		user.setDateline(preferences.getString("dateline", ""));
		user.setPhone(preferences.getString("phone","") );
		user.setEmail(preferences.getString("email", ""));
		user.setScore(preferences.getString("score", ""));
		user.setIsview(preferences.getString("isview", ""));
		user.setType(preferences.getString("type", ""));
		user.setWeiboId(preferences.getString("weiboId", ""));
		user.setToken(preferences.getString("token", ""));
		user.setSecret(preferences.getString("secret", ""));
		user.setStatus(preferences.getString("status", ""));
		user.setMobile(preferences.getString("mobile", ""));
		user.setIsauto(preferences.getString("isauto", ""));
		user.setPhonetype(preferences.getString("phonetype", ""));
		user.setOperators(preferences.getString("operators", ""));
		user.setNet(preferences.getString("net", ""));
		user.setSysversion(preferences.getString("sysversion", ""));
		user.setIshasSD(preferences.getString("ishasSD", ""));
		user.setScreen(preferences.getString("screen", ""));
		user.setTimestamp(preferences.getString("timestamp", ""));
		user.setSign(preferences.getString("sign", ""));
		user.setActivateFlag(preferences.getString("activateFlag", ""));
		return user;
	}
	
	/**
	 * 最近登录的用户名和密码
	 * @param context
	 * @param user
	 */
	public static void setNearestUser(Context context,User user){
		SharedPreferences preferences = context.getSharedPreferences("yeah_nearestUser", Context.MODE_PRIVATE);
		// A missing count means 0, so the first call writes name1/password1 and stores count "1",
		// and a stored count of "2" makes this call write slot 3. A count that is not numeric
		// makes Integer.valueOf throw NumberFormatException.
		String count = preferences.getString("count", "0");
		count = Integer.valueOf(count)+1+"";
		SharedPreferences.Editor editor = preferences.edit();
		String name = user.getName();
		String password = user.getPassword();
		// A null or empty name or password is skipped, but count still advances, so that slot can
		// lack one or both entries and later reads get the default "" for them.
		if (name != null && !"".equals(name)) {
			AesUtil aes = new AesUtil();
			name = aes.getEncString(name, KEY);
			editor.putString("name"+count, name); 
		}
		if (password != null && !"".equals(password)) {
			AesUtil aes = new AesUtil();
			password = aes.getEncString(password, KEY);
			editor.putString("password"+count, password);
		}
		if (count != null && !"".equals(count)) {
			editor.putString("count", count);
		}
		editor.commit();
	}
	
	
	/**
	 * 最近登录的用户名和密码---- 修改数据
	 * @param context
	 * @param user
	 */
	public static void modifyNearestUser(Context context,User user){
		SharedPreferences preferences = context.getSharedPreferences("yeah_nearestUser", Context.MODE_PRIVATE);
		String count = preferences.getString("count", "0");
		// Replaces the pair in the newest slot instead of adding a slot. A count of "0" means no
		// slot exists yet, so nothing is written.
		if (!"0".equals(count)) {
			String name = user.getName();
			String password = user.getPassword();
			SharedPreferences.Editor editor = preferences.edit();
			AesUtil aes = new AesUtil();
			name = aes.getEncString(name, KEY);
			password = aes.getEncString(password, KEY);
			editor.putString("name"+count, name);
			editor.putString("password"+count, password);
			editor.commit();
		}
	}
	
	
	
	/**
	 * 最近登录的用户
	 */
	public static User getNearestUser(Context context,int key){
		User user = new User();
		SharedPreferences preferences = context.getSharedPreferences("yeah_nearestUser", Context.MODE_PRIVATE);
		// The "-1" default marks a history that was never written, and in that case the returned
		// User is left empty.
		String count = preferences.getString("count", "-1");
		if (!"-1".equals(count)) {
			int userCount = Integer.valueOf(count);
			List<NearestUser> list = new ArrayList<NearestUser>();
			// Walks the slots from newest to oldest: with userCount 3 it reads slot 3, then 2,
			// then 1, so index 0 of the list is the latest login.
			for (int i = 0; i < userCount; i++) {
				String name = preferences.getString("name"+(userCount-i), ""); // 解密
				String password = preferences.getString("password"+(userCount-i), ""); // 解密
				AesUtil aes = new AesUtil();
				name = aes.getDesString(name, KEY);
				password = aes.getDesString(password, KEY);
				list.add(new NearestUser(name, password));
			}
			// key indexes the list returned by ListTool.deleteDuplicates and must be below its
			// size, or get throws IndexOutOfBoundsException.
			List<?> list2 = ListTool.deleteDuplicates(list);
			NearestUser nearestUser = (NearestUser) list2.get(key);
			user.setName(nearestUser.getName());
			user.setPassword(nearestUser.getPassword());
			// Every read that reaches this point also stores the size of that list as
			// noRepeatCount, which getNearestUserCount depends on.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("noRepeatCount", list2.size()+"");
			editor.commit();
		}
		return user;
	}
	
	/**
	 * 获取不重复的登录用户名的长度
	 * @param context
	 */
	public static String getNearestUserCount(Context context){
		// Called only for its side effect of refreshing noRepeatCount. When no history exists, the
		// stored value is absent and "-1" is returned.
		getNearestUser(context, 0);
		SharedPreferences preferences = context.getSharedPreferences("yeah_nearestUser", Context.MODE_PRIVATE);
		String count = preferences.getString("noRepeatCount", "-1");
		return count;
	}
}
