/*
 * Holds one note: string id, hostName, noteContent, finishTime, noteState and myself, and int
 * priority and alertTime. All fields are plain mutable values with no checks. Ints default to 0
 * and strings to null until set, and toString prints every field.
 */
package com.belrebex.txl.contact;

public class Note
{
  private String id;
  private String hostName;
  private String noteContent;
  private int priority;
  /**
   * alertTime is an int while finishTime is a string, so the two times are kept in different forms
   * and nothing here converts between them.
   */
  private int alertTime;
  private String finishTime;
  private String noteState;
  private String myself;

  public int getPriority()
  {
    return this.priority;
  }

  public void setPriority(int priority) {
    this.priority = priority;
  }

  public void setId(String id) {
    this.id = id;
  }

  public int getAlertTime() {
    return this.alertTime;
  }
  public void setAlertTime(int alertTime) {
    this.alertTime = alertTime;
  }
  public void setHostName(String hostName) {
    this.hostName = hostName;
  }

  public String getId() {
    return this.id;
  }

  public void setNoteContent(String noteContent) {
    this.noteContent = noteContent;
  }

  public String getHostName()
  {
    return this.hostName;
  }

  public void setFinishTime(String finishTime) {
    this.finishTime = finishTime;
  }

  public String getNoteContent() {
    return this.noteContent;
  }

  public void setNoteState(String noteState) {
    this.noteState = noteState;
  }

  public String getFinishTime() {
    return this.finishTime;
  }

  public void setMyself(String myself) {
    this.myself = myself;
  }

  public String getNoteState()
  {
    return this.noteState;
  }

  public String getMyself() {
    return this.myself;
  }

  @Override
  public String toString() {
    // Unset string fields appear as null and unset ints as 0 in this text.
    return "Note [id=" + this.id + ", hostName=" + this.hostName + ", noteContent=" + this.noteContent + ", priority=" + this.priority + ", alertTime=" + this.alertTime + ", finishTime=" + this.finishTime + ", noteState=" + this.noteState + ", myself=" + this.myself + "]";
  }
}
