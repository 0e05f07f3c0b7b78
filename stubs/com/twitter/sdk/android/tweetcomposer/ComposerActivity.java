/*
 * Stand-in for the Twitter Kit's ComposerActivity: the Builder makes the Intent that opens the
 * composer for a session, with the text, hashtags and image as extras. The composer itself is not
 * drawn; its outcome is the broadcast a test sends.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.twitter.sdk.android.core.TwitterSession;

public class ComposerActivity extends Activity {
    public static final String EXTRA_USER_NAME = "EXTRA_USER_NAME";
    public static final String EXTRA_TEXT = "EXTRA_TEXT";
    public static final String EXTRA_HASHTAGS = "EXTRA_HASHTAGS";
    public static final String EXTRA_IMAGE_URI = "EXTRA_IMAGE_URI";

    public static class Builder {
        private final Context context;
        private TwitterSession session;
        private String text;
        private String[] hashtags;
        private Uri image;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder session(TwitterSession session) {
            this.session = session;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder hashtags(String... hashtags) {
            this.hashtags = hashtags;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public Intent createIntent() {
            if (session == null) {
                throw new IllegalStateException("Must set a TwitterSession");
            }
            return new Intent(context, ComposerActivity.class).putExtra(EXTRA_USER_NAME, session.getUserName())
                .putExtra(EXTRA_TEXT, text).putExtra(EXTRA_HASHTAGS, hashtags).putExtra(EXTRA_IMAGE_URI, image);
        }
    }
}
