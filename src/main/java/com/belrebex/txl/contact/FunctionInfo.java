/*
 * Pairs a function's display name with a package name; only the name has a getter, and toString
 * prints both.
 */
package com.belrebex.txl.contact;

public class FunctionInfo
{
  private String name;
  private String packageName;

  public String getName()
  {
    return this.name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public void setPackageName(String packageName)
  {
    this.packageName = packageName;
  }

  @Override
  public String toString()
  {
    return "Function [name=" + this.name + ", packageName=" + this.packageName + "]";
  }
}
