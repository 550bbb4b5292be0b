/*
 * Maps one row of the playRecord table through xUtils annotations: a play count and a last play
 * time for one user and one push entry. The realative_unique index, run once when the table is
 * created, allows one row per userId and pushId pair, so the database rejects a second insert for
 * the same pair.
 */
package com.transsion.xlauncher.library.engine.bean.info;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "playRecord",
        onCreated = "CREATE UNIQUE INDEX realative_unique ON playRecord(userId, pushId)")
public class PlayRecord {

   @Column(name = "id", isId = true)
   private long  id;
   @Column(name = "userId")
   private int   userId;
   @Column(name = "pushId", property = "NOT NULL")
   private int   pushId;
   @Column(name = "recentTime")
   private long  recentTime;
   @Column(name = "frequency")
   private int   frequency;

   public PlayRecord() {
   }

   public PlayRecord(int userId, int pushId, long recentTime, int frequency) {
      this.userId = userId;
      this.pushId = pushId;
      this.recentTime = recentTime;
      this.frequency = frequency;
   }

   /**
    * Raises the count by one on this object only, e.g. from 1 to 2; the table is untouched until
    * the record is written back.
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
