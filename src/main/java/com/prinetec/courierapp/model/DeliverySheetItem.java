/*
 * Represents one row of a delivery sheet: an ID, barcode, piece count, customer name and client
 * name fixed at construction, plus a selection flag, which is the only field that can change
 * later.
 */
package com.prinetec.courierapp.model;

public class DeliverySheetItem {
    private String Barcode, CustomerName, ClientName;
    private Integer ID, Pieces;
    /**
     * Primitive boolean, so the flag is never null, unlike the boxed fields beside it.
     */
    private boolean IsSelected;

    public DeliverySheetItem(Integer ID,
                             String Barcode,
                             Integer Pieces,
                             String CustomerName,
                             String ClientName,
                             boolean IsSelected) {
        this.Barcode = Barcode;
        this.ID = ID;
        this.Pieces = Pieces;
        this.CustomerName = CustomerName;
        this.IsSelected = IsSelected;
        this.ClientName = ClientName;
    }

    public boolean getIsSelected(){
        return IsSelected;
    }

    /**
     * The setter is named setSelected while the getter is getIsSelected; it changes only the flag
     * and leaves every other field as constructed.
     */
    public void setSelected(boolean isselected){
        this.IsSelected = isselected;
    }

    public String getClientName() {
        return ClientName;
    }

    public Integer getID() {
        return ID;
    }

    public String getBarcode() {
        return Barcode;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public Integer getPieces() {
        return Pieces;
    }
}
