package com.norletra.pb.data;

/**
 * Read-only view shared by the UalReadLogsRequest message and its builder. Unset scalars read as 0
 * or false, and an unset placeId reads as "". filteredKeys is a repeated field, so an absent list
 * has count 0 rather than being null. Index getters follow ordinary list index rules.
 */
public interface UalReadLogsRequestOrBuilder extends
    // @@protoc_insertion_point(interface_extends:com.norletra.pb.data.UalReadLogsRequest)
    com.google.protobuf.MessageOrBuilder {

  /**
   * <code>string placeId = 1;</code>
   */
  String getPlaceId();
  /**
   * <code>string placeId = 1;</code>
   */
  com.google.protobuf.ByteString
      getPlaceIdBytes();

  /**
   * <code>int32 year = 2;</code>
   */
  int getYear();

  /**
   * <code>int32 week = 3;</code>
   */
  int getWeek();

  /**
   * <code>int64 fromTs = 4;</code>
   */
  long getFromTs();

  /**
   * <code>repeated string filteredKeys = 5;</code>
   */
  java.util.List<String>
      getFilteredKeysList();
  /**
   * <code>repeated string filteredKeys = 5;</code>
   */
  int getFilteredKeysCount();
  /**
   * <code>repeated string filteredKeys = 5;</code>
   */
  String getFilteredKeys(int index);
  /**
   * <code>repeated string filteredKeys = 5;</code>
   */
  com.google.protobuf.ByteString
      getFilteredKeysBytes(int index);

  /**
   * <code>bool nodeLevelLogs = 6;</code>
   */
  boolean getNodeLevelLogs();
}
