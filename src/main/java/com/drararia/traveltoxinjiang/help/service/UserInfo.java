/*
 * Holds one contact as a plain bean, filled through the setters after the no-argument constructor.
 */
package com.drararia.traveltoxinjiang.help.service;

/**
 * One contact, a row of MyDBDao's BD_USER table (not the login user of me.model.UserInfo).
 * usertype is "0" family, "1" friend.
 */
public class UserInfo {
    private int id;
    private String username;
    private String phonenum;
    /**
     * Kept as a String, so callers compare it with "0" or "1" as text, not as a number.
     */
    private String usertype;
    /**
     * Stored time of the contact as a long, 0 until setRtime is called.
     */
    private long rtime;

    public UserInfo() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public long getRtime() {
        return rtime;
    }

    public void setRtime(long rtime) {
        this.rtime = rtime;
    }
}
