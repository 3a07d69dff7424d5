/*
 * Groups a client name, a status ID, and package and piece counts with the ManifestDetail entries
 * they cover; each field has a getter and a setter.
 */
package com.prinetec.courierapp.model;

import java.util.ArrayList;

public class ManifestObj {

    /**
     * Packages and Pieces are stored as given; nothing here keeps them in step with the size of
     * ManifestDetailsList.
     */
    private Integer ManifestStatusID, Packages, Pieces;
    private String ClientName;
    /**
     * Starts empty and is returned live; setManifestDetailsList swaps in the given reference, so a
     * null argument leaves getManifestDetailsList returning null.
     */
    private ArrayList<ManifestDetail> ManifestDetailsList = new ArrayList<>();

    public ManifestObj() {

    }

    public Integer getManifestStatusID() {
        return ManifestStatusID;
    }

    public Integer getPackages() {
        return Packages;
    }

    public String getClientName() {
        return ClientName;
    }

    public Integer getPieces() {
        return Pieces;
    }

    public ArrayList<ManifestDetail> getManifestDetailsList() {
        return ManifestDetailsList;
    }


    public void setManifestStatusID(Integer manifestStatusID) {
        ManifestStatusID = manifestStatusID;
    }

    public void setPackages(Integer packages) {
        Packages = packages;
    }

    public void setClientName(String clientName) {
        ClientName = clientName;
    }

    public void setPieces(Integer pieces) {
        Pieces = pieces;
    }

    public void setManifestDetailsList(ArrayList<ManifestDetail> manifestDetailsList) {
        ManifestDetailsList = manifestDetailsList;
    }
}
