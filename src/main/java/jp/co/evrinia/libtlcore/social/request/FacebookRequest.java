/*
 * Supplies the partial activity-name match that routes generic shares to Facebook.
 */
package jp.co.evrinia.libtlcore.social.request;

public class FacebookRequest extends SocialRequest {
    @Override
    protected String getActivityName() {
        return "com.facebook.composer.shareintent";
    }
}
