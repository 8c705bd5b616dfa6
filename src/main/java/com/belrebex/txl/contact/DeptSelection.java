/*
 * Records a selection within one Department: a name, an index, the selected user names in the
 * order added, and string extras keyed by name. Both collections are created with the object and
 * never reassigned, so their getters never return null and hand out the live collections.
 */
package com.belrebex.txl.contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeptSelection
{
  private Department department;
  private String name;
  private int index;
  private List selectedUsers = new ArrayList();
  private Map extras = new HashMap();

  public int getIndex() {
    return this.index;
  }
  public void setIndex(int i) {
    this.index = i;
  }
  public void setDepartment(Department department) {
    this.department = department;
  }
  public void setName(String name) {
    this.name = name;
  }
  public void putExtra(String name, String val) {
    this.extras.put(name, val);
  }

  public String getName() {
    return this.name;
  }
  public void addSelectedUser(String name) {
    this.selectedUsers.add(name);
  }
  public List getSelectedUsers() {
    return this.selectedUsers;
  }

  public Department getDepartment()
  {
    return this.department;
  }

  public Map getExtras() {
    return this.extras;
  }
}
