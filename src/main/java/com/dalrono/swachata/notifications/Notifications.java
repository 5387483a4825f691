/*
 * Holder for one stored push message; every field can be both written and read.
 */
package com.dalrono.swachata.notifications;

/**
 * A pushed message as stored in notifications_tb.
 */
public class Notifications {
    /**
     * Row number, 0 until set; PushMessagingService never sets it.
     */
    private int sno;
    /**
     * date is text, which the push service writes as yyyy-MM-dd HH:mm:ss.
     */
    private String notificationId, notificationData, date;

    public int getSno() {
        return sno;
    }

    public void setSno(int sno) {
        this.sno = sno;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getNotificationData() {
        return notificationData;
    }

    public void setNotificationData(String notificationData) {
        this.notificationData = notificationData;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
