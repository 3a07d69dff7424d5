/*
 * Wraps a list of InvoiceEntryComplete; the getter returns the stored list itself, not a copy.
 */
package com.prinetec.courierapp.model;

import java.util.ArrayList;

public class InvoiceEntryCompleteList {

    /**
     * Starts empty. The setter below replaces it.
     */
    private ArrayList<InvoiceEntryComplete> InvoiceEntryCompleteList =
            new ArrayList<>();

    public ArrayList<InvoiceEntryComplete> getInvoiceEntryCompleteList() {
        return InvoiceEntryCompleteList;
    }

    /**
     * Stores the argument reference as given, so a null argument makes the getter return null, and
     * later changes to the passed list show here.
     */
    public void setInvoiceEntryCompleteList(ArrayList<InvoiceEntryComplete> invoiceEntryCompleteList) {
        this.InvoiceEntryCompleteList = invoiceEntryCompleteList;
    }
}
