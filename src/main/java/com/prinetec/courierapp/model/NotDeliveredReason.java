/*
 * Mutable ID and name pair for one reason entry, each with a getter and a setter; both start null
 * until set.
 */
package com.prinetec.courierapp.model;

public class NotDeliveredReason {

    private Integer ID;
    private String Name;

    public NotDeliveredReason() {
    }

    public Integer getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public void setName(String name) {
        Name = name;
    }

}
