/*
 * Lists one category's sub-categories in a two-column grid, all taken from the intent rather than
 * the network. It expects three extras: "title" for the toolbar, "category_id" (0 if missing) and
 * "categories", the serialized ImageModel list. Each bound cell shows the title, an owner line and
 * four preview images, and a tap starts FinalActivity with the category id, the sub-category id
 * and the texts the cell shows.
 */
package com.zenroro.sad.funny.stickers2020;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.zenroro.sad.funny.models.ImageModel;

import java.util.List;

/**
 * View all: every sub-category of one category, under its title. A cell opens FinalActivity as a
 * home cell does.
 */
public class CategoryActivity extends AppCompatActivity {

    public Context context;
    public RecyclerView recyclePacks;
    public int categoryId;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        setSupportActionBar(toolbar);
        context = this;
        // Used only to pass on to FinalActivity; the cells themselves don't read it.
        categoryId = getIntent().getIntExtra("category_id", 0);
        recyclePacks = findViewById(R.id.recyclePacks);
        recyclePacks.setLayoutManager(new GridLayoutManager(context, 2));
        // The "categories" extra must be present: without it the adapter holds null and
        // getItemCount throws.
        recyclePacks.setAdapter(new CellAdapter((List<ImageModel>) getIntent().getSerializableExtra("categories")));
    }

    /**
     * Every sub-category of the category, with no cap.
     */
    public class CellAdapter extends RecyclerView.Adapter<CellAdapter.CellViewHolder> {

        public List<ImageModel> images;

        public CellAdapter(List<ImageModel> images) {
            this.images = images;
        }

        public class CellViewHolder extends RecyclerView.ViewHolder {

            public TextView titleText;
            public TextView ownerText;
            public LinearLayout cellLayout;
            public ImageView[] imageViews;

            public CellViewHolder(View view) {
                super(view);
                this.titleText = view.findViewById(R.id.txtPackName);
                this.ownerText = view.findViewById(R.id.txtPackOwner);
                this.cellLayout = view.findViewById(R.id.linearCell);
                this.imageViews = new ImageView[]{view.findViewById(R.id.img1), view.findViewById(R.id.img2), view.findViewById(R.id.img3), view.findViewById(R.id.img4)};
            }
        }

        @Override
        public void onBindViewHolder(@NonNull CellViewHolder holder, final int position) {
            ImageModel image = images.get(position);
            holder.titleText.setText(image.getTitle());
            // Studio-owned packs show the app name as owner, as on the home screen.
            if (image.getSubtitle().equalsIgnoreCase("Example Studio") || image.getSubtitle().equalsIgnoreCase("Exmple Studio") || image.getSubtitle().contains("Studio") || image.getSubtitle().contains("Example")) {
                holder.ownerText.setText(getResources().getString(R.string.app_name));
            } else {
                holder.ownerText.setText(image.getSubtitle());
            }
            // The array order matches imageViews, img1 to img4, so index i puts each URL in its
            // own view; a failed load shows img_bg.
            String[] urls = {image.getImageOne(), image.getImageTwo(), image.getImageThree(), image.getImageFour()};
            for (int i = 0; i < urls.length; i++) {
                Picasso.get().load(urls[i]).placeholder(R.drawable.img_bg).error(R.drawable.img_bg).into(holder.imageViews[i]);
            }
            holder.cellLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // catTitle and catSubTitle are read back from the shown, trimmed text, so a
                    // studio pack sends the app name as its subtitle; position is the one captured
                    // at bind.
                    startActivity(new Intent(context, FinalActivity.class).putExtra("category_id", categoryId).putExtra("subcategory_id", images.get(position).getId()).putExtra("catTitle", holder.titleText.getText().toString().trim()).putExtra("catSubTitle", holder.ownerText.getText().toString().trim()));
                }
            });
        }

        @Override
        @NonNull
        public CellViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new CellViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_cells, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return images.size();
        }
    }
}
