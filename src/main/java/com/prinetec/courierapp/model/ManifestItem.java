/*
 * Summarises one manifest: its ID, number, package and piece counts, date, status ID and name. The
 * constructor sets all seven fields, and each field has both a getter and a setter, so an instance
 * can be updated in place.
 */
package com.prinetec.courierapp.model;

public class ManifestItem {
    private Integer ID, ManifestNo, Packages,
            Pieces, ManifestStatusID;
    /**
     * ManifestDate is held as a String, so sorting items by it compares text, not dates.
     */
    private String ManifestDate, Name;

    /**
     * The argument order puts ManifestDate between Pieces and ManifestStatusID, unlike the field
     * declarations, and the first four Integer arguments can be swapped without a compile error.
     */
    public ManifestItem(Integer ID,
                        Integer ManifestNo,
                        Integer Packages,
                        Integer Pieces,
                        String ManifestDate,
                        Integer ManifestStatusID,
                        String Name) {

        this.ID = ID;
        this.ManifestNo = ManifestNo;
        this.Packages = Packages;
        this.Pieces = Pieces;
        this.ManifestDate = ManifestDate;
        this.ManifestStatusID = ManifestStatusID;
        this.Name = Name;

    }

    public Integer getID() {
        return ID;
    }

    public Integer getManifestNo() {
        return ManifestNo;
    }

    public Integer getPackages() {
        return Packages;
    }

    public Integer getPieces() {
        return Pieces;
    }

    public String getManifestDate() {
        return ManifestDate;
    }

    public String getName() {
        return Name;
    }

    /**
     * This is the only way to change the status after construction, and nothing here checks the
     * value or its range.
     */
    public void setManifestStatusID(Integer manifestStatusID) {
        ManifestStatusID = manifestStatusID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public void setManifestNo(Integer manifestNo) {
        ManifestNo = manifestNo;
    }

    public void setPackages(Integer packages) {
        Packages = packages;
    }

    public void setPieces(Integer pieces) {
        Pieces = pieces;
    }

    public void setManifestDate(String manifestDate) {
        ManifestDate = manifestDate;
    }

    public Integer getManifestStatusID() {
        return ManifestStatusID;
    }

    public void setName(String name) {
        Name = name;
    }
}
