/*
 * Pairs an ID with details text; no constructor or setter assigns either, so a new instance
 * returns null for both.
 */
package com.prinetec.courierapp.model;

public class Category {

    private String Details;
    private Integer ID;


    public Category() {
    }

    public String getDetails() {
        return Details;
    }

    public Integer getID() {
        return ID;
    }
    
}
