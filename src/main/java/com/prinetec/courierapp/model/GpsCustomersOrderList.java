/*
 * Holds a list of GpsCustomersOrder that starts empty; the setter stores the caller's list object
 * itself, so later outside changes to that list show here and a null argument makes the getter
 * return null.
 */
package com.prinetec.courierapp.model;

import java.util.ArrayList;

public class GpsCustomersOrderList {

    private ArrayList<GpsCustomersOrder> GpsCustomersOrderList =
            new ArrayList<>();

    public ArrayList<GpsCustomersOrder> getGpsCustomersOrderList() {
        return GpsCustomersOrderList;
    }

    public void setGpsCustomersOrderList(ArrayList<GpsCustomersOrder> gpsCustomersOrderList) {
        this.GpsCustomersOrderList = gpsCustomersOrderList;
    }
}
