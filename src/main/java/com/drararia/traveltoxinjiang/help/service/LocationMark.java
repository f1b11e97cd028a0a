/*
 * Holds one marked position as a plain bean. It has no constructor arguments and no logic, so a
 * mark is built by calling the setters one by one.
 */
package com.drararia.traveltoxinjiang.help.service;

/**
 * One marked position, a row of MyDBDao's LOCATION_MARK table.
 */
public class LocationMark {
    private int id;
    /**
     * Longitude, latitude and altitude are kept as Strings, so parsing them into numbers and
     * checking their ranges is left to whoever reads them.
     */
    private String longitude;
    private String latitude;
    private String altitude;
    private String deviceId;
    private String userId;
    /**
     * A long timestamp; its unit is whatever the writer of the row stored.
     */
    private long locationTime;
    private String phone;

    public LocationMark() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getAltitude() {
        return altitude;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getLocationTime() {
        return locationTime;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
