/*
 * Bundles an ID, a message and an item list; ID and Msg are never assigned here and read null,
 * while the list starts empty and is returned live.
 */
package com.prinetec.courierapp.model;

import java.util.ArrayList;

public class DeliverySheetItems {

    private Integer ID;
    private String Msg;
    private ArrayList<DeliverySheetItem> DeliverySheetItems =
            new ArrayList<>();


    public String getMsg() {
        return Msg;
    }

    public Integer getID() {
        return ID;
    }

    public ArrayList<DeliverySheetItem> getDeliverySheetItems() {
        return DeliverySheetItems;
    }
}
