package com.norletra.data;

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
import java.util.Objects;

/**
 * Protobuf type {@code com.norletra.data.DutyCycleRequest}
 */
public final class DutyCycleRequest extends
    GeneratedMessageV3 implements
    DutyCycleRequestOrBuilder {
private static final long serialVersionUID = 0L;
  // Use DutyCycleRequest.newBuilder() to construct.
  private DutyCycleRequest(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  private DutyCycleRequest() {
    eid_ = "";
    hubId_ = "";
    placeId_ = "";
  }

  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }
  private DutyCycleRequest(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Starts every string at "" and every int at 0, so a field absent from the input reads as its
    // default.
    this();
    // A null registry fails here with NullPointerException before any bytes are read.
    Objects.requireNonNull(extensionRegistry);
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        int tag = input.readTag();
        // Each tag is (fieldNumber << 3) | wireType. Strings use wire type 2 and ints wire type 0,
        // so field 1 is 1*8+2 = 10, field 3 is 3*8+0 = 24, field 9 is 9*8+2 = 74 and field 13 is
        // 13*8+0 = 104.
        switch (tag) {
          // readTag returns 0 once the input is exhausted, which is the normal end of a message.
          case 0:
            done = true;
            break;
          case 10: {
            String s = input.readStringRequireUtf8();

            eid_ = s;
            break;
          }
          case 24: {

            year_ = input.readInt32();
            break;
          }
          case 32: {

            weekNumber_ = input.readInt32();
            break;
          }
          case 48: {

            bitmask_ = input.readInt32();
            break;
          }
          case 56: {

            shiftBy_ = input.readInt32();
            break;
          }
          case 64: {

            releasedNodeType_ = input.readInt32();
            break;
          }
          case 74: {
            String s = input.readStringRequireUtf8();

            hubId_ = s;
            break;
          }
          case 80: {

            skipNumberOfDays_ = input.readInt32();
            break;
          }
          case 88: {

            eventId_ = input.readInt32();
            break;
          }
          case 98: {
            String s = input.readStringRequireUtf8();

            placeId_ = s;
            break;
          }
          case 104: {

            nodeShortAddress_ = input.readInt32();
            break;
          }
          // Any tag not listed, including fields 2 and 5 and a known number sent with a different
          // wire type, is kept in unknownFields so it is written back out unchanged.
          default: {
            // parseUnknownField returns false on an end-group tag, which ends this message.
            if (!parseUnknownField(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // The partly filled message travels with the exception so a caller can still merge the
      // fields read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(e)
          .setUnfinishedMessage(this);
    } finally {
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  /**
   * Descriptor lives in AppSetting; the field numbers and types there must stay in step with the
   * tag constants used in the parsing constructor and writeTo.
   */
  public static final Descriptors.Descriptor
      getDescriptor() {
    return AppSetting.internal_static_com_norletra_data_DutyCycleRequest_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return AppSetting.internal_static_com_norletra_data_DutyCycleRequest_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            DutyCycleRequest.class, Builder.class);
  }

  public static final int EID_FIELD_NUMBER = 1;
  /**
   * Holds either a String or a UTF-8 ByteString; the getters swap in whichever form was last asked
   * for. The field is volatile so another thread sees a fully built object, and since both forms
   * hold the same text a race only repeats the conversion.
   */
  private volatile Object eid_;
  /**
   * <code>string eid = 1;</code>
   * @return The eid.
   */
  @Override
  public String getEid() {
    Object ref = eid_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      // Caches the decoded text so later calls skip the UTF-8 decode.
      eid_ = s;
      return s;
    }
  }
  /**
   * <code>string eid = 1;</code>
   * @return The bytes for eid.
   */
  @Override
  public ByteString
      getEidBytes() {
    Object ref = eid_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      // Caches the encoded bytes so writeTo and getSerializedSize do not re-encode on every call.
      eid_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int YEAR_FIELD_NUMBER = 3;
  private int year_;
  /**
   * <pre>
   *year of the duty cycle element
   * </pre>
   *
   * <code>int32 year = 3;</code>
   * @return The year.
   */
  @Override
  public int getYear() {
    return year_;
  }

  public static final int WEEKNUMBER_FIELD_NUMBER = 4;
  private int weekNumber_;
  /**
   * <pre>
   * week number of te cycle
   * </pre>
   *
   * <code>int32 weekNumber = 4;</code>
   * @return The weekNumber.
   */
  @Override
  public int getWeekNumber() {
    return weekNumber_;
  }

  public static final int SKIPNUMBEROFDAYS_FIELD_NUMBER = 10;
  private int skipNumberOfDays_;
  /**
   * <pre>
   * number of days to skip
   * </pre>
   *
   * <code>int32 skipNumberOfDays = 10;</code>
   * @return The skipNumberOfDays.
   */
  @Override
  public int getSkipNumberOfDays() {
    return skipNumberOfDays_;
  }

  public static final int BITMASK_FIELD_NUMBER = 6;
  private int bitmask_;
  /**
   * <pre>
   * 32 bit bitmask for the duty cycle 
   * </pre>
   *
   * <code>int32 bitmask = 6;</code>
   * @return The bitmask.
   */
  @Override
  public int getBitmask() {
    return bitmask_;
  }

  public static final int SHIFTBY_FIELD_NUMBER = 7;
  private int shiftBy_;
  /**
   * <pre>
   * shift the duty cycle off by
   * </pre>
   *
   * <code>int32 shiftBy = 7;</code>
   * @return The shiftBy.
   */
  @Override
  public int getShiftBy() {
    return shiftBy_;
  }

  public static final int RELEASEDNODETYPE_FIELD_NUMBER = 8;
  private int releasedNodeType_;
  /**
   * <code>int32 releasedNodeType = 8;</code>
   * @return The releasedNodeType.
   */
  @Override
  public int getReleasedNodeType() {
    return releasedNodeType_;
  }

  public static final int HUBID_FIELD_NUMBER = 9;
  private volatile Object hubId_;
  /**
   * <code>string hubId = 9;</code>
   * @return The hubId.
   */
  @Override
  public String getHubId() {
    Object ref = hubId_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      hubId_ = s;
      return s;
    }
  }
  /**
   * <code>string hubId = 9;</code>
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

  public static final int EVENTID_FIELD_NUMBER = 11;
  private int eventId_;
  /**
   * <code>int32 eventId = 11;</code>
   * @return The eventId.
   */
  @Override
  public int getEventId() {
    return eventId_;
  }

  public static final int PLACEID_FIELD_NUMBER = 12;
  private volatile Object placeId_;
  /**
   * <code>string placeId = 12;</code>
   * @return The placeId.
   */
  @Override
  public String getPlaceId() {
    Object ref = placeId_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      placeId_ = s;
      return s;
    }
  }
  /**
   * <code>string placeId = 12;</code>
   * @return The bytes for placeId.
   */
  @Override
  public ByteString
      getPlaceIdBytes() {
    Object ref = placeId_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      placeId_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int NODESHORTADDRESS_FIELD_NUMBER = 13;
  private int nodeShortAddress_;
  /**
   * <code>int32 nodeShortAddress = 13;</code>
   * @return The nodeShortAddress.
   */
  @Override
  public int getNodeShortAddress() {
    return nodeShortAddress_;
  }

  /**
   * -1 means not yet checked, 1 initialized, 0 not initialized.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // There are no required fields, so the answer is always true and is stored after the first
    // call.
    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Fields still holding their default ("" or 0) are left out of the output, so a receiver
    // cannot tell an explicit 0 or "" from an unset field.
    if (!getEidBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 1, eid_);
    }
    // Fields are written in ascending field number, not in declaration order; skipNumberOfDays
    // (10) comes after hubId (9).
    if (year_ != 0) {
      output.writeInt32(3, year_);
    }
    if (weekNumber_ != 0) {
      output.writeInt32(4, weekNumber_);
    }
    if (bitmask_ != 0) {
      output.writeInt32(6, bitmask_);
    }
    if (shiftBy_ != 0) {
      output.writeInt32(7, shiftBy_);
    }
    if (releasedNodeType_ != 0) {
      output.writeInt32(8, releasedNodeType_);
    }
    if (!getHubIdBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 9, hubId_);
    }
    if (skipNumberOfDays_ != 0) {
      output.writeInt32(10, skipNumberOfDays_);
    }
    if (eventId_ != 0) {
      output.writeInt32(11, eventId_);
    }
    if (!getPlaceIdBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 12, placeId_);
    }
    if (nodeShortAddress_ != 0) {
      output.writeInt32(13, nodeShortAddress_);
    }
    // Unknown fields kept from parsing go last, after all known fields.
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize is -1 until the first call; the message is immutable so the size is computed
    // once.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    // Each condition here must match the one in writeTo, or the computed size will differ from the
    // bytes written.
    if (!getEidBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(1, eid_);
    }
    if (year_ != 0) {
      // A negative int32 is sign-extended to ten varint bytes. For example computeInt32Size(3,
      // 2024) is 1 tag byte plus 2 bytes = 3, but computeInt32Size(3, -1) is 1 + 10 = 11.
      size += CodedOutputStream
        .computeInt32Size(3, year_);
    }
    if (weekNumber_ != 0) {
      size += CodedOutputStream
        .computeInt32Size(4, weekNumber_);
    }
    if (bitmask_ != 0) {
      size += CodedOutputStream
        .computeInt32Size(6, bitmask_);
    }
    if (shiftBy_ != 0) {
      size += CodedOutputStream
        .computeInt32Size(7, shiftBy_);
    }
    if (releasedNodeType_ != 0) {
      size += CodedOutputStream
        .computeInt32Size(8, releasedNodeType_);
    }
    if (!getHubIdBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(9, hubId_);
    }
    if (skipNumberOfDays_ != 0) {
      size += CodedOutputStream
        .computeInt32Size(10, skipNumberOfDays_);
    }
    if (eventId_ != 0) {
      size += CodedOutputStream
        .computeInt32Size(11, eventId_);
    }
    if (!getPlaceIdBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(12, placeId_);
    }
    if (nodeShortAddress_ != 0) {
      size += CodedOutputStream
        .computeInt32Size(13, nodeShortAddress_);
    }
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    // Another message type is handed to the superclass comparison rather than treated as unequal
    // here.
    if (!(obj instanceof DutyCycleRequest)) {
      return super.equals(obj);
    }
    DutyCycleRequest other = (DutyCycleRequest) obj;

    // Strings compare by decoded text, so an instance holding bytes equals one holding the same
    // text as a String.
    if (!getEid()
        .equals(other.getEid())) return false;
    if (getYear()
        != other.getYear()) return false;
    if (getWeekNumber()
        != other.getWeekNumber()) return false;
    if (getSkipNumberOfDays()
        != other.getSkipNumberOfDays()) return false;
    if (getBitmask()
        != other.getBitmask()) return false;
    if (getShiftBy()
        != other.getShiftBy()) return false;
    if (getReleasedNodeType()
        != other.getReleasedNodeType()) return false;
    if (!getHubId()
        .equals(other.getHubId())) return false;
    if (getEventId()
        != other.getEventId()) return false;
    if (!getPlaceId()
        .equals(other.getPlaceId())) return false;
    if (getNodeShortAddress()
        != other.getNodeShortAddress()) return false;
    // Two messages with the same known fields still differ if their preserved unknown fields
    // differ.
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 marks not yet computed; a hash that truly comes out as 0 is recomputed on every call, with
    // the same result.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    // Mixing in the descriptor keeps this hash apart from other message types with the same field
    // values.
    hash = (19 * hash) + getDescriptor().hashCode();
    // Each field number is folded in ahead of its value so equal values in different fields hash
    // differently.
    hash = (37 * hash) + EID_FIELD_NUMBER;
    hash = (53 * hash) + getEid().hashCode();
    hash = (37 * hash) + YEAR_FIELD_NUMBER;
    hash = (53 * hash) + getYear();
    hash = (37 * hash) + WEEKNUMBER_FIELD_NUMBER;
    hash = (53 * hash) + getWeekNumber();
    hash = (37 * hash) + SKIPNUMBEROFDAYS_FIELD_NUMBER;
    hash = (53 * hash) + getSkipNumberOfDays();
    hash = (37 * hash) + BITMASK_FIELD_NUMBER;
    hash = (53 * hash) + getBitmask();
    hash = (37 * hash) + SHIFTBY_FIELD_NUMBER;
    hash = (53 * hash) + getShiftBy();
    hash = (37 * hash) + RELEASEDNODETYPE_FIELD_NUMBER;
    hash = (53 * hash) + getReleasedNodeType();
    hash = (37 * hash) + HUBID_FIELD_NUMBER;
    hash = (53 * hash) + getHubId().hashCode();
    hash = (37 * hash) + EVENTID_FIELD_NUMBER;
    hash = (53 * hash) + getEventId();
    hash = (37 * hash) + PLACEID_FIELD_NUMBER;
    hash = (53 * hash) + getPlaceId().hashCode();
    hash = (37 * hash) + NODESHORTADDRESS_FIELD_NUMBER;
    hash = (53 * hash) + getNodeShortAddress();
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static DutyCycleRequest parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static DutyCycleRequest parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static DutyCycleRequest parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static DutyCycleRequest parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static DutyCycleRequest parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static DutyCycleRequest parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static DutyCycleRequest parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static DutyCycleRequest parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  public static DutyCycleRequest parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static DutyCycleRequest parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static DutyCycleRequest parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static DutyCycleRequest parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // A fresh builder starts from the default instance: empty strings and zeros.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(DutyCycleRequest prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance needs no merge, since a new builder already holds the same values.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code com.norletra.data.DutyCycleRequest}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      DutyCycleRequestOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return AppSetting.internal_static_com_norletra_data_DutyCycleRequest_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return AppSetting.internal_static_com_norletra_data_DutyCycleRequest_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              DutyCycleRequest.class, Builder.class);
    }

    // Construct using com.norletra.data.DutyCycleRequest.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    /**
     * This message has no nested message fields, so there are no field builders to create and the
     * check does nothing.
     */
    private void maybeForceBuilderInitialization() {
      if (DutyCycleRequest.alwaysUseFieldBuilders) {
      }
    }
    @Override
    public Builder clear() {
      // Every field is reset to its default along with the unknown fields cleared by the
      // superclass.
      super.clear();
      eid_ = "";

      year_ = 0;

      weekNumber_ = 0;

      skipNumberOfDays_ = 0;

      bitmask_ = 0;

      shiftBy_ = 0;

      releasedNodeType_ = 0;

      hubId_ = "";

      eventId_ = 0;

      placeId_ = "";

      nodeShortAddress_ = 0;

      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return AppSetting.internal_static_com_norletra_data_DutyCycleRequest_descriptor;
    }

    @Override
    public DutyCycleRequest getDefaultInstanceForType() {
      return DutyCycleRequest.getDefaultInstance();
    }

    @Override
    public DutyCycleRequest build() {
      DutyCycleRequest result = buildPartial();
      // Never throws for this type, as isInitialized is always true; build and buildPartial give
      // the same result.
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public DutyCycleRequest buildPartial() {
      // Copies references, not contents; a string field may be shared with the builder as a String
      // or ByteString, and both are immutable.
      DutyCycleRequest result = new DutyCycleRequest(this);
      result.eid_ = eid_;
      result.year_ = year_;
      result.weekNumber_ = weekNumber_;
      result.skipNumberOfDays_ = skipNumberOfDays_;
      result.bitmask_ = bitmask_;
      result.shiftBy_ = shiftBy_;
      result.releasedNodeType_ = releasedNodeType_;
      result.hubId_ = hubId_;
      result.eventId_ = eventId_;
      result.placeId_ = placeId_;
      result.nodeShortAddress_ = nodeShortAddress_;
      // Tells a parent builder, if any, that this builder has produced a message.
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
      if (other instanceof DutyCycleRequest) {
        return mergeFrom((DutyCycleRequest)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(DutyCycleRequest other) {
      // Merging the default instance is a no-op because every field in it is at its default.
      if (other == DutyCycleRequest.getDefaultInstance()) return this;
      // Only non-default values overwrite this builder, so a merge can never reset a field to ""
      // or 0; use the clear methods for that.
      if (!other.getEid().isEmpty()) {
        // Copies the raw reference so no UTF-8 conversion happens during the merge.
        eid_ = other.eid_;
        onChanged();
      }
      if (other.getYear() != 0) {
        setYear(other.getYear());
      }
      if (other.getWeekNumber() != 0) {
        setWeekNumber(other.getWeekNumber());
      }
      if (other.getSkipNumberOfDays() != 0) {
        setSkipNumberOfDays(other.getSkipNumberOfDays());
      }
      if (other.getBitmask() != 0) {
        setBitmask(other.getBitmask());
      }
      if (other.getShiftBy() != 0) {
        setShiftBy(other.getShiftBy());
      }
      if (other.getReleasedNodeType() != 0) {
        setReleasedNodeType(other.getReleasedNodeType());
      }
      if (!other.getHubId().isEmpty()) {
        hubId_ = other.hubId_;
        onChanged();
      }
      if (other.getEventId() != 0) {
        setEventId(other.getEventId());
      }
      if (!other.getPlaceId().isEmpty()) {
        placeId_ = other.placeId_;
        onChanged();
      }
      if (other.getNodeShortAddress() != 0) {
        setNodeShortAddress(other.getNodeShortAddress());
      }
      // Unknown fields are combined with, not replaced by, those of the other message.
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
      // Stays null if parsing failed before any message object was made.
      DutyCycleRequest parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // On a parse error the fields read so far are still merged in the finally block before the
        // exception is rethrown.
        parsedMessage = (DutyCycleRequest) e.getUnfinishedMessage();
        // An IOException wrapped by the parser is thrown as the original IOException.
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    private Object eid_ = "";
    /**
     * <code>string eid = 1;</code>
     * @return The eid.
     */
    @Override
    public String getEid() {
      Object ref = eid_;
      if (!(ref instanceof String)) {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        eid_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string eid = 1;</code>
     * @return The bytes for eid.
     */
    @Override
    public ByteString
        getEidBytes() {
      Object ref = eid_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        eid_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string eid = 1;</code>
     * @param value The eid to set.
     * @return This builder for chaining.
     */
    public Builder setEid(
        String value) {
      // Null is rejected; use clearEid to return to the default "".
      if (value == null) { throw new NullPointerException(); }
      
      eid_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>string eid = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearEid() {
      
      // The default instance holds "", so this resets the field to the empty string.
      eid_ = getDefaultInstance().getEid();
      onChanged();
      return this;
    }
    /**
     * <code>string eid = 1;</code>
     * @param value The bytes for eid to set.
     * @return This builder for chaining.
     */
    public Builder setEidBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Rejects bytes that are not valid UTF-8, which would otherwise be sent in a field declared
      // as a UTF-8 string.
      checkByteStringIsUtf8(value);
      
      eid_ = value;
      onChanged();
      return this;
    }

    private int year_ ;
    /**
     * <pre>
     *year of the duty cycle element
     * </pre>
     *
     * <code>int32 year = 3;</code>
     * @return The year.
     */
    @Override
    public int getYear() {
      return year_;
    }
    /**
     * <pre>
     *year of the duty cycle element
     * </pre>
     *
     * <code>int32 year = 3;</code>
     * @param value The year to set.
     * @return This builder for chaining.
     */
    public Builder setYear(int value) {
      
      year_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     *year of the duty cycle element
     * </pre>
     *
     * <code>int32 year = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearYear() {
      
      year_ = 0;
      onChanged();
      return this;
    }

    private int weekNumber_ ;
    /**
     * <pre>
     * week number of te cycle
     * </pre>
     *
     * <code>int32 weekNumber = 4;</code>
     * @return The weekNumber.
     */
    @Override
    public int getWeekNumber() {
      return weekNumber_;
    }
    /**
     * <pre>
     * week number of te cycle
     * </pre>
     *
     * <code>int32 weekNumber = 4;</code>
     * @param value The weekNumber to set.
     * @return This builder for chaining.
     */
    public Builder setWeekNumber(int value) {
      
      weekNumber_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * week number of te cycle
     * </pre>
     *
     * <code>int32 weekNumber = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearWeekNumber() {
      
      weekNumber_ = 0;
      onChanged();
      return this;
    }

    private int skipNumberOfDays_ ;
    /**
     * <pre>
     * number of days to skip
     * </pre>
     *
     * <code>int32 skipNumberOfDays = 10;</code>
     * @return The skipNumberOfDays.
     */
    @Override
    public int getSkipNumberOfDays() {
      return skipNumberOfDays_;
    }
    /**
     * <pre>
     * number of days to skip
     * </pre>
     *
     * <code>int32 skipNumberOfDays = 10;</code>
     * @param value The skipNumberOfDays to set.
     * @return This builder for chaining.
     */
    public Builder setSkipNumberOfDays(int value) {
      
      skipNumberOfDays_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * number of days to skip
     * </pre>
     *
     * <code>int32 skipNumberOfDays = 10;</code>
     * @return This builder for chaining.
     */
    public Builder clearSkipNumberOfDays() {
      
      skipNumberOfDays_ = 0;
      onChanged();
      return this;
    }

    private int bitmask_ ;
    /**
     * <pre>
     * 32 bit bitmask for the duty cycle 
     * </pre>
     *
     * <code>int32 bitmask = 6;</code>
     * @return The bitmask.
     */
    @Override
    public int getBitmask() {
      return bitmask_;
    }
    /**
     * <pre>
     * 32 bit bitmask for the duty cycle 
     * </pre>
     *
     * <code>int32 bitmask = 6;</code>
     * @param value The bitmask to set.
     * @return This builder for chaining.
     */
    public Builder setBitmask(int value) {
      
      bitmask_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 32 bit bitmask for the duty cycle 
     * </pre>
     *
     * <code>int32 bitmask = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearBitmask() {
      
      bitmask_ = 0;
      onChanged();
      return this;
    }

    private int shiftBy_ ;
    /**
     * <pre>
     * shift the duty cycle off by
     * </pre>
     *
     * <code>int32 shiftBy = 7;</code>
     * @return The shiftBy.
     */
    @Override
    public int getShiftBy() {
      return shiftBy_;
    }
    /**
     * <pre>
     * shift the duty cycle off by
     * </pre>
     *
     * <code>int32 shiftBy = 7;</code>
     * @param value The shiftBy to set.
     * @return This builder for chaining.
     */
    public Builder setShiftBy(int value) {
      
      shiftBy_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * shift the duty cycle off by
     * </pre>
     *
     * <code>int32 shiftBy = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearShiftBy() {
      
      shiftBy_ = 0;
      onChanged();
      return this;
    }

    private int releasedNodeType_ ;
    /**
     * <code>int32 releasedNodeType = 8;</code>
     * @return The releasedNodeType.
     */
    @Override
    public int getReleasedNodeType() {
      return releasedNodeType_;
    }
    /**
     * <code>int32 releasedNodeType = 8;</code>
     * @param value The releasedNodeType to set.
     * @return This builder for chaining.
     */
    public Builder setReleasedNodeType(int value) {
      
      releasedNodeType_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>int32 releasedNodeType = 8;</code>
     * @return This builder for chaining.
     */
    public Builder clearReleasedNodeType() {
      
      releasedNodeType_ = 0;
      onChanged();
      return this;
    }

    private Object hubId_ = "";
    /**
     * <code>string hubId = 9;</code>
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
     * <code>string hubId = 9;</code>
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
    /**
     * <code>string hubId = 9;</code>
     * @param value The hubId to set.
     * @return This builder for chaining.
     */
    public Builder setHubId(
        String value) {
      // Null is rejected; use clearHubId to return to the default "".
      if (value == null) { throw new NullPointerException(); }
      
      hubId_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>string hubId = 9;</code>
     * @return This builder for chaining.
     */
    public Builder clearHubId() {
      
      hubId_ = getDefaultInstance().getHubId();
      onChanged();
      return this;
    }
    /**
     * <code>string hubId = 9;</code>
     * @param value The bytes for hubId to set.
     * @return This builder for chaining.
     */
    public Builder setHubIdBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Rejects bytes that are not valid UTF-8 before they can be stored.
      checkByteStringIsUtf8(value);
      
      hubId_ = value;
      onChanged();
      return this;
    }

    private int eventId_ ;
    /**
     * <code>int32 eventId = 11;</code>
     * @return The eventId.
     */
    @Override
    public int getEventId() {
      return eventId_;
    }
    /**
     * <code>int32 eventId = 11;</code>
     * @param value The eventId to set.
     * @return This builder for chaining.
     */
    public Builder setEventId(int value) {
      
      eventId_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>int32 eventId = 11;</code>
     * @return This builder for chaining.
     */
    public Builder clearEventId() {
      
      eventId_ = 0;
      onChanged();
      return this;
    }

    private Object placeId_ = "";
    /**
     * <code>string placeId = 12;</code>
     * @return The placeId.
     */
    @Override
    public String getPlaceId() {
      Object ref = placeId_;
      if (!(ref instanceof String)) {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        placeId_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string placeId = 12;</code>
     * @return The bytes for placeId.
     */
    @Override
    public ByteString
        getPlaceIdBytes() {
      Object ref = placeId_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        placeId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string placeId = 12;</code>
     * @param value The placeId to set.
     * @return This builder for chaining.
     */
    public Builder setPlaceId(
        String value) {
      // Null is rejected; use clearPlaceId to return to the default "".
      if (value == null) { throw new NullPointerException(); }
      
      placeId_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>string placeId = 12;</code>
     * @return This builder for chaining.
     */
    public Builder clearPlaceId() {
      
      placeId_ = getDefaultInstance().getPlaceId();
      onChanged();
      return this;
    }
    /**
     * <code>string placeId = 12;</code>
     * @param value The bytes for placeId to set.
     * @return This builder for chaining.
     */
    public Builder setPlaceIdBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Rejects bytes that are not valid UTF-8 before they can be stored.
      checkByteStringIsUtf8(value);
      
      placeId_ = value;
      onChanged();
      return this;
    }

    private int nodeShortAddress_ ;
    /**
     * <code>int32 nodeShortAddress = 13;</code>
     * @return The nodeShortAddress.
     */
    @Override
    public int getNodeShortAddress() {
      return nodeShortAddress_;
    }
    /**
     * <code>int32 nodeShortAddress = 13;</code>
     * @param value The nodeShortAddress to set.
     * @return This builder for chaining.
     */
    public Builder setNodeShortAddress(int value) {
      
      nodeShortAddress_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>int32 nodeShortAddress = 13;</code>
     * @return This builder for chaining.
     */
    public Builder clearNodeShortAddress() {
      
      nodeShortAddress_ = 0;
      onChanged();
      return this;
    }
    @Override
    public final Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }

  }

  /**
   * Shared immutable instance with every field at its default; toBuilder and mergeFrom compare
   * against it by reference.
   */
  private static final DutyCycleRequest DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new DutyCycleRequest();
  }

  public static DutyCycleRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final Parser<DutyCycleRequest>
      PARSER = new AbstractParser<DutyCycleRequest>() {
    @Override
    public DutyCycleRequest parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Each parse makes a new message through the parsing constructor; partial means the result
      // is not checked with isInitialized.
      return new DutyCycleRequest(input, extensionRegistry);
    }
  };

  public static Parser<DutyCycleRequest> parser() {
    return PARSER;
  }

  @Override
  public Parser<DutyCycleRequest> getParserForType() {
    return PARSER;
  }

  @Override
  public DutyCycleRequest getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
