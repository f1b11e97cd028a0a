/*
 * Holds one stored notification as a plain bean with no logic. It is filled through the setters
 * after the no-argument constructor.
 */
package com.drararia.traveltoxinjiang.help.service;

/**
 * One stored notification, a row of MyDBDao's NOTIFICATION table.
 */
public class NotificationEntity {
    private int id;
    private String title;
    private String message;
    /**
     * Image kept as a String; nothing here checks its form.
     */
    private String image;
    /**
     * Time as a long, 0 until setTime is called.
     */
    private long time;

    public NotificationEntity() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
