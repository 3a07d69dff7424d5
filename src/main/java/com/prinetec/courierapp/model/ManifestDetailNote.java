/*
 * Mutable pair of a note ID and a Double value; both start null and are set only through the
 * setters.
 */
package com.prinetec.courierapp.model;

public class ManifestDetailNote {

    private Integer ManifestDetailsNotesID;
    private Double nValue;

    public ManifestDetailNote() {
    }

    public Integer getManifestDetailsNotesID() {
        return ManifestDetailsNotesID;
    }

    public Double getnValue() {
        return nValue;
    }

    public void setManifestDetailsNotesID(Integer ManifestDetailsNotesID) {
        this.ManifestDetailsNotesID = ManifestDetailsNotesID;
    }

    /**
     * The field nValue is set from the parameter NValue, and the lowercase n is part of the
     * accessor names getnValue and setnValue.
     */
    public void setnValue(Double NValue) {
        this.nValue = NValue;
    }
}
