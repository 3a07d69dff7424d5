package com.prinetec.courierapp.model;

import java.util.ArrayList;

public class Categories {

    /**
     * Starts empty. The getter is named getNotifications but returns this category list.
     */
    private ArrayList<Category> Categories = new ArrayList<>();

    public Categories() { }

    public ArrayList<Category> getNotifications() {
        return Categories;
    }
}
