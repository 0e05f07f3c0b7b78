/* Stand-in for the Facebook SDK's Sharer: the Result of a share, with the post id the user's result gave. */
package com.facebook.share;

public interface Sharer {
    final class Result {
        public final String postId;

        public Result(String postId) {
            this.postId = postId;
        }
    }
}
