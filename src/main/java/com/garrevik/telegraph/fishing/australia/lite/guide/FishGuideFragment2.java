/*
 * Shows one species' guide entry along with the fishing rules for the region the user chose in
 * settings. On each resume it reads the species row id from the GUIDE_DATA preferences and the
 * region code from the default preferences, then opens the guide database and fetches that row.
 * The row's name, latin name and image fill the header views. The columns prefixed with the
 * region's code decide whether the rules panel or the no-rules panel is visible, and what minimum
 * size and rule text it shows. The database helper is created once in onCreate, opened on each
 * resume and closed in onResume or onDestroy.
 */
package com.garrevik.telegraph.fishing.australia.lite.guide;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.garrevik.telegraph.fishing.australia.lite.R;
import com.garrevik.telegraph.fishing.australia.lite.helpers.GuideDatabaseHelper;
import com.garrevik.telegraph.fishing.australia.lite.helpers.ImageHelper;

/**
 * All data work happens in onResume, so the fragment relies on the lifecycle order onCreate, then
 * onCreateView, then onResume.
 */
public class FishGuideFragment2 extends SherlockFragment{

    /**
     * These are regional fisheries pages, one per region code; the matching branch below wraps its
     * page in an HTML anchor in the disclaimer text.
     */
    private static final String ACT_FISHERIES = "http://www.environment.act.gov.au/water/fish/recreational_fishing_in_the_act";
    private static final String NSW_FISHERIES = "http://www.dpi.nsw.gov.au/fisheries/recreational/regulations";
    private static final String NT_FISHERIES = "http://www.nt.gov.au/d/Fisheries/index.cfm?newscat1=&newscat2=&header=Rules%20and%20Regulations";
    private static final String QLD_FISHERIES = "http://www.daff.qld.gov.au/28_2981.htm";
    private static final String SA_FISHERIES = "http://www.pir.sa.gov.au/fisheries/recreational_fishing/catch_limits_and_legal_lengths";
    private static final String TAS_FISHERIES = "http://www.dpiw.tas.gov.au/inter.nsf/themenodes/rpio-4y94jp?open";
    private static final String VIC_FISHERIES = "http://m.dpi.vic.gov.au/fisheries/recreational-fishing/recreational-fishing-guide?SQ_DESIGN_NAME=mobile";
    private static final String WA_FISHERIES = "http://www.fish.wa.gov.au/Fishing-and-Aquaculture/Recreational-Fishing/Recreational-Fishing-Rules/Bag_And_Size_Limits/Pages/default.aspx";

    /**
     * Row id of the species to show; getSettings sets it from preferences before each query, and
     * it is 0 when nothing has been stored.
     */
    private Long mRowId;

    /**
     * Values copied out of the cursor; the min size and rule details come from the region's
     * columns, and only when that region's protected flag is 1.
     */
    private String speciesName, speciesMinSize, speciesRuleDetails, speciesLatinName, speciesImage;

    private TextView mNameText, mLatinNameText, mMinSizeText, mRuleDetailsText, mRulesTitleText, fisheriesLink;

    private ImageView mImage;

    /**
     * After a region branch runs, exactly one of these two panels is visible: the rules panel for
     * a flag of 1, the no-rules panel otherwise.
     */
    private LinearLayout rulesContainer, noRulesContainer;

    /**
     * Created in onCreate and nulled in onDestroy, so it is non-null for every onResume in
     * between.
     */
    private GuideDatabaseHelper dbHelper = null;
    /**
     * Cursor on the current species row; closed at the end of onResume when it held a row, and
     * checked again in onDestroy.
     */
    private Cursor mCursor = null;

