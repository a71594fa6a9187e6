package com.garrevik.telegraph.fishing.australia.lite.objects;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrevik.telegraph.fishing.australia.lite.R;

import java.util.ArrayList;

/**
 * Rows of the catch species Spinner: the species name and its guide image, looked up as a drawable
 * by name, or ic_fishbones200 where there is none. The same row serves the closed Spinner and its
 * drop-down list.
 */
public class CatchSpeciesCustomAdapter extends ArrayAdapter<CatchSpeciesSpinnerModel> {

	private final Activity activity;
	private final int rowLayout;
	private final ArrayList<CatchSpeciesSpinnerModel> list;
	private final Resources res;

	public CatchSpeciesCustomAdapter(Activity activity, int rowLayout,
			ArrayList<CatchSpeciesSpinnerModel> list, Resources res) {
		super(activity, rowLayout, list);
		this.activity = activity;
		this.rowLayout = rowLayout;
		this.list = list;
		this.res = res;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getRow(position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getRow(position, convertView, parent);
	}

	private View getRow(int position, View convertView, ViewGroup parent) {
		// A reused row gets both its name and its image set again, so nothing from its last
		// species stays.
		View row = convertView;
		if (row == null) {
			row = activity.getLayoutInflater().inflate(rowLayout, parent, false);
		}
		CatchSpeciesSpinnerModel model = list.get(position);
		((TextView) row.findViewById(R.id.species_name)).setText(model.getSpeciesName());

		String image = model.getImage();
		int imageId = 0;
		if (image != null && !image.equals("")) {
			// The image string must be a drawable's exact name. getIdentifier returns 0 when none
			// matches, which brings in the fallback.
			imageId = res.getIdentifier(image, "drawable", activity.getPackageName());
		}
		((ImageView) row.findViewById(R.id.species_image))
				.setImageResource(imageId != 0 ? imageId : R.drawable.ic_fishbones200);
		return row;
	}
}
