/*
 * Keeps clients in one list, empty at first; getClients returns that same list itself, so changes
 * made through it stay.
 */
package com.prinetec.courierapp.model;

import java.util.ArrayList;

public class ClientList {
    private ArrayList<Client> Clients = new ArrayList<>();

    public ArrayList<Client> getClients() {
        return Clients;
    }
}
