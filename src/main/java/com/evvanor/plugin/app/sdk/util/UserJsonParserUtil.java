/*
 * Turns decrypted user-file text into a UserInfoList: an object whose "list" array holds entries
 * with "userName", "userPassword" and an optional "times" count.
 */
package com.evvanor.plugin.app.sdk.util;

import com.evvanor.plugin.app.sdk.entry.UserInfo;
import com.evvanor.plugin.app.sdk.entry.UserInfoList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserJsonParserUtil{
	
	/**
	 * Returns null for an empty string and for any error, such as null input, a missing key or a
	 * non-object element, so a partly parsed list is never returned. {"list":[]} gives a non-null
	 * list with no entries. An entry without "times" keeps the login count the UserInfo
	 * constructor sets.
	 */
	public static UserInfoList parserJsonForUserInfoList(String jsonStr){
		UserInfoList userInfoList=null;
		try{
			if (jsonStr.length() > 0) { 
    			JSONObject jsonObject = new JSONObject(jsonStr);
    			JSONArray jsonArray=jsonObject.getJSONArray("list");
    				userInfoList = new UserInfoList();
    				ArrayList<UserInfo> userInfos=new ArrayList<UserInfo>();
   					JSONObject jsn = null;

   			    	String userName=null;
   			    	String userPassword=null;
   			    	long loginTimes;
   			    	UserInfo user;
    			for(int i=0;i<jsonArray.length();i++){
					jsn = jsonArray.getJSONObject(i);

        			userName = jsn.getString("userName");
        			userPassword = jsn.getString("userPassword");
					user = new UserInfo(userName, userPassword);
					if(jsn.has("times")){
						loginTimes=jsn.getLong("times");
						user.setLoginTimes(loginTimes);
					}
    				userInfos.add(user);
    			}
    			userInfoList.setUserInfos(userInfos);
    		}
		}catch(Exception e){
			e.printStackTrace();
			userInfoList=null;
		}
		return userInfoList;
	}
}
