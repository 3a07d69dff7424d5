/*
 * Carries a message, an ID and a package status ID; nothing here assigns them, so a fresh instance
 * returns null from every getter.
 */
package com.prinetec.courierapp.model;

public class CheckBarcode {
    private Integer ID, PackageStatusID;
    private String Msg;

    
    public CheckBarcode() {
    }

    public String getMsg() {
        return Msg;
    }

    public Integer getID() {
        return ID;
    }

    public Integer getPackageStatusID() {
        return PackageStatusID;
    }
}
