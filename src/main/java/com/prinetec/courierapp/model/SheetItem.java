/*
 * Holds one item's data as a plain object: the single constructor fills every field by position,
 * and the getters return the stored values as they are. Setters exist only for the ID, barcode,
 * the four invoice numbers and amounts, pieces, customer name, cheque date, last status ID and the
 * note list. Customer ID, mobile, latitude, longitude, address, client name, sheet number and
 * postponed date have no setter, so they keep their constructed values. Nothing here checks or
 * converts any value.
 */
package com.prinetec.courierapp.model;

import java.util.ArrayList;

public class SheetItem {


    public String getPostpondDate() {
        return PostpondDate;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public String getAddress() {
        return Address;
    }

    public Integer getSheetNo() {
        return SheetNo;
    }

    public Integer getLastPackageStatusID() {
        return LastPackageStatusID;
    }

    public String getChequeDate() {
        return ChequeDate;
    }

    public String getClientName() {
        return ClientName;
    }

    /**
     * Every field is a boxed type or a String, so a missing value is null rather than zero;
     * latitude and longitude are kept as strings and must be parsed before being used as numbers.
     */
    private Integer ID;
    private String CustomerID;
    private String Mobile;
    private String Latitude;
    private String Longitude;
    private String Address;
    private String Barcode;
    /**
     * The four numbered invoice slots and the four amounts are separate fields with no array tying
     * them together, so each slot is read and written through its own accessor.
     */
    private Integer InvoiceNo;
    private Integer InvoiceNo2;
    private Integer InvoiceNo3;
    private Integer InvoiceNo4;
    private Double InvoiceAmount;
    private Double InvoiceAmount2;
    private Double InvoiceAmount3;
    private Double InvoiceAmount4;
    private Integer Pieces;
    private String CustomerName;
    private String ChequeDate;
    private Integer LastPackageStatusID;
    private String ClientName;
    private Integer SheetNo;
    private String PostpondDate;

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes show up in this object
     * and in any other holder of the same list.
     */
    public ArrayList<ManifestDetailNote> getManifestNotes() {
        return ManifestNotes;
    }

    /**
     * The constructor always overwrites this empty default with its argument, so passing null
     * there makes getManifestNotes return null.
     */
    private ArrayList<ManifestDetailNote> ManifestNotes = new ArrayList<ManifestDetailNote>();

    /**
     * Arguments are stored in the order given. Several neighbouring parameters share a type: the
     * Integer invoice numbers, the Double amounts, and the six trailing Strings from Mobile to
     * postpondDate. Swapping two of them at a call site still compiles and puts values in the
     * wrong fields.
     */
    public SheetItem(Integer ID, String Barcode, Integer InvoiceNo, Integer InvoiceNo2, Integer InvoiceNo3, Integer InvoiceNo4, Double InvoiceAmount,
                     Double InvoiceAmount2, Double InvoiceAmount3, Double InvoiceAmount4, Integer Pieces, String CustomerName,
                     ArrayList<ManifestDetailNote> ManifestNotes,
                     String ChequeDate, Integer LastPackageStatusID, String ClientName, Integer SheetNo,String Mobile,String Latitude,String Longitude,String Address,String CustomerID,String postpondDate
    ) {
        this.ID = ID;
        this.CustomerID = CustomerID;
        this.Mobile = Mobile;
        this.Latitude = Latitude;
        this.Longitude = Longitude;
        this.Address = Address;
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
        // Keeps the caller's list by reference, so the caller and this object share one list.
        this.ManifestNotes = ManifestNotes;
        this.ChequeDate = ChequeDate;
        this.LastPackageStatusID = LastPackageStatusID;
        this.ClientName = ClientName;
        this.SheetNo = SheetNo;
        this.PostpondDate = postpondDate;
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

    public String getCustomerName() { return CustomerName; }

    public Integer getPieces() {
        return Pieces;
    }

    public void setChequeDate(String chequeDate) {
        ChequeDate = chequeDate;
    }

    public void setLastPackageStatusID(Integer lastPackageStatusID) {
        LastPackageStatusID = lastPackageStatusID;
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
     * Replaces only the reference; anyone still holding the old list keeps seeing the old one.
     */
    public void setManifestNotes(ArrayList<ManifestDetailNote> manifestNotes) {
        ManifestNotes = manifestNotes;
    }
}
