/*
 * Keeps two maps keyed by edge id, one holding each edge's short id and one holding a sync byte.
 * The class is Serializable, so both maps are written along with it.
 */
package com.solvonor.android.data.objects;

import java.io.Serializable;
import java.util.HashMap;

public class EdgeData implements Serializable {
  HashMap<String, Integer> shortId;
  HashMap<String, Byte> edgeSync;

  public EdgeData() {
    shortId = new HashMap<>();
    edgeSync = new HashMap<>();
  }

  /**
   * Unboxes the stored Byte, so an unknown edge id throws a NullPointerException; shortIdByEdgeId
   * behaves the same way.
   */
  public byte edgeSyncByEdgeId(String edgeId) {
    return edgeSync.get(edgeId).byteValue();
  }

  public HashMap<String, Byte> getEdgeSync() {
    return edgeSync;
  }

  public HashMap<String, Integer> getShortId() {
    return shortId;
  }

  /**
   * ORs the mask into every existing entry without adding keys, e.g. 0x01 with mask 0x04 becomes
   * 0x05. Replacing values of existing keys during the key iteration is not a structural change.
   */
  public void putAllEdgeSync(byte valueToAdd) {
    for (String currentKey : edgeSync.keySet()) {
      byte newValue = (byte) (edgeSync.get(currentKey).byteValue() | valueToAdd);
      edgeSync.put(currentKey, newValue);
    }
  }

  public void setEdgeSync(HashMap<String, Byte> edgeSync) {
    this.edgeSync = edgeSync;
  }

  public void setEdgeSyncByEdgeId(String edgeId, byte value) {
    edgeSync.put(edgeId, value);
  }

  public void setShortId(HashMap<String, Integer> shortId) {
    this.shortId = shortId;
  }

  public void setShortIdByEdgeId(String edgeId, int value) {
    shortId.put(edgeId, value);
  }

  public int shortIdByEdgeId(String edgeId) {
    return shortId.get(edgeId).intValue();
  }
}
