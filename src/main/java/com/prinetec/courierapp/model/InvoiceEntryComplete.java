/*
 * Holds one report's number, cash and cheque values and client name, set once in the constructor
 * and read back through getters.
 */
package com.prinetec.courierapp.model;

public class InvoiceEntryComplete {

    private Integer ReportNo;
    /**
     * The amounts are boxed Doubles, so a missing one is null; adding cash 100.0 to a null cheque
     * value throws NullPointerException on unboxing.
     */
    private Double CashValue, ChequeValue;
    private String ClientName;


    public InvoiceEntryComplete(Integer ReportNo,
                                Double CashValue,
                                Double ChequeValue,
                                String  ClientName
            )
    {
        this.ReportNo = ReportNo;
        this.CashValue = CashValue;
        this.ChequeValue = ChequeValue;
        this.ClientName=ClientName;
    }

    public Integer getReportNo() {
        return ReportNo;
    }

    public Double getCashValue() {
        return CashValue;
    }


    public Double getChequeValue() {
        return ChequeValue;
    }

    public String getClientName() {
        return ClientName;
    }


}
