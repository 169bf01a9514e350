/*
 * Holds the menu ad image and link that InitResult.parse reads from menu_ad_cfg.
 */
package app.sdk.model;

public class MenuAdConfig {
    public String image;
    public String url;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setUrl(String url){
        this.url = url;
    }
}
