/*
 * Holds an ID, name, message and status ID together with a list of ManifestItem; every field has a
 * getter and a setter. The list starts empty, but setManifestList replaces it by reference, so a
 * null argument makes getManifestList return null.
 */
package com.prinetec.courierapp.model;

import java.util.ArrayList;

public class ManifestList {

    private Integer ID, ManifestStatusID;
    private String Name, Msg;

    /**
     * The getter returns this live list, so callers can add items to it without going through the
     * setter.
     */
    private ArrayList<ManifestItem> ManifestList = new ArrayList<>();

    public ManifestList() {

    }

    public Integer getManifestStatusID() {
        return ManifestStatusID;
    }

    public Integer getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    public String getMsg() {
        return Msg;
    }

    public ArrayList<ManifestItem> getManifestList() {
        return ManifestList;
    }

    public void setManifestStatusID(Integer manifestStatusID) {
        ManifestStatusID = manifestStatusID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public void setManifestList(ArrayList<ManifestItem> manifestList) {
        ManifestList = manifestList;
    }
}
