/*
 * Carries one contact's details as a mutable bean: an int id, single strings such as name, phone,
 * email, company and address, and string arrays for phones, emails, groups and tags. Each setter
 * stores its argument as given and each getter returns the stored reference. Arrays handed in are
 * therefore shared with the caller, and later edits to them show through the getters.
 */
package com.belrebex.txl.contact;

public class ContactInfo
{
  private int id;
  private String name;
  private String phone;
  private String email;
  private String company;
  private String department;
  private String position;
  private String mobile;
  private String office;
  private String address;
  private String nickname;
  private String remark;
  /**
   * These arrays sit beside the single phone and email fields, and nothing here keeps the two in
   * step, so each one is read and written on its own.
   */
  private String[] phones;
  private String[] emails;
  private String[] groups;
  private String[] tags;

  public int getId()
  {
    return this.id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Stores the caller's array reference itself rather than a copy of its elements.
   */
  public void setPhones(String[] phones) {
    this.phones = phones;
  }

  public String getName() {
    return this.name;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public void setEmails(String[] emails) {
    this.emails = emails;
  }

  public String getPhone() {
    return this.phone;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public void setGroups(String[] g) {
    this.groups = g;
  }
  public String getEmail() {
    return this.email;
  }

  public void setCompany(String company) {
    this.company = company;
  }

  public void setTags(String[] s) {
    this.tags = s;
  }

  public String getCompany()
  {
    return this.company;
  }

  public void setDepartment(String department) {
    this.department = department;
  }

  public String getDepartment() {
    return this.department;
  }

  public void setPosition(String position) {
    this.position = position;
  }

  public String getPosition() {
    return this.position;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }
  public String getMobile() {
    return this.mobile;
  }
  public void setOffice(String office) {
    this.office = office;
  }
  public String getOffice() {
    return this.office;
  }
  public void setAddress(String address) {
    this.address = address;
  }
  public String getAddress() {
    return this.address;
  }
  public void setNickname(String n) {
    this.nickname = n;
  }
  public void setRemark(String r) {
    this.remark = r;
  }
  public String[] getPhones() {
    return this.phones;
  }
  public String[] getEmails() {
    return this.emails;
  }
  public String getNickname() {
    return this.nickname;
  }
  public String getRemark() {
    return this.remark;
  }
  public String[] getGroups() {
    return this.groups;
  }

  public String[] getTags()
  {
    return this.tags;
  }
}
