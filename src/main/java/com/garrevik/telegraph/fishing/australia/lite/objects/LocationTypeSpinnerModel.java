/*
 * Plain holder for one location-type entry in a spinner: a location name and an image string, both
 * empty until their setters are called.
 */
package com.garrevik.telegraph.fishing.australia.lite.objects;

public class LocationTypeSpinnerModel {

    private String LocationName = "";
    private String Image = "";

    public LocationTypeSpinnerModel(){
    }

    public void setLocationName(String LocationName) { this.LocationName = LocationName;}
    public void setImage(String Image) { this.Image = Image;}

    public String getLocationName(){
        return LocationName;
    }
    public String getImage(){
        return Image;
    }
}
