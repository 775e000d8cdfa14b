/*
 * Builds and holds the protobuf file descriptor for the com.norletra.data messages, along with one
 * message descriptor and one reflection field-accessor table for each message type. All the work
 * happens once, in the static initializer. The serialized descriptor is parsed against the
 * Timestamp dependency, and a callback stores the built file in descriptor. Each message type is
 * then fetched by its position in that file and paired with the camel-case names of its fields.
 * The package-private static finals are meant for code in the same package, and the first access
 * to the class runs the whole build.
 */
package com.norletra.data;

/**
 * Holds only static state and can't be instantiated, so every member is reached through the class
 * name.
 */
public final class AppSetting {

    /**
     * Private so the holder class can never be constructed.
     */
    private AppSetting() {
    }

    /**
     * Narrows the full registry to its lite supertype and delegates, so both registry kinds go
     * through the same, currently empty, registration path.
     */
    public static void registerAllExtensions(
            com.google.protobuf.ExtensionRegistry registry) {
        registerAllExtensions(
                (com.google.protobuf.ExtensionRegistryLite) registry);
    }

    /**
     * Adds nothing to the registry; calling it has no effect beyond the call itself.
     */
    public static void registerAllExtensions(
            com.google.protobuf.ExtensionRegistryLite registry) {
    }

    /**
     * Returns the file descriptor the static block assigned through the assigner callback, which
     * is already set by the time any caller can reach this method.
     */
    public static com.google.protobuf.Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Not final because it is written from inside the anonymous assigner callback rather than by a
     * direct assignment in the static block.
     */
    private static com.google.protobuf.Descriptors.FileDescriptor descriptor;

