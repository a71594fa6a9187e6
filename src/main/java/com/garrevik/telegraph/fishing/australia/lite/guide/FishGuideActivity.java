/*
 * Shows one species on a screen with three tabs (INFO, RULES, CATCHES), beside an ad banner that
 * falls back to an image when the ad fails to load. Selecting a tab swaps a fresh fragment into
 * the fragment container. The species row id and the last tab position are kept in the private
 * GUIDE_DATA preferences. onCreate restores both, takes any new row id from the launching intent
 * and writes it back before a tab is selected, so FishGuideFragment1 reads the current id from the
 * same file. onPause saves the tab position and onResume reloads it.
 */
package com.garrevik.telegraph.fishing.australia.lite.guide;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garrevik.telegraph.fishing.australia.lite.R;
import com.garrevik.telegraph.fishing.australia.lite.preferences.PreferencesActivity;

public class FishGuideActivity extends SherlockFragmentActivity {
    /**
     * Species row id. The fragments get it through GUIDE_DATA, not as an argument.
     */
    private long mRowId;
    /**
     * Index 0–2 of the selected tab. The tab listener updates it and saveSettings stores it, so
     * onCreate can reopen the tab last shown.
     */
    int savedTabPosition = 0;
    AdView mAdView;
    ImageView adSubstitute;
    FishGuideFragment1 fragment1;
    FishGuideFragment2 fragment2;
    FishGuideFragment3 fragment3;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.guide_activity);
        setTitle(R.string.reference_title);

        mAdView = (AdView) findViewById(R.id.ad);
        adSubstitute = (ImageView) findViewById(R.id.ad_substitute);
        // The fallback image stays hidden until the ad listener reports a failed load.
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

        // Restoring first lets savedTabPosition return to the last tab shown, and lets mRowId keep
        // its stored value when the intent carries no extras.
        getSettings(); //Restore the previous value for mRowId
        Bundle extras = getIntent().getExtras();
        // Bundle.getInt gives 0 when extras exist but have no "rowID", and that 0 then replaces
        // the restored id.
        if (extras != null) {mRowId = extras.getInt("rowID");}
        // This write happens before any tab is selected below, so the fragment that the selection
        // creates reads this id when it resumes.
        saveSettings(); //And save it again..

        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setHomeButtonEnabled(true);
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        bar.setTitle(R.string.fish_guide);

        ActionBar.Tab tab1 = bar.newTab();
        ActionBar.Tab tab2 = bar.newTab();
        ActionBar.Tab tab3 = bar.newTab();
        tab1.setText("INFO");
        tab2.setText("RULES");
        tab3.setText("CATCHES");
        tab1.setTabListener(new MyTabListener());
        tab2.setTabListener(new MyTabListener());
        tab3.setTabListener(new MyTabListener());

        // Passing false means adding a tab does not select it, so the switch below makes the one
        // selection that builds a fragment. Example: the last visit ended on RULES, so
        // savedTabPosition is 1 and tab2 is selected.
        bar.addTab(tab1, 0, false);
        bar.addTab(tab2, 1, false);
        bar.addTab(tab3, 2, false);
        switch(savedTabPosition) {
            case 0:
                bar.selectTab(tab1);
            break;
            case 1:
                bar.selectTab(tab2);
            break;
            case 2:
                bar.selectTab(tab3);
            break;
        }
    } @Override
    public void onResume() {
        super.onResume();
        // Reloads the tab position and row id, picking up anything written to GUIDE_DATA while
        // this activity was paused.
        getSettings();
        if(mAdView != null){mAdView.resume();}
    } @Override
    public void onPause() {
        super.onPause();
        // Stores the tab the user is on, so the next onCreate reopens it.
        saveSettings();
        if(mAdView != null){mAdView.pause();}
    } @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mAdView != null){mAdView.destroy();}
    }

    /**
     * commit writes synchronously, so both values are stored before this method returns.
     */
    private void saveSettings() {
        SharedPreferences settings = getSharedPreferences("GUIDE_DATA", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("savedTabPosition", savedTabPosition);
        editor.putLong("mRowId", mRowId);
        editor.commit();
    }
    private void getSettings() {
        SharedPreferences settings = getSharedPreferences("GUIDE_DATA", MODE_PRIVATE);
        savedTabPosition = settings.getInt("savedTabPosition", 0);
        mRowId = settings.getLong("mRowId", 0);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.menu_fish_guide, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes this activity and returns to whichever screen started it. Every item,
        // known or not, is reported as handled.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.menu_settings:
                Intent i = new Intent(this, PreferencesActivity.class);
                startActivity(i);
            break;
            case android.R.id.home:
                finish();
            break;
        }
        return true;
    }
    private class MyTabListener implements ActionBar.TabListener {
        /**
         * Each selection records the position and replaces the container's content with a new
         * fragment instance, using the transaction the action bar supplies. Unselect and reselect
         * do nothing, so reselecting keeps the current fragment.
         */
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            if (tab.getPosition() == 0) {
                savedTabPosition = 0;
                FishGuideFragment1 frag = new FishGuideFragment1();
                ft.replace(R.id.fragment_container, frag);
            } else if(tab.getPosition() == 1) {
                savedTabPosition = 1;
                FishGuideFragment2 frag = new FishGuideFragment2();
                ft.replace(R.id.fragment_container, frag);
            } else if(tab.getPosition() == 2) {
                savedTabPosition = 2;
                FishGuideFragment3 frag = new FishGuideFragment3();
                ft.replace(R.id.fragment_container, frag);
            }
        } public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        } public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }
    }
}
