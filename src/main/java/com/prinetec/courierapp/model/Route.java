/*
 * ID and name pair; no constructor or setter assigns them, so a new instance reads null for both.
 */
package com.prinetec.courierapp.model;

public class Route {
    private Integer ID;
    private String Name;

    public Route(){}

    public Integer getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }
}
