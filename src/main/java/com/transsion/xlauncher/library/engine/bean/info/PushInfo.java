/*
 * Maps one row of the push table through xUtils annotations, built from a server push entry whose
 * title, description and nested item it copies. The pushId column is UNIQUE, so the table holds at
 * most one row per push.
 */
package com.transsion.xlauncher.library.engine.bean.info;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "push")
public class PushInfo {

   @Column(name = "id", isId = true)
   private long   id;
   @Column(name = "pushId", property="UNIQUE")
   private int    pushId;
   @Column(name = "type")
   private int    type;
   @Column(name = "item")
   private ResponseEntity.Item item;
   @Column(name = "title")
   private String title;
   @Column(name = "detail")
   private String detail;
   /**
    * No constructor sets this, so a new entry starts as false until setShown changes it.
    */
   @Column(name = "isShown")
   private boolean isShown;

   public PushInfo() {
   }

   /**
    * Copies five fields from the push, mapping pushType to type and description to detail. id
    * stays 0, and item keeps a reference to the same object rather than a copy.
    */
   public PushInfo(ResponseEntity.Push push) {
      pushId = push.pushId;
      type = push.pushType;
      item = push.item;
      title = push.title;
      detail = push.description;
   }

   public String getDetail() {
      return detail;
   }

   public long getId() {
      return id;
   }

   public ResponseEntity.Item getItem() {
      return item;
   }

   public int getPushId() {
      return pushId;
   }

   public String getTitle() {
      return title;
   }

   public int getType() {
      return type;
   }

   public boolean isShown() {
      return isShown;
   }

   public void setDetail(String detail) {
      this.detail = detail;
   }

   public void setId(long id) {
      this.id = id;
   }

   public void setItem(ResponseEntity.Item item) {
      this.item = item;
   }

   public void setPushId(int pushId) {
      this.pushId = pushId;
   }

   public void setShown(boolean shown) {
      isShown = shown;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public void setType(int type) {
      this.type = type;
   }
}
