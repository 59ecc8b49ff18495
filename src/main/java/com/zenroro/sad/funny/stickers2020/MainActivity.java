/*
 * Shows the home screen: a vertical list of sticker pack categories from a remote service. Each
 * category has a horizontal row of up to ten sub-category cells. The screen also has a banner ad
 * and an options menu. onCreate sets up the list, then calls getCategories, or calls
 * ApiClient.fetchBaseUrl when ApiClient.baseUrl is still empty. getCategories filters the response
 * and passes it to StickersAdapter, which builds a CellAdapter for each row. Tapping a cell opens
 * FinalActivity, and tapping "view all" opens CategoryActivity, each with ids and titles as
 * extras. The save button runs the storage-permission flow through get_ALL_PERMISSIONS,
 * onRequestPermissionsResult, onPermissionsDenied and onActivityResult before StatusActivity
 * opens.
 */
package com.zenroro.sad.funny.stickers2020;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.zenroro.sad.funny.models.DataModel;
import com.zenroro.sad.funny.models.ImageModel;
import com.zenroro.sad.funny.models.PacksModel;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.ApiClient;
import unnamed.StickerService;

public class MainActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Every entry must be granted before StatusActivity starts; has_ALL_PERMISSIONS checks them
     * all in one call.
     */
    public static final String[] ALL_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static final int RC_STORAGE_PERM = 123;
    /**
     * Assigned to this activity in onCreate. Network callbacks, dialogs and both adapters read it,
     * so it is null until onCreate has run.
     */
    public Context context;
    /**
     * Set by the first back press and cleared 2000 ms later by the runnable posted in
     * onBackPressed.
     */
    public boolean doubleBackToExitPressedOnce = false;

    public RecyclerView recycleStickerPacks;
    /**
     * Created and loading starts in loadInterstialAds; loadAd shows it only once it has finished
     * loading, then replaces it with a fresh instance for the next show.
     */
    public InterstitialAd mInterstitialAd;

    /**
     * Shows a progress dialog, then fetches the pack list asynchronously. Both callbacks dismiss
     * the dialog. Because the dialog is cancelable, the user may close it before the response
     * arrives.
     */
    private void getCategories() {
        final ProgressDialog progressDialog = ProgressDialog.show(context, null, "Please wait...", false, true);
        ApiClient.getClient(ApiClient.baseUrl).create(StickerService.class)
                .getPacks().enqueue(new Callback<PacksModel>() {

            @Override
            public void onResponse(@NonNull Call<PacksModel> call,
                                   @NonNull Response<PacksModel> response) {
                try {
                    progressDialog.dismiss();
                    PacksModel model = response.body();
                    // A null body, which Retrofit gives for a non-2xx response, or any status
                    // other than 1 ends in the generic error toast.
                    if (model != null && model.getStatus() == 1) {
                        if (model.getData().size() != 0) {
                            List<DataModel> list = new ArrayList<>();
                            // Only packs with more than one sub-category are listed
                            for (int i = 0; i < model.getData().size(); i++) {
                                // Example: packs with 0, 1 and 3 sub-categories keep only the
                                // third pack, so rows with a single cell never appear.
                                if (model.getData().get(i).getSubCategories().size() == 0 || model.getData().get(i).getSubCategories().size() == 1) {

                                } else {
                                    list.add(model.getData().get(i));
                                }
                            }
                            // Filtering can empty the list even when the response had data. In
                            // that case the no_record toast shows and the recycler keeps whatever
                            // adapter it had.
                            if (list.size() != 0) {
                                StickersAdapter adapter = new StickersAdapter(list);
                                recycleStickerPacks.setAdapter(adapter);
                            } else {
                                Toast.makeText(context, getResources().getString(R.string.no_record), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // An empty data list with status 1 shows the message text the server
                            // sent.
                            Toast.makeText(context, model.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, getString(R.string.something_wrong) + " | " + e.toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<PacksModel> call, @NonNull Throwable th) {
                th.printStackTrace();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(context, getString(R.string.check_internet) + " | " + th.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * EasyPermissions calls this again after RC_STORAGE_PERM is granted. That way the grant
     * reaches StatusActivity without code in onPermissionsGranted.
     */
    @AfterPermissionGranted(RC_STORAGE_PERM)
    private void get_ALL_PERMISSIONS() {
        if (!has_ALL_PERMISSIONS()) {
            // Ask for permission
            EasyPermissions.requestPermissions(this, getString(R.string.Insufficient_app_permission), RC_STORAGE_PERM, ALL_PERMISSIONS);
        } else {
            // Already have permission, do the thing
            startActivity(new Intent(context, StatusActivity.class));
        }
    }

    /**
     * True only when every permission in ALL_PERMISSIONS is currently granted.
     */
    private boolean has_ALL_PERMISSIONS() {
        return EasyPermissions.hasPermissions(this, ALL_PERMISSIONS);
    }

    /**
     * Builds the banner in code and appends it as the last child of ll_main, so its position
     * follows the layout's existing children. The network-extras bundle caps ad content at the "T"
     * rating for the AdMob adapter.
     */
    private void initAds() {
        AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        adView.setAdSize(AdSize.BANNER);
        LinearLayout linearLayout = findViewById(R.id.ll_main);
        linearLayout.addView(adView);
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "T");
        adView.loadAd(new AdRequest.Builder()
                .addNetworkExtrasBundle(
                        AdMobAdapter.class, extras)
                .build());
    }

    /**
     * Does nothing unless an interstitial has finished loading. After showing one, it creates and
     * starts loading a new instance, so the next call can show again.
     */
    private void loadAd() {
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "T");
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();

            mInterstitialAd = new InterstitialAd(MainActivity.this);
            Bundle extras1 = new Bundle();
            extras1.putString("max_ad_content_rating", "T");
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
            mInterstitialAd.loadAd(new AdRequest.Builder()
                    .addNetworkExtrasBundle(
                            AdMobAdapter.class, extras1)
                    .build());
        }
    }

    /**
     * Must run, and its ad must finish loading, before loadAd has anything to show.
     */
    private void loadInterstialAds() {
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "T");
        mInterstitialAd = new InterstitialAd(MainActivity.this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.loadAd(new AdRequest.Builder()
                .addNetworkExtrasBundle(
                        AdMobAdapter.class, extras)
                .build());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the settings screen opened from onPermissionsDenied returns with this request code.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // Returned from the app settings screen
            if (has_ALL_PERMISSIONS()) {
                startActivity(new Intent(context, StatusActivity.class));
            } else {
                // The dialog is not cancelable, so the user must choose. "Try again" re-enters the
                // request flow. "Exit" only closes the dialog and the activity stays open.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(getString(R.string.app_name));
                builder.setCancelable(false);
                builder.setMessage(getString(R.string.Insufficient_app_permission));
                builder.setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        get_ALL_PERMISSIONS();
                    }
                });
                builder.setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A second press while the flag is set lets the default back handling finish the activity.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // Example: a press at 0 ms shows the toast, and a second press at 1500 ms exits. If the
        // second press comes at 2500 ms, the flag has been reset, so the toast shows again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));
        // Must be set before getCategories or any adapter runs, because they build toasts, intents
        // and layout managers from it.
        context = this;
        // The Mobile Ads SDK is initialised before initAds requests the banner.
        MobileAds.initialize(this, getString(R.string.app_id));
        initAds();
        recycleStickerPacks = findViewById(R.id.stickerPacks);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recycleStickerPacks.setLayoutManager(layoutManager);
        recycleStickerPacks.setItemAnimator(new DefaultItemAnimator());
        // The outer list does not take part in nested scrolling with its parent.
        recycleStickerPacks.setNestedScrollingEnabled(false);
        // SplashActivity fills baseUrl from Remote Config. When it is empty, this activity does
        // not call getCategories itself and leaves the next step to ApiClient.fetchBaseUrl.
        if (ApiClient.baseUrl.isEmpty() || ApiClient.baseUrl.matches("")) {
            ApiClient.fetchBaseUrl(this);
        } else {
            getCategories();
        }
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same entry point as the retry button in onActivityResult. After a grant, the
                // annotated method runs again and opens StatusActivity.
                get_ALL_PERMISSIONS();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Handle action bar item clicks here.
        int itemId = menuItem.getItemId();
        // The favourites branch starts FavoriteActivity without returning here, so the result
        // comes from the superclass call at the end.
        if (itemId == R.id.action_fav) {
            startActivity(new Intent(this.context, FavoriteActivity.class));
        } else if (itemId == R.id.action_rate) {
            // Opens the store listing for this installed package name through a VIEW intent.
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            return true;
        } else if (itemId == R.id.action_share) {
            try {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.SUBJECT", getResources().getString(R.string.app_name));
                // The shared text uses a fixed package id, while the rate item uses
                // getPackageName(). The two differ if the application id changes.
                intent.putExtra("android.intent.extra.TEXT", "Let me recommend you this application" + "\n" + "https://play.google.com/store/apps/details?id=" + "com.zenroro.sad.funny.stickers2020" + "\n");
                startActivity(Intent.createChooser(intent, "choose one"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (itemId == R.id.action_privacy) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(getResources().getString(R.string.privacy_url))));
            return true;
        } else if (itemId == R.id.action_more_apps) {
            // The developer page id comes from the developer_ac string resource.
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/developer?id=" + getResources().getString(R.string.developer_ac))));
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPermissionsDenied(int i, @NonNull List<String> list) {
        // Only a permanent denial ("don't ask again") opens the app settings screen, and its
        // result comes back through onActivityResult. After a plain denial nothing happens until
        // the save button is tapped again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions. It calls onPermissionsGranted or
        // onPermissionsDenied and re-runs methods annotated with RC_STORAGE_PERM.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int i, @NonNull List<String> list) {
    }

    /**
     * Outer adapter with one row per filtered pack. It holds the list reference passed to it.
     */
    public class StickersAdapter extends RecyclerView.Adapter<StickersAdapter.StickerViewHolder> {

        public List<DataModel> packs;

        public class StickerViewHolder extends RecyclerView.ViewHolder {

            public TextView titleText;
            public RecyclerView cellsRecycler;
            public TextView viewAllText;

            public StickerViewHolder(View view) {
                super(view);
                this.titleText = view.findViewById(R.id.txtPackName);
                this.viewAllText = view.findViewById(R.id.txtViewAll);
                this.cellsRecycler = view.findViewById(R.id.recyclePacks);
            }
        }
        public StickersAdapter(List<DataModel> packs) {
            this.packs = packs;
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onBindViewHolder(@NonNull StickerViewHolder holder, final int position) {
            // Every bind builds a new layout manager and CellAdapter for the inner recycler, so a
            // recycled row always shows the cells of the pack at its current position.
            holder.titleText.setText(this.packs.get(position).getCategoryName());
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            holder.cellsRecycler.setLayoutManager(layoutManager);
            holder.cellsRecycler.setItemAnimator(new DefaultItemAnimator());
            holder.cellsRecycler.setNestedScrollingEnabled(false);
            CellAdapter adapter = new CellAdapter(context, packs.get(position).getSubCategories(), packs.get(position).getId());
            holder.cellsRecycler.setAdapter(adapter);
            // Shown at 10 or more sub-categories, which matches CellAdapter's 10-cell cap. For
            // example, 12 sub-categories give 10 cells plus the link, 10 give 10 cells plus the
            // link, and 9 give 9 cells with no link.
            if(packs.get(position).getSubCategories().size() >= 10){
                holder.viewAllText.setVisibility(View.VISIBLE);
            }else{
                holder.viewAllText.setVisibility(View.GONE);
            }
            holder.viewAllText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole sub-category list goes as one extra. The cast succeeds only if the
                    // runtime list implements Serializable.
                    startActivity(new Intent(context, CategoryActivity.class).putExtra("categories", (Serializable) packs.get(position).getSubCategories()).putExtra("category_id", packs.get(position).getId()).putExtra("title", packs.get(position).getCategoryName()));
                }
            });
        }

        @Override
        @NonNull
        public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new StickerViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_main_category, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return packs.size();
        }
    }

    /**
     * Adapter for one pack's horizontal row. categoryId is the parent pack's id, forwarded with
     * each cell tap.
     */
    public class CellAdapter extends RecyclerView.Adapter<CellAdapter.CellViewHolder> {

        public Context adapterContext;
        public List<ImageModel> images;
        public int categoryId;


        public CellAdapter(Context context, List<ImageModel> images, int categoryId) {
            this.categoryId = categoryId;
            this.adapterContext = context;
            this.images = images;
        }

        public class CellViewHolder extends RecyclerView.ViewHolder {

            public TextView titleText;
            public TextView ownerText;
            public LinearLayout cellLayout;
            public ImageView image1, image2, image3, image4;

            public CellViewHolder(View view) {
                super(view);
                this.titleText = view.findViewById(R.id.txtPackName);
                this.ownerText = view.findViewById(R.id.txtPackOwner);
                this.cellLayout = view.findViewById(R.id.linearCell);
                this.image1 = view.findViewById(R.id.img1);
                this.image2 = view.findViewById(R.id.img2);
                this.image3 = view.findViewById(R.id.img3);
                this.image4 = view.findViewById(R.id.img4);
            }
        }


        @Override
        @SuppressLint("SetTextI18n")
        public void onBindViewHolder(@NonNull CellViewHolder holder, final int position) {
            holder.titleText.setText(this.images.get(position).getTitle());
            // Studio-owned packs show the app name as owner
            if (this.images.get(position).getSubtitle().equalsIgnoreCase("Example Studio") || this.images.get(position).getSubtitle().equalsIgnoreCase("Exmple Studio") || this.images.get(position).getSubtitle().contains("Studio") || this.images.get(position).getSubtitle().contains("Example")) {
                holder.ownerText.setText(getResources().getString(R.string.app_name));
            } else {
                holder.ownerText.setText(this.images.get(position).getSubtitle());
            }
            // The four preview images load independently. img_bg shows while each loads and stays
            // if a load fails.
            Picasso.get().load(this.images.get(position).getImageOne()).placeholder(R.drawable.img_bg).error(R.drawable.img_bg).into(holder.image1);
            Picasso.get().load(this.images.get(position).getImageTwo()).placeholder(R.drawable.img_bg).error(R.drawable.img_bg).into(holder.image2);
            Picasso.get().load(this.images.get(position).getImageThree()).placeholder(R.drawable.img_bg).error(R.drawable.img_bg).into(holder.image3);
            Picasso.get().load(this.images.get(position).getImageFour()).placeholder(R.drawable.img_bg).error(R.drawable.img_bg).into(holder.image4);
            holder.cellLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Titles are read from the displayed text, so catSubTitle carries the app name
                    // whenever the owner text was replaced above.
                    startActivity(new Intent(adapterContext, FinalActivity.class).putExtra("category_id", categoryId).putExtra("subcategory_id", images.get(position).getId()).putExtra("catTitle", holder.titleText.getText().toString().trim()).putExtra("catSubTitle", holder.ownerText.getText().toString().trim()));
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
            // At most 10 cells per row
            if (images.size() <= 10) {
                // Example: 25 images give 10 cells. The rest can only be reached through "view
                // all", which StickersAdapter shows for lists of 10 or more.
                return images.size();
            } else {
                return 10;
            }
        }
    }

}
