/*
 * Defines an immutable protobuf message holding an int32 year (field 1) and an ordered repeated
 * list of EnergyUsageByMonth messages (field 2), plus a mutable Builder that assembles it. Bytes
 * enter through the static parseFrom and parseDelimitedFrom methods, which all go through PARSER
 * into the private stream constructor. Output goes through getSerializedSize and writeTo, which
 * must agree on the same fields in the same order. The Builder keeps the months either in a plain
 * list or, once any nested builder is requested, in a RepeatedFieldBuilderV3, and every months
 * method branches on which of the two is live. buildPartial hands an unmodifiable list to the
 * message, so a built message never shares a mutable list with its builder.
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

/**
 * Protobuf type {@code com.norletra.data.EnergyUsageByYear}
 */
public final class EnergyUsageByYear extends
        GeneratedMessageV3 implements
        EnergyUsageByYearOrBuilder {
    /**
     * Field numbers match the wire tags read in the parsing constructor: tag 8 is field 1 shifted
     * left three bits with wire type 0 (varint), and tag 18 is field 2 shifted left three bits
     * with wire type 2 (length-delimited).
     */
    public static final int MONTHS_FIELD_NUMBER = 2;
    public static final int YEAR_FIELD_NUMBER = 1;
    private static final long serialVersionUID = 0L;
    /**
     * Shared empty message with year 0 and no months; toBuilder and mergeFrom compare against it
     * by identity to take shortcuts.
     */
    private static final EnergyUsageByYear DEFAULT_INSTANCE;
    private static final Parser<EnergyUsageByYear> PARSER;
    static {
        DEFAULT_INSTANCE = new EnergyUsageByYear();
        // Every static parse method funnels into this parser, so any parsing change belongs in the
        // private stream constructor it calls.
        PARSER = new AbstractParser<EnergyUsageByYear>() {
            @Override
            public EnergyUsageByYear parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new EnergyUsageByYear(input, extensionRegistry);
            }
        };
    }

    /**
     * Not read by the message itself; buildPartial sets it to 0, and the parsing constructor
     * tracks list ownership in a local variable instead.
     */
    private int bitField0_;
    /**
     * Cache for isInitialized: -1 means not yet computed, 1 means initialized.
     */
    private byte memoizedIsInitialized;
    /**
     * Always an unmodifiable or empty list once construction finishes, so getMonthsList can return
     * it directly without copying.
     */
    private List<EnergyUsageByMonth> months_;
    private int year_;

    private EnergyUsageByYear(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
    }

    /**
     * Reads tags until end of input (tag 0) or until parseUnknownField reports a group end. If
     * year appears more than once, the last value wins; months entries are appended in wire order.
     */
    private EnergyUsageByYear(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        // A null registry is rejected up front instead of failing later inside readMessage.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        } else {
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            // Bit value 2 records that months_ has been replaced by a fresh ArrayList owned by
            // this parse, so the list is created only on the first months entry.
            int mutable_bitField0_ = 0;
            boolean done = false;

            try {
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8:
                            this.year_ = input.readInt32();
                            break;
                        case 18:
                            // Without this check the shared empty list from the no-argument
                            // constructor would be mutated, or a second entry would discard the
                            // first.
                            if ((mutable_bitField0_ & 2) == 0) {
                                this.months_ = new ArrayList<>();
                                mutable_bitField0_ |= 2;
                            }

                            this.months_.add(
                                    input.readMessage(EnergyUsageByMonth.parser(), extensionRegistry));
                            break;
                        default:
                            // Unrecognised tags are kept in unknownFields so they survive a round
                            // trip through writeTo.
                            if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // The partially filled message is attached to the exception so callers such as
                // Builder.mergeFrom can still merge what was read before the error.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
            } finally {
                // Runs on success and on failure alike, so even the unfinished message handed to
                // the exception has a read-only months list and a built unknown-field set.
                if ((mutable_bitField0_ & 2) != 0) {
                    this.months_ = Collections.unmodifiableList(this.months_);
                }

                this.unknownFields = unknownFields.build();
                this.makeExtensionsImmutable();
            }
        }
    }

    /**
     * Base state shared by DEFAULT_INSTANCE and the parsing constructor: year 0, empty months.
     */
    private EnergyUsageByYear() {
        this.memoizedIsInitialized = -1;
        this.months_ = Collections.emptyList();
    }

    public static EnergyUsageByYear getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return EnergyMetering.internal_static_com_norletra_data_EnergyUsageByYear_descriptor;
    }

    public static Builder newBuilder() {
        // Going through toBuilder on the default instance always yields a fresh, empty Builder.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(EnergyUsageByYear prototype) {
        // Starts from an empty builder and merges the prototype, so the prototype's year is copied
        // only when nonzero and its months are appended.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public static EnergyUsageByYear parseDelimitedFrom(InputStream input) throws IOException {
        // Reads a varint length prefix and then exactly that many bytes, which allows several
        // messages to be written back to back on one stream.
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static EnergyUsageByYear parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static EnergyUsageByYear parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static EnergyUsageByYear parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static EnergyUsageByYear parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static EnergyUsageByYear parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static EnergyUsageByYear parseFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static EnergyUsageByYear parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static EnergyUsageByYear parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static EnergyUsageByYear parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static EnergyUsageByYear parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static EnergyUsageByYear parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static Parser<EnergyUsageByYear> parser() {
        return PARSER;
    }

    /**
     * Compares year, then the months lists element by element in order, then unknown fields; any
     * non-EnergyUsageByYear argument is handed to the superclass comparison.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof EnergyUsageByYear)) {
            return super.equals(obj);
        } else {
            EnergyUsageByYear other = (EnergyUsageByYear) obj;
            if (this.getYear() != other.getYear()) {
                return false;
            } else if (!this.getMonthsList().equals(other.getMonthsList())) {
                return false;
            } else if (!this.unknownFields.equals(other.unknownFields)) {
                return false;
            } else {
                return true;
            }
        }
    }

    public EnergyUsageByYear getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public EnergyUsageByMonth getMonths(int index) {
        return this.months_.get(index);
    }

    public int getMonthsCount() {
        return this.months_.size();
    }

    public List<EnergyUsageByMonth> getMonthsList() {
        return this.months_;
    }

    public EnergyUsageByMonthOrBuilder getMonthsOrBuilder(int index) {
        return this.months_.get(index);
    }

    public List<? extends EnergyUsageByMonthOrBuilder> getMonthsOrBuilderList() {
        return this.months_;
    }

    public Parser<EnergyUsageByYear> getParserForType() {
        return PARSER;
    }

    public int getSerializedSize() {
        // memoizedSize of -1 means not yet computed; the message is immutable, so the first result
        // is cached and reused.
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        } else {
            size = 0;
            // Proto3 default values are not written, so a zero year costs no bytes. For example,
            // year 300 costs one tag byte plus a two-byte varint, 3 bytes in total, while a
            // negative year is sign-extended to a ten-byte varint, 11 bytes.
            if (this.year_ != 0) {
                size += CodedOutputStream.computeInt32Size(1, this.year_);
            }

            // Each month costs its tag byte, a varint length and the month's own serialized size,
            // which is cached inside the month message.
            for (int i = 0; i < this.months_.size(); ++i) {
                size += CodedOutputStream.computeMessageSize(2, this.months_.get(i));
            }

            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
        }
    }

    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    public int getYear() {
        return this.year_;
    }

    public int hashCode() {
        // A stored value of 0 is treated as not yet computed.
        if (this.memoizedHashCode != 0) {
            return this.memoizedHashCode;
        } else {
            int hash = 41;
            // Mixing in the descriptor's hash keeps messages of different types with equal field
            // values from hashing alike.
            hash = 19 * hash + getDescriptor().hashCode();
            hash = 37 * hash + 1;
            // Year is always mixed in, even when it is 0, while the months term below is added
            // only when the list is non-empty.
            hash = 53 * hash + this.getYear();
            if (this.getMonthsCount() > 0) {
                hash = 37 * hash + 2;
                hash = 53 * hash + this.getMonthsList().hashCode();
            }

            hash = 29 * hash + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }
    }

    protected FieldAccessorTable internalGetFieldAccessorTable() {
        return EnergyMetering.internal_static_com_norletra_data_EnergyUsageByYear_fieldAccessorTable
                .ensureFieldAccessorsInitialized(EnergyUsageByYear.class, Builder.class);
    }

    /**
     * Nothing in the fields is checked, so the first call caches 1 and every call returns true.
     */
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        } else if (isInitialized == 0) {
            return false;
        } else {
            this.memoizedIsInitialized = 1;
            return true;
        }
    }

    public Builder newBuilderForType() {
        return newBuilder();
    }

    protected Builder newBuilderForType(BuilderParent parent) {
        return new Builder(parent);
    }

    public Builder toBuilder() {
        // The default instance needs no merge, and this avoids copying an empty message.
        return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
    }

    /**
     * Writes fields in the same order and with the same zero-skipping as getSerializedSize, since
     * callers size the output buffer from that method before calling this one.
     */
    public void writeTo(CodedOutputStream output) throws IOException {
        if (this.year_ != 0) {
            output.writeInt32(1, this.year_);
        }

        for (int i = 0; i < this.months_.size(); ++i) {
            output.writeMessage(2, this.months_.get(i));
        }

        // Unknown fields go last, so they are re-emitted after the known fields.
        this.unknownFields.writeTo(output);
    }

    /**
     * Protobuf type {@code com.norletra.data.EnergyUsageByYear}
     */
    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements EnergyUsageByYearOrBuilder {
        /**
         * Bit value 2 means months_ is a private ArrayList this builder may mutate; when the bit
         * is clear, months_ may be shared with a built message or with another message and must be
         * copied before any change.
         */
        private int bitField0_;
        /**
         * Null until a nested builder is requested or alwaysUseFieldBuilders is set; once created,
         * months_ is set to null and all months operations go through it.
         */
        private RepeatedFieldBuilderV3<EnergyUsageByMonth, EnergyUsageByMonth.Builder, EnergyUsageByMonthOrBuilder> monthsBuilder_;
        private List<EnergyUsageByMonth> months_;
        private int year_;

        private Builder() {
            this.months_ = Collections.emptyList();
            this.maybeForceBuilderInitialization();
        }

        private Builder(BuilderParent parent) {
            super(parent);
            this.months_ = Collections.emptyList();
            this.maybeForceBuilderInitialization();
        }

        private void ensureMonthsIsMutable() {
            // Copy-on-write: the first mutation copies the possibly shared list and sets the
            // ownership bit, and later mutations reuse that copy.
            if ((this.bitField0_ & 2) == 0) {
                this.months_ = new ArrayList<>(this.months_);
                this.bitField0_ |= 2;
            }

        }

        public static final Descriptors.Descriptor getDescriptor() {
            return EnergyMetering.internal_static_com_norletra_data_EnergyUsageByYear_descriptor;
        }

        private RepeatedFieldBuilderV3<EnergyUsageByMonth, EnergyUsageByMonth.Builder, EnergyUsageByMonthOrBuilder> getMonthsFieldBuilder() {
            if (this.monthsBuilder_ == null) {
                // Hands over the current list together with its ownership bit, so the field
                // builder knows whether it must copy before changing it; months_ is then nulled so
                // that only one representation stays live.
                this.monthsBuilder_ = new RepeatedFieldBuilderV3<EnergyUsageByMonth, EnergyUsageByMonth.Builder, EnergyUsageByMonthOrBuilder>(
                        this.months_, (this.bitField0_ & 2) != 0, this.getParentForChildren(), this.isClean());
                this.months_ = null;
            }

            return this.monthsBuilder_;
        }

        private void maybeForceBuilderInitialization() {
            // When the global flag is set, the builder switches to field-builder mode at
            // construction instead of waiting for the first nested builder request.
            if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                this.getMonthsFieldBuilder();
            }

        }

        /**
         * In list mode the values are copied into the owned list; in field-builder mode they are
         * appended as messages. Both paths keep insertion order.
         */
        public Builder addAllMonths(Iterable<? extends EnergyUsageByMonth> values) {
            if (this.monthsBuilder_ == null) {
                this.ensureMonthsIsMutable();
                AbstractMessageLite.Builder.addAll(values, this.months_);
                this.onChanged();
            } else {
                this.monthsBuilder_.addAllMessages(values);
            }

            return this;
        }

        /**
         * Null is rejected here in list mode before the list is touched, so a failed call leaves
         * months unchanged.
         */
        public Builder addMonths(EnergyUsageByMonth value) {
            if (this.monthsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }

                this.ensureMonthsIsMutable();
                this.months_.add(value);
                this.onChanged();
            } else {
                this.monthsBuilder_.addMessage(value);
            }

            return this;
        }

        /**
         * Forces field-builder mode, since the returned nested builder must stay linked to this
         * builder so that later edits appear in build().
         */
        public EnergyUsageByMonth.Builder addMonthsBuilder() {
            return getMonthsFieldBuilder()
                    .addBuilder(EnergyUsageByMonth.getDefaultInstance());
        }

        public EnergyUsageByMonth.Builder addMonthsBuilder(int index) {
            return getMonthsFieldBuilder()
                    .addBuilder(index, EnergyUsageByMonth.getDefaultInstance());
        }

        /**
         * Same as buildPartial, plus the initialization check, which throws if the result reports
         * it is not initialized.
         */
        public EnergyUsageByYear build() {
            EnergyUsageByYear result = this.buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            } else {
                return result;
            }
        }

        /**
         * Copies year, then hands over months. After this call, changing the builder does not
         * alter the returned message.
         */
        public EnergyUsageByYear buildPartial() {
            EnergyUsageByYear result = new EnergyUsageByYear(this);
            result.year_ = this.year_;
            if (this.monthsBuilder_ == null) {
                // Wraps the owned list as unmodifiable and clears the ownership bit with the mask
                // -3 (every bit except value 2), so the next builder mutation copies instead of
                // changing the list now held by the result.
                if ((this.bitField0_ & 2) != 0) {
                    this.months_ = Collections.unmodifiableList(this.months_);
                    this.bitField0_ &= -3;
                }

                result.months_ = this.months_;
            } else {
                result.months_ = this.monthsBuilder_.build();
            }

            // The message keeps no presence bits for these fields, so its bit field is always 0.
            result.bitField0_ = 0;
            this.onBuilt();
            return result;
        }

        /**
         * Resets year to 0 and empties months in whichever mode is live; the call to super.clear
         * comes first and resets the state kept by the base class.
         */
        public Builder clear() {
            super.clear();
            this.year_ = 0;
            if (this.monthsBuilder_ == null) {
                this.months_ = Collections.emptyList();
                this.bitField0_ &= -3;
            } else {
                this.monthsBuilder_.clear();
            }

            return this;
        }

        public Builder clearField(Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        public Builder clearMonths() {
            if (this.monthsBuilder_ == null) {
                this.months_ = Collections.emptyList();
                // Swapping in the shared empty list means the builder no longer owns a mutable
                // list, so the ownership bit is cleared.
                this.bitField0_ &= -3;
                this.onChanged();
            } else {
                this.monthsBuilder_.clear();
            }

            return this;
        }

        public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        public Builder clearYear() {
            this.year_ = 0;
            this.onChanged();
            return this;
        }

        public Builder clone() {
            return super.clone();
        }

        public EnergyUsageByYear getDefaultInstanceForType() {
            return EnergyUsageByYear.getDefaultInstance();
        }

        public Descriptors.Descriptor getDescriptorForType() {
            return EnergyMetering.internal_static_com_norletra_data_EnergyUsageByYear_descriptor;
        }

        /**
         * Index errors come from the underlying list or field builder; with an index outside 0 to
         * count-1 this throws instead of returning null.
         */
        public EnergyUsageByMonth getMonths(int index) {
            return this.monthsBuilder_ == null
                    ? this.months_.get(index)
                    : this.monthsBuilder_.getMessage(index);
        }

        public EnergyUsageByMonth.Builder getMonthsBuilder(int index) {
            return getMonthsFieldBuilder().getBuilder(index);
        }

        public List<EnergyUsageByMonth.Builder> getMonthsBuilderList() {
            return getMonthsFieldBuilder().getBuilderList();
        }

        public int getMonthsCount() {
            return this.monthsBuilder_ == null
                    ? this.months_.size()
                    : this.monthsBuilder_.getCount();
        }

        public List<EnergyUsageByMonth> getMonthsList() {
            // An unmodifiable view over the live list, so callers can read but not add, and later
            // builder changes show through the view.
            return this.monthsBuilder_ == null
                    ? Collections.unmodifiableList(this.months_)
                    : this.monthsBuilder_.getMessageList();
        }

        public EnergyUsageByMonthOrBuilder getMonthsOrBuilder(int index) {
            return this.monthsBuilder_ == null
                    ? this.months_.get(index)
                    : this.monthsBuilder_.getMessageOrBuilder(index);
        }

        public List<? extends EnergyUsageByMonthOrBuilder> getMonthsOrBuilderList() {
            return this.monthsBuilder_ == null
                    ? Collections.unmodifiableList(this.months_)
                    : this.monthsBuilder_.getMessageOrBuilderList();
        }

        public int getYear() {
            return this.year_;
        }

        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return EnergyMetering.internal_static_com_norletra_data_EnergyUsageByYear_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(EnergyUsageByYear.class, Builder.class);
        }

        public final boolean isInitialized() {
            return true;
        }

        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // Stays null when the parser throws before producing a message, in which case nothing
            // is merged.
            EnergyUsageByYear parsedMessage = null;

            try {
                parsedMessage = (EnergyUsageByYear) EnergyUsageByYear.PARSER
                        .parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // Takes whatever was read before the error, rethrowing any wrapped IOException as
                // such, while the finally block still merges the partial data into this builder.
                parsedMessage = (EnergyUsageByYear) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    this.mergeFrom(parsedMessage);
                }

            }

            return this;
        }

        public Builder mergeFrom(Message other) {
            if (other instanceof EnergyUsageByYear) {
                return this.mergeFrom((EnergyUsageByYear) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * Year is overwritten only when the other message's year is nonzero, so merging a message
         * with year 0 keeps this builder's year; months are always appended after the existing
         * ones.
         */
        public Builder mergeFrom(EnergyUsageByYear other) {
            if (other == EnergyUsageByYear.getDefaultInstance()) {
                return this;
            } else {
                if (other.getYear() != 0) {
                    this.setYear(other.getYear());
                }

                if (this.monthsBuilder_ == null) {
                    if (!other.months_.isEmpty()) {
                        // When this builder has no months yet, it shares the other message's
                        // read-only list instead of copying it, and clears the ownership bit so
                        // the first later change triggers a copy.
                        if (this.months_.isEmpty()) {
                            this.months_ = other.months_;
                            this.bitField0_ &= -3;
                        } else {
                            // Both lists are non-empty, so the shared list is made private first
                            // and the other's months are added after the existing ones. For
                            // example, merging 3 months into 2 gives 5 in that order.
                            this.ensureMonthsIsMutable();
                            this.months_.addAll(other.months_);
                        }

                        this.onChanged();
                    }
                } else if (!other.months_.isEmpty()) {
                    // An empty field builder is dropped and the builder goes back to list mode
                    // sharing the other list; it is re-created only when the global flag demands
                    // field builders.
                    if (this.monthsBuilder_.isEmpty()) {
                        this.monthsBuilder_.dispose();
                        this.monthsBuilder_ = null;
                        this.months_ = other.months_;
                        this.bitField0_ &= -3;
                        this.monthsBuilder_ = GeneratedMessageV3.alwaysUseFieldBuilders
                                ? this.getMonthsFieldBuilder()
                                : null;
                    } else {
                        this.monthsBuilder_.addAllMessages(other.months_);
                    }
                }

                // Unknown fields from the other message are merged into this builder's set rather
                // than replacing it.
                this.mergeUnknownFields(other.unknownFields);
                this.onChanged();
                return this;
            }
        }

        public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }

        /**
         * Copies a shared list first, so removing an entry never alters a message that was built
         * earlier or merged in.
         */
        public Builder removeMonths(int index) {
            if (this.monthsBuilder_ == null) {
                this.ensureMonthsIsMutable();
                this.months_.remove(index);
                this.onChanged();
            } else {
                this.monthsBuilder_.remove(index);
            }

            return this;
        }

        public Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return super.setField(field, value);
        }

        /**
         * Replaces the entry at an existing index; an index equal to the count is out of range
         * here, unlike addMonths with an index.
         */
        public Builder setMonths(int index, EnergyUsageByMonth value) {
            if (this.monthsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }

                this.ensureMonthsIsMutable();
                this.months_.set(index, value);
                this.onChanged();
            } else {
                this.monthsBuilder_.setMessage(index, value);
            }

            return this;
        }

        /**
         * The nested builder is built at call time, so later edits to builderForValue do not reach
         * the stored month.
         */
        public Builder setMonths(int index, EnergyUsageByMonth.Builder builderForValue) {
            if (this.monthsBuilder_ == null) {
                this.ensureMonthsIsMutable();
                this.months_.set(index, builderForValue.build());
                this.onChanged();
            } else {
                this.monthsBuilder_.setMessage(index, builderForValue.build());
            }

            return this;
        }

        public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        /**
         * Any int, including 0 and negatives, is accepted; 0 is indistinguishable from unset on
         * the wire because writeTo skips it.
         */
        public Builder setYear(int value) {
            this.year_ = value;
            this.onChanged();
            return this;
        }

        public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return super.addRepeatedField(field, value);
        }

        /**
         * Inserts at index and shifts later months right; valid indices run from 0 to the current
         * count inclusive.
         */
        public Builder addMonths(int index, EnergyUsageByMonth value) {
            if (this.monthsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }

                this.ensureMonthsIsMutable();
                this.months_.add(index, value);
                this.onChanged();
            } else {
                this.monthsBuilder_.addMessage(index, value);
            }

            return this;
        }

        /**
         * Appends the month built from builderForValue at the time of the call, in either storage
         * mode.
         */
        public Builder addMonths(EnergyUsageByMonth.Builder builderForValue) {
            if (this.monthsBuilder_ == null) {
                this.ensureMonthsIsMutable();
                this.months_.add(builderForValue.build());
                this.onChanged();
            } else {
                this.monthsBuilder_.addMessage(builderForValue.build());
            }

            return this;
        }

        public Builder addMonths(int index, EnergyUsageByMonth.Builder builderForValue) {
            if (this.monthsBuilder_ == null) {
                this.ensureMonthsIsMutable();
                this.months_.add(index, builderForValue.build());
                this.onChanged();
            } else {
                this.monthsBuilder_.addMessage(index, builderForValue.build());
            }

            return this;
        }
    }
}
