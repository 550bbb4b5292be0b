package com.bravotix.zeroscreen.bean.ram;

import com.bravotix.zeroscreen.bean.BaseSmartBean;

/**
 * The phone state card's bean (card id 1008); the card reads the memory itself.
 */
public class PhoneRamBean extends BaseSmartBean {
}
