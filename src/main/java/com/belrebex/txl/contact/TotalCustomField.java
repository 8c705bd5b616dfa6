/*
 * Describes one custom field definition: its name, whether it takes part in search, and the
 * orgName it belongs to.
 */
package com.belrebex.txl.contact;

public class TotalCustomField
{
  private String name;
  private boolean isSearch;
  private String orgName;

  public String getName()
  {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setSearch(boolean b) {
    this.isSearch = b;
  }
  public void setOrgName(String n) {
    this.orgName = n;
  }
  /**
   * Returns the isSearch flag, which stays false until setSearch(true) is called.
   */
  public boolean isSearch() {
    return this.isSearch;
  }
  public String getOrgName() {
    return this.orgName;
  }
  @Override
  public String toString() {
    return "TotalCustomField [name=" + this.name + ", isSearch=" + this.isSearch + ", orgName=" + this.orgName + "]";
  }
}
