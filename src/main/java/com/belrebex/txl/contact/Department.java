/*
 * Models a department tree. Each Department has a name, a code and a sortOrder, plus two lists
 * created on first use: child Department objects and ContactInfo users, each appended in call
 * order.
 */
package com.belrebex.txl.contact;

import java.util.ArrayList;
import java.util.List;

public class Department
{
  private String name;
  private String code;
  private List subDepartments;
  private List users;
  private int sortOrder;

  public String getName()
  {
    return this.name;
  }

  public void setSortOrder(int sortOrder) {
    this.sortOrder = sortOrder;
  }

  public void addSubDepartment(Department dept)
  {
    if (this.subDepartments == null) {
      this.subDepartments = new ArrayList();
    }
    this.subDepartments.add(dept);
  }

  public void addUser(ContactInfo user) {
    if (this.users == null) {
      this.users = new ArrayList();
    }
    this.users.add(user);
  }

  public void setName(String name)
  {
    this.name = name;
  }

  /**
   * Returns null, not an empty list, while no sub-department has been added.
   */
  public List getSubDepartments() {
    return this.subDepartments;
  }

  public void setCode(String code)
  {
    this.code = code;
  }

  public List getUsers() {
    return this.users;
  }

  public int getSortOrder() {
    return this.sortOrder;
  }

  @Override
  public String toString()
  {
    // Reports the user count once any user has been added, and otherwise the sub-department count.
    return this.name + (this.users == null ? " subdep:" + this.subDepartments.size() : new StringBuilder(" users:").append(this.users.size()).toString());
  }
}
