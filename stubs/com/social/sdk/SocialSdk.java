/*
 * Stand-in for the social network's share SDK, which is not part of this project. It posts
 * nowhere: it keeps each post in `posts`, where a test can read it, and answers on the main thread.
 */
package com.social.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class SocialSdk {
    public static final String VERSION = "1.0.0-standin";

    public static final class Post {
        public final String title, text, link;
        public final byte[] image, thumb;

        Post(String title, String text, String link, byte[] image, byte[] thumb) {
            this.title = title;
            this.text = text;
            this.link = link;
            this.image = image;
            this.thumb = thumb;
        }
    }

    public interface Callback {
        void onShared(Post post);

        void onFailed(String message);
    }

    public static final List<Post> posts = new ArrayList<Post>();

    /** A post with no text, link or image fails. */
    public static void share(String title, String text, String link, byte[] image, byte[] thumb, final Callback callback) {
        final Post post = new Post(title, text, link, image, thumb);
        final boolean empty = (text == null || text.isEmpty()) && (link == null || link.isEmpty()) && image == null;
        if (!empty) {
            posts.add(post);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (empty) {
                    callback.onFailed("empty post");
                } else {
                    callback.onShared(post);
                }
            }
        });
    }
}
