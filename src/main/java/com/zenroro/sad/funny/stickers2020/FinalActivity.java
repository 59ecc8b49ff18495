/*
 * Shows one sticker pack for a subcategory chosen through intent extras, and lets the user
 * download it and hand it to an external sticker app. onCreate reads the ids, then either rebuilds
 * the pack from its local folder and StickerPackStore or asks the sticker service for image URLs
 * through getStickers. The download button runs DownloadTask, which fetches the images off the
 * main thread, saves them with saveImageToInternalStorage, builds the StickerModel and stores it,
 * so the next launch takes the local path. The add button sends an enable-pack intent, and its
 * result refreshes the add and added buttons from the whitelist and shows an interstitial ad.
 */
package com.zenroro.sad.funny.stickers2020;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.zenroro.sad.funny.models.Sticker;
import com.zenroro.sad.funny.models.StickerModel;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import unnamed.ApiClient;
import unnamed.ApiResponse;
import unnamed.StickerImage;
import unnamed.StickerPackData;
import unnamed.StickerPackStore;
import unnamed.StickerService;
import unnamed.WhitelistUtils;

public class FinalActivity extends AppCompatActivity {

    public static final String TAG = "FinalActivity";
    /**
     * The three extra keys are sent with the enable-pack intent in the btnAdd listener.
     */
    public static final String EXTRA_STICKER_PACK_AUTHORITY = "sticker_pack_authority";
    public static final String EXTRA_STICKER_PACK_NAME = "sticker_pack_name";
    public static final String EXTRA_STICKER_PACK_ID = "sticker_pack_id";
    public Button btnAdd, btnAdded;
    public ImageView imgDownload;
    public TextView txtPackName, txtPackOwner;
    public ImageView imgMain;
    public Context context;
    /**
     * Both default to 0 when the starting intent lacks the extra. subcategory_id also serves as
     * the pack identifier, the storage folder name and the whitelist key.
     */
    public int category_id, subcategory_id;
    public InterstitialAd mInterstitialAd;

