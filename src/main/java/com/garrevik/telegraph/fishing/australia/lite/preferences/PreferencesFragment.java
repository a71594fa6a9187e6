/*
 * Shows the app's settings screen from the preferences XML and keeps the summaries of the region,
 * map type and username entries showing their stored values. onCreate reads the current values
 * from the default SharedPreferences and sets the first summaries, and afterwards
 * onSharedPreferenceChanged updates a summary whenever its key changes. The change listener is
 * registered in onResume and removed in onPause, so summaries refresh only while the screen is
 * active.
 */
package com.garrevik.telegraph.fishing.australia.lite.preferences;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.garrevik.telegraph.fishing.australia.lite.R;
import com.garrevik.telegraph.fishing.australia.lite.helpers.InternetHelper;

/**
 * The annotation marks the class as built for Honeycomb and later, where PreferenceFragment
 * exists.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PreferencesFragment extends PreferenceFragment implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    public static final String CHECK_USERNAME_URL = "http://www.fishing-app.example/fishing_australia/php/check_username.php";
    /**
     * These keys must match the keys in the preferences XML, since findPreference and the change
     * listener both look entries up by them.
     */
    public static final String MANUAL_USERNAME = "username";
    public static final String REGION = "region";
    public static final String MAP_TYPE = "map_type";
    public static final String REVERSE_NAME_ORDER = "reverseNameOrder";

    InternetHelper ih;
    ListPreference setRegion;
    EditTextPreference setName;
    ListPreference mapType;

    String myRegion;
    String myMapType;
    String userName = "";
    SharedPreferences settings;
    private boolean reverseNameOrder = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        ih = new InternetHelper(getActivity());
        settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        userName = settings.getString(MANUAL_USERNAME, "");
        // These defaults only shape the first summaries when nothing is stored yet.
        myRegion = settings.getString(REGION, "NSW");
        myMapType = settings.getString(MAP_TYPE, "Hybrid");
        reverseNameOrder = settings.getBoolean(REVERSE_NAME_ORDER, false);
        // The casts assume the XML declares these keys as an EditTextPreference and two
        // ListPreferences; a missing key returns null and fails at setSummary below.
        setName = (EditTextPreference) getPreferenceScreen().findPreference(MANUAL_USERNAME);
        setRegion = (ListPreference) getPreferenceScreen().findPreference(REGION);
        mapType = (ListPreference) getPreferenceScreen().findPreference(MAP_TYPE);

        setRegion.setSummary(myRegion);
        mapType.setSummary(myMapType);
        setName.setSummary(userName);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop listening for preference changes
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listen for preference changes to keep the summaries current
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // Reads through the settings field rather than the sharedPreferences argument; the "ABC"
        // default shows only if the region key has no value.
        if (key.equals(REGION)) {
            String s = settings.getString(key, "ABC");
            setRegion.setSummary(s);
        }

        if (key.equals(MAP_TYPE)) {
            String s = settings.getString(key, "Hybrid");
            mapType.setSummary(s);
        }

        if (key.equals(MANUAL_USERNAME)) {
            String manUser = settings.getString(key, "");
            setName.setSummary(manUser);

        }

    }

    /**
     * Builds a one-button dialog with its title and message from string resources, and its OK
     * button cancels the dialog.
     */
    private void showNoInternetDialog() {
        final AlertDialog confirmDialog = new AlertDialog.Builder(getActivity()).create();
        confirmDialog.setTitle(R.string.error_no_internet_title);
        confirmDialog.setMessage(this.getResources().getString(R.string.error_no_internet));
        confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                confirmDialog.cancel();
            }
        });
        confirmDialog.show();
    }
}
