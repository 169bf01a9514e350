/*
 * Holds a list of UserInfo entries and turns it into one text object by joining each entry's own
 * toJson output inside a list array.
 */
package com.evvanor.plugin.app.sdk.entry;

import java.util.ArrayList;

public class UserInfoList {

    private ArrayList<UserInfo> userInfos;

    public UserInfoList() {
        userInfos = new ArrayList<UserInfo>();
    }

    public UserInfoList(ArrayList<UserInfo> userInfos) {
        this.userInfos = userInfos;
    }

    public ArrayList<UserInfo> getUserInfos() {
        return userInfos;
    }

    public void setUserInfos(ArrayList<UserInfo> userInfos) {
        this.userInfos = userInfos;
    }

    public String toJson() {
        StringBuffer sb = new StringBuffer();
        // An empty list yields null rather than an empty array. For two entries the result is
        // {list:[a,b]}, with a comma after every entry except the one at index lenght - 1.
        if (userInfos.size() > 0) {
            int lenght = userInfos.size();
            sb.append("{");
            sb.append("list:");
            sb.append("[");
            for (int i = 0; i < userInfos.size(); i++) {
                if (i != lenght - 1) {
                    sb.append(userInfos.get(i).toJson());
                    sb.append(",");
                } else {
                    sb.append(userInfos.get(i).toJson());
                }
            }
            sb.append("]");
            sb.append("}");
        } else {
            return null;
        }
        return sb.toString();
    }
}
