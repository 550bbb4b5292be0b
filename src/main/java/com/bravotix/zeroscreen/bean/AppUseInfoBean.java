/*
 * Holds one day's app usage list and the screen-on time as a card bean, so it also carries the
 * validity window, priorities and parcel fields of BaseSmartBean.
 */
package com.bravotix.zeroscreen.bean;

import java.util.ArrayList;
import java.util.List;

public class AppUseInfoBean extends BaseSmartBean {
     private List<AppUsageNameInfo> todayAppUsage;
     private long userScreenOnTime;

     public AppUseInfoBean(long userScreenOnTime){
          this.userScreenOnTime=userScreenOnTime;
     }

     /**
      * Null until setTodayAppUsage is first called, since the constructor sets only the screen-on
      * time.
      */
     public List<AppUsageNameInfo> getTodayAppUsage() {
          return todayAppUsage;
     }

     public long getUserScreenOnTime() {
          return userScreenOnTime;
     }


     /**
      * Copies the entries into a list this bean owns, so later changes to the caller's list don't
      * reach it; a null argument throws from addAll after the clear.
      */
     public void setTodayAppUsage(List<AppUsageNameInfo> todayAppUsage) {
          if (null==this.todayAppUsage){
               this.todayAppUsage = new ArrayList<>();
          }
          this.todayAppUsage.clear();
          this.todayAppUsage.addAll(todayAppUsage);
     }

     public void setUserScreenOnTime(long userScreenOnTime) {
          this.userScreenOnTime = userScreenOnTime;
     }
}
