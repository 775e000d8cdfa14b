package com.norletra.pb.data;

/**
 * Read-only view shared by the PlaceActivityLog message and its builder. Scalar getters return the
 * proto3 default (0, 0.0, false or "") when a field is unset, so an unset field cannot be told
 * apart from one set to its default. Each string field has a String getter and a raw UTF-8 bytes
 * getter.
 */
public interface PlaceActivityLogOrBuilder extends
    // @@protoc_insertion_point(interface_extends:com.norletra.pb.data.PlaceActivityLog)
    com.google.protobuf.MessageOrBuilder {

  /**
   * <code>double id = 1;</code>
   */
  double getId();

  /**
   * <code>string type = 2;</code>
   */
  String getType();
  /**
   * <code>string type = 2;</code>
   */
  com.google.protobuf.ByteString
      getTypeBytes();

  /**
   * <code>string hubId = 3;</code>
   */
  String getHubId();
  /**
   * <code>string hubId = 3;</code>
   */
  com.google.protobuf.ByteString
      getHubIdBytes();

  /**
   * <code>int32 nodeId = 4;</code>
   */
  int getNodeId();

  /**
   * <code>int32 appId = 5;</code>
   */
  int getAppId();

  /**
   * <code>int32 actionId = 6;</code>
   */
  int getActionId();

  /**
   * <code>string dataId = 7;</code>
   */
  String getDataId();
  /**
   * <code>string dataId = 7;</code>
   */
  com.google.protobuf.ByteString
      getDataIdBytes();

  /**
   * <code>string otherData = 8;</code>
   */
  String getOtherData();
  /**
   * <code>string otherData = 8;</code>
   */
  com.google.protobuf.ByteString
      getOtherDataBytes();

  /**
   * <code>bool localLoopOperation = 9;</code>
   */
  boolean getLocalLoopOperation();

  /**
   * <code>string performedBy = 10;</code>
   */
  String getPerformedBy();
  /**
   * <code>string performedBy = 10;</code>
   */
  com.google.protobuf.ByteString
      getPerformedByBytes();

  /**
   * <code>int32 status = 11;</code>
   */
  int getStatus();

  /**
   * <code>int32 syncId = 12;</code>
   */
  int getSyncId();

  /**
   * <code>double capturedAt = 13;</code>
   */
  double getCapturedAt();

  /**
   * <code>double updatedAt = 14;</code>
   */
  double getUpdatedAt();
}
