/*
 * Shared plumbing for the Robolectric tests: content providers, a StickerApiServer on a free port,
 * remote config values written to a temp file named by a system property, and time for the app's
 * work. waitFor and settle both loop over step, which sleeps real time for background threads,
 * then runs the main looper's due messages.
 */
package com.zenroro.sad.funny.stickers2020;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import apiserver.StickerApiServer;

/**
 * The host's part that Robolectric leaves to the tests and the start example: the stand-in API
 * server with a data folder, the remote config values, and time for the app's threads.
 */
public class Host {
    /**
     * Relative path, so the tests must run with the project root as working directory.
     */
    public static final File SAMPLE_DATA = new File("stubs/apiserver/data");

    /** Installs the app's content providers, which Robolectric leaves out. */
    public static void installProviders() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.zenroro.sad.funny.stickers2020.com.squareup.picasso");
        Robolectric.setupContentProvider(StickerContentProvider.class, StickerContentProvider.AUTHORITY);
    }

    /** Points the remote-config stand-in at these values, as one JSON object. */
    public static void remoteConfig(String json) throws Exception {
        File file = File.createTempFile("remote-config", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes("UTF-8"));
        // The property stays set for later tests in the same JVM until one clears it, as
        // LaunchTest does.
        System.setProperty(FirebaseRemoteConfig.URL_PROPERTY, file.toURI().toString());
    }

    public static StickerApiServer startServer(File dataFolder) throws Exception {
        return new StickerApiServer(dataFolder, 0);
    }

    /** Runs the main looper and its clock until done holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 steps give 10 s of real sleep and advance the looper clock 25 s; on timeout the
        // method returns without failing.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            step();
        }
    }

    /** Gives the app's threads and delayed work (Picasso delivers after 200 ms) time to end. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            step();
        }
    }

    private static void step() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
