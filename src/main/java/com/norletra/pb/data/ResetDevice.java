/*
 * Immutable message holding a UTF-8 string field heId (number 1) and an int32 field nId (number
 * 2), with a mutable nested Builder used to construct it. Bytes enter through the static parseFrom
 * overloads, which all delegate to PARSER, whose parsePartialFrom runs the stream-reading
 * constructor tag by tag. Output goes through writeTo and getSerializedSize, which skip any field
 * equal to its default. The string field is stored as an Object that switches lazily between
 * String and ByteString. The descriptor and accessor table it reports come from static fields that
 * UserActivityLog fills in its static initializer.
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
import java.util.Objects;

/**
 * Protobuf type {@code com.norletra.pb.data.ResetDevice}
 */
public final class ResetDevice extends
    GeneratedMessageV3 implements
    // @@protoc_insertion_point(message_implements:com.norletra.pb.data.ResetDevice)
    ResetDeviceOrBuilder {
private static final long serialVersionUID = 0L;
  // Use ResetDevice.newBuilder() to construct.
  private ResetDevice(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Sets heId_ to the empty string while nId_ keeps the int default 0; DEFAULT_INSTANCE and every
   * parse start from this state.
   */
  private ResetDevice() {
    heId_ = "";
  }

  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Reads tags until readTag returns 0 at the end of input or parseUnknownField returns false. A
   * tag is (fieldNumber << 3) | wireType, so 10 is field 1 with wire type 2 (length-delimited) and
   * 16 is field 2 with wire type 0 (varint). Any other tag goes to unknownFields, including a
   * known field number sent with a different wire type.
   */
  private ResetDevice(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
    // A null registry fails here with NullPointerException before any bytes are read.
    Objects.requireNonNull(extensionRegistry);
    final UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          case 10: {
            // readStringRequireUtf8 rejects invalid UTF-8 with InvalidProtocolBufferException, so
            // a parsed heId_ holds well-formed text.
            String s = input.readStringRequireUtf8();

            // If field 1 appears more than once, each read overwrites the previous one, so the
            // last value wins; field 2 below behaves the same way.
            heId_ = s;
            break;
          }
          case 16: {

            nId_ = input.readInt32();
            break;
          }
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
      // The partly filled message is attached to the exception so callers such as
      // Builder.mergeFrom can recover what was read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Other I/O failures are wrapped, so this constructor only throws
      // InvalidProtocolBufferException.
      throw new InvalidProtocolBufferException(e)
          .setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure alike, so the unfinished message attached above still has
      // its unknown fields set.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    return UserActivityLog.internal_static_com_norletra_pb_data_ResetDevice_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return UserActivityLog.internal_static_com_norletra_pb_data_ResetDevice_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            ResetDevice.class, ResetDevice.Builder.class);
  }

  public static final int HEID_FIELD_NUMBER = 1;
  /**
   * Holds either a String or a ByteString with the same UTF-8 text; it is volatile so a conversion
   * cached by one getter is visible to other threads.
   */
  private volatile Object heId_;
  /**
   * <code>string heId = 1;</code>
   * @return The heId.
   */
  @Override
  public String getHeId() {
    // After parsing, the field holds a ByteString, so the first call decodes it and caches the
    // String in heId_; later calls return the cached String directly.
    Object ref = heId_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs =
          (ByteString) ref;
      String s = bs.toStringUtf8();
      heId_ = s;
      return s;
    }
  }
  /**
   * <code>string heId = 1;</code>
   * @return The bytes for heId.
   */
  @Override
  public ByteString
      getHeIdBytes() {
    // Mirrors getHeId: a String is encoded once and the ByteString is cached, and writeTo and
    // getSerializedSize then reuse those bytes.
    Object ref = heId_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      heId_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int NID_FIELD_NUMBER = 2;
  private int nId_;
  /**
   * <code>int32 nId = 2;</code>
   * @return The nId.
   */
  @Override
  public int getNId() {
    return nId_;
  }

  /**
   * -1 means not yet computed, 0 means false and 1 means true; this message has no required
   * fields, so the check always settles on true.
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
    // Calling getHeIdBytes first leaves heId_ as a ByteString, so writeString gets the cached
    // bytes. An empty heId is skipped, and so is an nId of 0, so a message with default values
    // writes only its unknown fields, which may be zero bytes.
    if (!getHeIdBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 1, heId_);
    }
    if (nId_ != 0) {
      output.writeInt32(2, nId_);
    }
    // Unknown fields are written after the known ones, which keeps data from fields this class
    // does not recognise.
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // -1 marks a size not yet computed; the message is immutable, so the size is computed once and
    // then cached.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (!getHeIdBytes().isEmpty()) {
      // computeStringSize counts the tag, the length varint and the bytes; for example, heId "ab"
      // takes 1 + 1 + 2 = 4 bytes.
      size += GeneratedMessageV3.computeStringSize(1, heId_);
    }
    if (nId_ != 0) {
      // The size is one tag byte plus the varint. nId 5 takes 2 bytes, while a negative nId is
      // sign-extended to a 10-byte varint, 11 bytes in all.
      size += CodedOutputStream
        .computeInt32Size(2, nId_);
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
    // An argument that is not a ResetDevice falls back to the base-class comparison.
    if (!(obj instanceof ResetDevice)) {
      return super.equals(obj);
    }
    ResetDevice other = (ResetDevice) obj;

    // Compares decoded strings, so two messages with equal text are equal even if one holds a
    // String and the other a ByteString.
    if (!getHeId()
        .equals(other.getHeId())) return false;
    if (getNId()
        != other.getNId()) return false;
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 means not yet computed, so a hash that happens to compute to 0 is recomputed on each call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Mixes the descriptor, each field number and each field value using fixed multipliers, then
    // the unknown fields, so equal messages get equal hashes.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + HEID_FIELD_NUMBER;
    hash = (53 * hash) + getHeId().hashCode();
    hash = (37 * hash) + NID_FIELD_NUMBER;
    hash = (53 * hash) + getNId();
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static ResetDevice parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static ResetDevice parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static ResetDevice parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static ResetDevice parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static ResetDevice parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static ResetDevice parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * The stream overloads go through parseWithIOException, so a plain IOException from the stream
   * reaches the caller as an IOException.
   */
  public static ResetDevice parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static ResetDevice parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix and then exactly that many bytes, which lets several messages
   * share one stream.
   */
  public static ResetDevice parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static ResetDevice parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static ResetDevice parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static ResetDevice parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(ResetDevice prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance holds only defaults, so merging it would change nothing, and a fresh
    // Builder is returned instead.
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
   * Protobuf type {@code com.norletra.pb.data.ResetDevice}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:com.norletra.pb.data.ResetDevice)
      ResetDeviceOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return UserActivityLog.internal_static_com_norletra_pb_data_ResetDevice_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return UserActivityLog.internal_static_com_norletra_pb_data_ResetDevice_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              ResetDevice.class, Builder.class);
    }

    // Construct using com.norletra.pb.data.ResetDevice.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      if (GeneratedMessageV3
              .alwaysUseFieldBuilders) {
      }
    }
    @Override
    public Builder clear() {
      // Resets both fields to the same defaults as the no-argument message constructor;
      // super.clear also drops the unknown fields.
      super.clear();
      heId_ = "";

      nId_ = 0;

      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return UserActivityLog.internal_static_com_norletra_pb_data_ResetDevice_descriptor;
    }

    @Override
    public ResetDevice getDefaultInstanceForType() {
      return ResetDevice.getDefaultInstance();
    }

    @Override
    public ResetDevice build() {
      // isInitialized always returns true for this type, so build and buildPartial give the same
      // result.
      ResetDevice result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public ResetDevice buildPartial() {
      // Copies heId_ as it is, String or ByteString, so the message keeps whichever form the
      // builder held.
      ResetDevice result = new ResetDevice(this);
      result.heId_ = heId_;
      result.nId_ = nId_;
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
      // A message of the same type takes the typed merge below, and any other Message goes through
      // the reflective merge in the base class.
      if (other instanceof ResetDevice) {
        return mergeFrom((ResetDevice)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(ResetDevice other) {
      // A field from other overwrites this builder's value only when it differs from its default,
      // so an empty heId or an nId of 0 never clears a value already set. For example, a builder
      // with nId 7 merged with a message with nId 0 keeps 7. Unknown fields are appended.
      if (other == ResetDevice.getDefaultInstance()) return this;
      if (!other.getHeId().isEmpty()) {
        // Copies the raw field, String or ByteString, without converting it.
        heId_ = other.heId_;
        onChanged();
      }
      if (other.getNId() != 0) {
        setNId(other.getNId());
      }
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
      // Parses the whole input before merging. On failure, the finally block still merges the
      // partial message taken from the exception, and the error is then rethrown as an
      // IOException.
      ResetDevice parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (ResetDevice) e.getUnfinishedMessage();
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    /**
     * Starts as the empty string and, like the message field, holds either a String or a
     * ByteString.
     */
    private Object heId_ = "";
    /**
     * <code>string heId = 1;</code>
     * @return The heId.
     */
    public String getHeId() {
      Object ref = heId_;
      if (!(ref instanceof String)) {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        heId_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string heId = 1;</code>
     * @return The bytes for heId.
     */
    public ByteString
        getHeIdBytes() {
      Object ref = heId_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        heId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string heId = 1;</code>
     * @param value The heId to set.
     * @return This builder for chaining.
     */
    public Builder setHeId(
        String value) {
      // Null is rejected; use clearHeId to go back to the empty default.
      if (value == null) { throw new NullPointerException(); }
      heId_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>string heId = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearHeId() {
      
      // Resets to the value in the default instance, which is the empty string.
      heId_ = getDefaultInstance().getHeId();
      onChanged();
      return this;
    }
    /**
     * <code>string heId = 1;</code>
     * @param value The bytes for heId to set.
     * @return This builder for chaining.
     */
    public Builder setHeIdBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Bytes that are not valid UTF-8 are rejected before they are stored, so getHeId can always
      // decode the field.
      checkByteStringIsUtf8(value);
      
      heId_ = value;
      onChanged();
      return this;
    }

    private int nId_ ;
    /**
     * <code>int32 nId = 2;</code>
     * @return The nId.
     */
    @Override
    public int getNId() {
      return nId_;
    }
    /**
     * <code>int32 nId = 2;</code>
     * @param value The nId to set.
     * @return This builder for chaining.
     */
    public Builder setNId(int value) {
      
      nId_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>int32 nId = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearNId() {
      
      nId_ = 0;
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


    // @@protoc_insertion_point(builder_scope:com.norletra.pb.data.ResetDevice)
  }

  // @@protoc_insertion_point(class_scope:com.norletra.pb.data.ResetDevice)
  private static final ResetDevice DEFAULT_INSTANCE;
  static {
    // Created once with all defaults; newBuilder, toBuilder and the typed mergeFrom compare
    // against this exact instance by identity.
    DEFAULT_INSTANCE = new ResetDevice();
  }

  public static ResetDevice getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Each parse builds a new message through the stream-reading constructor. parsePartialFrom skips
   * the isInitialized check, which the parseFrom methods of AbstractParser apply afterwards.
   */
  private static final Parser<ResetDevice>
      PARSER = new AbstractParser<ResetDevice>() {
    @Override
    public ResetDevice parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return new ResetDevice(input, extensionRegistry);
    }
  };

  public static Parser<ResetDevice> parser() {
    return PARSER;
  }

  @Override
  public Parser<ResetDevice> getParserForType() {
    return PARSER;
  }

  @Override
  public ResetDevice getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
