/*
 * Pairs a marker number string with an int id, both set in the constructor and changeable through
 * setters; the fields are also public and can be written directly.
 */
package com.garrevik.telegraph.fishing.australia.lite.objects;

public class CustomMapMarker{
    public CustomMapMarker(String markerNumber, int id) {
        this.markerNumber = markerNumber;
        this.id = id;
    }

    public String markerNumber;
    public int id;

    public String getMarkerNumber() {
        return markerNumber;
    }

    public void setMarkerNumber(String markerNumber) {
        this.markerNumber = markerNumber;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
