/*
 * Wraps a Route list that starts empty; getRoutes returns that list itself, not a copy.
 */
package com.prinetec.courierapp.model;

import java.util.ArrayList;

public class Routes {
    private ArrayList<Route> Routes = new ArrayList<>();

    public Routes(){

    }

    public ArrayList<Route> getRoutes() {
        return Routes;
    }
}
