/*
 * Stores one saved login and writes it as a JSON-like text entry that LoginRecordList joins into a
 * list.
 */
package app.sdk.model;

public class LoginRecord {
    public String userName;
    public String userPassword;
    public long times;
    public String tag;

    public LoginRecord() {
    }

    public LoginRecord(String userName, String userPassword) {
        this.userName = userName;
        this.userPassword = userPassword;
    }

    public Long getTimes() {
        return times;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    /**
     * times must not be null, because the Long is unboxed into the primitive field.
     */
    public void setTimes(Long times) {
        this.times = times;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Keys are unquoted, times is quoted and tag is left out. A null name or password appears as
     * null inside the quotes.
     */
    public String toJson() {
        StringBuilder sb = new StringBuilder();
        sb.append("{userName:\"").append(escape(userName)).append("\",userPassword:\"").append(escape(userPassword))
                .append("\",times:\"").append(times).append("\"}");
        return sb.toString();
    }

    /**
     * Backslashes are doubled before quotes are escaped, so a"b\ becomes a\"b\\.
     */
    private static String escape(String s) {
        if (s == null) {
            return null;
        }
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
