/*
 * Shows one kind of WhatsApp status in a three-column grid and saves a tapped one. Each subclass
 * picks the list through getStatuses, as VideoStatusesFragment does with the StatusManager this
 * fragment owns; onCreateView reads that list once and builds the grid in code, with no layout
 * file. Binding a cell draws a video thumbnail or loads the image with Picasso, and attaches a
 * click that copies the file with saveStatus.
 */
package com.zenroro.sad.funny.stickers2020;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import unnamed.Status;

/**
 * A tab of StatusActivity: its statuses in a grid. A tap saves a copy of that status to the app's
 * own folder in external storage.
 */
public abstract class BaseStatusesFragment extends Fragment {
    /**
     * One per fragment instance; it holds no state, so each call rescans the status folder.
     */
    private final StatusManager statusManager = new StatusManager();

    public abstract List<Status> getStatuses();

    public StatusManager getStatusManager() {
        return statusManager;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getStatuses runs here, so the grid shows the folder as it was when the view was made;
        // later changes show only when the view is made again.
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 3));
        recyclerView.setAdapter(new StatusAdapter(getStatuses()));
        return recyclerView;
    }

    public void saveStatus(Status status) {
        // The target is a folder named after the app's name at the root of external storage, e.g.
        // <external>/<app name>/<status file name>.
        File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        File copy = new File(folder, status.getFile().getName());
        try {
            // The mkdirs result is not checked; if the folder cannot be made, the copy below
            // throws and the failure toast shows.
            folder.mkdirs();
            // REPLACE_EXISTING makes saving the same status twice overwrite the earlier copy
            // instead of throwing.
            Files.copy(status.getFile().toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // The toast shows the full path of the copy.
            Toast.makeText(getContext(), "Saved to " + copy, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.StatusViewHolder> {

        public List<Status> statuses;

        public StatusAdapter(List<Status> statuses) {
            this.statuses = statuses;
        }

        public class StatusViewHolder extends RecyclerView.ViewHolder {

            public ImageView imageView;

            public StatusViewHolder(View view) {
                super(view);
                this.imageView = view.findViewById(R.id.img1);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull StatusViewHolder holder, final int position) {
            final Status status = statuses.get(position);
            // isVideo is true only for names ending in .mp4, in any case.
            if (status.isVideo()) {
                // A video shows its thumbnail, or the placeholder when none can be made.
                Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(status.getFile().getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
                if (thumbnail != null) {
                    holder.imageView.setImageBitmap(thumbnail);
                } else {
                    holder.imageView.setImageResource(R.drawable.img_bg);
                }
            } else {
                Picasso.get().load(status.getFile()).placeholder(R.drawable.img_bg).error(R.drawable.img_bg).into(holder.imageView);
            }
            // The listener holds the status bound here, so a recycled cell saves the status it now
            // shows.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveStatus(status);
                }
            });
        }

        @Override
        @NonNull
        public StatusViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new StatusViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_single_cell, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return statuses.size();
        }
    }
}
