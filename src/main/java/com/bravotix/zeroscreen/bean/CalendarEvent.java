package com.bravotix.zeroscreen.bean;

/**
 * Calendar event card. Its own start time is kept apart from the base startTime.
 */
public class CalendarEvent extends BaseSmartBean {
    private long eventID; //事件id
    private long startCalendarTime;//事件开始时间，不是接收后台数据的startTime
    private String eventTitle; //事件名称
    private String description; //事件描述
    private String eventId; //event唯一
    private String duration; //时长
    private String ownerAccount; //mail唯一标识

    /**
     * Copies the event fields and both base time fields. cardId and defaultPriority are left
     * unchanged, so equality with other cards (by cardId) is unaffected.
     */
    public void copyEventData(CalendarEvent calendarEvent) {
        this.startCalendarTime = calendarEvent.startCalendarTime;
        this.endTime = calendarEvent.endTime;
        this.eventTitle = calendarEvent.eventTitle;
        this.description = calendarEvent.description;
        this.eventId = calendarEvent.eventId;
        this.duration = calendarEvent.duration;
        this.ownerAccount = calendarEvent.ownerAccount;
        this.startTime = calendarEvent.startTime;
        this.eventID = calendarEvent.eventID;
    }

    /**
     * 获取　description : 描述
     */
    public String getDescription() {
        return description;
    }

    /**
     * 获取 eventId : event唯一
     */
    public String getEventId() {
        return eventId;
    }

    /**
     * 获取　eventID : 事件id
     */
    public long getEventID() {
        return eventID;
    }

    /**
     * 获取　duration : 持续时间
     */
    public String getDuration() {
        return duration;
    }

    /**
     * 获取　ownerAccount : mail唯一标识
     */
    public String getOwnerAccount() {
        return ownerAccount;
    }

    /**
     * 获取　eventTitle : 标题
     */
    public String getEventTitle() {
        return eventTitle;
    }

    /**
     * 设置　eventID : 事件id
     */
    public void setEventID(long eventID) {
        this.eventID = eventID;
    }

    /**
     * 设置　eventTitle : 标题
     */
    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    /**
     * 设置　ownerAccount : mail唯一标识
     */
    public void setOwnerAccount(String ownerAccount) {
        this.ownerAccount = ownerAccount;
    }

    /**
     * 设置　duration : 持续时间
     */
    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * 设置　description : 描述
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 设置　eventId : event唯一
     */
    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * 设置　startCalendarTime : 事件开始时间
     */
    public void setStartTime(long startCalendarTime) {
        // Writes startCalendarTime, not the base startTime field. This means isInvalid, setInvalid
        // and resetValid neither see nor change this value.
        this.startCalendarTime = startCalendarTime;
    }

    /**
     * 获取　startCalendarTime : 事件开始时间
     */
    public long getStartTime() {
        // Returns the event's own start time. The base startTime is read only through the public
        // field.
        return startCalendarTime;
    }

}
