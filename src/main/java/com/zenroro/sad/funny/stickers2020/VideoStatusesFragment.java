/*
 * Fills the status grid with only the .mp4 statuses, rescanned each time the fragment's view is
 * created.
 */
package com.zenroro.sad.funny.stickers2020;

import java.util.List;

import unnamed.Status;

/**
 * Video tab of StatusActivity. It returns only the video statuses from the status manager.
 */
public class VideoStatusesFragment extends BaseStatusesFragment {
    @Override
    public List<Status> getStatuses() {
        return getStatusManager().getVideoStatuses();
    }
}
