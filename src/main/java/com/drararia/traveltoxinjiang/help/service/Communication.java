/*
 * Holds one stored short message as a plain bean with getters and setters and no logic. It is
 * filled either through the full constructor or field by field through the setters, and nothing
 * here checks or converts any value.
 */
package com.drararia.traveltoxinjiang.help.service;

/**
 * One short message, a row of MyDBDao's BD_MESSAGE table. receiveid is always the remote party,
 * for sent and received messages alike. type 1 is sent by this device, 0 received; status -1
 * sending, 0 sent, 1 timed out.
 */
public class Communication {
    /**
     * Row key; a bean built with the no-argument constructor keeps 0 until setId is called.
     */
    private int id;
    private String sendid;
    private String sendname;
    private String receiveid;
    private String receivename;
    /**
     * Read flag of the message; its getter is named isread() and its setter setIsread.
     */
    private boolean isread;
    /**
     * Message time as a long; the unit is whatever the writer of the row stored.
     */
    private long rtime;
    private String location;
    private String content;
    private int type;
    private int status;

    /**
     * Leaves every field at its Java default (null, 0, false), so a caller filling a row must set
     * each column it needs.
     */
    public Communication() {
    }

    /**
     * The arguments follow the field order; four adjacent String parameters come first, so
     * swapping sendid and receiveid, or two names, compiles without complaint.
     */
    public Communication(int id, String sendid, String sendname, String receiveid, String receivename,
                         boolean isread, long rtime, String location, String content, int type, int status) {
        this.id = id;
        this.sendid = sendid;
        this.sendname = sendname;
        this.receiveid = receiveid;
        this.receivename = receivename;
        this.isread = isread;
        this.rtime = rtime;
        this.location = location;
        this.content = content;
        this.type = type;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSendid() {
        return sendid;
    }

    public void setSendid(String sendid) {
        this.sendid = sendid;
    }

    public String getSendname() {
        return sendname;
    }

    public void setSendname(String sendname) {
        this.sendname = sendname;
    }

    public String getReceiveid() {
        return receiveid;
    }

    public void setReceiveid(String receiveid) {
        this.receiveid = receiveid;
    }

    public String getReceivename() {
        return receivename;
    }

    public void setReceivename(String receivename) {
        this.receivename = receivename;
    }

    public boolean isread() {
        return isread;
    }

    public void setIsread(boolean isread) {
        this.isread = isread;
    }

    public long getRtime() {
        return rtime;
    }

    public void setRtime(long rtime) {
        this.rtime = rtime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
