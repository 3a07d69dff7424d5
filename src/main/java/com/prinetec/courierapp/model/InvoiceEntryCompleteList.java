package com.prinetec.courierapp.model;

import java.util.ArrayList;

public class InvoiceEntryCompleteList {

    /**
     * Starts empty. The setter below replaces it, and its name does not match this list.
     */
    private ArrayList<InvoiceEntryComplete> InvoiceEntryCompleteList =
            new ArrayList<>();

    /**
     * The getter is named just get, so a bean-style mapper will not find it as a property.
     */
    public ArrayList<InvoiceEntryComplete> get() {
        return InvoiceEntryCompleteList;
    }

    public void setGpsCustomersOrderList(ArrayList<InvoiceEntryComplete> invoiceEntryCompleteList) {
        this.InvoiceEntryCompleteList = invoiceEntryCompleteList;
    }
}
