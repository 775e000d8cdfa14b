/*
 * Holds the schema for four message types, ResetDevice, UalReadLogsRequest, PlaceActivityLog and
 * PlaceActivityLogs, built when the class loads. The source is a serialized descriptor that
 * depends on the standard timestamp and empty descriptors. The static initializer finds each
 * type's Descriptor by its position in the file and pairs it with a FieldAccessorTable whose names
 * drive reflective field access. Message classes such as ResetDevice read these package-private
 * fields from getDescriptor and internalGetFieldAccessorTable, so the order and names here must
 * match those classes.
 */
package com.norletra.pb.data;

public final class UserActivityLog {
  /**
   * Only static members are used, and the private constructor prevents instantiation from other
   * classes.
   */
  private UserActivityLog() {}
  /**
   * The body is empty, so passing any registry leaves it unchanged; the ExtensionRegistry overload
   * below forwards here.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }
  /**
   * Each descriptor and its accessor table are set together once by the static initializer and are
   * then read by the matching message class.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_norletra_pb_data_ResetDevice_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_norletra_pb_data_ResetDevice_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_norletra_pb_data_UalReadLogsRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_norletra_pb_data_UalReadLogsRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_norletra_pb_data_PlaceActivityLog_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_norletra_pb_data_PlaceActivityLog_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_norletra_pb_data_PlaceActivityLogs_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_norletra_pb_data_PlaceActivityLogs_fieldAccessorTable;

  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Assigned inside the assigner callback during class initialization rather than at declaration,
   * which is why it is not final.
   */
  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized form of the schema file, split into pieces that are joined at compile time; the
    // protobuf runtime parses it, not this class.
    String[] descriptorData = {
      "\n\027user-activity-log.proto\022\024com.norletra.pb" +
      ".data\032\037google/protobuf/timestamp.proto\032\033" +
      "google/protobuf/empty.proto\"(\n\013ResetDevi" +
      "ce\022\014\n\004heId\030\001 \001(\t\022\013\n\003nId\030\002 \001(\005\"~\n\022UalRea" +
      "dLogsRequest\022\017\n\007placeId\030\001 \001(\t\022\014\n\004year\030\002 " +
      "\001(\005\022\014\n\004week\030\003 \001(\005\022\016\n\006fromTs\030\004 \001(\003\022\024\n\ffil" +
      "teredKeys\030\005 \003(\t\022\025\n\rnodeLevelLogs\030\006 \001(\010\"" +
      "\207\002\n\020PlaceActivityLog\022\n\n\002id\030\001 \001(\001\022\014\n\004type" +
      "\030\002 \001(\t\022\r\n\005hubId\030\003 \001(\t\022\016\n\006nodeId\030\004 \001(\005\022\r\n" +
      "\005appId\030\005 \001(\005\022\020\n\010actionId\030\006 \001(\005\022\016\n\006dataId" +
      "\030\007 \001(\t\022\021\n\totherData\030\010 \001(\t\022\032\n\022localLoopO" +
      "peration\030\t \001(\010\022\023\n\013performedBy\030\n \001(\t\022\016\n\006s" +
      "tatus\030\013 \001(\005\022\016\n\006syncId\030\014 \001(\005\022\022\n\ncapturedA" +
      "t\030\r \001(\001\022\021\n\tupdatedAt\030\016 \001(\001\"u\n\021PlaceActiv" +
      "ityLogs\0224\n\004logs\030\001 \003(\0132&.com.norletra.pb.da" +
      "ta.PlaceActivityLog\022\025\n\rlatestEntryTs\030\002 \001" +
      "(\003\022\023\n\013respondedAt\030\003 \001(\0032v\n\026UserActivityL" +
      "ogService\022\\\n\007getLogs\022(.com.norletra.pb.dat" +
      "a.UalReadLogsRequest\032\'.com.norletra.pb.dat" +
      "a.PlaceActivityLogsB\002P\001b\006proto3"
    };
    // The runtime calls this with the root FileDescriptor once the file is built; returning null
    // means there are no extensions to register.
    com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
          @Override
          public com.google.protobuf.ExtensionRegistry assignDescriptors(
              com.google.protobuf.Descriptors.FileDescriptor root) {
            descriptor = root;
            return null;
          }
        };
    // The timestamp and empty descriptors are supplied as dependencies of the file; the assigner
    // must have set descriptor before getDescriptor is used below.
    com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
          com.google.protobuf.TimestampProto.getDescriptor(),
          com.google.protobuf.EmptyProto.getDescriptor(),
        }, assigner);
    // Message types are fetched by declaration index, 0 to 3, so each index must match the order
    // of the messages in the schema.
    internal_static_com_norletra_pb_data_ResetDevice_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // The accessor table resolves accessor methods from these names when
    // ensureFieldAccessorsInitialized is first called, so each name must match a message and
    // builder accessor; for example, HeId maps to getHeId.
    internal_static_com_norletra_pb_data_ResetDevice_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_norletra_pb_data_ResetDevice_descriptor,
        new String[] { "HeId", "NId", });
    internal_static_com_norletra_pb_data_UalReadLogsRequest_descriptor =
      getDescriptor().getMessageTypes().get(1);
    internal_static_com_norletra_pb_data_UalReadLogsRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_norletra_pb_data_UalReadLogsRequest_descriptor,
        new String[] { "PlaceId", "Year", "Week", "FromTs", "FilteredKeys", "NodeLevelLogs", });
    internal_static_com_norletra_pb_data_PlaceActivityLog_descriptor =
      getDescriptor().getMessageTypes().get(2);
    internal_static_com_norletra_pb_data_PlaceActivityLog_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_norletra_pb_data_PlaceActivityLog_descriptor,
        new String[] { "Id", "Type", "HubId", "NodeId", "AppId", "ActionId", "DataId", "OtherData", "LocalLoopOperation", "PerformedBy", "Status", "SyncId", "CapturedAt", "UpdatedAt", });
    internal_static_com_norletra_pb_data_PlaceActivityLogs_descriptor =
      getDescriptor().getMessageTypes().get(3);
    internal_static_com_norletra_pb_data_PlaceActivityLogs_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_norletra_pb_data_PlaceActivityLogs_descriptor,
        new String[] { "Logs", "LatestEntryTs", "RespondedAt", });
    // Repeats the dependency lookups, each of which returns the descriptor already built for that
    // standard type.
    com.google.protobuf.TimestampProto.getDescriptor();
    com.google.protobuf.EmptyProto.getDescriptor();
  }

  // @@protoc_insertion_point(outer_class_scope)
}
