/*
 * Describes one stop in an ordered route: its order number, duration in seconds, distance in
 * metres, customer, city, coordinates, route master ID and delivered flag. The constructor sets
 * every value, and there are only getters, so an instance never changes after it is built.
 */
package com.prinetec.courierapp.model;

public class GpsCustomersOrder {

    private Integer OrderNo, DurationInSec, DistanceInM, CustomerID,GpsRouteMasterID;
    /**
     * Latitude and Longitude are Strings, so callers must parse them, for example with
     * Double.parseDouble, before any numeric work; a null or non-numeric value throws at that
     * point.
     */
    private String Name, Latitude,Longitude,CityName;
    private boolean isDelivered;


    /**
     * The argument order differs from the field order: Name and isdelivered come before
     * CustomerID. Adjacent String arguments such as Latitude and Longitude can also be swapped
     * without a compile error.
     */
    public GpsCustomersOrder(Integer OrderNo,
                             Integer DurationInSec,
                             Integer DistanceInM,
                             String Name,
                             boolean isdelivered,
                             Integer CustomerID,
                             String Latitude,
                             String Longitude,
                             String CityName,
                             Integer GpsRouteMasterID
            )
    {
        this.OrderNo = OrderNo;
        this.DurationInSec = DurationInSec;
        this.DistanceInM = DistanceInM;
        this.Name = Name;
        this.isDelivered = isdelivered;
        this.CustomerID = CustomerID;
        this.Latitude = Latitude;
        this.Longitude = Longitude;
        this.CityName=CityName;
        this.GpsRouteMasterID=GpsRouteMasterID;
    }

    public Integer getGpsRouteMasterID() {
        return GpsRouteMasterID;
    }

    public String getCityName() {
        return CityName;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public Integer getOrderNo() {
        return OrderNo;
    }

    public String getName() {
        return Name;
    }

    public Integer getDurationInSec() {
        return DurationInSec;
    }

    public Integer getDistanceInM() {
        return DistanceInM;
    }

    public Integer getCustomerID() {
        return CustomerID;
    }

    /**
     * Named getisDelivered, and it returns a primitive flag that is never null.
     */
    public boolean getisDelivered()
    {
        return isDelivered;
    }
}
