/*
 * Holds one audit list's number, date, and cash and cheque values, all fixed by the constructor;
 * only getters follow, so nothing changes them afterwards.
 */
package com.prinetec.courierapp.model;

public class AuditedList {

    private Integer ID, AuditListNo;
    /**
     * The date is kept as a String, with no parsing or format check here.
     */
    private String AuditListDate;
    private Double CashValue, ChequeValue;

    /**
     * Arguments map to fields in declaration order, and any of them may be null because all are
     * boxed types.
     */
    public AuditedList(Integer ID,
                       Integer AuditListNo,
                       String AuditListDate,
                       Double CashValue,
                       Double ChequeValue) {

        this.ID = ID;
        this.AuditListNo = AuditListNo;
        this.AuditListDate = AuditListDate;
        this.CashValue = CashValue;
        this.ChequeValue = ChequeValue;

    }

    public String getAuditListDate() {
        return AuditListDate;
    }

    public Integer getID() {
        return ID;
    }

    public Integer getAuditListNo() {
        return AuditListNo;
    }

    public Double getCashValue() {
        return CashValue;
    }

    public Double getChequeValue() {
        return ChequeValue;
    }
}
