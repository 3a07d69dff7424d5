/*
 * Wraps a list of AuditedDetails that starts empty; the getter returns that live list, not a copy.
 */
package com.prinetec.courierapp.model;

import java.util.ArrayList;

public class AuditedDetailsList {

    private ArrayList<AuditedDetails> AuditedDetailsList = new ArrayList<>();

    public ArrayList<AuditedDetails> getAuditedDetailsList() {
        return AuditedDetailsList;
    }
}
