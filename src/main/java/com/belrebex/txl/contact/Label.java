/*
 * Holds a label's name and its string value, each mutable and null until its setter runs.
 */
package com.belrebex.txl.contact;

public class Label
{
  private String name;
  private String value;

  public String getName()
  {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getValue() {
    return this.value;
  }

  public void setValue(String value) {
    this.value = value;
  }
}
