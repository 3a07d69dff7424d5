/*
 * Wraps a message, an ID and a list of SheetItem objects; the list starts empty, the setter swaps
 * in the caller's list by reference, and the getter returns whichever list is current as it is.
 */
package com.prinetec.courierapp.model;

import java.util.ArrayList;

public class SheetItems {


    private String Msg;

    public String getMsg() {
        return Msg;
    }

    public Integer getID() {
        return ID;
    }

    private Integer ID;
    private ArrayList<SheetItem> SheetItems = new ArrayList<SheetItem>();

    public ArrayList<SheetItem> getSheetItemList() {
        return SheetItems;
    }

    public void setSheetItemList(ArrayList<SheetItem> sheetItemList) {
        this.SheetItems = sheetItemList;
    }
}
