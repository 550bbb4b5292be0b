package com.transsion.telrinex.cardtemplate.trigger.bean.deviceStatus;

import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class BatteryEventTest {

    /** A battery event built with the over-or-equal limit is not taken for a lower-or-equal one. */
    @Test
    public void overEqualLimitIsNotTheLowerEqualLimit() {
        BatteryEvent event = new BatteryEvent(true, BatteryEvent.BatteryLimitType.OVER_EQUAL, 80);

        assertNotEquals(BatteryEvent.BatteryLimitType.LOWER_EQUAL, event.getValueLimit());
    }
}
