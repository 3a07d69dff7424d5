/*
 * Holds one audited entry as fixed values: the constructor sets every field once and only getters
 * follow, so changing a value means building a new instance.
 */
package com.prinetec.courierapp.model;

public class AuditedDetails {

    private Integer ID, AuditListMasterID, ManifestDetailsID;
    /**
     * Boxed Doubles may be null, and unboxing a null one into a double throws
     * NullPointerException, so check for null before any arithmetic.
     */
    private Double CashValue, ChequeValue;
    private String Barcode, CustomerName;

    /**
     * The parameter order differs from the field order, with CustomerName before Barcode, so
     * swapping these two String arguments still compiles.
     */
    public AuditedDetails(Integer ID,
                          String CustomerName,
                          String Barcode,
                          Integer AuditListMasterID,
                          Integer ManifestDetailsID,
                          Double CashValue,
                          Double ChequeValue) {

        this.ID = ID;
        this.Barcode = Barcode;
        this.CustomerName = CustomerName;
        this.AuditListMasterID = AuditListMasterID;
        this.ManifestDetailsID = ManifestDetailsID;
        this.CashValue = CashValue;
        this.ChequeValue = ChequeValue;

    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getBarcode() {
        return Barcode;
    }

    public Integer getAuditListMasterID() {
        return AuditListMasterID;
    }

    public Integer getID() {
        return ID;
    }

    public Integer getManifestDetailsID() {
        return ManifestDetailsID;
    }

    public Double getCashValue() {
        return CashValue;
    }

    public Double getChequeValue() {
        return ChequeValue;
    }
}