    /**
     * Region code from settings, compared case-insensitively against ACT, NSW, NT, QLD, SA, TAS,
     * VIC and WA.
     */
    private String myRegion;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The false argument inflates without attaching, because the fragment machinery adds the
        // returned view to the container itself.
        return inflater.inflate(R.layout.guide_fragment2, container, false);
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helper needs only the activity context here; the database itself is opened later, on
        // each onResume.
        dbHelper = new GuideDatabaseHelper(getActivity());
    }


    public void onResume() {
        super.onResume();



        // Get users location preferences
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Falls back to ABC when no region has been saved. That code matches none of the eight
        // branches below, so the title, link and rule views keep what the layout or an earlier
        // pass set.
        myRegion = sharedPref.getString("region","ABC");

        // Must run before the query so that mRowId holds the stored id; with nothing stored, the
        // lookup uses id 0.
        getSettings();

        dbHelper.openDataBase();
        // Reopened and requeried on every resume, so returning from settings with another region
        // redraws the rules without recreating the fragment.
        mCursor = dbHelper.getSpeciesByID(mRowId);
        // Returns false on an empty result (no row for the id), which the check below skips.
        mCursor.moveToFirst();

        // Views are looked up here rather than in onCreateView; by onResume, getView returns the
        // layout that onCreateView inflated.
        mNameText = (TextView)getView().findViewById(R.id.text_fish_name);
        mLatinNameText = (TextView)getView().findViewById(R.id.text_fish_latin_name);
        mRulesTitleText = (TextView)getView().findViewById(R.id.rulesTitle);
        mMinSizeText = (TextView)getView().findViewById(R.id.ruleMinSize);
        mRuleDetailsText = (TextView)getView().findViewById(R.id.ruleDetails);
        fisheriesLink = (TextView)getView().findViewById(R.id.fisheriesLink);
        mImage = (ImageView)getView().findViewById(R.id.fish_image);
        rulesContainer = (LinearLayout)getView().findViewById(R.id.rulesContainer);
        noRulesContainer = (LinearLayout)getView().findViewById(R.id.noRulesContainer);

        // The rules panel is the default until a region branch decides otherwise.
        rulesContainer.setVisibility(View.VISIBLE);
        noRulesContainer.setVisibility(View.GONE);

        // An empty result leaves the views as they are, and the cursor and helper then stay open
        // until onDestroy closes them.
        if(mCursor != null && mCursor.getCount() > 0){

            speciesName = mCursor.getString(mCursor.getColumnIndexOrThrow("name"));
            speciesImage = mCursor.getString(mCursor.getColumnIndexOrThrow("image"));
            speciesLatinName = mCursor.getString(mCursor.getColumnIndexOrThrow("latin_name"));

            // Each region branch repeats the same steps with its own column prefix. It sets the
            // full region name as the title and reads prefix_protected. A value of 1 shows the
            // rules panel with prefix_min_size and prefix_rule_detail; any other value swaps in
            // the no-rules panel. The branches are separate ifs, but the codes all differ, so at
            // most one runs.
            if(myRegion.equalsIgnoreCase("ACT")){
                mRulesTitleText.setText("Australian Capital Territory");
                int isProtected = mCursor.getInt(mCursor.getColumnIndexOrThrow("act_protected"));
                // Only exactly 1 counts as having rules; for example, both 0 and 2 show the
                // no-rules panel.
                if(isProtected == 1){
                    rulesContainer.setVisibility(View.VISIBLE);
                    noRulesContainer.setVisibility(View.GONE);
                    speciesMinSize = mCursor.getString(mCursor.getColumnIndexOrThrow("act_min_size"));
                    speciesRuleDetails = mCursor.getString(mCursor.getColumnIndexOrThrow("act_rule_detail"));
                }
                else{
                    rulesContainer.setVisibility(View.GONE);
                    noRulesContainer.setVisibility(View.VISIBLE);

                }
                // Html.fromHtml turns the anchor into a clickable span. Setting LinkMovementMethod
                // is what makes the span respond to taps; without it the text looks like a link
                // but does nothing.
                String link = "This is just a rough guide. <a href='" + ACT_FISHERIES + "'> Click here</a> to visit your " +
                        "local fisheries department for the facts.";
                fisheriesLink.setText(Html.fromHtml(link));
                fisheriesLink.setMovementMethod(LinkMovementMethod.getInstance());
            }
            // Same steps as the ACT branch, using the nsw_ columns and the NSW page.
            if(myRegion.equalsIgnoreCase("NSW")){
                mRulesTitleText.setText("New South Wales");
                int isProtected = mCursor.getInt(mCursor.getColumnIndexOrThrow("nsw_protected"));
                if(isProtected == 1){
                    rulesContainer.setVisibility(View.VISIBLE);
                    noRulesContainer.setVisibility(View.GONE);
                    speciesMinSize = mCursor.getString(mCursor.getColumnIndexOrThrow("nsw_min_size"));
                    speciesRuleDetails = mCursor.getString(mCursor.getColumnIndexOrThrow("nsw_rule_detail"));
                }
                else{
                    rulesContainer.setVisibility(View.GONE);
                    noRulesContainer.setVisibility(View.VISIBLE);

                }
                String link = "This is just a rough guide. <a href='" + NSW_FISHERIES + "'> Click here</a> to visit your " +
                        "local fisheries department for the facts.";
                fisheriesLink.setText(Html.fromHtml(link));
                fisheriesLink.setMovementMethod(LinkMovementMethod.getInstance());
            }
            // Same steps as the ACT branch, using the nt_ columns and the NT page.
            if(myRegion.equalsIgnoreCase("NT")){
                mRulesTitleText.setText("Northern Territory");
                int isProtected = mCursor.getInt(mCursor.getColumnIndexOrThrow("nt_protected"));
                if(isProtected == 1){
                    rulesContainer.setVisibility(View.VISIBLE);
                    noRulesContainer.setVisibility(View.GONE);
                    speciesMinSize = mCursor.getString(mCursor.getColumnIndexOrThrow("nt_min_size"));
                    speciesRuleDetails = mCursor.getString(mCursor.getColumnIndexOrThrow("nt_rule_detail"));
                }
                else{
                    rulesContainer.setVisibility(View.GONE);
                    noRulesContainer.setVisibility(View.VISIBLE);

                }
                String link = "This is just a rough guide. <a href='" + NT_FISHERIES + "'> Click here</a> to visit your " +
                        "local fisheries department for the facts.";
                fisheriesLink.setText(Html.fromHtml(link));
                fisheriesLink.setMovementMethod(LinkMovementMethod.getInstance());
            }
            // Same steps as the ACT branch, using the qld_ columns and the QLD page.
            if(myRegion.equalsIgnoreCase("QLD")){
                mRulesTitleText.setText("Queensland");
                int isProtected = mCursor.getInt(mCursor.getColumnIndexOrThrow("qld_protected"));
                if(isProtected == 1){
                    rulesContainer.setVisibility(View.VISIBLE);
                    noRulesContainer.setVisibility(View.GONE);
                    speciesMinSize = mCursor.getString(mCursor.getColumnIndexOrThrow("qld_min_size"));
                    speciesRuleDetails = mCursor.getString(mCursor.getColumnIndexOrThrow("qld_rule_detail"));
                }
                else{
                    rulesContainer.setVisibility(View.GONE);
                    noRulesContainer.setVisibility(View.VISIBLE);

                }
                String link = "This is just a rough guide. <a href='" + QLD_FISHERIES + "'> Click here</a> to visit your " +
                        "local fisheries department for the facts.";
                fisheriesLink.setText(Html.fromHtml(link));
                fisheriesLink.setMovementMethod(LinkMovementMethod.getInstance());
            }
            // Same steps as the ACT branch, using the sa_ columns and the SA page.
            if(myRegion.equalsIgnoreCase("SA")){
                mRulesTitleText.setText("South Australia");
                int isProtected = mCursor.getInt(mCursor.getColumnIndexOrThrow("sa_protected"));
                if(isProtected == 1){
                    rulesContainer.setVisibility(View.VISIBLE);
                    noRulesContainer.setVisibility(View.GONE);
                    speciesMinSize = mCursor.getString(mCursor.getColumnIndexOrThrow("sa_min_size"));
                    speciesRuleDetails = mCursor.getString(mCursor.getColumnIndexOrThrow("sa_rule_detail"));
                }
                else{
                    rulesContainer.setVisibility(View.GONE);
                    noRulesContainer.setVisibility(View.VISIBLE);

                }
                String link = "This is just a rough guide. <a href='" + SA_FISHERIES + "'> Click here</a> to visit your " +
                        "local fisheries department for the facts.";
                fisheriesLink.setText(Html.fromHtml(link));
                fisheriesLink.setMovementMethod(LinkMovementMethod.getInstance());
            }
            // Same steps as the ACT branch, using the tas_ columns and the TAS page.
            if(myRegion.equalsIgnoreCase("TAS")){
                mRulesTitleText.setText("Tasmania");
                int isProtected = mCursor.getInt(mCursor.getColumnIndexOrThrow("tas_protected"));
                if(isProtected == 1){
                    rulesContainer.setVisibility(View.VISIBLE);
                    noRulesContainer.setVisibility(View.GONE);
                    speciesMinSize = mCursor.getString(mCursor.getColumnIndexOrThrow("tas_min_size"));
                    speciesRuleDetails = mCursor.getString(mCursor.getColumnIndexOrThrow("tas_rule_detail"));
                }
                else{
                    rulesContainer.setVisibility(View.GONE);
                    noRulesContainer.setVisibility(View.VISIBLE);

                }
                String link = "This is just a rough guide. <a href='" + TAS_FISHERIES + "'> Click here</a> to visit your " +
                        "local fisheries department for the facts.";
                fisheriesLink.setText(Html.fromHtml(link));
                fisheriesLink.setMovementMethod(LinkMovementMethod.getInstance());
            }
            // Same steps as the ACT branch, using the vic_ columns and the VIC page.
            if(myRegion.equalsIgnoreCase("VIC")){
                mRulesTitleText.setText("Victoria");
                int isProtected = mCursor.getInt(mCursor.getColumnIndexOrThrow("vic_protected"));
                if(isProtected == 1){
                    rulesContainer.setVisibility(View.VISIBLE);
                    noRulesContainer.setVisibility(View.GONE);
                    speciesMinSize = mCursor.getString(mCursor.getColumnIndexOrThrow("vic_min_size"));
                    speciesRuleDetails = mCursor.getString(mCursor.getColumnIndexOrThrow("vic_rule_detail"));
                }
                else{
                    rulesContainer.setVisibility(View.GONE);
                    noRulesContainer.setVisibility(View.VISIBLE);

                }
                String link = "This is just a rough guide. <a href='" + VIC_FISHERIES + "'> Click here</a> to visit your " +
                        "local fisheries department for the facts.";
                fisheriesLink.setText(Html.fromHtml(link));
                fisheriesLink.setMovementMethod(LinkMovementMethod.getInstance());
            }
            // Same steps as the ACT branch, using the wa_ columns and the WA page.
            if(myRegion.equalsIgnoreCase("WA")){
                mRulesTitleText.setText("Western Australia");
                int isProtected = mCursor.getInt(mCursor.getColumnIndexOrThrow("wa_protected"));
                if(isProtected == 1){
                    rulesContainer.setVisibility(View.VISIBLE);
                    noRulesContainer.setVisibility(View.GONE);
                    speciesMinSize = mCursor.getString(mCursor.getColumnIndexOrThrow("wa_min_size"));
                    speciesRuleDetails = mCursor.getString(mCursor.getColumnIndexOrThrow("wa_rule_detail"));
                }
                else{
                    rulesContainer.setVisibility(View.GONE);
                    noRulesContainer.setVisibility(View.VISIBLE);

                }
                String link = "This is just a rough guide. <a href='" + WA_FISHERIES + "'> Click here</a> to visit your " +
                        "local fisheries department for the facts.";
                fisheriesLink.setText(Html.fromHtml(link));
                fisheriesLink.setMovementMethod(LinkMovementMethod.getInstance());
            }
            // Sizes are stored as text. For example, "45" is shown as "45 cm", while "N/A" in any
            // letter case is shown unchanged so no unit is added to it.
            if(speciesMinSize != null){
                if(!speciesMinSize.equalsIgnoreCase("N/A"))
                    mMinSizeText.setText(speciesMinSize + " cm");
                else
                    mMinSizeText.setText(speciesMinSize);
            }
            // An empty rule text is replaced with the question-mark string resource, while null
            // leaves the view untouched.
            if(speciesRuleDetails != null){
                mRuleDetailsText.setText(speciesRuleDetails);
                if(speciesRuleDetails.equalsIgnoreCase(""))
                    mRuleDetailsText.setText(R.string.question_mark);
            }
            // The species name gets the same fallback: empty becomes the question-mark resource,
            // and null leaves the view untouched.
            if(speciesName != null){
                mNameText.setText(speciesName);
                if(speciesName.equalsIgnoreCase(""))
                    mNameText.setText(R.string.question_mark);
            }
            // A null latin name hides the view rather than showing empty text; a later species
            // with one shows it again.
            if(speciesLatinName != null){
                mLatinNameText.setText(speciesLatinName);
                mLatinNameText.setVisibility(View.VISIBLE);
            }
            else
                mLatinNameText.setVisibility(View.GONE);
            // The image column picks one of three sources by its prefix. A value with none of
            // these prefixes, or a null value, leaves the image view as it was.
            if(speciesImage != null){
                // Bundled images are looked up as drawable resources by name
                if(speciesImage.startsWith("image_reference")){
                    Resources res = getResources();
                    // getIdentifier returns 0 when no drawable has this name. getDrawable(0) then
                    // throws NotFoundException, which is caught, so the image view keeps its
                    // previous content.
                    int resID = res.getIdentifier(speciesImage, "drawable", getActivity().getPackageName());
                    try{
                        Drawable drawable = res.getDrawable(resID);
                        mImage.setImageDrawable(drawable);
                    }
                    catch(Resources.NotFoundException e){}
                }
                else if(speciesImage.startsWith("No image")){
                }
                // bitmap, so lets load it.
                else if(speciesImage.startsWith("/")){

                    // A value starting with a slash is treated as a file path; ImageHelper builds
                    // a Bitmap from it, and that Bitmap is shown directly.
                    ImageHelper ih = new ImageHelper();
                    Bitmap bm = ih.reduceImageSize(speciesImage);

                    mImage.setImageBitmap(bm);
                }
            }

            // Both are closed once the row has been copied into fields and views; the next
            // onResume opens the database and queries again.
            mCursor.close();
            dbHelper.close();
        }

    }


    /**
     * Closes the cursor and helper if they are still held. Nulling them afterwards stops a second
     * close, for example of a cursor already closed in onResume.
     */
    public void onDestroy(){
        super.onDestroy();
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }


    private void getSettings(){
        // The private preferences file GUIDE_DATA holds the selected row id under the key mRowId;
        // getLong returns 0 when the key is absent.
        SharedPreferences sharedPref = getActivity().getSharedPreferences("GUIDE_DATA", Context.MODE_PRIVATE);
        mRowId = sharedPref.getLong("mRowId", 0);
    }

}
