/*
 * Defines an immutable protocol buffer message holding a month number (field 1, int32) and a
 * repeated list of per-day usage messages (field 2), plus a nested Builder for making or editing
 * instances. Bytes come in through the static parse methods, which all delegate to PARSER, whose
 * parsePartialFrom runs the private stream constructor. Output goes through writeTo and
 * getSerializedSize, which write or measure the same fields under the same zero-skipping rule. The
 * Builder holds the day list either as a plain list with a copy-on-write bit or, once nested
 * builders are requested, inside a RepeatedFieldBuilderV3, and each day method checks daysBuilder_
 * to pick the active form. buildPartial freezes the plain list before handing it to the new
 * message, so message and builder may share it without either seeing the other's later changes.
 */
package com.norletra.data;

import com.google.protobuf.AbstractMessageLite;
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
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * After either private constructor or buildPartial finishes, days_ holds the shared empty list or
 * a list wrapped as unmodifiable, so an instance does not change after it is handed out.
 */
public final class EnergyUsageByMonth extends GeneratedMessageV3 implements EnergyUsageByMonthOrBuilder {
 private static final long serialVersionUID = 0L;

 /**
  * Used only by buildPartial; the superclass takes the builder's unknown fields, and buildPartial
  * then copies month and days into the new instance.
  */
 private EnergyUsageByMonth(GeneratedMessageV3.Builder<?> builder) {
  super(builder);
 }

