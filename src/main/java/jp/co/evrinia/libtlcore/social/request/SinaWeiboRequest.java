/*
 * Supplies the partial activity-name match that routes generic shares to Sina Weibo.
 */
package jp.co.evrinia.libtlcore.social.request;

public class SinaWeiboRequest extends SocialRequest {
    @Override
    protected String getActivityName() {
        return "com.sina.weibo";
    }
}
