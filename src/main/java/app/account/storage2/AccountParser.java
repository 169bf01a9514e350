/*
 * Turns the saved JSON text of login records into a LoginRecordList. It reads the "list" array,
 * builds one LoginRecord per entry from userName and userPassword, and copies times when present;
 * empty text or any parse failure gives null.
 */
package app.account.storage2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.sdk.model.LoginRecord;
import app.sdk.model.LoginRecordList;

/**
 * JSONObject解析账号
 */
public class AccountParser {

    public static LoginRecordList parseAccountList(String json) {
        LoginRecordList accountList = null;
        try {
            // Empty text skips parsing and returns null; null text throws here and is also caught
            // into null.
            if (json.length() > 0 ) {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                accountList = new LoginRecordList();
                ArrayList<LoginRecord> list = new ArrayList<LoginRecord>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject accountObject = jsonArray.getJSONObject(i);
                    String userName = accountObject.getString("userName");
                    String userPassword = accountObject.getString("userPassword");
                    LoginRecord record = new LoginRecord(userName, userPassword);
                    // Entries without times keep the count LoginRecord starts with.
                    if (accountObject.has("times")) {
                        long times = accountObject.getLong("times");
                        record.setTimes(times);
                    }
                    list.add(record);
                }
                accountList.setRecords(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
            accountList = null;
        }
        return accountList;
    }



}