    static {
        // Serialized descriptor bytes written as octal-escaped string pieces;
        // internalBuildGeneratedFileFrom joins and parses them, so the text must stay
        // byte-for-byte intact or parsing fails during class initialization.
        java.lang.String[] descriptorData = {
                "\n\020AppSetting.proto\022\021com.norletra.data\032\037goog" +
                        "le/protobuf/timestamp.proto\"&\n\024GetAppSetting" +
                        "Request\022\016\n\006userId\030\001 \001(\t\"X\n\024PutAppSettingR" +
                        "equest\022\016\n\006userId\030\001 \001(\t\0220\n\010settings\030\002 \001(\013" +
                        "2\036.com.norletra.data.AppSettings\"F\n\022AppSett" +
                        "ingResponse\0220\n\010settings\030\001 \001(\0132\036.com.norlet" +
                        "ra.data.AppSettings\"\373\001\n\013AppSettings\022\013\n\003_i" +
                        "d\030\001 \001(\t\022B\n\nproperties\030\002 \003(\0132..com.norletra" +
                        ".data.AppSettings.PropertiesEntry\0229\n\016plac" +
                        "eSortOrder\030\003 \003(\0132!.com.norletra.data.Place" +
                        "SortOrder\022-\n\tupdatedAt\030\004 \001(\0132\032.google.pr" +
                        "otobuf.Timestamp\0321\n\017PropertiesEntry\022\013\n\003ke" +
                        "y\030\001 \001(\t\022\r\n\005value\030\002 \001(\t:\0028\001\"6\n\016PlaceSortO" +
                        "rder\022\017\n\007placeId\030\001 \001(\t\022\023\n\013orderedKeys\030\002 \003" +
                        "(\t\"\033\n\010StrArray\022\017\n\007strings\030\001 \003(\t\"\342\001\n\020DutyC" +
                        "ycleRequest\022\013\n\003eid\030\001 \001(\t\022\014\n\004year\030\003 \001(\005\022\022\n" +
                        "\nweekNumber\030\004 \001(\005\022\030\n\020skipNumberOfDays\030\n " +
                        "\001(\005\022\017\n\007bitmask\030\006 \001(\005\022\017\n\007shiftBy\030\007 \001(\005\022\030\n\020r" +
                        "eleasedNodeType\030\010 \001(\005\022\r\n\005hubId\030\t \001(\t\022\017\n\007" +
                        "eventId\030\013 \001(\005\022\017\n\007placeId\030\014 \001(\t\022\030\n\020nodeSho" +
                        "rtAddress\030\r \001(\005\"\336\001\n\021DutyCycleResponse\022\013\n\003" +
                        "eid\030\001 \001(\t\022\023\n\013respondedAt\030\003 \001(\003\022\022\n\nweekNum" +
                        "ber\030\004 \001(\005\022\014\n\004year\030\005 \001(\005\022D\n\007entries\030\006 \003(\0132" +
                        "3.com.norletra.data.DutyCycleResponse.DutyC" +
                        "ycleEntry\032?\n\016DutyCycleEntry\022\027\n\017onTimeInSe" +
                        "conds\030\001 \001(\005\022\024\n\014dayOfTheWeek\030\002 \001(\0052\266\002\n\021App" +
                        "SettingService\022]\n\013appSettings\022\'.com.norletr" +
                        "a.data.GetAppSettingRequest\032%.com.norletra." +
                        "data.AppSettingResponse\022b\n\020updateAppSetti" +
                        "ng\022\'.com.norletra.data.PutAppSettingRequest" +
                        "\032%.com.norletra.data.AppSettingResponse\022^\n\021" +
                        "getDutyCycleGraph\022#.com.norletra.data.Duty" +
                        "CycleRequest\032$.com.norletra.data.DutyCycleR" +
                        "esponseB\002P\001b\006proto3"
        };
        // Callback the protobuf builder invokes with the fully built file descriptor; this is the
        // only place descriptor receives its value.
        com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    @java.lang.Override
                    public com.google.protobuf.ExtensionRegistry assignDescriptors(
                            com.google.protobuf.Descriptors.FileDescriptor root) {
                        // Must run before any getDescriptor call below, since the message
                        // descriptors are all read from this root.
                        descriptor = root;
                        // Returning null tells the builder there is no extension registry to apply
                        // after assignment.
                        return null;
                    }
                };
        // Parses the descriptor and resolves its import against the Timestamp descriptor; the
        // dependency array must list every imported file, or building fails and the class never
        // initializes.
        com.google.protobuf.Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(
                        descriptorData,
                        new com.google.protobuf.Descriptors.FileDescriptor[]{
                                com.google.protobuf.TimestampProto.getDescriptor(),
                        }, assigner);
        // Message types are looked up by position, 0 through 7 here, so the indices must follow
        // the order of messages in the serialized file; reordering either side attaches accessors
        // to the wrong type.
        internal_static_com_norletra_data_GetAppSettingRequest_descriptor =
                getDescriptor().getMessageTypes().get(0);
        // The accessor table maps each camel-case field name, in field order, to the getters and
        // setters that protobuf reflection uses; GetAppSettingRequest has the single name UserId.
        internal_static_com_norletra_data_GetAppSettingRequest_fieldAccessorTable = new
                com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                AppSetting.internal_static_com_norletra_data_GetAppSettingRequest_descriptor,
                new java.lang.String[]{"UserId",});
        internal_static_com_norletra_data_PutAppSettingRequest_descriptor =
                getDescriptor().getMessageTypes().get(1);
        internal_static_com_norletra_data_PutAppSettingRequest_fieldAccessorTable = new
                com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                AppSetting.internal_static_com_norletra_data_PutAppSettingRequest_descriptor,
                new java.lang.String[]{"UserId", "Settings",});
        internal_static_com_norletra_data_AppSettingResponse_descriptor =
                getDescriptor().getMessageTypes().get(2);
        internal_static_com_norletra_data_AppSettingResponse_fieldAccessorTable = new
                com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                AppSetting.internal_static_com_norletra_data_AppSettingResponse_descriptor,
                new java.lang.String[]{"Settings",});
        // AppSettings sits at index 3 and lists four accessor names: Id, Properties,
        // PlaceSortOrder and UpdatedAt.
        internal_static_com_norletra_data_AppSettings_descriptor =
                getDescriptor().getMessageTypes().get(3);
        internal_static_com_norletra_data_AppSettings_fieldAccessorTable = new
                com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                AppSetting.internal_static_com_norletra_data_AppSettings_descriptor,
                new java.lang.String[]{"Id", "Properties", "PlaceSortOrder", "UpdatedAt",});
        // PropertiesEntry is not a top-level type, so it is taken from the nested types of
        // AppSettings at index 0, which requires the AppSettings descriptor assigned just above.
        internal_static_com_norletra_data_AppSettings_PropertiesEntry_descriptor =
                AppSetting.internal_static_com_norletra_data_AppSettings_descriptor.getNestedTypes().get(0);
        internal_static_com_norletra_data_AppSettings_PropertiesEntry_fieldAccessorTable = new
                com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                AppSetting.internal_static_com_norletra_data_AppSettings_PropertiesEntry_descriptor,
                new java.lang.String[]{"Key", "Value",});
        // PlaceSortOrder at index 4 exposes PlaceId and OrderedKeys.
        internal_static_com_norletra_data_PlaceSortOrder_descriptor =
                getDescriptor().getMessageTypes().get(4);
        internal_static_com_norletra_data_PlaceSortOrder_fieldAccessorTable = new
                com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                AppSetting.internal_static_com_norletra_data_PlaceSortOrder_descriptor,
                new java.lang.String[]{"PlaceId", "OrderedKeys",});
        internal_static_com_norletra_data_StrArray_descriptor =
                getDescriptor().getMessageTypes().get(5);
        internal_static_com_norletra_data_StrArray_fieldAccessorTable = new
                com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                AppSetting.internal_static_com_norletra_data_StrArray_descriptor,
                new java.lang.String[]{"Strings",});
        // DutyCycleRequest at index 6 has the longest accessor list, eleven names; the count and
        // order must match its fields in the descriptor.
        internal_static_com_norletra_data_DutyCycleRequest_descriptor =
                getDescriptor().getMessageTypes().get(6);
        internal_static_com_norletra_data_DutyCycleRequest_fieldAccessorTable = new
                com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                AppSetting.internal_static_com_norletra_data_DutyCycleRequest_descriptor,
                new java.lang.String[]{"Eid", "Year", "WeekNumber", "SkipNumberOfDays", "Bitmask", "ShiftBy", "ReleasedNodeType", "HubId", "EventId", "PlaceId", "NodeShortAddress",});
        // DutyCycleResponse at index 7 is the last top-level type looked up, and its Entries
        // accessor refers to the nested type resolved next.
        internal_static_com_norletra_data_DutyCycleResponse_descriptor =
                getDescriptor().getMessageTypes().get(7);
        internal_static_com_norletra_data_DutyCycleResponse_fieldAccessorTable = new
                com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                AppSetting.internal_static_com_norletra_data_DutyCycleResponse_descriptor,
                new java.lang.String[]{"Eid", "RespondedAt", "WeekNumber", "Year", "Entries",});
        // DutyCycleEntry is nested type 0 of DutyCycleResponse, so it depends on the response
        // descriptor already being assigned.
        internal_static_com_norletra_data_DutyCycleResponse_DutyCycleEntry_descriptor =
                AppSetting.internal_static_com_norletra_data_DutyCycleResponse_descriptor.getNestedTypes().get(0);
        internal_static_com_norletra_data_DutyCycleResponse_DutyCycleEntry_fieldAccessorTable = new
                com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                AppSetting.internal_static_com_norletra_data_DutyCycleResponse_DutyCycleEntry_descriptor,
                new java.lang.String[]{"OnTimeInSeconds", "DayOfTheWeek",});
        // The result is discarded; the call only touches the Timestamp descriptor, which the
        // dependency array above has already loaded.
        com.google.protobuf.TimestampProto.getDescriptor();
    }

    /**
     * Each descriptor and accessor-table pair is a blank static final, assigned exactly once in
     * the static block above; the compiler rejects a second assignment or a missing one.
     */
    static final com.google.protobuf.Descriptors.Descriptor
            internal_static_com_norletra_data_GetAppSettingRequest_descriptor;
    /**
     * Accessor tables are passed to the constructor unfinished here; protobuf completes each one
     * with its message and builder classes when reflection first needs it.
     */
    static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_com_norletra_data_GetAppSettingRequest_fieldAccessorTable;
    static final com.google.protobuf.Descriptors.Descriptor
            internal_static_com_norletra_data_PutAppSettingRequest_descriptor;
    static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_com_norletra_data_PutAppSettingRequest_fieldAccessorTable;
    static final com.google.protobuf.Descriptors.Descriptor
            internal_static_com_norletra_data_AppSettingResponse_descriptor;
    static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_com_norletra_data_AppSettingResponse_fieldAccessorTable;
    static final com.google.protobuf.Descriptors.Descriptor
            internal_static_com_norletra_data_AppSettings_descriptor;
    static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_com_norletra_data_AppSettings_fieldAccessorTable;
    static final com.google.protobuf.Descriptors.Descriptor
            internal_static_com_norletra_data_AppSettings_PropertiesEntry_descriptor;
    static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_com_norletra_data_AppSettings_PropertiesEntry_fieldAccessorTable;
    static final com.google.protobuf.Descriptors.Descriptor
            internal_static_com_norletra_data_PlaceSortOrder_descriptor;
    static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_com_norletra_data_PlaceSortOrder_fieldAccessorTable;
    static final com.google.protobuf.Descriptors.Descriptor
            internal_static_com_norletra_data_StrArray_descriptor;
    static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_com_norletra_data_StrArray_fieldAccessorTable;
    static final com.google.protobuf.Descriptors.Descriptor
            internal_static_com_norletra_data_DutyCycleRequest_descriptor;
    static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_com_norletra_data_DutyCycleRequest_fieldAccessorTable;
    static final com.google.protobuf.Descriptors.Descriptor
            internal_static_com_norletra_data_DutyCycleResponse_descriptor;
    static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_com_norletra_data_DutyCycleResponse_fieldAccessorTable;
    /**
     * Final pair in the initialization chain; its descriptor comes from the nested types of
     * DutyCycleResponse rather than from the file's top-level list.
     */
    static final com.google.protobuf.Descriptors.Descriptor
            internal_static_com_norletra_data_DutyCycleResponse_DutyCycleEntry_descriptor;
    static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_com_norletra_data_DutyCycleResponse_DutyCycleEntry_fieldAccessorTable;
}
