/*
 * Runs the app from SplashActivity to the home screen, with remote config pointing BASE_URL at a
 * local StickerApiServer, and saves a PNG of each screen. Robolectric does not start the activity
 * that SplashActivity asks for, so the test takes that intent and builds MainActivity from it.
 */
package com.zenroro.sad.funny.stickers2020;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import apiserver.StickerApiServer;

/**
 * The start example (README): runs the app from its launcher activity under Robolectric, with the
 * stand-in API server and its sample data, and writes a screenshot of each screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        Host.installProviders();
        StickerApiServer server = Host.startServer(Host.SAMPLE_DATA);
        Host.remoteConfig("{\"BASE_URL\": \"" + server.getUrl() + "\"}");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // If no activity starts in time, next is null and the line after the screenshot throws.
        Host.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        screenshot(splash, "splash");
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("SplashActivity opened " + next.getComponent().getShortClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Host.waitFor(() -> main.recycleStickerPacks.getAdapter() != null);
        Host.settle();
        screenshot(main, "home");
        System.out.println("Home list: " + main.recycleStickerPacks.getAdapter().getItemCount() + " categories");
        server.stop();
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        // createBitmap throws if the decor view has zero width or height, so setup must have laid
        // the view out first.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // FileOutputStream does not create folders, so target/ must exist under the working
        // directory.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            // PNG is lossless, so the quality argument is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/" + name + ".png");
    }
}
