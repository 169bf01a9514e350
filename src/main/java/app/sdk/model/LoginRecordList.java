/*
 * Keeps saved login records in order and serializes them into one {list:[...]} text built from
 * each record's toJson.
 */
package app.sdk.model;

import java.util.ArrayList;

//登录数据的存储集合
public class LoginRecordList {
    public ArrayList<LoginRecord> records = new ArrayList<LoginRecord>();

    public ArrayList<LoginRecord> getRecords() {
        return records;
    }

    public void setRecords(ArrayList<LoginRecord> records) {
        this.records = records;
    }

    /**
     * Returns null for an empty list. Commas go only between entries, so two records give
     * {list:[r0,r1]}. records must not be null.
     */
    public String toJson() {
        StringBuffer sb = new StringBuffer();
        if (records.size() > 0) {
            sb.append("{list:[");
            for (int i = 0; i < records.size(); i++) {
                if (i != records.size() - 1) {
                    sb.append(records.get(i).toJson()).append(",");
                } else {
                    sb.append(records.get(i).toJson());
                }
            }
            sb.append("]}");
            String jsonStr = sb.toString();
            return jsonStr;
        }
        return null;
    }
}
