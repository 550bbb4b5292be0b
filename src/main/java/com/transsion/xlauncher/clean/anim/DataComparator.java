/*
 * Orders Data by descending push id through Integer.compare, so equal ids compare as zero and no
 * subtraction can overflow.
 */
package com.transsion.xlauncher.clean.anim;

import com.transsion.xlauncher.push.bean.Data;

import java.util.Comparator;

/**
 * Sorts push data by push id, highest first.
 */
class DataComparator implements Comparator {

    DataComparator(CleanRepository repository) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        Data source = (Data) o1;
        Data target = (Data) o2;
        return Integer.compare(target.getPushId(), source.getPushId());
    }
}
