package jp.co.evrinia.libtlcore.sdkbox.plugin.facebook;

/**
 * One friend from the Graph API as the native side gets it; imageUrl is empty for a default
 * silhouette picture.
 */
public class FacebookProfileModel {
    private final String id;
    private final String name;
    private final String imageUrl;

    public FacebookProfileModel(String id, String name, String imageUrl) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
