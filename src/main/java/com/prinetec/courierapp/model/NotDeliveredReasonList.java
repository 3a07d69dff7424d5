/*
 * Holds a list of NotDeliveredReason that starts empty; setReasons stores the caller's list
 * reference so both share it, and passing null makes getReasons return null.
 */
package com.prinetec.courierapp.model;

import java.util.ArrayList;

public class NotDeliveredReasonList {
    private ArrayList<NotDeliveredReason> Reasons = new ArrayList<>();

    public NotDeliveredReasonList() {
    }

    public ArrayList<NotDeliveredReason> getReasons() {
        return Reasons;
    }

    public void setReasons(ArrayList<NotDeliveredReason> reasons) {
        Reasons = reasons;
    }
}
