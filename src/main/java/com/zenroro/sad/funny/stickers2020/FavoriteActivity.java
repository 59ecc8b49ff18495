/*
 * Lists every pack saved in StickerPackStore, one per row, read once when the activity is created.
 * Each row shows the pack's name, publisher and tray image, and a tap starts FinalActivity with
 * the pack's identifier as the sub-category id plus its name and publisher; no category id is
 * sent. It reuses the category screen layout and the cell row layout, so only the first image view
 * of a row is filled.
 */
package com.zenroro.sad.funny.stickers2020;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.zenroro.sad.funny.models.StickerModel;

import java.util.List;

import unnamed.StickerPackStore;

/**
 * Favourites: the downloaded packs from StickerPackStore. One opens FinalActivity, which then
 * reads it from the store.
 */
public class FavoriteActivity extends AppCompatActivity {

    public RecyclerView recyclePacks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Favourites");
        setSupportActionBar(toolbar);
        recyclePacks = findViewById(R.id.recyclePacks);
        recyclePacks.setLayoutManager(new LinearLayoutManager(this));
        // getAll on shared preferences gives no defined order, so rows need not follow the order
        // in which packs were saved.
        recyclePacks.setAdapter(new PackAdapter(new StickerPackStore(this).getStickerPacks()));
    }

    public class PackAdapter extends RecyclerView.Adapter<PackAdapter.PackViewHolder> {

        public List<StickerModel> packs;

        public PackAdapter(List<StickerModel> packs) {
            this.packs = packs;
        }

        public class PackViewHolder extends RecyclerView.ViewHolder {

            public TextView titleText;
            public TextView ownerText;
            public ImageView trayImage;

            public PackViewHolder(View view) {
                super(view);
                this.titleText = view.findViewById(R.id.txtPackName);
                this.ownerText = view.findViewById(R.id.txtPackOwner);
                this.trayImage = view.findViewById(R.id.img1);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull PackViewHolder holder, final int position) {
            // Final so the click listener uses the pack bound to this row.
            final StickerModel pack = packs.get(position);
            holder.titleText.setText(pack.getName());
            holder.ownerText.setText(pack.getPublisher());
            // The tray Uri is the file Uri stored with the pack, so Picasso reads the local file;
            // a missing file shows img_bg.
            Picasso.get().load(pack.getTrayImageUri()).placeholder(R.drawable.img_bg).error(R.drawable.img_bg).into(holder.trayImage);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Integer.parseInt needs a decimal identifier: "7" sends 7, while a
                    // non-numeric one throws NumberFormatException on the tap.
                    startActivity(new Intent(FavoriteActivity.this, FinalActivity.class).putExtra("subcategory_id", Integer.parseInt(pack.getIdentifier())).putExtra("catTitle", pack.getName()).putExtra("catSubTitle", pack.getPublisher()));
                }
            });
        }

        @Override
        @NonNull
        public PackViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new PackViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_cells, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return packs.size();
        }
    }
}
