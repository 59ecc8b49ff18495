/*
 * Wraps one status file; it counts as a video only when its name ends in .mp4, in any case.
 */
package unnamed;

import java.io.File;

/**
 * One photo or video status that WhatsApp keeps on the phone.
 */
public class Status {
    private final File file;

    public Status(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public boolean isVideo() {
        return file.getName().toLowerCase().endsWith(".mp4");
    }
}
