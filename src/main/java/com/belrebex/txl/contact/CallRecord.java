/*
 * Holds one call-log entry as a plain mutable bean. It keeps name, number, time and type as
 * strings, duration as a long, and group and orgName. Fields stay null or 0 until set, and group
 * has a setter but no getter.
 */
package com.belrebex.txl.contact;

public class CallRecord
{
  private String name;
  private String number;
  private String time;
  private String type;
  private long duration;
  private String group;
  private String orgName;

  public String getName()
  {
    return this.name;
  }

  public void setDuration(long duration)
  {
    this.duration = duration;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getNumber()
  {
    return this.number;
  }

  public void setNumber(String number)
  {
    this.number = number;
  }

  public String getTime()
  {
    return this.time;
  }

  public void setTime(String time)
  {
    this.time = time;
  }

  public String getType()
  {
    return this.type;
  }

  public void setType(String type)
  {
    this.type = type;
  }

  public long getDuration()
  {
    return this.duration;
  }

  public void setGroup(String g)
  {
    this.group = g;
  }
  public String getOrgName() { return this.orgName; }

  public void setOrgName(String n)
  {
    this.orgName = n;
  }

  @Override
  public String toString()
  {
    // Null fields print as the text null rather than failing, because string concatenation
    // converts them.
    return "Call [name=" + this.name + ", number=" + this.number + ", time=" + this.time + ", type=" + this.type + ", duration=" + this.duration + ", group=" + this.group + ", orgName=" + this.orgName + "]";
  }
}
