/*
 * Maps one row of the favoriteRecord table through xUtils annotations, pairing a user and a push
 * entry with a count and a most recent time. The unique index run when the table is created allows
 * only one row per userId and pushId pair, so a second insert for the same pair fails in the
 * database and the existing row has to be updated instead.
 */
package com.transsion.xlauncher.library.engine.bean.info;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "favoriteRecord",
        onCreated = "CREATE UNIQUE INDEX unique_id ON favoriteRecord(userId, pushId)")
public class FavoriteRecord {

    @Column(name = "id", isId = true)
    private long id;
    @Column(name = "userId")
    private int userId;
    @Column(name = "pushId",property = "NOT NULL")
    private int pushId;
    @Column(name = "recentTime")
    private long recentTime;
    @Column(name = "frequency")
    private int frequency;

    public FavoriteRecord() {
    }

    public FavoriteRecord(int userId, int pushId, long recentTime, int frequency) {
        this.userId = userId;
        this.pushId = pushId;
        this.recentTime = recentTime;
        this.frequency = frequency;
    }

    /**
     * Adds one to the count on this object only, e.g. 3 becomes 4; nothing is written to the table
     * here.
     */
    public void addFrequency() {
        this.frequency ++;
    }

    public int getFrequency() {
        return frequency;
    }

    public int getPushId() {
        return pushId;
    }

    public long getRecentTime() {
        return recentTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setPushId(int pushId) {
        this.pushId = pushId;
    }

    public void setRecentTime(long recentTime) {
        this.recentTime = recentTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
