/*
 * Collects named custom values for one record id and orgName in a HashMap, which is created on the
 * first putKeyAndValue.
 */
package com.belrebex.txl.contact;

import java.util.HashMap;

public class CustomFields
{
  private String id;
  private HashMap keyAndValue;
  private String orgName;

  public String getId()
  {
    return this.id;
  }

  public void setId(String id)
  {
    this.id = id;
  }

  public void putKeyAndValue(String key, String value)
  {
    if (this.keyAndValue == null) {
      this.keyAndValue = new HashMap();
    }
    this.keyAndValue.put(key, value);
  }

  /**
   * Returns null until putKeyAndValue has been called at least once.
   */
  public HashMap getKeyAndValue() {
    return this.keyAndValue;
  }

  public void setOrgName(String n) {
    this.orgName = n;
  }
  public String getOrgName() {
    return this.orgName;
  }
  @Override
  public String toString() {
    // Shows only the entries stored under custom1 and custom2 and leaves any other keys out.
    return "CustomFields [id=" + this.id + ", keyAndValue=" + (String)this.keyAndValue.get("custom1") + "-----" + (String)this.keyAndValue.get("custom2") + "]";
  }
}
