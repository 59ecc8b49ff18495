/*
 * Lists WhatsApp's saved statuses by file extension, rescanning the folder on every call and
 * returning an empty list when the folder is missing or unreadable, since listFiles then gives
 * null.
 */
package com.zenroro.sad.funny.stickers2020;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.Status;

/**
 * Reads the statuses that WhatsApp keeps on the phone, in WhatsApp/Media/.Statuses under external
 * storage.
 */
public class StatusManager {

    public List<Status> getPhotoStatuses() {
        return getStatuses(".jpg", ".jpeg", ".png");
    }

    public List<Status> getVideoStatuses() {
        return getStatuses(".mp4");
    }

    private List<Status> getStatuses(String... extensions) {
        List<Status> statuses = new ArrayList<>();
        File[] files = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses").listFiles();
        if (files != null) {
            for (File file : files) {
                for (String extension : extensions) {
                    // Names are lowercased first, so "A.JPG" matches; the extension lists don't
                    // overlap (".jpeg" does not end with ".jpg"), so no file is added twice.
                    if (file.getName().toLowerCase().endsWith(extension)) {
                        statuses.add(new Status(file));
                    }
                }
            }
        }
        return statuses;
    }
}
