/*
 * Orders BaseData items by push id, highest first: ids 3 and 9 compare as 9 - 3 = 6, placing 9
 * ahead.
 */
package com.transsion.xlauncher.push;

import com.transsion.xlauncher.push.bean.BaseData;

import java.util.Comparator;

class PushIdComparator implements Comparator {

    PushIdComparator(PushHelperDiscovery helper) {
    }

    @Override
    public int compare(Object first, Object second) {
        BaseData firstData = (BaseData) first;
        BaseData secondData = (BaseData) second;
        return secondData.getPushId() - firstData.getPushId();
    }
}
