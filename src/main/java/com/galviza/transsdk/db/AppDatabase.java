/*
 * Room database over the event and head tables, exposing one DAO for each.
 */
package com.galviza.transsdk.db;

import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
   public abstract EventDao getEventDao();
   public abstract HeadDao getHeadDao();
}
