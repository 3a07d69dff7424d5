/*
 * Wraps a DeliverySheet list that starts empty; the getter returns that same list, so callers
 * change it in place.
 */
package com.prinetec.courierapp.model;

import java.util.ArrayList;

public class DeliverySheetList {
    private ArrayList<DeliverySheet> DeliverySheetList = new ArrayList<>();

    public ArrayList<DeliverySheet> getDeliverySheetList() {
        return DeliverySheetList;
    }
}
