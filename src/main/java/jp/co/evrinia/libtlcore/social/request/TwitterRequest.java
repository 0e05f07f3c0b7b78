package jp.co.evrinia.libtlcore.social.request;

public class TwitterRequest extends SocialRequest {
    @Override
    protected String getActivityName() {
        // Matched against activity class names as a substring, so the full class name also
        // matches.
        return "com.twitter.composer.ComposerShareActivity";
    }
}
