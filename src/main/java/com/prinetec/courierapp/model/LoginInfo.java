/*
 * Mutable holder for a user's ID, name, message and permissions string, each with a getter and a
 * setter; all start null.
 */
package com.prinetec.courierapp.model;

public class LoginInfo {

    private Integer ID;
    /**
     * Permissions is one String kept exactly as given; nothing here splits or checks it.
     */
    private String Name, Msg,Permissions;

    public LoginInfo() {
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

    public String getPermissions() {
        return Permissions;
    }

    public void setPermissions(String permissions) {
        Permissions = permissions;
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

}
