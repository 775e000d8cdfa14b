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
 * Protobuf type {@code com.norletra.data.UsageByYear}
 */
public final class UsageByYear extends GeneratedMessageV3 implements UsageByYearOrBuilder {

    public static final int YEAR_FIELD_NUMBER = 1;
    public static final int MONTHS_FIELD_NUMBER = 2;
    private static final long serialVersionUID = 0L;
    private static final UsageByYear DEFAULT_INSTANCE = new UsageByYear();
    private static final Parser<UsageByYear> PARSER = new AbstractParser<UsageByYear>() {
        @Override
        public UsageByYear parsePartialFrom(final CodedInputStream inputInput,
                final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new UsageByYear(inputInput, extensionRegistry);
        }
    };
    private int bitField0_;
    private int year_;
    private List<UsageByMonth> months_;
    private byte memoizedIsInitialized = -1;

    // Use UsageByYear.newBuilder() to construct.
    private UsageByYear(GeneratedMessageV3.Builder<?> builderInput) {
        super(builderInput);
    }

    // Use UsageByYear.newBuilder() to construct.
    private UsageByYear() {
        // All empty messages share one immutable empty list until a months entry is parsed or
        // built.
        months_ = Collections.emptyList();
    }

    private UsageByYear(CodedInputStream inputInput, ExtensionRegistryLite extensionRegistryInput)
            throws InvalidProtocolBufferException {
        this();
        // A null registry fails here, before any input is read, rather than partway through a
        // nested months message.
        Objects.requireNonNull(extensionRegistryInput);
        final UnknownFieldSet.Builder unknownFieldsBuilder0Input = UnknownFieldSet.newBuilder();
        boolean done = false;
        int mutable_bitField0_ = 0;
        try {
            while (!done) {
                int tagOutput;
                tagOutput = inputInput.readTag();
                // Each tag is the field number shifted left by three, ORed with the wire type. 8
                // is field 1 as a varint (1<<3|0) and 18 is field 2 length-delimited (2<<3|2). Tag
                // 0 means the input has ended.
                switch (tagOutput) {
                case 0:
                    done = true;
                    break;
                case 8: {

                    year_ = inputInput.readInt32();
                    break;
                }
                case 18: {
                    // The first months entry replaces the shared empty list with a private
                    // ArrayList, and bit 0x2 records that this happened. Later entries append to
                    // that same list. A message with no months keeps the shared empty list and
                    // allocates nothing.
                    if ((mutable_bitField0_ & 0x00000002) == 0) {
                        months_ = new ArrayList<UsageByMonth>();
                        mutable_bitField0_ |= 0x00000002;
                    }
                    months_.add(inputInput.readMessage(UsageByMonth.parser(), extensionRegistryInput));
                    break;
                }
                default: {
                    // Fields this type does not know are kept in the unknown set, so writeTo puts
                    // them back out. A false return means an end-group tag was read, which stops
                    // this message.
                    if (!parseUnknownField(inputInput, unknownFieldsBuilder0Input, extensionRegistryInput,
                            tagOutput)) {
                        done = true;
                    }

                    break;
                }
                }
            }
        } catch (final InvalidProtocolBufferException e) {
            // The partly filled message is attached to the exception, so callers such as
            // Builder.mergeFrom can still merge what was read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (final IOException e) {
            // Other I/O failures are wrapped as well, so every failure leaves the constructor as
            // InvalidProtocolBufferException carrying the partial message.
            throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
        } finally {
            // This runs on success and on failure alike. A list built during parsing is always
            // frozen before anyone can see the message, and the unknown fields are fixed at that
            // point too.
            if ((mutable_bitField0_ & 0x00000002) != 0) {
                months_ = Collections.unmodifiableList(months_);
            }
            unknownFields = unknownFieldsBuilder0Input.build();
            makeExtensionsImmutable();
        }
    }

