/*
 * Holds the startup notice that InitResult.parse builds from the decrypted init_notice object.
 * Callers read it through the public fields, and parse calls each setter once per key.
 */
package app.sdk.model;

/**
 * 启动应用时的公告信息
 */
public class InitNotice {
    public String title;
    public String content;
    public String image;
    /**
     * Filled from the image_land key, while image comes from the image key.
     */
    public String imageLand;
    public String id;
    public String urlType;
    public String url;

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageLand(String imageLand) {
        this.imageLand = imageLand;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }
}
