/*
 * Offers the fish guide's category buttons. Tapping All, Reef, Nearshore & Estuarine or Pelagic
 * starts FishGuideMenu with the matching text in the "category" extra, while the dimmed sharks
 * button opens an upgrade dialog instead. An ad banner loads on creation, and a fallback image
 * appears only when that load fails. The banner is paused, resumed and destroyed along with the
 * activity. The action bar's home button returns to MainMenu, and the settings item opens
 * PreferencesActivity.
 */
package com.garrevik.telegraph.fishing.australia.lite.guide;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garrevik.telegraph.fishing.australia.lite.MainMenu;
import com.garrevik.telegraph.fishing.australia.lite.R;
import com.garrevik.telegraph.fishing.australia.lite.preferences.PreferencesActivity;

public class FishGuideCategories extends SherlockActivity implements View.OnClickListener {
    ActionBar actionBar;
    /**
     * Text sent as the "category" extra. It starts at "All" and keeps the last value a click set.
     */
    private String category = "All";
    AdView mAdView;
    ImageView adSubstitute;
    @Override
    @SuppressLint("NewApi")
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.guide_categories);
        setTitle(R.string.reference_title);

        mAdView = (AdView) findViewById(R.id.ad);
        adSubstitute = (ImageView) findViewById(R.id.ad_substitute);
        // Hidden until the listener reports a failed load. A later successful load hides it again.
        adSubstitute.setVisibility(View.GONE);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adSubstitute.setVisibility(View.GONE);
        }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                adSubstitute.setVisibility(View.VISIBLE);
            }
        });

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        ImageButton allFish = (ImageButton) findViewById(R.id.allFish);
        ImageButton reef = (ImageButton) findViewById(R.id.reef);
        ImageButton nearshore = (ImageButton) findViewById(R.id.nearshore);
        ImageButton pelagic = (ImageButton) findViewById(R.id.pelagic);
        ImageButton sharks = (ImageButton) findViewById(R.id.sharks);

        // All five buttons share onClick, which tells them apart by view id.
        allFish.setOnClickListener(this);
        reef.setOnClickListener(this);
        nearshore.setOnClickListener(this);
        pelagic.setOnClickListener(this);
        sharks.setOnClickListener(this);

        // An alpha of 80 out of 255 leaves the sharks button about a third opaque, so it reads as
        // locked. The version check chooses between setImageAlpha and the older setAlpha.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { sharks.setImageAlpha(80);
        } else { sharks.setAlpha(80);} //Dim the sharks button, which is locked in this version
    } @Override
    protected void onResume() {
        super.onResume();
        if(mAdView != null){mAdView.resume();}
    } @Override
    protected void onPause() {
        super.onPause();
        if(mAdView != null){mAdView.pause();}
    } @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mAdView != null){mAdView.destroy();}
    } @Override
    public void onClick(View v) {
        // divert blocks the launch below for the sharks button, which shows the dialog instead of
        // a category list. An id that matches no case leaves category unchanged and still starts
        // FishGuideMenu.
        boolean divert = false;
        switch (v.getId()) {
            case R.id.allFish:
                category = "All";
                break;
            case R.id.reef:
                category = "Reef";
                break;
            case R.id.nearshore:
                category = "Nearshore & Estuarine";
                break;
            case R.id.pelagic:
                category = "Pelagic";
                break;
            case R.id.sharks:
                divert = true;
                showUpgradeDialog();
                break;
        }
        if (!divert) {
            Intent i = new Intent(this, FishGuideMenu.class);
            i.putExtra("category", category);
            startActivity(i);
        }
    } private void showUpgradeDialog() {
        // confirmDialog is final so both button listeners can cancel this same dialog.
        final AlertDialog confirmDialog = new AlertDialog.Builder(this).create();
        confirmDialog.setTitle(R.string.pro_version_only_title);
        confirmDialog.setMessage(getResources().getString(R.string.pro_version_only_sharks_message));
        confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, "UPGRADE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                confirmDialog.cancel();
                // Opens the store's details page for the full version's package, using ACTION_VIEW
                // on a market: URI.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.garrevik.telegraph.fishing.australia"));
                startActivity(intent);
        }});
        confirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                confirmDialog.cancel();
        }});
        confirmDialog.show();
    } @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    } @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled by returning true.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.menu_settings:
                Intent i = new Intent(this, PreferencesActivity.class);
                startActivity(i);
            break;
            case android.R.id.home:
                Intent intent = new Intent(this, MainMenu.class);
                // CLEAR_TOP closes any activities above an existing MainMenu in the task and
                // brings MainMenu forward. finish then ends this screen as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            break;
        }
        return true;
    }
}
