/*
 * Plain mutable holder pairing a string key with a string value.
 */
package unnamed;

public class KeyValue {
  public String key;
  public String value;
}
