/*
 * Holds the tens and units digits of a number, used for the calendar date.
 */
package com.transsion.xlauncher.dynamicIcon;

public class TwoDigitValue {

  public int tens;
  public int units;

  public TwoDigitValue() {
    this.tens = 0;
    this.units = 0;
  }

  public void copyFrom(TwoDigitValue value) {
    this.units = value.units;
    this.tens = value.tens;
  }

  public boolean sameAs(TwoDigitValue value) {
    return this.tens == value.tens && this.units == value.units;
  }

  /**
   * Keeps only the last two digits: 27 gives tens 2 and units 7, and 105 gives tens 0 and units 5.
   */
  public void setValue(int value) {
    this.units = value % 10;
    this.tens = (value % 100 - this.units) / 10;
  }
}
