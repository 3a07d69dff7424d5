/*
 * Wraps a list of Category; getCategories returns the same list object, so items that callers add
 * stay here.
 */
package com.prinetec.courierapp.model;

import java.util.ArrayList;

public class Categories {

    /**
     * Starts empty.
     */
    private ArrayList<Category> Categories = new ArrayList<>();

    public Categories() { }

    public ArrayList<Category> getCategories() {
        return Categories;
    }
}
