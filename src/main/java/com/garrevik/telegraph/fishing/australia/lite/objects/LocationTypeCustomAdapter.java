/*
 * Both the closed spinner and each drop-down entry are built by one private method, so the two
 * look alike. A recycled row is refilled rather than inflated again.
 */
package com.garrevik.telegraph.fishing.australia.lite.objects;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrevik.telegraph.fishing.australia.lite.R;

import java.util.ArrayList;

/**
 * Rows of the location-type spinner: the type's name and its drawable, looked up by the model's
 * image name.
 */
public class LocationTypeCustomAdapter extends ArrayAdapter<LocationTypeSpinnerModel> {

	private final Activity activity;
	private final int rowLayout;
	private final Resources res;

	public LocationTypeCustomAdapter(Activity activity, int rowLayout, ArrayList<LocationTypeSpinnerModel> list, Resources res) {
		super(activity, rowLayout, list);
		this.activity = activity;
		this.rowLayout = rowLayout;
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

	/**
	 * Reuses convertView when one is given, so rows are only inflated when none can be recycled.
	 * Inflating with attachToRoot false leaves adding the row to the spinner. The drawable id is
	 * looked up by name in this app's package, and getIdentifier returns 0 when no drawable has
	 * that name.
	 */
	private View getRow(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(activity).inflate(rowLayout, parent, false);
		}
		LocationTypeSpinnerModel model = getItem(position);
		((TextView) row.findViewById(R.id.type_name)).setText(model.getLocationName());
		((ImageView) row.findViewById(R.id.type_image)).setImageResource(
				res.getIdentifier(model.getImage(), "drawable", activity.getPackageName()));
		return row;
	}
}