    public RecyclerView recyclePacks;
    /**
     * Stays null until the offline branch reads it from StickerPackStore or DownloadTask builds
     * it. The add button and the whitelist refresh depend on it being set.
     */
    public StickerModel stickerPack = null;
    /**
     * Pack metadata that createNewStickerPackAndOpenIt copies into the new StickerModel. It is
     * filled in either branch of onCreate.
     */
    public StickerPackData stickerPackLive;
    /**
     * Remote image list from the sticker service. It is null until getStickers succeeds, so on the
     * offline path downloading stays disabled.
     */
    public List<StickerImage> imageModels;
    public String catTitle, catSubTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);
        context = this;

        // The store is read twice below: once to decide the branch and once to fetch the pack.
        StickerPackStore manager = new StickerPackStore(context);

        // Ads are set up before the intent is read, so the banner and the first interstitial load
        // on either path.
        MobileAds.initialize(this, getString(R.string.app_id));
        initAds();

        category_id = getIntent().getIntExtra("category_id", 0);
        catTitle = getIntent().getStringExtra("catTitle");
        catSubTitle = getIntent().getStringExtra("catSubTitle");
        subcategory_id = getIntent().getIntExtra("subcategory_id", 0);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            if (!TextUtils.isEmpty(catTitle))
                getSupportActionBar().setTitle(catTitle);
        }

        txtPackName = findViewById(R.id.txtPackName);
        txtPackOwner = findViewById(R.id.txtPackOwner);
        imgMain = findViewById(R.id.imgMain);
        imgDownload = findViewById(R.id.imgDownload);
        btnAdd = findViewById(R.id.btnAdd);
        btnAdded = findViewById(R.id.btnAdded);
        recyclePacks = findViewById(R.id.recyclePacks);
        // Four stickers per row. The same grid takes either adapter, depending on which path
        // filled it.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        recyclePacks.setLayoutManager(layoutManager);
        recyclePacks.setItemAnimator(new DefaultItemAnimator());
        recyclePacks.setNestedScrollingEnabled(false);

        imgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing to download until the sticker request has returned the images.
                if (imageModels != null)
                    new DownloadTask().execute();
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The receiving app is found by the action alone, so the extras are all it learns
                // about the pack. The id is the same string used to store the pack and to check
                // the whitelist.
                Intent intent = new Intent();
                intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
                intent.putExtra(EXTRA_STICKER_PACK_ID, stickerPack.getIdentifier());
                intent.putExtra(EXTRA_STICKER_PACK_AUTHORITY, "com.zenroro.sad.funny.stickers2020.stickercontentprovider");
                intent.putExtra(EXTRA_STICKER_PACK_NAME, stickerPack.getName());

                try {
                    // Request code 200 is the one onActivityResult checks to refresh the buttons
                    // and show an ad.
                    startActivityForResult(intent, 200);
                } catch (ActivityNotFoundException e) {
                    // Thrown when no installed app handles the action.
                    Toast.makeText(FinalActivity.this, R.string.something_wrong, Toast.LENGTH_LONG).show();
                }

            }
        });


        // filesdir
        String path = getFilesDir() + "/" + subcategory_id;

        // The folder named after subcategory_id and the stored pack decide the path:
        // saveImageToInternalStorage creates the folder on first download and the pack is stored
        // once it ends, so a pack opened again is read from local storage instead of the network,
        // and an interrupted download is fetched again. With a missing extra the id is 0 and the
        // folder is "0".
        boolean isDirectoryExist = new File(path).isDirectory() && manager.getStickerPack(String.valueOf(subcategory_id)) != null;

        if (isDirectoryExist) {
            stickerPackLive = new StickerPackData();
            // The offline branch takes its publisher from the subtitle extra and leaves the email
            // empty. The network branch uses string resources for both.
            stickerPackLive.setPublisherWebsite("https://play.google.com/store/apps/details?id=" + getPackageName());
            stickerPackLive.setPublisherEmail("");
            stickerPackLive.setPublisher(catSubTitle);
            stickerPackLive.setName(catTitle);

            stickerPack = manager.getStickerPack(String.valueOf(subcategory_id));
            setUpOfflineUi(stickerPack);
            // The pack is already local, so the download button is hidden and adding is offered
            // straight away.
            imgDownload.setVisibility(View.GONE);
            btnAdd.setVisibility(View.VISIBLE);
        } else {
            getStickers(category_id, subcategory_id, catTitle, catSubTitle);
        }
    }

    private void getStickers(int category_id, int subcategory_id, String catTitle, String catSubTitle) {
        // The dialog is not cancelable, so it stays until one of the callbacks below dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(context, null, "Please wait...", false, false);
        // Both ids are sent as strings. A missing extra sends "0".
        Call<ApiResponse> call = ApiClient.getClient(ApiClient.baseUrl).create(StickerService.class).getStickers(String.valueOf(category_id), String.valueOf(subcategory_id));
        call.enqueue(new Callback<ApiResponse>() {
            // The enqueued call reports back on the main thread, so the views can be updated
            // directly here.
            @Override
            public void onResponse(@NonNull Call<ApiResponse> call, @NonNull Response<ApiResponse> response) {
                try {
                    progressDialog.dismiss();
                    ApiResponse data = response.body();
                    // Only status 1 counts as success. A null body or any other status falls
                    // through to the generic error toast.
                    if (data != null && data.getStatus() == 1) {
                        // A successful reply with no stickers shows the server's own message
                        // instead.
                        if (data.getStickers().size() != 0) {
                            stickerPackLive = new StickerPackData();
                            stickerPackLive.setPublisherWebsite("https://play.google.com/store/apps/details?id=" + getPackageName());
                            stickerPackLive.setPublisherEmail(getResources().getString(R.string.email));

                            stickerPackLive.setStickers(data.getStickers());
                            stickerPackLive.setPublisher(getString(R.string.creator_name));
                            stickerPackLive.setName(catTitle);

                            if (stickerPackLive != null && stickerPackLive.getStickers() != null && stickerPackLive.getStickers().size() > 0) {
                                // Setting imageModels here is what lets the download button start
                                // DownloadTask.
                                imageModels = data.getStickers();
                                imgDownload.setBackground(getResources().getDrawable(R.drawable.download_bg));
                                imgDownload.setImageResource(R.drawable.ic_download);
                                txtPackName.setText(catTitle);
                                txtPackOwner.setText(catSubTitle);


                                // The first sticker stands in as the main image until the download
                                // replaces it with the saved tray file.
                                Picasso.get().load(imageModels.get(0).getImageUrl()).placeholder(R.drawable.img_bg).error(R.drawable.img_bg).into(imgMain);
                                ModelAdapter stickerPackAdapter = new ModelAdapter(imageModels);
                                recyclePacks.setAdapter(stickerPackAdapter);


                            }
                        } else {
                            Toast.makeText(context, data.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "" + getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "" + getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse> call, @NonNull Throwable t) {
                t.printStackTrace();
                // Checked before dismissing because the response path may already have closed the
                // dialog.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Toast.makeText(context, "" + getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
            }
        });

    }

    //    banner and interstitials ads
    private void initAds() {
        AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        adView.setAdSize(AdSize.BANNER);
        // The banner is created in code and appended to the ll_main container instead of being
        // declared in the layout.
        LinearLayout linearLayout = findViewById(R.id.ll_main);
        linearLayout.addView(adView);

        Bundle extras = new Bundle();
        // The "T" rating extra travels with every request in this class through the AdMob adapter
        // bundle.
        extras.putString("max_ad_content_rating", "T");

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        adView.loadAd(adRequest);

        // The first interstitial starts loading here, so loadAd has something to show after the
        // add flow returns.
        loadInterstialAds();
    }

    private void loadAd() {
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "T");

        // Nothing happens unless an interstitial exists and is loaded. In that case it is shown
        // and a new one is built and requested.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            // A shown interstitial cannot be shown again, so a fresh instance is built and loaded
            // for the next time.
            mInterstitialAd.show();

            mInterstitialAd = new InterstitialAd(this);
            extras = new Bundle();
            extras.putString("max_ad_content_rating", "T");
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
            mInterstitialAd.loadAd(new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build());
        }
    }

    private void loadInterstialAds() {
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "T");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.loadAd(new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build());
    }
// end banner and interstitial ads

    private void setUpOfflineUi(StickerModel stickerPack) {
        if (stickerPack != null) {
            // The stored tray image becomes the main image, and the title and owner come from the
            // intent extras.
            Picasso.get().load(stickerPack.getTrayImageUri()).placeholder(R.drawable.img_bg).error(R.drawable.img_bg).into(imgMain);
            txtPackName.setText(catTitle);
            txtPackOwner.setText(catSubTitle);
            ArrayList<String> stickers = new ArrayList<>();

            for (Sticker sticker : stickerPack.getStickers()) {
                // Stickers without a file name are left out. If none remain, no adapter is set and
                // the grid stays empty.
                if (sticker.getImageFileName() != null)
                    stickers.add(String.valueOf(sticker.getUri()));
            }

            if (stickers.size() > 0) {
                UriAdapter stickerPackAdapter = new UriAdapter(stickers);
                recyclePacks.setAdapter(stickerPackAdapter);
            }
        }
    }


    /**
     * Requires stickerPackLive, which getStickers sets on success. The identifier is the
     * subcategory id as a string, the key that onCreate later looks up in StickerPackStore.
     */
    public StickerModel createNewStickerPackAndOpenIt(Uri imageUri) {

        return new StickerModel(String.valueOf(subcategory_id), stickerPackLive.getName(), stickerPackLive.getPublisher(), imageUri, stickerPackLive.getPublisherEmail(), stickerPackLive.getPrivacyPolicyWebsite(), stickerPackLive.getPrivacyPolicyWebsite(), stickerPackLive.getPrivacyPolicyWebsite(), stickerPackLive.getPublisherWebsite(), FinalActivity.this);
    }

    /**
     * An inner class, so it works directly on the activity's fields: imageModels, stickerPack and
     * the views.
     */
    @SuppressLint("StaticFieldLeak")
    public class DownloadTask extends AsyncTask<String, Integer, List<Bitmap>> {

        public ProgressDialog mProgressDialog;

        private DownloadTask() {
        }

        @Override
        public void onPreExecute() {
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setTitle(getResources().getString(R.string.app_name));
            mProgressDialog.setMessage("Downloading your sticker pack, it will take few seconds");
            mProgressDialog.setIcon(getResources().getDrawable(R.mipmap.ic_launcher));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        public List<Bitmap> doInBackground(String... strings) {
            // Images are fetched one after another in list order on the background thread.
            int count = imageModels.size();
            List<Bitmap> bitmaps = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                try {
                    // Each image gets its own connection. A failure skips that image, so the
                    // result can be shorter than imageModels.
                    HttpURLConnection connection = (HttpURLConnection) new URL(imageModels.get(i).getImageUrl()).openConnection();
                    try {
                        connection.connect();
                        Bitmap bitmap = BitmapFactory.decodeStream(new BufferedInputStream(connection.getInputStream()));
                        // Data that is not an image is skipped like a failed download.
                        if (bitmap != null)
                            bitmaps.add(bitmap);
                        connection.disconnect();
                    } catch (IOException e) {
                        e.printStackTrace();
                        connection.disconnect();
                        continue;
                    }


                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


            return bitmaps;

        }


        @Override
        public void onPostExecute(List<Bitmap> result) {
            // Indexes here are positions in the downloaded list. For example, with five URLs and
            // the third failing, four bitmaps are saved as 0.png to 3.png.
            for (int i = 0; i < result.size(); i++) {
                // Every bitmap in the list is non-null, so the returned URI points to the written
                // file.
                Uri uri = saveImageToInternalStorage(result.get(i), i);
                if (i == 0) {
                    // The first saved image becomes the tray image and creates the pack. Every
                    // later one is added to it as a sticker.
                    stickerPack = createNewStickerPackAndOpenIt(uri);
                    imgMain.setImageURI(uri);
                } else {
                    stickerPack.addSticker(uri, FinalActivity.this);
                }
            }
            StickerPackStore stickerPackStore = new StickerPackStore(FinalActivity.this);
            // Storing the pack, together with the folder written above, is what makes onCreate
            // take the local path next time.
            stickerPackStore.saveStickerPack(stickerPack);
            mProgressDialog.dismiss();
            // With an empty result no pack is created in this run, so the buttons stay as they
            // were.
            if (stickerPack != null) {
                imgDownload.setVisibility(View.GONE);
                btnAdd.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), "Now you can add it to your WhatsApp", Toast.LENGTH_LONG).show();
            }

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for every result of the add request, cancelled or not, so the buttons always
        // reflect the current whitelist state.
        if (requestCode == 200) {
            if (resultCode == RESULT_CANCELED && data != null) {
                final String validationError = data.getStringExtra("validation_error");
                if (validationError != null) {
                    final String errorMessage = "Validation failed:" + validationError;
                }
            }
            updateUiBasedonWhiteList();
            loadAd();
        }
    }


    /**
     * Grid adapter for the local path. It holds sticker URIs as strings, which Picasso loads from
     * the file URIs.
     */
    public class UriAdapter extends RecyclerView.Adapter<UriAdapter.UriViewHolder> {

        public ArrayList<String> uris;

        public UriAdapter(ArrayList<String> uris) {
            this.uris = uris;
        }


        @Override
        @SuppressLint("SetTextI18n")
        public void onBindViewHolder(@NonNull UriViewHolder uriViewHolder, int i) {
            // The placeholder shows while loading, and the same image shows if loading fails.
            Picasso.get().load(uris.get(i)).placeholder(R.drawable.img_bg).error(R.drawable.img_bg).into(uriViewHolder.imageView);
        }

        @Override
        public int getItemCount() {
            return uris.size();
        }

        @NonNull
        @Override
        public UriViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_single_cell, parent, false);
            return new UriViewHolder(v);
        }

        public class UriViewHolder extends RecyclerView.ViewHolder {

            public ImageView imageView;

            public UriViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.img1);
            }
        }

    }

    /**
     * Grid adapter for the network path. It loads each StickerImage straight from its remote URL,
     * using the same cell layout as UriAdapter.
     */
    public class ModelAdapter extends RecyclerView.Adapter<ModelAdapter.ModelViewHolder> {

        public List<StickerImage> models;

        public ModelAdapter(List<StickerImage> models) {
            this.models = models;
        }


        @Override
        @SuppressLint("SetTextI18n")
        public void onBindViewHolder(@NonNull ModelViewHolder modelViewHolder, int i) {
            Picasso.get().load(models.get(i).getImageUrl()).placeholder(R.drawable.img_bg).error(R.drawable.img_bg).into(modelViewHolder.imageView);
        }

        @Override
        public int getItemCount() {
            return models.size();
        }

        @NonNull
        @Override
        public ModelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_single_cell, parent, false);
            return new ModelViewHolder(v);
        }


        public class ModelViewHolder extends RecyclerView.ViewHolder {

            public ImageView imageView;

            public ModelViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.img1);
            }
        }

    }

    public Uri saveImageToInternalStorage(Bitmap bitmap, int position) {
        // The folder is named after subcategory_id. It is the same folder whose existence onCreate
        // checks.
        File file = new File(FinalActivity.this.getFilesDir(), String.valueOf(subcategory_id));
        // If the folder already exists, mkdir returns false and saving goes on into it.
        file.mkdir();
        // Files are named by position, so a new download overwrites the files of an earlier one at
        // the same positions.
        String filename = position + ".png";
        // Create a file to save the image
        File mypath = new File(file, filename);

        if (bitmap != null) {
            // Initialize a new file output stream object, closed on every path
            try (FileOutputStream stream = new FileOutputStream(mypath)) {
                // Compress bitmap and save in png format
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

                // Flush the stream
                stream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The file URI is returned even when writing failed, because the exception is only
            // logged.
            return Uri.fromFile(mypath);
        }

        // A null bitmap writes nothing and yields a null URI.
        return null;
    }

    public void updateUiBasedonWhiteList() {
        // The pack counts as whitelisted when it is already added in the receiving app. The check
        // uses the same id string that was sent in the enable-pack intent.
        boolean isWhitelisted = WhitelistUtils.isWhitelisted(this, String.valueOf(subcategory_id));
        if (isWhitelisted) {
            // The two buttons are kept mutually exclusive: exactly one of them is visible after
            // this call.
            btnAdd.setVisibility(View.GONE);
            btnAdded.setVisibility(View.VISIBLE);

        } else {
            btnAdded.setVisibility(View.GONE);
            btnAdd.setVisibility(View.VISIBLE);

        }
    }

    // Top Category Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_category, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home finishes the activity but still falls through to super instead of returning true.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        } else if (id == R.id.action_fav) {
            // Opens this app's own store page, built from the package name, in whatever app
            // handles ACTION_VIEW.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
