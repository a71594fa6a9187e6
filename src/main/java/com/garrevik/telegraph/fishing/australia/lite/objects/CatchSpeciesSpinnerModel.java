/*
 * Plain holder for one species entry in a spinner: a species name and an image string, both
 * starting as empty strings and set through setters.
 */
package com.garrevik.telegraph.fishing.australia.lite.objects;

public class CatchSpeciesSpinnerModel {

    private String SpeciesName = "";
    private String Image = "";

    public CatchSpeciesSpinnerModel(){
    }

    public void setSpeciesName(String SpeciesName) { this.SpeciesName = SpeciesName;}
    public void setImage(String Image) { this.Image = Image;}

    public String getSpeciesName(){
        return SpeciesName;
    }
    public String getImage(){
        return Image;
    }
}
