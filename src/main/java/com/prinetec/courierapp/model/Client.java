/*
 * Mutable ID and name pair with a no-argument constructor and a setter for each field; both start
 * null until set.
 */
package com.prinetec.courierapp.model;

public class Client {

    private Integer ID;
    private String Name;

    public Client() {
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
