/*
 * Represents one captured debug record for a hub. It is identified by a local id that
 * setCapturedAt derives from the capture time, and equality, hashing and sort order build on that
 * id and time.
 */
package com.solvonor.android.data.objects;

import java.util.Date;

public class Debugger implements Comparable<Debugger> {
  private long localId;
  private String hubId;
  private String debugData;
  private Date capturedAt;

  /**
   * Two records are equal when their local ids match; any other kind of object gives false.
   */
  public boolean equals(Object o) {
    if (o instanceof Debugger) {
      Debugger other = (Debugger) o;
      return localId == other.localId;
    }
    return super.equals(o);
  }

  public Date getCapturedAt() {
    return capturedAt;
  }

  public String getDebugData() {
    return debugData;
  }

  public String getHubId() {
    return hubId;
  }

  public long getLocalId() {
    return localId;
  }

  /**
   * Truncates the long id to an int, so equal ids always hash alike.
   */
  public int hashCode() {
    return (int) localId;
  }

  /**
   * Also overwrites localId with the time in milliseconds, so capturedAt must be non-null.
   */
  public void setCapturedAt(Date capturedAt) {
    this.capturedAt = capturedAt;
    localId = capturedAt.getTime();
  }

  public void setDebugData(String debugData) {
    this.debugData = debugData;
  }

  public void setHubId(String hubId) {
    this.hubId = hubId;
  }

  public void setLocalId(long localId) {
    this.localId = localId;
  }

  public String toString() {
    return debugData;
  }

  /**
   * Compares the other record's time to this one's, so newer records sort first; both capture
   * times must be set.
   */
  @Override
  public int compareTo(Debugger another) {
    // older data will come to the end of the list
    return another.capturedAt.compareTo(capturedAt);
  }
}