 /**
  * The library calls this when the message is nested in a parent builder, so edits on the child
  * builder notify that parent.
  */
 protected EnergyUsageByMonth.Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
  return new EnergyUsageByMonth.Builder(builderParent);
 }

 /**
  * Reads tags until tag 0 (end of input) or until parseUnknownField reports an end-group tag. Tag
  * 8 is field 1 with varint wire type (1 << 3 | 0), and tag 18 is field 2 length-delimited (2 << 3
  * | 2). Any other tag is kept in the unknown-field set, so writeTo emits it again.
  */
 private EnergyUsageByMonth(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite)
   throws InvalidProtocolBufferException {
  // this() sets days_ to the shared empty list, so input with no field 2 entries still yields a
  // non-null list.
  this();

  Objects.requireNonNull(extensionRegistryLite);
  UnknownFieldSet.Builder builder = UnknownFieldSet.newBuilder();

  // bit 0x2 marks that days_ has been replaced by a mutable list
  int mutableBits = 0;
  try {
   boolean done = false;
   while (!done) {
    int tag = codedInputStream.readTag();

    if (tag != 0) {
     if (tag == 8) {
      // A repeated month tag overwrites the earlier value, so the last one read wins.
      this.month_ = codedInputStream.readInt32();
     }
     else if (tag == 18) {
      // The first day replaces the shared empty list with a private ArrayList; later days append
      // to it in wire order.
      if ((mutableBits & 0x2) == 0) {
       this.days_ = new ArrayList<>();
       mutableBits |= 0x2;
      }
      this.days_.add(codedInputStream.readMessage(EnergyUsageByDay.parser(), extensionRegistryLite));
     }
     else {
      if (!parseUnknownField(codedInputStream, builder, extensionRegistryLite, tag)) {
       done = true;
      }
     }
    }
    else {
     done = true;
    }
   }
  }
  catch (InvalidProtocolBufferException invalidProtocolBufferException) {
   // The partly filled message rides on the exception, so Builder.mergeFrom can still merge what
   // was read before the error.
   throw invalidProtocolBufferException.setUnfinishedMessage(this);
  }
  catch (IOException iOException) {
   // Plain I/O errors are wrapped so callers see one exception type, still carrying the partial
   // message.
   throw new InvalidProtocolBufferException(iOException).setUnfinishedMessage(this);
  }
  finally {
   // Runs on success and on failure, so even the unfinished message attached to an exception has a
   // frozen day list and its unknown fields set.
   if ((mutableBits & 0x2) != 0) this.days_ = Collections.unmodifiableList(this.days_);
   this.unknownFields = builder.build();
   makeExtensionsImmutable();
  }
 }

 public static final Descriptors.Descriptor getDescriptor() {
  return EnergyMetering.internal_static_com_norletra_data_EnergyUsageByMonth_descriptor;
 }

 protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
  // Gives the reflection layer the accessor table, initializing it for this class and its Builder
  // on first use.
  return EnergyMetering.internal_static_com_norletra_data_EnergyUsageByMonth_fieldAccessorTable.ensureFieldAccessorsInitialized(
    EnergyUsageByMonth.class, EnergyUsageByMonth.Builder.class);
 }

 /**
  * Like each static parse method below, delegates to PARSER, which builds the message through the
  * stream constructor.
  */
 public static EnergyUsageByMonth parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
  return PARSER.parseFrom(byteBuffer);
 }

 public static EnergyUsageByMonth.Builder newBuilder() {
  return DEFAULT_INSTANCE.toBuilder();
 }

 public static EnergyUsageByMonth.Builder newBuilder(EnergyUsageByMonth energyUsageByMonth) {
  // The new builder may share the prototype's day list until its first day edit, when
  // ensureDaysIsMutable copies it.
  return DEFAULT_INSTANCE.toBuilder().mergeFrom(energyUsageByMonth);
 }

 public static EnergyUsageByMonth parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite)
   throws InvalidProtocolBufferException {
  return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
 }

 /**
  * Delimited forms read a varint length prefix first, so several messages can be read one after
  * another from a single stream.
  */
 public static EnergyUsageByMonth parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite)
   throws IOException {
  return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistryLite);
 }

 public static EnergyUsageByMonth parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
  return PARSER.parseFrom(byteString);
 }

 public static EnergyUsageByMonth getDefaultInstance() {
  return DEFAULT_INSTANCE;
 }

 public static EnergyUsageByMonth parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite)
   throws InvalidProtocolBufferException {
  return PARSER.parseFrom(byteString, extensionRegistryLite);
 }

 public static EnergyUsageByMonth parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
  return PARSER.parseFrom(bytes);
 }

 public EnergyUsageByMonth.Builder toBuilder() {
  // The default instance has nothing to merge, so it skips mergeFrom and returns an empty Builder.
  return (this == DEFAULT_INSTANCE) ?
    new Builder() :
    new Builder().mergeFrom(this);
 }

 public static Parser<EnergyUsageByMonth> parser() {
  return PARSER;
 }

 public static EnergyUsageByMonth parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistryLite)
   throws InvalidProtocolBufferException {
  return PARSER.parseFrom(bytes, extensionRegistryLite);
 }

 public static EnergyUsageByMonth parseFrom(InputStream inputStream) throws IOException {
  return GeneratedMessageV3.parseWithIOException(PARSER, inputStream);
 }

 public EnergyUsageByMonth.Builder newBuilderForType() {
  return newBuilder();
 }

 public static EnergyUsageByMonth parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite)
   throws IOException {
  return GeneratedMessageV3.parseWithIOException(PARSER, inputStream, extensionRegistryLite);
 }

 public EnergyUsageByMonth getDefaultInstanceForType() {
  return DEFAULT_INSTANCE;
 }

 public static EnergyUsageByMonth parseDelimitedFrom(InputStream inputStream) throws IOException {
  return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream);
 }

 public static EnergyUsageByMonth parseFrom(CodedInputStream codedInputStream) throws IOException {
  return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream);
 }

 public static EnergyUsageByMonth parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite)
   throws IOException {
  return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream, extensionRegistryLite);
 }

 /**
  * Built with the no-argument constructor: month 0, the shared empty day list and no unknown
  * fields.
  */
 private static final EnergyUsageByMonth DEFAULT_INSTANCE = new EnergyUsageByMonth();
 private static final Parser<EnergyUsageByMonth> PARSER = new AbstractParser<EnergyUsageByMonth>() {
  public EnergyUsageByMonth parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite)
    throws InvalidProtocolBufferException {
   // Returns the message without checking isInitialized; here isInitialized is true for every
   // instance anyway.
   return new EnergyUsageByMonth(codedInputStream, extensionRegistryLite);
  }
 };
 private int bitField0_;
 public static final int MONTH_FIELD_NUMBER = 1;
 /**
  * Zero is the proto3 default, so a month of 0 is neither written nor counted in the size.
  */
 private int month_ = 0;
 public static final int DAYS_FIELD_NUMBER = 2;
 private List<EnergyUsageByDay> days_;

 /**
  * <code>int32 month = 1;</code>
  */
 public int getMonth() {
  return this.month_;
 }

 /**
  * <code>repeated .com.norletra.data.EnergyUsageByDay days = 2;</code>
  */
 public List<EnergyUsageByDay> getDaysList() {
  // Returns the internal list itself rather than a copy; it is unmodifiable or the shared empty
  // list, so callers can't alter the message through it.
  return this.days_;
 }

 /**
  * <code>repeated .com.norletra.data.EnergyUsageByDay days = 2;</code>
  */
 public List<? extends EnergyUsageByDayOrBuilder> getDaysOrBuilderList() {
  return this.days_;
 }

 /**
  * <code>repeated .com.norletra.data.EnergyUsageByDay days = 2;</code>
  */
 public int getDaysCount() {
  return this.days_.size();
 }

 /**
  * <code>repeated .com.norletra.data.EnergyUsageByDay days = 2;</code>
  */
 public EnergyUsageByDay getDays(int i) {
  return this.days_.get(i);
 }

 /**
  * <code>repeated .com.norletra.data.EnergyUsageByDay days = 2;</code>
  */
 public EnergyUsageByDayOrBuilder getDaysOrBuilder(int i) {
  return this.days_.get(i);
 }

 public Parser<EnergyUsageByMonth> getParserForType() {
  return PARSER;
 }

 public final UnknownFieldSet getUnknownFields() {
  return this.unknownFields;
 }

 /**
  * -1 means not yet computed, 1 means true, 0 means false.
  */
 private byte memoizedIsInitialized = -1;

 /**
  * No field here is required, so the first call records 1 and returns true.
  */
 public final boolean isInitialized() {
  byte memoized = this.memoizedIsInitialized;
  if (memoized == 1) {
   return true;
  }
  if (memoized == 0) {
   return false;
  }
  this.memoizedIsInitialized = 1;
  return true;
 }

 /**
  * Cached in memoizedSize, which is -1 until first computed; reuse holds because the instance
  * never changes. Example: month 3, no days, no unknown fields gives computeInt32Size(1, 3) = 1
  * tag byte + 1 value byte = 2. A negative month is sign-extended to a 10-byte varint, giving 11.
  */
 public int getSerializedSize() {
  int memoized = this.memoizedSize;
  if (memoized != -1) {
   return memoized;
  }
  int size = 0;

  if (this.month_ != 0) {
   size = 0 + CodedOutputStream.computeInt32Size(1, this.month_);
  }

  for (int i = 0; i < this.days_.size(); i++) {
   size += CodedOutputStream.computeMessageSize(2, this.days_.get(i));
  }
  // Unknown fields are counted so the total matches exactly what writeTo emits.
  int total = size + this.unknownFields.getSerializedSize();
  this.memoizedSize = total;
  return total;
 }

 private EnergyUsageByMonth() {
  // Shares the single immutable empty list instead of allocating one per instance.
  this.days_ = Collections.emptyList();
 }

 /**
  * Must emit exactly what getSerializedSize counted: field 1 only when non-zero, each day as a
  * length-prefixed field 2 in list order, then the unknown fields.
  */
 public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
  if (this.month_ != 0) {
   codedOutputStream.writeInt32(1, this.month_);
  }

  for (int i = 0; i < this.days_.size(); i++) {
   codedOutputStream.writeMessage(2, this.days_.get(i));
  }
  this.unknownFields.writeTo(codedOutputStream);
 }

 /**
  * Compares month, the day lists element by element and the unknown fields; an object of another
  * type goes to the superclass comparison.
  */
 public boolean equals(final Object obj) {
  if (obj == this) {
   return true;
  }
  if (!(obj instanceof EnergyUsageByMonth)) {
   return super.equals(obj);
  }
  EnergyUsageByMonth other = (EnergyUsageByMonth)obj;

  if (getMonth() != other.getMonth()) return false;
  if (!getDaysList().equals(other.getDaysList())) return false;
  if (!this.unknownFields.equals(other.unknownFields)) return false;
  return true;
 }

 /**
  * 0 in memoizedHashCode means not yet computed, so a hash that really comes to 0 is recomputed on
  * each call. The days term is added only for a non-empty list; that keeps it consistent with
  * equals, since two empty lists are equal.
  */
 public int hashCode() {
  int memoized = this.memoizedHashCode;
  if (memoized != 0) {
   return memoized;
  }
  int hash = 779;
  hash = (37 * hash) + getDescriptor().hashCode();
  hash = (37 * hash) + 1;
  hash = (53 * hash) + getMonth();
  if (getDaysCount() > 0) {
   hash = (37 * hash) + 2;
   hash = (53 * hash) + getDaysList().hashCode();
  }
  hash = (29 * hash) + this.unknownFields.hashCode();
  this.memoizedHashCode = hash;
  return hash;
 }

 /**
  * Bit 0x2 of bitField0_ means days_ is a private ArrayList this builder may edit in place. When
  * the bit is clear, days_ may be the shared empty list or another message's list and must be
  * copied before any edit.
  */
 public static final class Builder extends GeneratedMessageV3.Builder<EnergyUsageByMonth.Builder> implements EnergyUsageByMonthOrBuilder {
  private int bitField0_;

  public static final Descriptors.Descriptor getDescriptor() {
   return EnergyMetering.internal_static_com_norletra_data_EnergyUsageByMonth_descriptor;
  }

  protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
   return EnergyMetering.internal_static_com_norletra_data_EnergyUsageByMonth_fieldAccessorTable.ensureFieldAccessorsInitialized(
     EnergyUsageByMonth.class, EnergyUsageByMonth.Builder.class);
  }

  public EnergyUsageByMonth.Builder clear() {
   super.clear();
   this.month_ = 0;
   if (this.daysBuilder_ == null) {
    this.days_ = Collections.emptyList();
    // & -3 clears only bit 0x2 (-3 is ...11111101), so the next edit copies instead of writing
    // into the shared empty list.
    this.bitField0_ = this.bitField0_ & -3;
   }
   else {
    this.daysBuilder_.clear();
   }
   return this;
  }

  public Descriptors.Descriptor getDescriptorForType() {
   return EnergyMetering.internal_static_com_norletra_data_EnergyUsageByMonth_descriptor;
  }

  public EnergyUsageByMonth getDefaultInstanceForType() {
   return EnergyUsageByMonth.getDefaultInstance();
  }

  public EnergyUsageByMonth build() {
   EnergyUsageByMonth result = buildPartial();
   // isInitialized is always true here, so build returns the same result as buildPartial.
   if (!result.isInitialized()) throw newUninitializedMessageException(result);
   return result;
  }

  /**
   * Freezing days_ and clearing the bit hands the list to the message. Example: addDays twice,
   * buildPartial, then addDays again; the third add copies the two-element list into a new
   * ArrayList, and the built message keeps two days.
   */
  public EnergyUsageByMonth buildPartial() {
   EnergyUsageByMonth result = new EnergyUsageByMonth(this);
   result.month_ = this.month_;
   if (this.daysBuilder_ == null) {
    if ((this.bitField0_ & 0x2) != 0) {
     this.days_ = Collections.unmodifiableList(this.days_);
     this.bitField0_ = this.bitField0_ & -3;
    }
    result.days_ = this.days_;
   }
   else {
    // In builder mode the day list comes from RepeatedFieldBuilderV3.build, which builds each
    // nested day builder.
    result.days_ = this.daysBuilder_.build();
   }
   result.bitField0_ = 0;
   // Lets the library mark this builder clean, so the next change notifies a parent builder again.
   onBuilt();
   return result;
  }

  public EnergyUsageByMonth.Builder clone() {
   return super.clone();
  }

  public EnergyUsageByMonth.Builder setField(Descriptors.FieldDescriptor fieldDescriptor, Object object) {
   return super.setField(fieldDescriptor, object);
  }

  public EnergyUsageByMonth.Builder clearField(Descriptors.FieldDescriptor fieldDescriptor) {
   return super.clearField(fieldDescriptor);
  }

  public EnergyUsageByMonth.Builder clearOneof(Descriptors.OneofDescriptor oneofDescriptor) {
   return super.clearOneof(oneofDescriptor);
  }

  public EnergyUsageByMonth.Builder setRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int i, Object object) {
   return super.setRepeatedField(fieldDescriptor, i, object);
  }

  public EnergyUsageByMonth.Builder addRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, Object object) {
   return super.addRepeatedField(fieldDescriptor, object);
  }

  /**
   * Another EnergyUsageByMonth takes the typed path below; any other message goes through the
   * superclass's reflective merge.
   */
  public EnergyUsageByMonth.Builder mergeFrom(Message message) {
   if (message instanceof EnergyUsageByMonth) {
    return mergeFrom((EnergyUsageByMonth)message);
   }
   super.mergeFrom(message);
   return this;
  }

  /**
   * A non-zero month overwrites and a zero month leaves the current value; days append. Example: a
   * builder with month 5 and days [a], merged with month 0 and days [b, c], ends with month 5 and
   * days [a, b, c].
   */
  public EnergyUsageByMonth.Builder mergeFrom(EnergyUsageByMonth energyUsageByMonth) {
   if (energyUsageByMonth == EnergyUsageByMonth.getDefaultInstance()) return this;
   if (energyUsageByMonth.getMonth() != 0) setMonth(energyUsageByMonth.getMonth());
   if (this.daysBuilder_ == null) {
    if (!energyUsageByMonth.days_.isEmpty()) {
     if (this.days_.isEmpty()) {
      // An empty builder list adopts the other message's unmodifiable list without copying;
      // clearing the bit makes the next edit copy it.
      this.days_ = energyUsageByMonth.days_;
      this.bitField0_ = this.bitField0_ & -3;
     }
     else {
      ensureDaysIsMutable();
      this.days_.addAll(energyUsageByMonth.days_);
     }
     onChanged();
    }
   }
   else if (!energyUsageByMonth.days_.isEmpty()) {
    if (this.daysBuilder_.isEmpty()) {
     // An empty nested builder is dropped so the other list can be adopted directly, and a new one
     // is created only when alwaysUseFieldBuilders is set.
     this.daysBuilder_.dispose();
     this.daysBuilder_ = null;
     this.days_ = energyUsageByMonth.days_;
     this.bitField0_ = this.bitField0_ & -3;
     this.daysBuilder_ = GeneratedMessageV3.alwaysUseFieldBuilders ? getDaysFieldBuilder() : null;
    }
    else {
     this.daysBuilder_.addAllMessages(energyUsageByMonth.days_);
    }
   }
   mergeUnknownFields(energyUsageByMonth.unknownFields);
   onChanged();
   return this;
  }

  public final boolean isInitialized() {
   return true;
  }

  /**
   * On a parse error, whatever was read before the failure is still merged in the finally block,
   * and then the underlying IOException is rethrown.
   */
  public EnergyUsageByMonth.Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite)
    throws IOException {
   EnergyUsageByMonth energyUsageByMonth = null;
   try {
    energyUsageByMonth = PARSER.parsePartialFrom(codedInputStream, extensionRegistryLite);
   }
   catch (InvalidProtocolBufferException e) {
    energyUsageByMonth = (EnergyUsageByMonth)e.getUnfinishedMessage();
    throw e.unwrapIOException();
   }
   finally {
    if (energyUsageByMonth != null) mergeFrom(energyUsageByMonth);
   }
   return this;
  }

  private int month_;

  /**
   * <code>int32 month = 1;</code>
   */
  public int getMonth() {
   return this.month_;
  }

  /**
   * <code>int32 month = 1;</code>
   */
  public EnergyUsageByMonth.Builder setMonth(int value) {

   // Any int is stored as given; a value of 0 makes the field absent on the wire.
   this.month_ = value;
   onChanged();
   return this;
  }

  /**
   * <code>int32 month = 1;</code>
   */
  public EnergyUsageByMonth.Builder clearMonth() {
   this.month_ = 0;
   onChanged();
   return this;
  }

  /**
   * Starts as the shared empty list; it becomes null once getDaysFieldBuilder moves the list into
   * daysBuilder_.
   */
  private List<EnergyUsageByDay> days_ = Collections.emptyList();

  /**
   * Copy-on-write: replaces days_ with a private ArrayList so neither the shared empty list nor
   * another message's list is altered.
   */
  private void ensureDaysIsMutable() {
   if ((this.bitField0_ & 0x2) == 0) {
    this.days_ = new ArrayList<>(this.days_);
    this.bitField0_ = this.bitField0_ | 0x2;

   }
  }

  /**
   * Null until a nested-builder method is called. After that it holds the day list and days_ is
   * null, although mergeFrom may drop an empty one and adopt a plain list again.
   */
  private RepeatedFieldBuilderV3<EnergyUsageByDay, EnergyUsageByDay.Builder, EnergyUsageByDayOrBuilder> daysBuilder_;

  public List<EnergyUsageByDay> getDaysList() {
   if (this.daysBuilder_ == null) {
    // Returns a read-only view, not a copy, so later edits to the private list can show through
    // it.
    return Collections.unmodifiableList(this.days_);
   }
   else {
    return this.daysBuilder_.getMessageList();
   }
  }

  public int getDaysCount() {
   if (this.daysBuilder_ == null) {
    return this.days_.size();
   }
   else {
    return this.daysBuilder_.getCount();
   }
  }

  public EnergyUsageByDay getDays(int index) {
   if (this.daysBuilder_ == null) {
    return this.days_.get(index);
   }
   else {
    return this.daysBuilder_.getMessage(index);
   }
  }


  public EnergyUsageByMonth.Builder setDays(int index, EnergyUsageByDay value) {
   if (this.daysBuilder_ == null) {
    // On the plain-list path, a null day is rejected with NullPointerException before anything
    // changes.
    Objects.requireNonNull(value);
    ensureDaysIsMutable();
    this.days_.set(index, value);
    onChanged();
   }
   else {
    this.daysBuilder_.setMessage(index, value);
   }
   return this;
  }


  public EnergyUsageByMonth.Builder setDays(int index, EnergyUsageByDay.Builder builderForValue) {
   if (this.daysBuilder_ == null) {
    ensureDaysIsMutable();
    // The given builder is built at once, so later changes to it are not seen here.
    this.days_.set(index, builderForValue.build());
    onChanged();
   }
   else {
    this.daysBuilder_.setMessage(index, builderForValue.build());
   }
   return this;
  }

  public EnergyUsageByMonth.Builder addDays(EnergyUsageByDay value) {
   if (this.daysBuilder_ == null) {
    Objects.requireNonNull(value);
    ensureDaysIsMutable();
    this.days_.add(value);
    onChanged();
   }
   else {
    this.daysBuilder_.addMessage(value);
   }
   return this;
  }


  public EnergyUsageByMonth.Builder addDays(int index, EnergyUsageByDay value) {
   if (this.daysBuilder_ == null) {
    Objects.requireNonNull(value);
    ensureDaysIsMutable();
    this.days_.add(index, value);
    onChanged();
   }
   else {
    this.daysBuilder_.addMessage(index, value);
   }
   return this;
  }

  public EnergyUsageByMonth.Builder addDays(EnergyUsageByDay.Builder builderForValue) {
   if (this.daysBuilder_ == null) {
    ensureDaysIsMutable();
    this.days_.add(builderForValue.build());
    onChanged();
   }
   else {
    this.daysBuilder_.addMessage(builderForValue.build());
   }
   return this;
  }


  public EnergyUsageByMonth.Builder addDays(int index, EnergyUsageByDay.Builder builderForValue) {
   if (this.daysBuilder_ == null) {
    ensureDaysIsMutable();
    this.days_.add(index, builderForValue.build());
    onChanged();
   }
   else {
    this.daysBuilder_.addMessage(index, builderForValue.build());
   }
   return this;
  }

  public EnergyUsageByMonth.Builder addAllDays(Iterable<? extends EnergyUsageByDay> values) {
   if (this.daysBuilder_ == null) {
    ensureDaysIsMutable();
    // Null elements are rejected with NullPointerException by the library helper.
    AbstractMessageLite.Builder.addAll(values, this.days_);
    onChanged();
   }
   else {
    this.daysBuilder_.addAllMessages(values);
   }
   return this;
  }

  public EnergyUsageByMonth.Builder clearDays() {
   if (this.daysBuilder_ == null) {
    this.days_ = Collections.emptyList();
    // Clearing the bit along with the list makes the next add start from a fresh copy.
    this.bitField0_ = this.bitField0_ & -3;
    onChanged();
   }
   else {
    this.daysBuilder_.clear();
   }
   return this;
  }

  public EnergyUsageByMonth.Builder removeDays(int index) {
   if (this.daysBuilder_ == null) {
    ensureDaysIsMutable();
    // Later days shift down by one index.
    this.days_.remove(index);
    onChanged();
   }
   else {
    this.daysBuilder_.remove(index);
   }
   return this;
  }

  /**
   * Asking for any nested day builder switches this field into builder mode through
   * getDaysFieldBuilder.
   */
  public EnergyUsageByDay.Builder getDaysBuilder(int index) {
   return (EnergyUsageByDay.Builder)getDaysFieldBuilder().getBuilder(index);
  }

  public EnergyUsageByDayOrBuilder getDaysOrBuilder(int index) {
   if (this.daysBuilder_ == null) {
    return this.days_.get(index);
   }
   else {
    return this.daysBuilder_.getMessageOrBuilder(index);
   }
  }

  public List<? extends EnergyUsageByDayOrBuilder> getDaysOrBuilderList() {
   if (this.daysBuilder_ != null)
    return this.daysBuilder_.getMessageOrBuilderList();
   else {
    return Collections.unmodifiableList(this.days_);
   }
  }

  public EnergyUsageByDay.Builder addDaysBuilder() {
   // Appends a default day and returns its builder; edits to that builder appear in the next
   // build.
   return (EnergyUsageByDay.Builder)getDaysFieldBuilder().addBuilder(EnergyUsageByDay.getDefaultInstance());
  }

  public EnergyUsageByDay.Builder addDaysBuilder(int index) {
   return (EnergyUsageByDay.Builder)getDaysFieldBuilder().addBuilder(index, EnergyUsageByDay.getDefaultInstance());
  }

  public List<EnergyUsageByDay.Builder> getDaysBuilderList() {
   return getDaysFieldBuilder().getBuilderList();
  }

  private RepeatedFieldBuilderV3<EnergyUsageByDay, EnergyUsageByDay.Builder, EnergyUsageByDayOrBuilder> getDaysFieldBuilder() {
   if (this.daysBuilder_ == null) {
    // The flag tells the field builder whether days_ is already private and mutable, and days_ is
    // nulled so no path reads the moved list.
    this.daysBuilder_ = new RepeatedFieldBuilderV3<>(
      this.days_, ((this.bitField0_ & 0x2) != 0), getParentForChildren(), isClean());
    this.days_ = null;
   }
   return this.daysBuilder_;
  }

  private Builder() {

   maybeForceBuilderInitialization();
  }

  private Builder(GeneratedMessageV3.BuilderParent parent) {
   super(parent);
   maybeForceBuilderInitialization();
  }

  private void maybeForceBuilderInitialization() {
   // When the library's alwaysUseFieldBuilders switch is set, every builder starts in
   // nested-builder mode.
   if (GeneratedMessageV3.alwaysUseFieldBuilders) getDaysFieldBuilder();
  }

  public final EnergyUsageByMonth.Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
   return super.setUnknownFields(unknownFieldSet);
  }

  public final EnergyUsageByMonth.Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
   return super.mergeUnknownFields(unknownFieldSet);
  }
 }
}
