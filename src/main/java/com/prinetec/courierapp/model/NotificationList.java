/*
 * Wraps a Notification list that starts empty; getNotifications returns that same list, so callers
 * fill it in place.
 */
package com.prinetec.courierapp.model;

import java.util.ArrayList;

public class NotificationList {

    private ArrayList<Notification> Notifications = new ArrayList<>();

    public NotificationList() {
    }

    public ArrayList<Notification> getNotifications() {
        return Notifications;
    }
}
