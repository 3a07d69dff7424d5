/*
 * Wraps an AuditedList list that starts empty; getAuditedLists returns that live list, not a copy.
 */
package com.prinetec.courierapp.model;

import java.util.ArrayList;

public class AuditedLists {
    private ArrayList<AuditedList> AuditedLists = new ArrayList<>();

    public ArrayList<AuditedList> getAuditedLists() {
        return AuditedLists;
    }
}
