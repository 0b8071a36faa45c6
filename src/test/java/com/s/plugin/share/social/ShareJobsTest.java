/*
 * Shares through AppActivity's share plugin and checks both the logged result and the post the
 * social SDK recorded. Each share waits for the next logged result, counted by seen from just
 * after the init result. An action 0 line is a success and carries the social ids and the extend
 * value. The tests cover which image source wins, how thumbnails are made or kept, and the
 * failures for an image that cannot load, contents with nothing to share and an unknown social id.
 */
package com.s.plugin.share.social;

import static org.cocos2dx.lua.TestSupport.awaitResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.social.sdk.SocialSdk;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sharing through AppActivity's share plugin, against the social SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
    private AppActivity activity;
    private int seen;

    @Before
    public void start() throws Exception {
        activity = Robolectric.setupActivity(AppActivity.class);
        seen = 1; // the platform's init result
        // Blocks until init is logged, so the first share result sits at index 1.
        awaitResult(0);
    }

    private String share(Map<String, Object> contents, int toSocial) throws InterruptedException {
        activity.sharePlugin.doShare(contents, toSocial);
        return awaitResult(seen++);
    }

    /**
     * ARGB_8888 uses four bytes per pixel, which the thumbnail size check relies on.
     */
    private static Bitmap bitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    private static Bitmap decode(byte[] png) {
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    /**
     * Writes a blank PNG of the given size to a temp file, used for the local path and URL
     * sources.
     */
    private static File pngFile(int width, int height) throws Exception {
        File file = File.createTempFile("share", ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap(width, height).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void sharesTextLinkAndImage() throws Exception {
        Map<String, Object> contents = new HashMap<>();
        contents.put("text", "Come and play");
        contents.put("linkURL", "http://127.0.0.1/game");
        contents.put("imageData", bitmap(600, 400));
        contents.put("extend", "invite");
        String result = share(contents, 1);
        assertTrue(result.startsWith("action:0 ") && result.contains("socialId=1") && result.contains("toSocialId=1") && result.contains("extend=invite"));

        SocialSdk.Post post = SocialSdk.posts.get(SocialSdk.posts.size() - 1);
        assertEquals("Come and play", post.text);
        assertEquals("http://127.0.0.1/game", post.link);
        assertEquals(600, decode(post.image).getWidth());
        Bitmap thumb = decode(post.thumb);
        // The thumb is built smaller than the 600 px image and holds at most 32 * 1024 * 4 bytes
        // of pixels at 4 bytes each, that is at most 32768 pixels.
        assertTrue(thumb.getWidth() < 600 && thumb.getRowBytes() * thumb.getHeight() <= 32 * 1024 * 4);
    }

    @Test
    public void imageSourcesInOrderAndSmallThumbKept() throws Exception {
        // Port 0 lets the system choose a free port, which is read back when the URL is built.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        File urlImage = pngFile(30, 20);
        images.createContext("/image.png", exchange -> {
            exchange.sendResponseHeaders(200, urlImage.length());
            java.nio.file.Files.copy(urlImage.toPath(), exchange.getResponseBody());
            exchange.close();
        });
        images.start();
        try {
            Map<String, Object> contents = new HashMap<>();
            contents.put("imageURL", "http://127.0.0.1:" + images.getAddress().getPort() + "/image.png");
            // The game calls in from its own thread, as the Lua bridge does.
            new Thread(() -> activity.sharePlugin.doShare(contents, 1)).start();
            // The result is awaited by index because doShare runs on another thread here.
            assertTrue(awaitResult(seen++).startsWith("action:0 "));
            assertEquals(30, decode(SocialSdk.posts.get(SocialSdk.posts.size() - 1).image).getWidth());

            // With the URL still set, the local path takes over. The 40 px image is small enough
            // to serve as its own thumb.
            contents.put("imageLocalPath", pngFile(40, 20).getPath());
            share(contents, 1);
            SocialSdk.Post post = SocialSdk.posts.get(SocialSdk.posts.size() - 1);
            assertEquals(40, decode(post.image).getWidth());
            assertEquals(40, decode(post.thumb).getWidth());

            // Image data wins over both the path and the URL.
            contents.put("imageData", bitmap(50, 20));
            share(contents, 1);
            assertEquals(50, decode(SocialSdk.posts.get(SocialSdk.posts.size() - 1).image).getWidth());
        } finally {
            images.stop(0);
        }
    }

    @Test
    public void imageThatFailsToLoadFailsAndThumbIsLeftOut() throws Exception {
        Map<String, Object> contents = new HashMap<>();
        contents.put("text", "hello");
        // A thumb that cannot be loaded is left out while the share still succeeds, but a main
        // image that cannot be loaded fails the share.
        contents.put("thumbImageURL", "http://127.0.0.1:1/thumb.png");
        assertTrue(share(contents, 1).startsWith("action:0 "));
        assertNull(SocialSdk.posts.get(SocialSdk.posts.size() - 1).thumb);
        contents.put("imageURL", "http://127.0.0.1:1/image.png");
        assertTrue(share(contents, 1).contains("message=image could not be loaded"));
    }

    @Test
    public void invalidContentsAndUnknownSocialFail() throws Exception {
        Map<String, Object> contents = new HashMap<>();
        // A title and a thumb alone are not shareable. After text is added the contents are valid,
        // and social 9 then fails with action 1.
        contents.put("title", "only a title");
        contents.put("thumbImageData", bitmap(10, 10));
        assertTrue(share(contents, 1).contains("message=contents have no text, image or link"));
        contents.put("text", "hello");
        assertTrue(share(contents, 9).startsWith("action:1 "));
    }
}
