/*
 * Holds the protobuf file descriptor for the basic schema and the reflection table used to read
 * and write its first message type's fields. Both are built once, in the static initializer, when
 * the class loads.
 */
package com.norletra.data;

public final class Basic {
  private Basic() {}
  /**
   * The schema declares no extensions, so there is nothing to add and the body is empty.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * The full registry is also a lite registry, so this overload casts the registry and delegates
   * to the lite version.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_norletra_data_AgentInfo_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_norletra_data_AgentInfo_fieldAccessorTable;

  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized descriptor bytes, parsed when the class loads. The empty dependency array passed
    // below means the schema imports no other proto files.
    String[] descriptorData = {
      "\n\013basic.proto\022\021com.norletra.data\"b\n\tAgentI" +
      "nfo\022\n\n\002id\030\001 \001(\t\022\r\n\005token\030\002 \001(\t\022\026\n\016instal" +
      "lationId\030\003 \001(\t\022\021\n\tnamespace\030\004 \001(\t\022\017\n\007ver" +
      "sion\030\005 \001(\tB\002P\001b\006proto3"
    };
    // The library calls this with the parsed root, and it is stored so getDescriptor works.
    // Returning null means no extensions need re-parsing.
    com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
          @java.lang.Override
          public com.google.protobuf.ExtensionRegistry assignDescriptors(
              com.google.protobuf.Descriptors.FileDescriptor root) {
            Basic.descriptor = root;
            return null;
          }
        };
    com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
        }, assigner);
    // Takes the first message type in the file, so this index must follow message order in the
    // schema.
    internal_static_com_norletra_data_AgentInfo_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // Binds each listed name to its accessor methods by reflection, one name per field, in field
    // order.
    internal_static_com_norletra_data_AgentInfo_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_norletra_data_AgentInfo_descriptor,
        new String[] { "Id", "Token", "InstallationId", "Namespace", "Version", });
  }

  // @@protoc_insertion_point(outer_class_scope)
}
