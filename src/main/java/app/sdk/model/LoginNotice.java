/*
 * Holds the login-screen notice that InitResult.parse fills from the id, title and content keys of
 * login_notice. It is plain data with a getter and setter for each field.
 */
package app.sdk.model;

/**
 * 登录公告信息
 */
public class LoginNotice {
    public String title;
    public String content;
    public String id;

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
