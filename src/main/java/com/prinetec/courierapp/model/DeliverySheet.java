/*
 * Holds one delivery sheet's number, package and piece counts, courier ID and date, all fixed at
 * construction and read back only through getters.
 */
package com.prinetec.courierapp.model;

public class DeliverySheet {
    private Integer SheetNo, TotalPackages, CourierID, TotalPieces;
    private String tDate;

    /**
     * Each argument maps to the field of the same name; boxed Integers may arrive null and would
     * throw NullPointerException when unboxed.
     */
    public DeliverySheet(Integer SheetNo,
                         Integer TotalPackages,
                         Integer CourierID,
                         Integer TotalPieces,
                         String tDate) {
        this.SheetNo = SheetNo;
        this.TotalPackages = TotalPackages;
        this.CourierID = CourierID;
        this.TotalPieces = TotalPieces;
        this.tDate = tDate;
    }

    public Integer getSheetNo() {
        return SheetNo;
    }

    public Integer getTotalPackages() {
        return TotalPackages;
    }

    public Integer getCourierID() {
        return CourierID;
    }

    public Integer getTotalPieces() {
        return TotalPieces;
    }

    /**
     * gettDate is the getter for tDate, and the date stays an unparsed String.
     */
    public String gettDate() {
        return tDate;
    }
}
