/*
 * Holds one activity record as a Protocol Buffers message with fourteen fields (three doubles,
 * five int32s, one bool and five UTF-8 strings) and converts it to and from the binary wire
 * format. Bytes come in through the static parseFrom and parseDelimitedFrom methods, which all
 * hand off to PARSER; its private constructor reads tags one at a time into the fields and keeps
 * unrecognized ones in an unknown-field set. Values are assembled in the nested Builder, whose
 * buildPartial copies every field into a new message. writeTo and getSerializedSize then emit only
 * the fields that differ from their defaults. Descriptors and reflection tables are read from
 * UserActivityLog, and a shared all-default instance seeds new builders.
 */
package com.norletra.pb.data;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Once built, a message has no setters, and its field values do not change. The only later writes
 * are the getters swapping a string field between its String and ByteString forms, plus the
 * memoized size, hash and initialization caches.
 */
public final class PlaceActivityLog extends
    GeneratedMessageV3 implements
    // @@protoc_insertion_point(message_implements:com.norletra.pb.data.PlaceActivityLog)
    PlaceActivityLogOrBuilder {
  private static final long serialVersionUID = 0L;
  // Use PlaceActivityLog.newBuilder() to construct.
  private PlaceActivityLog(GeneratedMessageV3.Builder<?> builder) {
    // The superclass constructor takes the builder's unknown fields. buildPartial then copies the
    // declared fields one by one.
    super(builder);
  }
  private PlaceActivityLog() {
    // Used for the default instance and as the first step of parsing. String fields must start as
    // "" rather than null, because their getters cast whatever is stored and writeTo calls isEmpty
    // on it.
    type_ = "";
    hubId_ = "";
    dataId_ = "";
    otherData_ = "";
    performedBy_ = "";
  }

  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    // Returns the set filled during parsing or taken from the builder. Fields read with a tag this
    // class does not recognize are kept here, so they are written back out unchanged.
    return this.unknownFields;
  }
  private PlaceActivityLog(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Runs the no-argument constructor first, so any string field missing from the input reads as
    // "" instead of null. Numeric and bool fields keep Java's zero defaults.
    this();
    // A null registry is rejected before any byte is consumed. The stream position is therefore
    // unchanged when this throws.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    // Collects unrecognized fields while reading. It is turned into an immutable set in the
    // finally block, even when parsing fails.
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // Each tag packs the field number and wire type as (number << 3) | type. For example, 18
        // is field 2 with type 2 (length-delimited), and 32 is field 4 with type 0 (varint).
        int tag = input.readTag();
        switch (tag) {
          // readTag returns 0 when the input is exhausted, so this is the normal way the loop
          // ends.
          case 0:
            done = true;
            break;
          // Tag 9 is field 1 with wire type 1 (fixed 64-bit), so id is read as exactly 8 bytes. If
          // field 1 arrives with another wire type, the tag does not match and the value falls to
          // the default branch as an unknown field.
          case 9: {

            // If the same field appears more than once, each case simply overwrites the field, so
            // the last occurrence in the input wins.
            id_ = input.readDouble();
            break;
          }
          case 18: {
            // readStringRequireUtf8 throws InvalidProtocolBufferException on malformed UTF-8. A
            // parsed string field therefore always holds a valid Java String, never raw bytes.
            String s = input.readStringRequireUtf8();

            type_ = s;
            break;
          }
          case 26: {
            String s = input.readStringRequireUtf8();

            hubId_ = s;
            break;
          }
          // Tag 32 is field 4 as a varint. readInt32 truncates the varint to 32 bits, so a
          // negative value sent as a 10-byte sign-extended varint reads back as the same negative
          // int.
          case 32: {

            nodeId_ = input.readInt32();
            break;
          }
          case 40: {

            appId_ = input.readInt32();
            break;
          }
          case 48: {

            actionId_ = input.readInt32();
            break;
          }
          case 58: {
            String s = input.readStringRequireUtf8();

            dataId_ = s;
            break;
          }
          case 66: {
            String s = input.readStringRequireUtf8();

            otherData_ = s;
            break;
          }
          // Tag 72 is field 9 as a varint. readBool maps any nonzero varint to true.
          case 72: {

            localLoopOperation_ = input.readBool();
            break;
          }
          case 82: {
            String s = input.readStringRequireUtf8();

            performedBy_ = s;
            break;
          }
          case 88: {

            status_ = input.readInt32();
            break;
          }
          case 96: {

            syncId_ = input.readInt32();
            break;
          }
          // Tags 105 and 113 are fields 13 and 14 with the fixed 64-bit wire type, read the same
          // way as id.
          case 105: {

            capturedAt_ = input.readDouble();
            break;
          }
          case 113: {

            updatedAt_ = input.readDouble();
            break;
          }
          // parseUnknownField stores the field in unknownFields and returns true. It returns false
          // only on an end-group tag, which ends this message's loop the same way tag 0 does.
          default: {
            if (!parseUnknownField(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaches the half-filled message to the exception, so a caller such as Builder.mergeFrom
      // can still recover the fields read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Plain I/O failures are wrapped into the protocol exception type. This lets every parse
      // path report one checked type while keeping the original cause.
      throw new InvalidProtocolBufferException(e)
          .setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure alike. The unfinished message attached to an exception
      // therefore also carries the unknown fields read so far.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    // The same descriptor object is returned by Builder.getDescriptor and getDescriptorForType.
    // Equality and hashing depend on it through getDescriptor().
    return UserActivityLog.internal_static_com_norletra_pb_data_PlaceActivityLog_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    // Binds the reflective accessors for this class and its Builder on first use, then reuses
    // them. Descriptor-based calls such as Builder.setField go through this table.
    return UserActivityLog.internal_static_com_norletra_pb_data_PlaceActivityLog_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            PlaceActivityLog.class, Builder.class);
  }

  public static final int ID_FIELD_NUMBER = 1;
  /**
   * Holds field 1. It is written only when it is not 0.0; because -0.0 != 0D is false in Java, a
   * negative zero is skipped as well.
   */
  private double id_;
  /**
   * <code>double id = 1;</code>
   * @return The id.
   */
  @Override
  public double getId() {
    return id_;
  }

  public static final int TYPE_FIELD_NUMBER = 2;
  /**
   * Holds either a String or a ByteString. Each getter converts to the form it needs and stores
   * the result back. volatile makes that cached replacement visible to other threads that read the
   * field.
   */
  private volatile Object type_;
  /**
   * <code>string type = 2;</code>
   * @return The type.
   */
  @Override
  public String getType() {
    // After parsing, this is already a String and returns directly. When the field holds a
    // ByteString (for example, after setTypeBytes), it is decoded once and the String replaces it.
    Object ref = type_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = 
          (ByteString) ref;
      String s = bs.toStringUtf8();
      type_ = s;
      return s;
    }
  }
  /**
   * <code>string type = 2;</code>
   * @return The bytes for type.
   */
  @Override
  public ByteString
      getTypeBytes() {
    // Encodes the String to UTF-8 and caches the bytes in place of the String. writeTo and
    // getSerializedSize call this, so after the first serialization the field holds the ByteString
    // form.
    Object ref = type_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      type_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int HUBID_FIELD_NUMBER = 3;
  /**
   * Stored in the same dual String/ByteString form as type_, with the same lazy conversion in both
   * getters.
   */
  private volatile Object hubId_;
  /**
   * <code>string hubId = 3;</code>
   * @return The hubId.
   */
  @Override
  public String getHubId() {
    Object ref = hubId_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = 
          (ByteString) ref;
      String s = bs.toStringUtf8();
      hubId_ = s;
      return s;
    }
  }
  /**
   * <code>string hubId = 3;</code>
   * @return The bytes for hubId.
   */
  @Override
  public ByteString
      getHubIdBytes() {
    Object ref = hubId_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      hubId_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int NODEID_FIELD_NUMBER = 4;
  /**
   * An int32 field. Zero is never written. A positive value costs a 1-byte tag plus 1 to 5 varint
   * bytes, while any negative value always costs the tag plus 10 bytes.
   */
  private int nodeId_;
  /**
   * <code>int32 nodeId = 4;</code>
   * @return The nodeId.
   */
  @Override
  public int getNodeId() {
    return nodeId_;
  }

  public static final int APPID_FIELD_NUMBER = 5;
  private int appId_;
  /**
   * <code>int32 appId = 5;</code>
   * @return The appId.
   */
  @Override
  public int getAppId() {
    return appId_;
  }

  public static final int ACTIONID_FIELD_NUMBER = 6;
  private int actionId_;
  /**
   * <code>int32 actionId = 6;</code>
   * @return The actionId.
   */
  @Override
  public int getActionId() {
    return actionId_;
  }

  public static final int DATAID_FIELD_NUMBER = 7;
  private volatile Object dataId_;
  /**
   * <code>string dataId = 7;</code>
   * @return The dataId.
   */
  @Override
  public String getDataId() {
    Object ref = dataId_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = 
          (ByteString) ref;
      String s = bs.toStringUtf8();
      dataId_ = s;
      return s;
    }
  }
  /**
   * <code>string dataId = 7;</code>
   * @return The bytes for dataId.
   */
  @Override
  public ByteString
      getDataIdBytes() {
    Object ref = dataId_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      dataId_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int OTHERDATA_FIELD_NUMBER = 8;
  private volatile Object otherData_;
  /**
   * <code>string otherData = 8;</code>
   * @return The otherData.
   */
  @Override
  public String getOtherData() {
    Object ref = otherData_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = 
          (ByteString) ref;
      String s = bs.toStringUtf8();
      otherData_ = s;
      return s;
    }
  }
  /**
   * <code>string otherData = 8;</code>
   * @return The bytes for otherData.
   */
  @Override
  public ByteString
      getOtherDataBytes() {
    Object ref = otherData_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      otherData_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int LOCALLOOPOPERATION_FIELD_NUMBER = 9;
  /**
   * Field 9. It is written only when true, so a false value and an absent field cannot be told
   * apart after a round trip.
   */
  private boolean localLoopOperation_;
  /**
   * <code>bool localLoopOperation = 9;</code>
   * @return The localLoopOperation.
   */
  @Override
  public boolean getLocalLoopOperation() {
    return localLoopOperation_;
  }

  public static final int PERFORMEDBY_FIELD_NUMBER = 10;
  private volatile Object performedBy_;
  /**
   * <code>string performedBy = 10;</code>
   * @return The performedBy.
   */
  @Override
  public String getPerformedBy() {
    Object ref = performedBy_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = 
          (ByteString) ref;
      String s = bs.toStringUtf8();
      performedBy_ = s;
      return s;
    }
  }
  /**
   * <code>string performedBy = 10;</code>
   * @return The bytes for performedBy.
   */
  @Override
  public ByteString
      getPerformedByBytes() {
    Object ref = performedBy_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      performedBy_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int STATUS_FIELD_NUMBER = 11;
  private int status_;
  /**
   * <code>int32 status = 11;</code>
   * @return The status.
   */
  @Override
  public int getStatus() {
    return status_;
  }

  public static final int SYNCID_FIELD_NUMBER = 12;
  private int syncId_;
  /**
   * <code>int32 syncId = 12;</code>
   * @return The syncId.
   */
  @Override
  public int getSyncId() {
    return syncId_;
  }

  public static final int CAPTUREDAT_FIELD_NUMBER = 13;
  /**
   * Fields 13 and 14 follow the same rule as id. They are written as 8 fixed bytes plus a 1-byte
   * tag only when nonzero.
   */
  private double capturedAt_;
  /**
   * <code>double capturedAt = 13;</code>
   * @return The capturedAt.
   */
  @Override
  public double getCapturedAt() {
    return capturedAt_;
  }

  public static final int UPDATEDAT_FIELD_NUMBER = 14;
  private double updatedAt_;
  /**
   * <code>double updatedAt = 14;</code>
   * @return The updatedAt.
   */
  @Override
  public double getUpdatedAt() {
    return updatedAt_;
  }

  /**
   * Caches the result: -1 means not yet computed and 1 means true. With no required fields
   * declared, the check below always resolves to true and caches it.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Fields are written in ascending field-number order. Each is skipped when it equals its
    // default, so an all-default message writes only its unknown fields.
    if (id_ != 0D) {
      output.writeDouble(1, id_);
    }
    // This check also turns type_ into its ByteString form as a side effect. writeString then
    // writes those cached bytes without encoding again.
    if (!getTypeBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 2, type_);
    }
    if (!getHubIdBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 3, hubId_);
    }
    if (nodeId_ != 0) {
      output.writeInt32(4, nodeId_);
    }
    if (appId_ != 0) {
      output.writeInt32(5, appId_);
    }
    if (actionId_ != 0) {
      output.writeInt32(6, actionId_);
    }
    if (!getDataIdBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 7, dataId_);
    }
    if (!getOtherDataBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 8, otherData_);
    }
    // A bool at its default of false is omitted, so only true produces the 2-byte entry of tag
    // plus value.
    if (localLoopOperation_ != false) {
      output.writeBool(9, localLoopOperation_);
    }
    if (!getPerformedByBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 10, performedBy_);
    }
    if (status_ != 0) {
      output.writeInt32(11, status_);
    }
    if (syncId_ != 0) {
      output.writeInt32(12, syncId_);
    }
    if (capturedAt_ != 0D) {
      output.writeDouble(13, capturedAt_);
    }
    if (updatedAt_ != 0D) {
      output.writeDouble(14, updatedAt_);
    }
    // Unknown fields go out after the declared ones, so data read from a newer schema survives a
    // parse-and-write cycle.
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize starts at -1, meaning "not yet computed". This is valid only because the field
    // values never change after construction.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (id_ != 0D) {
      // Each double costs a 1-byte tag plus 8 bytes. For example, id = 1.5 adds 9 bytes, while id
      // = 0.0 adds nothing.
      size += com.google.protobuf.CodedOutputStream
        .computeDoubleSize(1, id_);
    }
    if (!getTypeBytes().isEmpty()) {
      // A string costs tag + length varint + UTF-8 bytes. For example, type = "abc" adds 1 + 1 + 3
      // = 5 bytes.
      size += GeneratedMessageV3.computeStringSize(2, type_);
    }
    if (!getHubIdBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(3, hubId_);
    }
    if (nodeId_ != 0) {
      // computeInt32Size matches writeTo's encoding. nodeId = 300 adds 1 + 2 = 3 bytes, while
      // nodeId = -1 adds 1 + 10 = 11 because negatives are sign-extended to 64 bits.
      size += com.google.protobuf.CodedOutputStream
        .computeInt32Size(4, nodeId_);
    }
    if (appId_ != 0) {
      size += com.google.protobuf.CodedOutputStream
        .computeInt32Size(5, appId_);
    }
    if (actionId_ != 0) {
      size += com.google.protobuf.CodedOutputStream
        .computeInt32Size(6, actionId_);
    }
    if (!getDataIdBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(7, dataId_);
    }
    if (!getOtherDataBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(8, otherData_);
    }
    if (localLoopOperation_ != false) {
      size += com.google.protobuf.CodedOutputStream
        .computeBoolSize(9, localLoopOperation_);
    }
    if (!getPerformedByBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(10, performedBy_);
    }
    if (status_ != 0) {
      size += com.google.protobuf.CodedOutputStream
        .computeInt32Size(11, status_);
    }
    if (syncId_ != 0) {
      size += com.google.protobuf.CodedOutputStream
        .computeInt32Size(12, syncId_);
    }
    if (capturedAt_ != 0D) {
      size += com.google.protobuf.CodedOutputStream
        .computeDoubleSize(13, capturedAt_);
    }
    if (updatedAt_ != 0D) {
      size += com.google.protobuf.CodedOutputStream
        .computeDoubleSize(14, updatedAt_);
    }
    // Unknown fields are counted too, so the total matches exactly what writeTo emits.
    size += unknownFields.getSerializedSize();
    // Cached so that later calls and length-prefixed writes do not walk the fields again.
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    // For any other type, the superclass comparison of descriptors and field values applies.
    if (!(obj instanceof PlaceActivityLog)) {
      return super.equals(obj);
    }
    PlaceActivityLog other = (PlaceActivityLog) obj;

    // Doubles are compared by bit pattern rather than with ==. As a result, NaN equals NaN, and
    // 0.0 differs from -0.0, which matches how hashCode mixes them.
    if (Double.doubleToLongBits(getId())
        != Double.doubleToLongBits(
            other.getId())) return false;
    // The String getters decode any cached ByteString first, so two messages compare equal whether
    // a field holds text or bytes.
    if (!getType()
        .equals(other.getType())) return false;
    if (!getHubId()
        .equals(other.getHubId())) return false;
    if (getNodeId()
        != other.getNodeId()) return false;
    if (getAppId()
        != other.getAppId()) return false;
    if (getActionId()
        != other.getActionId()) return false;
    if (!getDataId()
        .equals(other.getDataId())) return false;
    if (!getOtherData()
        .equals(other.getOtherData())) return false;
    if (getLocalLoopOperation()
        != other.getLocalLoopOperation()) return false;
    if (!getPerformedBy()
        .equals(other.getPerformedBy())) return false;
    if (getStatus()
        != other.getStatus()) return false;
    if (getSyncId()
        != other.getSyncId()) return false;
    if (Double.doubleToLongBits(getCapturedAt())
        != Double.doubleToLongBits(
            other.getCapturedAt())) return false;
    if (Double.doubleToLongBits(getUpdatedAt())
        != Double.doubleToLongBits(
            other.getUpdatedAt())) return false;
    // Unknown fields take part in equality, so two messages with identical declared fields but
    // different unrecognized data are not equal.
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Zero means "not yet computed". If the mixed hash itself happens to be 0, it is simply
    // recomputed on each call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Starts from 41 and mixes in the descriptor's hash. Then, for each field, it mixes in the
    // field number times 37 and the value's hash times 53. Overflow wraps silently in int
    // arithmetic, which is harmless for hashing.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + ID_FIELD_NUMBER;
    // A double is hashed through its long bit pattern, consistent with the bit-pattern comparison
    // in equals.
    hash = (53 * hash) + com.google.protobuf.Internal.hashLong(
        Double.doubleToLongBits(getId()));
    hash = (37 * hash) + TYPE_FIELD_NUMBER;
    hash = (53 * hash) + getType().hashCode();
    hash = (37 * hash) + HUBID_FIELD_NUMBER;
    hash = (53 * hash) + getHubId().hashCode();
    hash = (37 * hash) + NODEID_FIELD_NUMBER;
    hash = (53 * hash) + getNodeId();
    hash = (37 * hash) + APPID_FIELD_NUMBER;
    hash = (53 * hash) + getAppId();
    hash = (37 * hash) + ACTIONID_FIELD_NUMBER;
    hash = (53 * hash) + getActionId();
    hash = (37 * hash) + DATAID_FIELD_NUMBER;
    hash = (53 * hash) + getDataId().hashCode();
    hash = (37 * hash) + OTHERDATA_FIELD_NUMBER;
    hash = (53 * hash) + getOtherData().hashCode();
    hash = (37 * hash) + LOCALLOOPOPERATION_FIELD_NUMBER;
    hash = (53 * hash) + com.google.protobuf.Internal.hashBoolean(
        getLocalLoopOperation());
    hash = (37 * hash) + PERFORMEDBY_FIELD_NUMBER;
    hash = (53 * hash) + getPerformedBy().hashCode();
    hash = (37 * hash) + STATUS_FIELD_NUMBER;
    hash = (53 * hash) + getStatus();
    hash = (37 * hash) + SYNCID_FIELD_NUMBER;
    hash = (53 * hash) + getSyncId();
    hash = (37 * hash) + CAPTUREDAT_FIELD_NUMBER;
    hash = (53 * hash) + com.google.protobuf.Internal.hashLong(
        Double.doubleToLongBits(getCapturedAt()));
    hash = (37 * hash) + UPDATEDAT_FIELD_NUMBER;
    hash = (53 * hash) + com.google.protobuf.Internal.hashLong(
        Double.doubleToLongBits(getUpdatedAt()));
    // Unknown fields are mixed in last with their own multiplier, so hashCode agrees with equals,
    // which also compares them.
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Every parseFrom overload delegates to PARSER. Malformed input throws
   * InvalidProtocolBufferException instead of returning a partial message.
   */
  public static PlaceActivityLog parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static PlaceActivityLog parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static PlaceActivityLog parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static PlaceActivityLog parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static PlaceActivityLog parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static PlaceActivityLog parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * Stream variants go through parseWithIOException, so real I/O errors surface as IOException and
   * are not disguised as format errors.
   */
  public static PlaceActivityLog parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static PlaceActivityLog parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  /**
   * Reads a varint length prefix and then exactly that many bytes, so several messages can follow
   * one another on one stream. If the stream is already at its end, the result is null rather than
   * an exception.
   */
  public static PlaceActivityLog parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }

  public static PlaceActivityLog parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static PlaceActivityLog parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static PlaceActivityLog parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // Because this is called on DEFAULT_INSTANCE, toBuilder takes its first branch and returns a
    // fresh empty Builder without merging anything.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(PlaceActivityLog prototype) {
    // Starts empty and merges the prototype. Only the prototype's non-default fields and its
    // unknown fields are copied.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance has nothing to copy, so merging is skipped. Any other instance is
    // merged into the new builder field by field.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // A builder created with a parent notifies that parent through onChanged whenever one of its
    // fields changes.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Holds mutable copies of the same fourteen fields. Setters and mergeFrom update them, and build
   * or buildPartial snapshots them into a new message.
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:com.norletra.pb.data.PlaceActivityLog)
      PlaceActivityLogOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return UserActivityLog.internal_static_com_norletra_pb_data_PlaceActivityLog_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return UserActivityLog.internal_static_com_norletra_pb_data_PlaceActivityLog_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              PlaceActivityLog.class, Builder.class);
    }

    // Construct using com.norletra.pb.data.PlaceActivityLog.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      // Every field here is a scalar or a string, so there are no nested field builders to create
      // even when the flag is set.
      if (GeneratedMessageV3
              .alwaysUseFieldBuilders) {
      }
    }
    @Override
    public Builder clear() {
      // Resets every field to its default, and the superclass call also clears the unknown fields.
      // After this, build produces a message equal to the default instance.
      super.clear();
      id_ = 0D;

      type_ = "";

      hubId_ = "";

      nodeId_ = 0;

      appId_ = 0;

      actionId_ = 0;

      dataId_ = "";

      otherData_ = "";

      localLoopOperation_ = false;

      performedBy_ = "";

      status_ = 0;

      syncId_ = 0;

      capturedAt_ = 0D;

      updatedAt_ = 0D;

      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return UserActivityLog.internal_static_com_norletra_pb_data_PlaceActivityLog_descriptor;
    }

    @Override
    public PlaceActivityLog getDefaultInstanceForType() {
      return PlaceActivityLog.getDefaultInstance();
    }

    @Override
    public PlaceActivityLog build() {
      // isInitialized on the result always returns true, so this never throws and behaves like
      // buildPartial.
      PlaceActivityLog result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public PlaceActivityLog buildPartial() {
      // String fields are copied as the stored object, whichever form it is in, so the message may
      // start out holding a ByteString. Because String and ByteString are immutable, later builder
      // changes do not affect the built message.
      PlaceActivityLog result = new PlaceActivityLog(this);
      result.id_ = id_;
      result.type_ = type_;
      result.hubId_ = hubId_;
      result.nodeId_ = nodeId_;
      result.appId_ = appId_;
      result.actionId_ = actionId_;
      result.dataId_ = dataId_;
      result.otherData_ = otherData_;
      result.localLoopOperation_ = localLoopOperation_;
      result.performedBy_ = performedBy_;
      result.status_ = status_;
      result.syncId_ = syncId_;
      result.capturedAt_ = capturedAt_;
      result.updatedAt_ = updatedAt_;
      // Lets the superclass record that a message was produced from this builder's current state.
      onBuilt();
      return result;
    }

    @Override
    public Builder clone() {
      return super.clone();
    }
    @Override
    public Builder setField(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.setField(field, value);
    }
    @Override
    public Builder clearField(
        Descriptors.FieldDescriptor field) {
      return super.clearField(field);
    }
    @Override
    public Builder clearOneof(
        Descriptors.OneofDescriptor oneof) {
      return super.clearOneof(oneof);
    }
    @Override
    public Builder setRepeatedField(
        Descriptors.FieldDescriptor field,
        int index, Object value) {
      return super.setRepeatedField(field, index, value);
    }
    @Override
    public Builder addRepeatedField(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.addRepeatedField(field, value);
    }
    @Override
    public Builder mergeFrom(Message other) {
      // A message of this type takes the typed field-by-field path below. Any other message goes
      // through descriptor-based merging in the superclass.
      if (other instanceof PlaceActivityLog) {
        return mergeFrom((PlaceActivityLog)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(PlaceActivityLog other) {
      // This is a reference check. Merging the shared default instance changes nothing, so it
      // returns early without marking the builder changed.
      if (other == PlaceActivityLog.getDefaultInstance()) return this;
      // Only non-default values overwrite. For example, if this builder has nodeId 7 and other has
      // nodeId 0, nodeId stays 7, so a merge can never reset a field to zero or empty.
      if (other.getId() != 0D) {
        setId(other.getId());
      }
      if (!other.getType().isEmpty()) {
        // Copies the raw stored object instead of calling getType. This avoids decoding a
        // ByteString that the builder may only ever write back out.
        type_ = other.type_;
        onChanged();
      }
      if (!other.getHubId().isEmpty()) {
        hubId_ = other.hubId_;
        onChanged();
      }
      if (other.getNodeId() != 0) {
        setNodeId(other.getNodeId());
      }
      if (other.getAppId() != 0) {
        setAppId(other.getAppId());
      }
      if (other.getActionId() != 0) {
        setActionId(other.getActionId());
      }
      if (!other.getDataId().isEmpty()) {
        dataId_ = other.dataId_;
        onChanged();
      }
      if (!other.getOtherData().isEmpty()) {
        otherData_ = other.otherData_;
        onChanged();
      }
      if (other.getLocalLoopOperation() != false) {
        setLocalLoopOperation(other.getLocalLoopOperation());
      }
      if (!other.getPerformedBy().isEmpty()) {
        performedBy_ = other.performedBy_;
        onChanged();
      }
      if (other.getStatus() != 0) {
        setStatus(other.getStatus());
      }
      if (other.getSyncId() != 0) {
        setSyncId(other.getSyncId());
      }
      if (other.getCapturedAt() != 0D) {
        setCapturedAt(other.getCapturedAt());
      }
      if (other.getUpdatedAt() != 0D) {
        setUpdatedAt(other.getUpdatedAt());
      }
      // Unknown fields are merged rather than replaced, so fields from both sources are kept.
      this.mergeUnknownFields(other.unknownFields);
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return true;
    }

    @Override
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      PlaceActivityLog parsedMessage = null;
      try {
        // Parses a complete message first and only then merges it. The builder is therefore never
        // left half-updated by a parse that succeeds.
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // On a format error, the fields read before the failure are recovered from the exception,
        // and the finally block merges them before the error propagates.
        parsedMessage = (PlaceActivityLog) e.getUnfinishedMessage();
        // If the failure was caused by an underlying I/O error, that IOException is rethrown
        // instead of the protocol exception.
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    /**
     * Builder copies of the scalar fields start at Java's zero defaults, matching the message
     * defaults.
     */
    private double id_ ;
    /**
     * <code>double id = 1;</code>
     * @return The id.
     */
    @Override
    public double getId() {
      return id_;
    }
    /**
     * <code>double id = 1;</code>
     * @param value The id to set.
     * @return This builder for chaining.
     */
    public Builder setId(double value) {
      
      id_ = value;
      // Each setter calls onChanged, which lets an attached parent builder know it must rebuild.
      onChanged();
      return this;
    }
    /**
     * <code>double id = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearId() {
      
      id_ = 0D;
      onChanged();
      return this;
    }

    /**
     * Like the message field, this may hold either a String or a ByteString. It is not volatile
     * because builders are not meant to be shared across threads.
     */
    private Object type_ = "";
    /**
     * <code>string type = 2;</code>
     * @return The type.
     */
    @Override
    public String getType() {
      Object ref = type_;
      // Decodes and caches a ByteString set through setTypeBytes or copied in by mergeFrom. A
      // String is returned as is.
      if (!(ref instanceof String)) {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        type_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string type = 2;</code>
     * @return The bytes for type.
     */
    @Override
    public ByteString
        getTypeBytes() {
      Object ref = type_;
      if (ref instanceof String) {
        ByteString b = ByteString.copyFromUtf8(
            (String) ref);
        type_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string type = 2;</code>
     * @param value The type to set.
     * @return This builder for chaining.
     */
    public Builder setType(
        String value) {
      // A null value is rejected here. Without this check, a later getter or isEmpty call would
      // fail far from the cause.
      if (value == null) { throw new NullPointerException(); }
      type_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>string type = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearType() {
      
      // Restores the default, which is "" because the default instance is built by the no-argument
      // constructor.
      type_ = getDefaultInstance().getType();
      onChanged();
      return this;
    }
    /**
     * <code>string type = 2;</code>
     * @param value The bytes for type to set.
     * @return This builder for chaining.
     */
    public Builder setTypeBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Throws IllegalArgumentException on malformed UTF-8. The stored bytes can then always be
      // decoded by getType and will parse again with readStringRequireUtf8.
      checkByteStringIsUtf8(value);
      
      type_ = value;
      onChanged();
      return this;
    }

    private Object hubId_ = "";
    /**
     * <code>string hubId = 3;</code>
     * @return The hubId.
     */
    @Override
    public String getHubId() {
      Object ref = hubId_;
      if (!(ref instanceof String)) {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        hubId_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string hubId = 3;</code>
     * @return The bytes for hubId.
     */
    @Override
    public ByteString
        getHubIdBytes() {
      Object ref = hubId_;
      if (ref instanceof String) {
        ByteString b = ByteString.copyFromUtf8(
            (String) ref);
        hubId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string hubId = 3;</code>
     * @param value The hubId to set.
     * @return This builder for chaining.
     */
    public Builder setHubId(
        String value) {
      // Rejects null in the same way as setType.
      if (value == null) { throw new NullPointerException(); }
      hubId_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>string hubId = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearHubId() {
      
      hubId_ = getDefaultInstance().getHubId();
      onChanged();
      return this;
    }
    /**
     * <code>string hubId = 3;</code>
     * @param value The bytes for hubId to set.
     * @return This builder for chaining.
     */
    public Builder setHubIdBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      checkByteStringIsUtf8(value);
      
      hubId_ = value;
      onChanged();
      return this;
    }

    /**
     * Any int32 is accepted, including negatives, which serialize as 10-byte varints.
     */
    private int nodeId_ ;
    /**
     * <code>int32 nodeId = 4;</code>
     * @return The nodeId.
     */
    @Override
    public int getNodeId() {
      return nodeId_;
    }
    /**
     * <code>int32 nodeId = 4;</code>
     * @param value The nodeId to set.
     * @return This builder for chaining.
     */
    public Builder setNodeId(int value) {
      
      nodeId_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>int32 nodeId = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearNodeId() {
      
      nodeId_ = 0;
      onChanged();
      return this;
    }

    private int appId_ ;
    /**
     * <code>int32 appId = 5;</code>
     * @return The appId.
     */
    @Override
    public int getAppId() {
      return appId_;
    }
    /**
     * <code>int32 appId = 5;</code>
     * @param value The appId to set.
     * @return This builder for chaining.
     */
    public Builder setAppId(int value) {
      
      appId_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>int32 appId = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearAppId() {
      
      appId_ = 0;
      onChanged();
      return this;
    }

    private int actionId_ ;
    /**
     * <code>int32 actionId = 6;</code>
     * @return The actionId.
     */
    @Override
    public int getActionId() {
      return actionId_;
    }
    /**
     * <code>int32 actionId = 6;</code>
     * @param value The actionId to set.
     * @return This builder for chaining.
     */
    public Builder setActionId(int value) {
      
      actionId_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>int32 actionId = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearActionId() {
      
      actionId_ = 0;
      onChanged();
      return this;
    }

    private Object dataId_ = "";
    /**
     * <code>string dataId = 7;</code>
     * @return The dataId.
     */
    @Override
    public String getDataId() {
      Object ref = dataId_;
      if (!(ref instanceof String)) {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        dataId_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string dataId = 7;</code>
     * @return The bytes for dataId.
     */
    @Override
    public ByteString
        getDataIdBytes() {
      Object ref = dataId_;
      if (ref instanceof String) {
        ByteString b = ByteString.copyFromUtf8(
            (String) ref);
        dataId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string dataId = 7;</code>
     * @param value The dataId to set.
     * @return This builder for chaining.
     */
    public Builder setDataId(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      dataId_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>string dataId = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearDataId() {
      
      dataId_ = getDefaultInstance().getDataId();
      onChanged();
      return this;
    }
    /**
     * <code>string dataId = 7;</code>
     * @param value The bytes for dataId to set.
     * @return This builder for chaining.
     */
    public Builder setDataIdBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      checkByteStringIsUtf8(value);
      
      dataId_ = value;
      onChanged();
      return this;
    }

    private Object otherData_ = "";
    /**
     * <code>string otherData = 8;</code>
     * @return The otherData.
     */
    @Override
    public String getOtherData() {
      Object ref = otherData_;
      if (!(ref instanceof String)) {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        otherData_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string otherData = 8;</code>
     * @return The bytes for otherData.
     */
    @Override
    public ByteString
        getOtherDataBytes() {
      Object ref = otherData_;
      if (ref instanceof String) {
        ByteString b = ByteString.copyFromUtf8(
            (String) ref);
        otherData_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string otherData = 8;</code>
     * @param value The otherData to set.
     * @return This builder for chaining.
     */
    public Builder setOtherData(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      otherData_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>string otherData = 8;</code>
     * @return This builder for chaining.
     */
    public Builder clearOtherData() {
      
      otherData_ = getDefaultInstance().getOtherData();
      onChanged();
      return this;
    }
    /**
     * <code>string otherData = 8;</code>
     * @param value The bytes for otherData to set.
     * @return This builder for chaining.
     */
    public Builder setOtherDataBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      checkByteStringIsUtf8(value);
      
      otherData_ = value;
      onChanged();
      return this;
    }

    /**
     * Setting this to false has the same effect as clearing it, since false is not serialized.
     */
    private boolean localLoopOperation_ ;
    /**
     * <code>bool localLoopOperation = 9;</code>
     * @return The localLoopOperation.
     */
    @Override
    public boolean getLocalLoopOperation() {
      return localLoopOperation_;
    }
    /**
     * <code>bool localLoopOperation = 9;</code>
     * @param value The localLoopOperation to set.
     * @return This builder for chaining.
     */
    public Builder setLocalLoopOperation(boolean value) {
      
      localLoopOperation_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>bool localLoopOperation = 9;</code>
     * @return This builder for chaining.
     */
    public Builder clearLocalLoopOperation() {
      
      localLoopOperation_ = false;
      onChanged();
      return this;
    }

    private Object performedBy_ = "";
    /**
     * <code>string performedBy = 10;</code>
     * @return The performedBy.
     */
    @Override
    public String getPerformedBy() {
      Object ref = performedBy_;
      if (!(ref instanceof String)) {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        performedBy_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string performedBy = 10;</code>
     * @return The bytes for performedBy.
     */
    @Override
    public ByteString
        getPerformedByBytes() {
      Object ref = performedBy_;
      if (ref instanceof String) {
        ByteString b = ByteString.copyFromUtf8(
            (String) ref);
        performedBy_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string performedBy = 10;</code>
     * @param value The performedBy to set.
     * @return This builder for chaining.
     */
    public Builder setPerformedBy(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      performedBy_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>string performedBy = 10;</code>
     * @return This builder for chaining.
     */
    public Builder clearPerformedBy() {
      
      performedBy_ = getDefaultInstance().getPerformedBy();
      onChanged();
      return this;
    }
    /**
     * <code>string performedBy = 10;</code>
     * @param value The bytes for performedBy to set.
     * @return This builder for chaining.
     */
    public Builder setPerformedByBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      checkByteStringIsUtf8(value);
      
      performedBy_ = value;
      onChanged();
      return this;
    }

    /**
     * Any int value is stored unchanged. Zero is indistinguishable from unset once the message is
     * serialized.
     */
    private int status_ ;
    /**
     * <code>int32 status = 11;</code>
     * @return The status.
     */
    @Override
    public int getStatus() {
      return status_;
    }
    /**
     * <code>int32 status = 11;</code>
     * @param value The status to set.
     * @return This builder for chaining.
     */
    public Builder setStatus(int value) {
      
      status_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>int32 status = 11;</code>
     * @return This builder for chaining.
     */
    public Builder clearStatus() {
      
      status_ = 0;
      onChanged();
      return this;
    }

    private int syncId_ ;
    /**
     * <code>int32 syncId = 12;</code>
     * @return The syncId.
     */
    @Override
    public int getSyncId() {
      return syncId_;
    }
    /**
     * <code>int32 syncId = 12;</code>
     * @param value The syncId to set.
     * @return This builder for chaining.
     */
    public Builder setSyncId(int value) {
      
      syncId_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>int32 syncId = 12;</code>
     * @return This builder for chaining.
     */
    public Builder clearSyncId() {
      
      syncId_ = 0;
      onChanged();
      return this;
    }

    /**
     * Any double is accepted, including NaN and infinities. Only exact zero is omitted on write.
     */
    private double capturedAt_ ;
    /**
     * <code>double capturedAt = 13;</code>
     * @return The capturedAt.
     */
    @Override
    public double getCapturedAt() {
      return capturedAt_;
    }
    /**
     * <code>double capturedAt = 13;</code>
     * @param value The capturedAt to set.
     * @return This builder for chaining.
     */
    public Builder setCapturedAt(double value) {
      
      capturedAt_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>double capturedAt = 13;</code>
     * @return This builder for chaining.
     */
    public Builder clearCapturedAt() {
      
      capturedAt_ = 0D;
      onChanged();
      return this;
    }

    private double updatedAt_ ;
    /**
     * <code>double updatedAt = 14;</code>
     * @return The updatedAt.
     */
    @Override
    public double getUpdatedAt() {
      return updatedAt_;
    }
    /**
     * <code>double updatedAt = 14;</code>
     * @param value The updatedAt to set.
     * @return This builder for chaining.
     */
    public Builder setUpdatedAt(double value) {
      
      updatedAt_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>double updatedAt = 14;</code>
     * @return This builder for chaining.
     */
    public Builder clearUpdatedAt() {
      
      updatedAt_ = 0D;
      onChanged();
      return this;
    }
    @Override
    public final Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      // Replaces the unknown-field set wholesale, whereas mergeUnknownFields below combines it
      // with the existing set.
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:com.norletra.pb.data.PlaceActivityLog)
  }

  // @@protoc_insertion_point(class_scope:com.norletra.pb.data.PlaceActivityLog)
  private static final PlaceActivityLog DEFAULT_INSTANCE;
  static {
    // Created once when the class loads, with every field at its default. newBuilder, toBuilder
    // and mergeFrom compare against it by reference.
    DEFAULT_INSTANCE = new PlaceActivityLog();
  }

  public static PlaceActivityLog getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * A single shared parser. parsePartialFrom builds a message directly from the stream, and the
   * inherited parseFrom methods rely on it to handle length limits and errors.
   */
  private static final Parser<PlaceActivityLog>
      PARSER = new AbstractParser<PlaceActivityLog>() {
    @Override
    public PlaceActivityLog parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Runs the tag-reading constructor. A failure surfaces as InvalidProtocolBufferException
      // with the partially read message attached.
      return new PlaceActivityLog(input, extensionRegistry);
    }
  };

  /**
   * Exposes the same parser as the parseFrom methods use, for callers that work with Parser
   * objects directly.
   */
  public static Parser<PlaceActivityLog> parser() {
    return PARSER;
  }

  @Override
  public Parser<PlaceActivityLog> getParserForType() {
    // Lets generic code holding only a Message reference parse more messages of this exact type.
    return PARSER;
  }

  @Override
  public PlaceActivityLog getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