    /**
     * Returns the default instance of this message type.
     *
     * @return the default instance of this message type.
     */
    public static UsageByYear getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return EnergyMetering.internal_static_com_norletra_data_UsageByYear_descriptor;
    }

    /**
     * Creates a new builder.
     *
     * @return A new builder
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Creates a new builder with a starting template.
     *
     * @param prototypeInput The message to use as a template
     * @return A new builder starting from a prototype
     */
    public static Builder newBuilder(final UsageByYear prototypeInput) {
        // Merging the prototype into an empty builder copies its year, its months and its unknown
        // fields.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototypeInput);
    }

    /**
     * Parses a message of this type from the input {@code ByteBuffer}.
     *
     * @param data The {@code ByteBuffer} to parse
     * @return A new message parsed from the {@code ByteBuffer input}.
     * @throws InvalidProtocolBufferException If the buffer does not represent a valid message
     */
    public static UsageByYear parseFrom(final ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    /**
     * Parses a message of this type from the input {@code ByteBuffer}.
     *
     * @param data The {@code ByteBuffer} to parse
     * @param extensionRegistry A registry for resolving message extensions
     * @return A new message parsed from the {@code ByteBuffer input}.
     * @throws InvalidProtocolBufferException If the buffer does not represent a valid message
     */
    public static UsageByYear parseFrom(final ByteBuffer data,
            final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * Parses a message of this type from the input {@code ByteString}.
     *
     * @param data The {@code ByteString} to parse
     * @return A new message parsed from the {@code ByteString input}.
     * @throws InvalidProtocolBufferException If the string does not represent a valid message
     */
    public static UsageByYear parseFrom(final ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    /**
     * Parses a message of this type from the input {@code ByteString}.
     *
     * @param data The {@code ByteString} to parse
     * @param extensionRegistry A registry for resolving message extensions
     * @return A new message parsed from the {@code ByteString input}.
     * @throws InvalidProtocolBufferException If the string does not represent a valid message
     */
    public static UsageByYear parseFrom(final ByteString data,
            final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * Parses a message of this type from the input {@code byte[]}.
     *
     * @param data The {@code byte[]} to parse
     * @return A new message parsed from the {@code byte[] input}.
     * @throws InvalidProtocolBufferException If the {@code byte[]} does not represent a valid message
     */
    public static UsageByYear parseFrom(final byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    /**
     * Parses a message of this type from the input {@code byte[]}.
     *
     * @param data The {@code byte[]} to parse
     * @param extensionRegistry A registry for resolving message extensions
     * @return A new message parsed from the {@code byte[] input}.
     * @throws InvalidProtocolBufferException If the {@code byte[]} does not represent a valid message
     */
    public static UsageByYear parseFrom(final byte[] data,
            final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * Parses a message of this type from the input {@code InputStream}.
     *
     * @param inputInput The {@code InputStream} to parse
     * @return A new message parsed from the {@code InputStream input}.
     * @throws IOException If an error occurs while reading the input
     */
    public static UsageByYear parseFrom(final InputStream inputInput) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputInput);
    }

    /**
     * Parses a message of this type from the input {@code InputStream}.
     *
     * @param inputInput The {@code InputStream} to parse
     * @param extensionRegistry A registry for resolving message extensions
     * @return A new message parsed from the {@code InputStream input}.
     * @throws IOException If an error occurs while reading the input
     */
    public static UsageByYear parseFrom(final InputStream inputInput,
            final ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputInput, extensionRegistry);
    }

    /**
     * Parses a length-delimited message of this type from the input {@code InputStream}.
     *
     * @param inputInput The {@code InputStream} to parse
     * @return A new message parsed from the {@code InputStream input}.
     * @throws IOException If an error occurs while reading the input
     */
    public static UsageByYear parseDelimitedFrom(final InputStream inputInput)
            throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputInput);
    }

    /**
     * Parses a length-delimited message of this type from the input {@code InputStream}.
     *
     * @param inputInput The {@code InputStream} to parse
     * @param extensionRegistry A registry for resolving message extensions
     * @return A new message parsed from the {@code InputStream input}.
     * @throws IOException If an error occurs while reading the input
     */
    public static UsageByYear parseDelimitedFrom(final InputStream inputInput,
            final ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputInput, extensionRegistry);
    }

    /**
     * Parses a message of this type from the input {@code CodedInputStream}.
     *
     * @param inputInput The {@code CodedInputStream} to parse
     * @return A new message parsed from the {@code CodedInputStream input}.
     * @throws IOException If an error occurs while reading the input
     */
    public static UsageByYear parseFrom(final CodedInputStream inputInput) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputInput);
    }

    /**
     * Parses a message of this type from the input {@code CodedInputStream}.
     *
     * @param inputInput The {@code CodedInputStream} to parse
     * @param extensionRegistry A registry for resolving message extensions
     * @return A new message parsed from the {@code CodedInputStream input}.
     * @throws IOException If an error occurs while reading the input
     */
    public static UsageByYear parseFrom(final CodedInputStream inputInput,
            final ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputInput, extensionRegistry);
    }

    /**
     * Returns the parser for this type.
     *
     * @return The parser for this type.
     */
    public static Parser<UsageByYear> parser() {
        return PARSER;
    }

    @Override
    public boolean equals(final Object objInput) {
        if (objInput == this) {
            return true;
        }
        // Objects of another type are passed to the superclass comparison, which works from
        // descriptors and field values.
        if (!(objInput instanceof UsageByYear)) {
            return super.equals(objInput);
        }
        final UsageByYear other0Other = (UsageByYear) objInput;

        // Field 'year' equality check.
        if (getYear() != other0Other.getYear()) {
            return false;
        }

        // Field 'months' equality check.
        if (!getMonthsList().equals(other0Other.getMonthsList())) {
            return false;
        }
        // Unknown field set equality check.
        if (!unknownFields.equals(other0Other.unknownFields)) {
            return false;
        }

        // And we return.
        return true;
    }

    /**
     * <code>repeated .com.norletra.data.UsageByMonth months = 2;</code>
     */
    @Override
    public UsageByMonth getMonths(final int index) {
        return months_.get(index);
    }

    /**
     * <code>repeated .com.norletra.data.UsageByMonth months = 2;</code>
     */
    @Override
    public int getMonthsCount() {
        return months_.size();
    }

    /**
     * <code>repeated .com.norletra.data.UsageByMonth months = 2;</code>
     */
    @Override
    public List<UsageByMonth> getMonthsList() {
        // This is either the shared empty list or a list frozen at parse or build time, so callers
        // cannot change it.
        return months_;
    }

    /**
     * <code>repeated .com.norletra.data.UsageByMonth months = 2;</code>
     */
    @Override
    public UsageByMonthOrBuilder getMonthsOrBuilder(final int index) {
        return months_.get(index);
    }

    /**
     * <code>repeated .com.norletra.data.UsageByMonth months = 2;</code>
     */
    @Override
    public List<? extends UsageByMonthOrBuilder> getMonthsOrBuilderList() {
        return months_;
    }

    @Override
    public Parser<UsageByYear> getParserForType() {
        return PARSER;
    }

    @Override
    public int getSerializedSize() {
        // A size of -1 means not yet computed. The message is immutable, so the first result is
        // cached for good.
        int size0Output = memoizedSize;
        if (size0Output != -1) {
            return size0Output;
        }

        size0Output = 0;
        // Compute serialized size for field 'year'.
        if (year_ != 0) {
            size0Output += CodedOutputStream.computeInt32Size(1, year_);
        }
        // Compute serialized size for field 'months'.
        for (int i = 0; i < months_.size(); i++) {
            size0Output += CodedOutputStream.computeMessageSize(2, months_.get(i));
        }
        // And we add the unknown fields size.
        size0Output += unknownFields.getSerializedSize();
        memoizedSize = size0Output;
        return size0Output;
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return unknownFields;
    }

    /**
     * <pre>
     * Year.
     * </pre>
     *
     * <code>int32 year = 1;</code>
     *
     * @return The year.
     */
    @Override
    public int getYear() {
        return year_;
    }

    @Override
    public int hashCode() {
        // A hash of 0 means not yet computed. A message whose hash really is 0 is recomputed on
        // every call, which gives the same result each time.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash0Output = 41;
        hash0Output = (19 * hash0Output) + getDescriptor().hashCode();
        // Use hashing patterns specific to the field type.
        // Field 'YEAR'.
        hash0Output = (37 * hash0Output) + YEAR_FIELD_NUMBER;
        hash0Output = (53 * hash0Output) + getYear();
        // Use hashing patterns specific to the field type.
        // Field 'MONTHS'.
        if (getMonthsCount() > 0) {
            hash0Output = (37 * hash0Output) + MONTHS_FIELD_NUMBER;
            hash0Output = (53 * hash0Output) + getMonthsList().hashCode();
        }
        hash0Output = (29 * hash0Output) + unknownFields.hashCode();
        memoizedHashCode = hash0Output;
        return hash0Output;
    }

    @Override
    protected FieldAccessorTable internalGetFieldAccessorTable() {
        return EnergyMetering.internal_static_com_norletra_data_UsageByYear_fieldAccessorTable
                .ensureFieldAccessorsInitialized(UsageByYear.class, Builder.class);
    }

    @Override
    public final boolean isInitialized() {
        // The byte caches the result: -1 means unchecked, 0 means false and 1 means true. This
        // type has no required fields, so the check always settles on true.
        byte isInitializedOutput = memoizedIsInitialized;
        if (isInitializedOutput == 1) {
            return true;
        }
        if (isInitializedOutput == 0) {
            return false;
        }

        isInitializedOutput = 1;
        memoizedIsInitialized = isInitializedOutput;
        return true;
    }

    @Override
    public UsageByYear.Builder newBuilderForType() {
        return newBuilder();
    }

    @Override
    protected UsageByYear.Builder newBuilderForType(final BuilderParent parentInput) {
        return new Builder(parentInput);
    }

    @Override
    public Builder toBuilder() {
        // The default instance holds nothing, so a fresh builder is enough and the merge is
        // skipped.
        return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    public void writeTo(final CodedOutputStream outputInput) throws IOException {
        // Serializing the message.
        if (year_ != 0) {
            outputInput.writeInt32(1, year_);
        }
        for (int i = 0; i < months_.size(); i++) {
            outputInput.writeMessage(2, months_.get(i));
        }
        unknownFields.writeTo(outputInput);
    }

    @Override
    public UsageByYear getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Protobuf type {@code com.norletra.data.UsageByYear}
     */
    public static final class Builder extends GeneratedMessageV3.Builder<Builder>
            implements UsageByYearOrBuilder {
        private int bitField0_;
        private int year_;
        private List<UsageByMonth> months_ = Collections.emptyList();
        private RepeatedFieldBuilderV3<UsageByMonth, UsageByMonth.Builder, UsageByMonthOrBuilder> monthsBuilder_;

        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(final BuilderParent parentInput) {
            super(parentInput);
            maybeForceBuilderInitialization();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return EnergyMetering.internal_static_com_norletra_data_UsageByYear_descriptor;
        }

        /**
         * <code>repeated .com.norletra.data.UsageByMonth months = 2;</code>
         */
        public Builder addAllMonths(final Iterable<? extends UsageByMonth> values) {
            if (monthsBuilder_ == null) {
                ensureMonthsIsMutable();
                // The library's addAll rejects null elements. Values are appended in iteration
                // order.
                AbstractMessageLite.Builder.addAll(values, months_);
                onChanged();
            } else {
                monthsBuilder_.addAllMessages(values);
            }
            return this;
        }

        /**
         * <code>repeated .com.norletra.data.UsageByMonth months = 2;</code>
         */
        public Builder addMonths(final int index, final UsageByMonth valueInput) {
            if (monthsBuilder_ == null) {
                // A null value fails here, before the list is copied or changed.
                Objects.requireNonNull(valueInput);
                ensureMonthsIsMutable();
                months_.add(index, valueInput);
                onChanged();
            } else {
                monthsBuilder_.addMessage(index, valueInput);
            }
            return this;
        }

        /**
         * <code>repeated .com.norletra.data.UsageByMonth months = 2;</code>
         */
        public Builder addMonths(final int index, final UsageByMonth.Builder builderForValueInput) {
            if (monthsBuilder_ == null) {
                ensureMonthsIsMutable();
                // The nested builder is built now, so later changes to it do not reach this list.
                months_.add(index, builderForValueInput.build());
                onChanged();
            } else {
                monthsBuilder_.addMessage(index, builderForValueInput.build());
            }
            return this;
        }

        /**
         * <code>repeated .com.norletra.data.UsageByMonth months = 2;</code>
         */
        public Builder addMonths(final UsageByMonth valueInput) {
            if (monthsBuilder_ == null) {
                Objects.requireNonNull(valueInput);
                ensureMonthsIsMutable();
                months_.add(valueInput);
                onChanged();
            } else {
                monthsBuilder_.addMessage(valueInput);
            }
            return this;
        }

        /**
         * <code>repeated .com.norletra.data.UsageByMonth months = 2;</code>
         */
        public Builder addMonths(final UsageByMonth.Builder builderForValueInput) {
            if (monthsBuilder_ == null) {
                ensureMonthsIsMutable();
                months_.add(builderForValueInput.build());
                onChanged();
            } else {
                monthsBuilder_.addMessage(builderForValueInput.build());
            }
            return this;
        }

        /**
         * <code>repeated .com.norletra.data.UsageByMonth months = 2;</code>
         */
        public UsageByMonth.Builder addMonthsBuilder() {
            // This switches the builder over to field-builder mode for good. The returned builder
            // stays linked, and edits to it show up in this message's months.
            return getMonthsFieldBuilder().addBuilder(UsageByMonth.getDefaultInstance());
        }

        /**
         * <code>repeated .com.norletra.data.UsageByMonth months = 2;</code>
         */
        public UsageByMonth.Builder addMonthsBuilder(final int index) {
            return getMonthsFieldBuilder().addBuilder(index, UsageByMonth.getDefaultInstance());
        }

        /**
         * <code>repeated .com.norletra.data.UsageByMonth months = 2;</code>
         */
        public Builder clearMonths() {
            // An empty list shared by all builders replaces the old one. Clearing the bit makes
            // the next add copy it.
            if (monthsBuilder_ == null) {
                months_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000002);
                onChanged();
            } else {
                monthsBuilder_.clear();
            }
            return this;
        }

        /**
         * <pre>
         * Year.
         * </pre>
         *
         * <code>int32 year = 1;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearYear() {
            year_ = 0;
            onChanged();
            return this;
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return EnergyMetering.internal_static_com_norletra_data_UsageByYear_descriptor;
        }

        /**
         * <code>repeated .com.norletra.data.UsageByMonth months = 2;</code>
         */
        @Override
        public UsageByMonth getMonths(final int index) {
            if (monthsBuilder_ == null) {
                return months_.get(index);
            } else {
                return monthsBuilder_.getMessage(index);
            }
        }

        /**
         * <code>repeated .com.norletra.data.UsageByMonth months = 2;</code>
         */
        public UsageByMonth.Builder getMonthsBuilder(final int index) {
            return getMonthsFieldBuilder().getBuilder(index);
        }

        /**
         * <code>repeated .com.norletra.data.UsageByMonth months = 2;</code>
         */
        public List<UsageByMonth.Builder> getMonthsBuilderList() {
            return getMonthsFieldBuilder().getBuilderList();
        }

        /**
         * <code>repeated .com.norletra.data.UsageByMonth months = 2;</code>
         */
        @Override
        public int getMonthsCount() {
            if (monthsBuilder_ == null) {
                return months_.size();
            } else {
                return monthsBuilder_.getCount();
            }
        }

        /**
         * <code>repeated .com.norletra.data.UsageByMonth months = 2;</code>
         */
        @Override
        public List<UsageByMonth> getMonthsList() {
            if (monthsBuilder_ == null) {
                // The list is wrapped, so callers cannot change the builder's own list behind the
                // ownership bit.
                return Collections.unmodifiableList(months_);
            } else {
                return monthsBuilder_.getMessageList();
            }
        }

        /**
         * <code>repeated .com.norletra.data.UsageByMonth months = 2;</code>
         */
        @Override
        public UsageByMonthOrBuilder getMonthsOrBuilder(final int index) {
            if (monthsBuilder_ == null) {
                return months_.get(index);
            } else {
                return monthsBuilder_.getMessageOrBuilder(index);
            }
        }

        /**
         * <code>repeated .com.norletra.data.UsageByMonth months = 2;</code>
         */
        @Override
        public List<? extends UsageByMonthOrBuilder> getMonthsOrBuilderList() {
            if (monthsBuilder_ != null) {
                return monthsBuilder_.getMessageOrBuilderList();
            } else {
                return Collections.unmodifiableList(months_);
            }
        }

        /**
         * <pre>
         * Year.
         * </pre>
         *
         * <code>int32 year = 1;</code>
         *
         * @return The year.
         */
        @Override
        public int getYear() {
            return year_;
        }

        @Override
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return EnergyMetering.internal_static_com_norletra_data_UsageByYear_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(UsageByYear.class, Builder.class);
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        /**
         * <code>repeated .com.norletra.data.UsageByMonth months = 2;</code>
         */
        public Builder removeMonths(final int index) {
            if (monthsBuilder_ == null) {
                ensureMonthsIsMutable();
                // Only the list's own bounds checks guard the index. Out-of-range indices throw
                // from the list.
                months_.remove(index);
                onChanged();
            } else {
                monthsBuilder_.remove(index);
            }
            return this;
        }

        /**
         * <code>repeated .com.norletra.data.UsageByMonth months = 2;</code>
         */
        public Builder setMonths(final int index, final UsageByMonth valueInput) {
            if (monthsBuilder_ == null) {
                Objects.requireNonNull(valueInput);
                ensureMonthsIsMutable();
                months_.set(index, valueInput);
                onChanged();
            } else {
                monthsBuilder_.setMessage(index, valueInput);
            }
            return this;
        }

        /**
         * <code>repeated .com.norletra.data.UsageByMonth months = 2;</code>
         */
        public Builder setMonths(final int index,
                final UsageByMonth.Builder builderForValueInput) {
            if (monthsBuilder_ == null) {
                ensureMonthsIsMutable();
                months_.set(index, builderForValueInput.build());
                onChanged();
            } else {
                monthsBuilder_.setMessage(index, builderForValueInput.build());
            }
            return this;
        }

        /**
         * <pre>
         * Year.
         * </pre>
         *
         * <code>int32 year = 1;</code>
         * @param valueInput The year to set.
         * @return This builder for chaining.
         */
        public Builder setYear(final int valueInput) {
            
            year_ = valueInput;
            onChanged();
            return this;
        }

        /**
         * Copy on write. When bit 0x2 is clear, months_ may be shared with a built message or
         * another message's list, so it is copied into a fresh ArrayList before the first change.
         * When the bit is set, the builder owns the list and edits it in place.
         */
        private void ensureMonthsIsMutable() {
            if ((bitField0_ & 0x00000002) == 0) {
                months_ = new ArrayList<UsageByMonth>(months_);
                bitField0_ |= 0x00000002;
            }
        }

        /**
         * The plain list is handed to the field builder, and months_ is set to null. From then on
         * every months call must go through monthsBuilder_. The second argument tells the field
         * builder whether it now owns the list or must copy it before changing it.
         */
        private RepeatedFieldBuilderV3<UsageByMonth, UsageByMonth.Builder, UsageByMonthOrBuilder> getMonthsFieldBuilder() {
            if (monthsBuilder_ == null) {
                monthsBuilder_ = new RepeatedFieldBuilderV3<UsageByMonth, UsageByMonth.Builder, UsageByMonthOrBuilder>(
                        months_,
                        (bitField0_ & 0x00000002) != 0,
                        getParentForChildren(),
                        isClean());
                months_ = null;
            }
            return monthsBuilder_;
        }

        private void maybeForceBuilderInitialization() {
            // Some test setups set this flag to exercise field builders from the start.
            if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                getMonthsFieldBuilder();
            }
        }

        @Override
        public Builder addRepeatedField(final Descriptors.FieldDescriptor fieldInput,
                final Object valueInput) {
            return super.addRepeatedField(fieldInput, valueInput);
        }

        @Override
        public UsageByYear build() {
            final UsageByYear resultOutput = buildPartial();
            // isInitialized is always true for this type, so build never throws here.
            if (!resultOutput.isInitialized()) {
                throw newUninitializedMessageException(resultOutput);
            }
            return resultOutput;
        }

        @Override
        public UsageByYear buildPartial() {
            final UsageByYear result0Output = new UsageByYear(this);
            // Copying field 'year' value to the builder output.
            result0Output.year_ = year_;
            // Freezing the list and clearing bit 0x2 means the built message and this builder
            // share one read-only list. Any later edit on the builder copies it first, so the
            // built message never changes.
            if (monthsBuilder_ == null) {
                if ((bitField0_ & 0x00000002) != 0) {
                    months_ = Collections.unmodifiableList(months_);
                    bitField0_ = (bitField0_ & ~0x00000002);
                }
                result0Output.months_ = months_;
            } else {
                result0Output.months_ = monthsBuilder_.build();
            }
            // The built message's bit field is reset, so no ownership bit leaks from the builder.
            result0Output.bitField0_ = 0;
            onBuilt();
            return result0Output;
        }

        @Override
        public Builder clear() {
            super.clear();
            year_ = 0;
            if (monthsBuilder_ == null) {
                months_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000002);
            } else {
                monthsBuilder_.clear();
            }
            return this;
        }

        @Override
        public Builder clearField(final Descriptors.FieldDescriptor fieldInput) {
            return super.clearField(fieldInput);
        }

        @Override
        public Builder clearOneof(final Descriptors.OneofDescriptor oneofInput) {
            return super.clearOneof(oneofInput);
        }

        @Override
        public Builder clone() {
            return super.clone();
        }

        @Override
        public UsageByYear getDefaultInstanceForType() {
            return UsageByYear.getDefaultInstance();
        }

        @Override
        public Builder mergeFrom(final Message otherInput) {
            if (otherInput instanceof UsageByYear) {
                // A message of the same type takes the typed merge, which can share the list. Any
                // other message goes through the descriptor-based merge.
                return mergeFrom((UsageByYear) otherInput);
            } else {
                super.mergeFrom(otherInput);
                return this;
            }
        }

        public Builder mergeFrom(final UsageByYear otherInput) {
            // Merging the default instance changes nothing and does not mark the builder as
            // changed.
            if (otherInput == UsageByYear.getDefaultInstance()) {
                return this;
            }
            // A year of 0 is the field's default and is treated as unset, so it never overwrites a
            // year already in the builder.
            if (otherInput.getYear() != 0) {
                setYear(otherInput.getYear());
            }
            // When this builder has no months yet, it adopts the other message's read-only list
            // without copying and clears the ownership bit. The first later edit then copies it.
            // Otherwise the other entries are appended after the existing ones, in order.
            if (monthsBuilder_ == null) {
                if (!otherInput.months_.isEmpty()) {
                    if (months_.isEmpty()) {
                        months_ = otherInput.months_;
                        bitField0_ = (bitField0_ & ~0x00000002);
                    } else {
                        ensureMonthsIsMutable();
                        months_.addAll(otherInput.months_);
                    }
                    onChanged();
                }
            } else {
                if (!otherInput.months_.isEmpty()) {
                    // An empty field builder is dropped, and the other list is shared in the same
                    // way. A field builder is rebuilt at once only when alwaysUseFieldBuilders is
                    // set.
                    if (monthsBuilder_.isEmpty()) {
                        monthsBuilder_.dispose();
                        monthsBuilder_ = null;
                        months_ = otherInput.months_;
                        bitField0_ = (bitField0_ & ~0x00000002);
                        monthsBuilder_ =
                                GeneratedMessageV3.alwaysUseFieldBuilders ? getMonthsFieldBuilder()
                                        : null;
                    } else {
                        monthsBuilder_.addAllMessages(otherInput.months_);
                    }
                }
            }
            mergeUnknownFields(otherInput.unknownFields);
            onChanged();
            return this;
        }

        /**
         * The finally block merges whatever was parsed, even when parsing fails. The builder keeps
         * the fields read before the error, and the exception still propagates.
         */
        @Override
        public Builder mergeFrom(final CodedInputStream inputInput,
                final ExtensionRegistryLite extensionRegistryInput) throws IOException {
            UsageByYear parsedUsageByYear = null;
            try {
                parsedUsageByYear = PARSER.parsePartialFrom(inputInput, extensionRegistryInput);
            } catch (final InvalidProtocolBufferException e) {
                parsedUsageByYear = (UsageByYear) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedUsageByYear != null) {
                    mergeFrom(parsedUsageByYear);
                }
            }
            return this;
        }

        @Override
        public Builder setField(final Descriptors.FieldDescriptor fieldInput, final Object valueInput) {
            return super.setField(fieldInput, valueInput);
        }

        @Override
        public Builder setRepeatedField(final Descriptors.FieldDescriptor fieldInput,
                final int indexInput,
                final Object valueInput) {
            return super.setRepeatedField(fieldInput, indexInput, valueInput);
        }

        @Override
        public final Builder setUnknownFields(final UnknownFieldSet unknownFieldsInput) {
            return super.setUnknownFields(unknownFieldsInput);
        }

        @Override
        public final Builder mergeUnknownFields(final UnknownFieldSet unknownFieldsInput) {
            return super.mergeUnknownFields(unknownFieldsInput);
        }
    }
}
