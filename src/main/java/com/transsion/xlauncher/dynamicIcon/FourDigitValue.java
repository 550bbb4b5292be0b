/*
 * Holds the last two decimal digits of each of two numbers.
 */
package com.transsion.xlauncher.dynamicIcon;

public class FourDigitValue {

  public int tens1 = 0;
  public int tens2 = 0;
  public int units1 = 0;
  public int units2 = 0;

  public void copyFrom(FourDigitValue value) {
    this.units1 = value.units1;
    this.tens1 = value.tens1;
    this.units2 = value.units2;
    this.tens2 = value.tens2;
  }

  public boolean sameAs(FourDigitValue value) {
    return this.tens1 == value.tens1 && this.units1 == value.units1
        && this.tens2 == value.tens2 && this.units2 == value.units2;
  }

  /**
   * Keeps only the last two digits of each number; for example, 1234 and 7 give tens1 3, units1 4,
   * tens2 0, units2 7. Negative inputs give negative digits.
   */
  public void setValue(int value1, int value2) {
    this.units1 = value1 % 10;
    this.tens1 = (value1 % 100 - this.units1) / 10;
    this.units2 = value2 % 10;
    this.tens2 = (value2 % 100 - this.units2) / 10;
  }
}
