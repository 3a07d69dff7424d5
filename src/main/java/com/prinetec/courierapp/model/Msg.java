/*
 * Mutable message text and ID, with a getter and a setter for each; both start null.
 */
package com.prinetec.courierapp.model;

public class Msg {

    private String Msg;
    private Integer ID;

    public Msg() {
    }

    public String getMsg() {
        return Msg;
    }

    public Integer getID() {
        return ID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }
}
