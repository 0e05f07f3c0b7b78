/*
 * Supplies the partial activity-name match that routes generic shares to LINE.
 */
package jp.co.evrinia.libtlcore.social.request;

public class LineRequest extends SocialRequest {
    @Override
    protected String getActivityName() {
        return "jp.naver.line.android.activity";
    }
}
