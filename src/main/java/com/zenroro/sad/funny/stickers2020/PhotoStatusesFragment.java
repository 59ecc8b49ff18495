/*
 * Photo tab of StatusActivity, listing the status manager's photo statuses through
 * BaseStatusesFragment.
 */
package com.zenroro.sad.funny.stickers2020;

import java.util.List;

import unnamed.Status;

public class PhotoStatusesFragment extends BaseStatusesFragment {
    @Override
    public List<Status> getStatuses() {
        return getStatusManager().getPhotoStatuses();
    }
}
