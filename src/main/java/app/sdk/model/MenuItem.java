/*
 * Describes one menu entry that InitResult.parse builds from each element of the menu array. The
 * setters are called once per key, and url is set only when the element has that key.
 */
package app.sdk.model;

/**
 * 菜单配置
 */
public class MenuItem {

    public String id;
    public String icon;
    public String icon2;
    public String url;
    public String name;
    public int view;

    public String getIcon() {
        return icon;
    }

    public String getIcon2() {
        return icon2;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIcon2(String icon2) {
        this.icon2 = icon2;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setView(int view) {
        this.view = view;
    }
}
