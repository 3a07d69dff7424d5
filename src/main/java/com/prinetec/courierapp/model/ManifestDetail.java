/*
 * Describes one manifest entry: a barcode and customer, up to four invoice number and amount
 * pairs, a piece count, a cheque date, a received flag and a list of notes. The constructor sets
 * every field, and each field also has a setter, so the object can be edited in place after it is
 * created. The four numbered slots are separate fields rather than an array, so code that reads
 * them must call each slot's own getter.
 */
package com.prinetec.courierapp.model;

import java.util.ArrayList;

public class ManifestDetail {

    /**
     * The empty list is only a default, because the constructor always replaces it with its
     * argument; passing null there leaves getManifestNotes returning null.
     */
    private ArrayList<ManifestDetailNote> ManifestNotes = new ArrayList<>();
    /**
     * InvoiceNo through InvoiceNo4 pair by suffix with InvoiceAmount through InvoiceAmount4, so
     * InvoiceNo3 goes with InvoiceAmount3. Unused slots may be null, so sum the amounts only after
     * null checks: 10.0 plus a null amount throws on unboxing.
     */
    private Integer ID,
            InvoiceNo,
            InvoiceNo2,
            InvoiceNo3,
            InvoiceNo4,
            Pieces;
    private Double InvoiceAmount, 
            InvoiceAmount2,
            InvoiceAmount3, 
            InvoiceAmount4;
    private String Barcode, CustomerName,ChequeDate;
    /**
     * A boxed Boolean has three states, true, false or null, and using a null value directly in an
     * if test throws NullPointerException.
     */
    private Boolean IsReceived;

    /**
     * The arguments run ID and barcode, then the four invoice numbers, then the four amounts, so
     * adjacent arguments of the same type can be swapped without a compile error. The notes list
     * is stored by reference, not copied.
     */
    public ManifestDetail(Integer ID,
                          String Barcode,
                          Integer InvoiceNo,
                          Integer InvoiceNo2,
                          Integer InvoiceNo3,
                          Integer InvoiceNo4,
                          Double InvoiceAmount,
                          Double InvoiceAmount2,
                          Double InvoiceAmount3,
                          Double InvoiceAmount4,
                          Integer Pieces,
                          String CustomerName,
                          ArrayList<ManifestDetailNote> ManifestNotes,
                          String ChequeDate,
                          Boolean IsReceived) {
        this.ID = ID;
        this.Barcode = Barcode;
        this.InvoiceNo = InvoiceNo;
        this.InvoiceNo2 = InvoiceNo2;
        this.InvoiceNo3 = InvoiceNo3;
        this.InvoiceNo4 = InvoiceNo4;
        this.InvoiceAmount = InvoiceAmount;
        this.InvoiceAmount2 = InvoiceAmount2;
        this.InvoiceAmount3 = InvoiceAmount3;
        this.InvoiceAmount4 = InvoiceAmount4;
        this.Pieces = Pieces;
        this.CustomerName = CustomerName;
        this.ManifestNotes = ManifestNotes;
        this.ChequeDate = ChequeDate;
        this.IsReceived = IsReceived;
    }


    public Boolean getIsReceived() {
        return IsReceived;
    }

    public String getChequeDate() {
        return ChequeDate;
    }

    public Integer getID() {
        return ID;
    }

    public String getBarcode() {
        return Barcode;
    }

    public Integer getInvoiceNo() {
        return InvoiceNo;
    }

    public Integer getInvoiceNo2() {
        return InvoiceNo2;
    }

    public Integer getInvoiceNo3() {
        return InvoiceNo3;
    }

    public Integer getInvoiceNo4() {
        return InvoiceNo4;
    }

    public Double getInvoiceAmount() {
        return InvoiceAmount;
    }

    public Double getInvoiceAmount2() {
        return InvoiceAmount2;
    }

    public Double getInvoiceAmount3() {
        return InvoiceAmount3;
    }

    public Double getInvoiceAmount4() {
        return InvoiceAmount4;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public Integer getPieces() {
        return Pieces;
    }

    public void setChequeDate(String chequeDate) {
        ChequeDate = chequeDate;
    }

    public void setIsReceived(Boolean isReceived) {
        IsReceived = isReceived;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public void setBarcode(String barcode) {
        Barcode = barcode;
    }

    public void setInvoiceNo(Integer invoiceNo) {
        InvoiceNo = invoiceNo;
    }

    public void setInvoiceNo2(Integer invoiceNo2) {
        InvoiceNo2 = invoiceNo2;
    }

    public void setInvoiceNo3(Integer invoiceNo3) {
        InvoiceNo3 = invoiceNo3;
    }

    public void setInvoiceNo4(Integer invoiceNo4) {
        InvoiceNo4 = invoiceNo4;
    }

    public void setInvoiceAmount(Double invoiceAmount) {
        InvoiceAmount = invoiceAmount;
    }

    public void setInvoiceAmount2(Double invoiceAmount2) {
        InvoiceAmount2 = invoiceAmount2;
    }

    public void setInvoiceAmount3(Double invoiceAmount3) {
        InvoiceAmount3 = invoiceAmount3;
    }

    public void setInvoiceAmount4(Double invoiceAmount4) {
        InvoiceAmount4 = invoiceAmount4;
    }

    public void setPieces(Integer pieces) {
        Pieces = pieces;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    /**
     * Stores the caller's list reference, so the caller and this object share one list afterwards.
     */
    public void setManifestNotes(ArrayList<ManifestDetailNote> manifestNotes) {
        ManifestNotes = manifestNotes;
    }

    public ArrayList<ManifestDetailNote> getManifestNotes() {
        return ManifestNotes;
    }
}
