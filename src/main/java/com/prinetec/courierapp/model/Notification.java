/*
 * Holds one notification's IDs, title, details, seen flag and time, all set by the constructor and
 * read only through getters, so marking it seen requires building a new instance.
 */
package com.prinetec.courierapp.model;

public class Notification {

    private Integer ID, ManifestDetailsID, UserID;
    private String Title, Details, NotificationTime;
    /**
     * Seen is a boxed Boolean that may be null, and testing it directly in a condition throws
     * NullPointerException.
     */
    private Boolean Seen;

    /**
     * Seen comes before NotificationTime in the arguments, unlike the field declarations.
     */
    public Notification(Integer ID,
                        Integer ManifestDetailsID,
                        Integer UserID,
                        String Title,
                        String Details,
                        Boolean Seen,
                        String NotificationTime) {
        this.ID = ID;
        this.ManifestDetailsID = ManifestDetailsID;
        this.UserID = UserID;
        this.Title = Title;
        this.Details = Details;
        this.Seen = Seen;
        this.NotificationTime = NotificationTime;
    }

    public Integer getUserID() {
        return UserID;
    }

    public Integer getManifestDetailsID() {
        return ManifestDetailsID;
    }

    public String getNotificationTime() {
        return NotificationTime;
    }

    public Boolean getSeen() {
        return Seen;
    }

    public Integer getID() {
        return ID;
    }

    public String getTitle() {
        return Title;
    }

    public String getDetails() {
        return Details;
    }
}
