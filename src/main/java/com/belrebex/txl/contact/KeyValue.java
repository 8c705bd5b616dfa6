/*
 * Holds one string key and one string value, both mutable and null until set.
 */
package com.belrebex.txl.contact;

public class KeyValue
{
  private String key;
  private String value;

  public String getKey()
  {
    return this.key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public String getValue() {
    return this.value;
  }

  public void setValue(String value) {
    this.value = value;
  }
}
