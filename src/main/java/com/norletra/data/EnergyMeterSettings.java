/*
 * Holds three scalar values, an int32 resetDate, a float lastBilledUnits and an int64 updatedAt,
 * as an immutable protobuf message with a mutable nested Builder. A message is made either by the
 * Builder, whose buildPartial copies its three fields into a new instance, or by PARSER, which
 * runs the private stream constructor to decode tags 8, 21 and 24 and keeps any other field as
 * unknown. writeTo and getSerializedSize emit only non-zero values, in field-number order,
 * followed by the unknown fields. getSerializedSize and hashCode cache their results in inherited
 * memo fields. The all-zero DEFAULT_INSTANCE anchors newBuilder, toBuilder and the merge
 * shortcuts.
 */
package com.norletra.data;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.Descriptors.OneofDescriptor;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Protobuf type {@code com.norletra.data.EnergyMeterSettings}
 */
public final class EnergyMeterSettings extends GeneratedMessageV3 implements EnergyMeterSettingsOrBuilder {
    private static final long serialVersionUID = 0L;

    /**
     * Field numbers 1, 2 and 3 match the numbers passed to writeTo and the tags the parsing
     * constructor switches on. hashCode also mixes them in, so the same value in different fields
     * hashes differently.
     */
    public static final int RESETDATE_FIELD_NUMBER = 1;

    public static final int LASTBILLEDUNITS_FIELD_NUMBER = 2;

    public static final int UPDATEDAT_FIELD_NUMBER = 3;

    /**
     * Made with the no-argument constructor, so every field is zero. toBuilder and
     * Builder.mergeFrom compare against it by identity, not by value.
     */
    private static final EnergyMeterSettings DEFAULT_INSTANCE;

    private static final Parser<EnergyMeterSettings> PARSER;

    /**
     * -1 means not yet checked, 1 means true and 0 means false; both constructors start it at -1.
     */
    private byte memoizedIsInitialized;

    private int resetDate;

    private float lastBilledUnits;

    private long updatedAt;

    public static EnergyMeterSettings getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final Descriptor getDescriptor() {
        return EnergyMetering.internal_static_com_norletra_data_EnergyMeterSettings_descriptor;
    }

    public static EnergyMeterSettings.Builder newBuilder() {
        // Because this goes through DEFAULT_INSTANCE.toBuilder, it returns a fresh empty Builder
        // with no merge step.
        return (EnergyMeterSettings.Builder) (DEFAULT_INSTANCE.toBuilder());
    }

    public static EnergyMeterSettings parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static EnergyMeterSettings parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return ((EnergyMeterSettings) (PARSER.parseFrom(data)));
    }

    public static Parser<EnergyMeterSettings> parser() {
        return PARSER;
    }

    public boolean equals(Object obj) {
        if (obj == (this)) {
            return true;
        }
        if (!(obj instanceof EnergyMeterSettings)) {
            // Any object that is not an EnergyMeterSettings goes to the library's generic message
            // comparison instead of the field checks below.
            return super.equals(obj);
        }
        EnergyMeterSettings other = ((EnergyMeterSettings) (obj));
        if ((getResetDate()) != (other.getResetDate()))
            return false;

        // Comparing raw bits makes NaN equal to NaN and keeps 0.0f and -0.0f apart, which a plain
        // == would not.
        if ((Float.floatToIntBits(getLastBilledUnits())) != (Float.floatToIntBits(other.getLastBilledUnits())))
            return false;

        if ((getUpdatedAt()) != (other.getUpdatedAt()))
            return false;

        // Unknown fields take part, so two messages with the same three values but different
        // unrecognised fields are not equal.
        if (!(unknownFields.equals(other.unknownFields)))
            return false;

        return true;
    }

    public float getLastBilledUnits() {
        return lastBilledUnits;
    }

    public Parser<EnergyMeterSettings> getParserForType() {
        return PARSER;
    }

    public int getResetDate() {
        return resetDate;
    }

    public int getSerializedSize() {
        // memoizedSize is -1 until first computed. The message never changes after construction,
        // so the cached size stays valid.
        int size = memoizedSize;
        if (size != (-1))
            return size;

        size = 0;
        // Zero is the default and costs nothing. For example, resetDate 5 adds 2 bytes (1 tag
        // byte, 1 varint byte), while a negative int32 is sign-extended and adds 11 bytes.
        if ((resetDate) != 0) {
            size += CodedOutputStream.computeInt32Size(1, resetDate);
        }
        // -0.0f compares equal to 0 and is skipped as well, whereas NaN is not equal to 0 and is
        // counted. A present float always adds 5 bytes: a 1-byte tag and 4 fixed bytes.
        if ((lastBilledUnits) != 0) {
            size += CodedOutputStream.computeFloatSize(2, lastBilledUnits);
        }
        if ((updatedAt) != 0L) {
            size += CodedOutputStream.computeInt64Size(3, updatedAt);
        }
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    public final UnknownFieldSet getUnknownFields() {
        return unknownFields;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public int hashCode() {
        // Zero means not yet computed. A hash that happens to work out to 0 is simply recomputed
        // on every call.
        if ((memoizedHashCode) != 0)
            return memoizedHashCode;

        // The seed and the multipliers fold in the descriptor, then each field number followed by
        // its value, then the unknown fields. This keeps the result consistent with equals, which
        // uses the same float bits.
        int hash = 41;
        hash = (19 * hash) + (getDescriptor().hashCode());
        hash = (37 * hash) + (RESETDATE_FIELD_NUMBER);
        hash = (53 * hash) + (getResetDate());
        hash = (37 * hash) + (LASTBILLEDUNITS_FIELD_NUMBER);
        hash = (53 * hash) + (Float.floatToIntBits(getLastBilledUnits()));
        hash = (37 * hash) + (UPDATEDAT_FIELD_NUMBER);
        // hashLong folds the 64-bit value into an int so that both halves affect the hash.
        hash = (53 * hash) + (Internal.hashLong(getUpdatedAt()));
        hash = (29 * hash) + (unknownFields.hashCode());
        memoizedHashCode = hash;
        return hash;
    }

    protected FieldAccessorTable internalGetFieldAccessorTable() {
        return EnergyMetering.internal_static_com_norletra_data_EnergyMeterSettings_fieldAccessorTable.ensureFieldAccessorsInitialized(EnergyMeterSettings.class, EnergyMeterSettings.Builder.class);
    }

    public final boolean isInitialized() {
        // Only the -1 state reaches the assignment below. The message has no required fields, so
        // the answer is always true.
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1)
            return true;

        if (isInitialized == 0)
            return false;

        memoizedIsInitialized = 1;
        return true;
    }

    public void writeTo(CodedOutputStream output) throws IOException {
        // These conditions must match getSerializedSize exactly, because callers may size a buffer
        // from that value before writing into it.
        if ((resetDate) != 0) {
            output.writeInt32(1, resetDate);
        }
        if ((lastBilledUnits) != 0) {
            output.writeFloat(2, lastBilledUnits);
        }
        if ((updatedAt) != 0L) {
            output.writeInt64(3, updatedAt);
        }
        unknownFields.writeTo(output);
    }

    public static EnergyMeterSettings.Builder newBuilder(EnergyMeterSettings prototype) {
        // The default instance's toBuilder yields an empty builder. Merging copies the prototype's
        // non-zero fields and unknown fields, which amounts to a full copy because skipped fields
        // are zero on both sides.
        return ((EnergyMeterSettings.Builder) (DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype)));
    }

    public static EnergyMeterSettings parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return ((EnergyMeterSettings) (PARSER.parseFrom(data, extensionRegistry)));
    }

    private EnergyMeterSettings(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
        memoizedIsInitialized = -1;
    }

    public static EnergyMeterSettings parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static EnergyMeterSettings parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return ((EnergyMeterSettings) (PARSER.parseFrom(data)));
    }

    public EnergyMeterSettings getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public EnergyMeterSettings.Builder toBuilder() {
        // The default instance holds only zeros, so a plain new Builder already matches it and the
        // merge is skipped.
        return this == (DEFAULT_INSTANCE) ? new EnergyMeterSettings.Builder() : new EnergyMeterSettings.Builder().mergeFrom(this);
    }

    public static EnergyMeterSettings parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return ((EnergyMeterSettings) (PARSER.parseFrom(data, extensionRegistry)));
    }

    public EnergyMeterSettings.Builder newBuilderForType() {
        return EnergyMeterSettings.newBuilder();
    }

    private EnergyMeterSettings() {
        memoizedIsInitialized = -1;
    }

    public static EnergyMeterSettings parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return ((EnergyMeterSettings) (PARSER.parseFrom(data)));
    }

    protected EnergyMeterSettings.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
        return new EnergyMeterSettings.Builder(parent);
    }

    public static EnergyMeterSettings parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return ((EnergyMeterSettings) (PARSER.parseFrom(data, extensionRegistry)));
    }

    @SuppressWarnings({"unchecked", "rawtypes", "unused"})
    private EnergyMeterSettings(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        this();
        // A null registry is rejected before any bytes are read.
        if (extensionRegistry == null) {
            throw new java.lang.NullPointerException();
        }
        UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // A tag is the field number shifted left by 3, ORed with the wire type. readTag
                // returns 0 at the end of input, which ends the loop.
                int tag = input.readTag();
                switch (tag) {
                    case 0 :
                        done = true;
                        break;
                    // 8 is field 1 with wire type 0 (varint): 1<<3 | 0.
                    case 8 :
                        {
                            resetDate = input.readInt32();
                            break;
                        }
                    // 21 is field 2 with wire type 5 (fixed32): 2<<3 | 5. readFloat consumes
                    // exactly four little-endian bytes.
                    case 21 :
                        {
                            lastBilledUnits = input.readFloat();
                            break;
                        }
                    // 24 is field 3 with wire type 0: 3<<3 | 0. If a field number repeats in the
                    // input, the later value overwrites the earlier one.
                    case 24 :
                        {
                            updatedAt = input.readInt64();
                            break;
                        }
                    default :
                        {
                            // Unrecognised tags are stored in the unknown set so they survive
                            // re-serialisation. A false return means an end-group tag was read,
                            // which ends this message.
                            if (!(parseUnknownField(input, unknownFields, extensionRegistry, tag)))
                                done = true;

                            break;
                        }
                }
            }
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Attaching the partly filled instance lets callers such as Builder.mergeFrom recover
            // the fields read before the error.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            throw new com.google.protobuf.InvalidProtocolBufferException(e).setUnfinishedMessage(this);
        } finally {
            // This runs on success and on failure, so an unfinished message also carries the
            // unknown fields gathered so far.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static EnergyMeterSettings parseFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static EnergyMeterSettings parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static EnergyMeterSettings parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static EnergyMeterSettings parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    static {
        DEFAULT_INSTANCE = new EnergyMeterSettings();
        // parsePartialFrom only decodes; the checked parse entry points of AbstractParser call
        // isInitialized afterwards.
        PARSER = new AbstractParser<EnergyMeterSettings>() {
            public EnergyMeterSettings parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new EnergyMeterSettings(input, extensionRegistry);
            }
        };
    }

    /**
     * Protobuf type {@code com.norletra.data.EnergyMeterSettings}
     */
    public static final class Builder extends GeneratedMessageV3.Builder<EnergyMeterSettings.Builder> implements EnergyMeterSettingsOrBuilder {
        /**
         * These mirror the message fields and stay mutable until buildPartial copies them into a
         * new message.
         */
        private int resetDate;

        private float lastBilledUnits;

        private long updatedAt;

        public static final Descriptor getDescriptor() {
            return EnergyMetering.internal_static_com_norletra_data_EnergyMeterSettings_descriptor;
        }

        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return EnergyMetering.internal_static_com_norletra_data_EnergyMeterSettings_fieldAccessorTable.ensureFieldAccessorsInitialized(EnergyMeterSettings.class, EnergyMeterSettings.Builder.class);
        }

        private Builder() {
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3.alwaysUseFieldBuilders) {
            }
        }

        public EnergyMeterSettings.Builder clearLastBilledUnits() {
            // Zero is the same as absent here, because zero values are neither written nor merged.
            lastBilledUnits = 0.0F;
            onChanged();
            return this;
        }

        public EnergyMeterSettings.Builder clearResetDate() {
            resetDate = 0;
            onChanged();
            return this;
        }

        public EnergyMeterSettings.Builder clearUpdatedAt() {
            updatedAt = 0L;
            onChanged();
            return this;
        }

        public Descriptor getDescriptorForType() {
            return EnergyMetering.internal_static_com_norletra_data_EnergyMeterSettings_descriptor;
        }

        public float getLastBilledUnits() {
            return lastBilledUnits;
        }

        public int getResetDate() {
            return resetDate;
        }

        public long getUpdatedAt() {
            return updatedAt;
        }

        public EnergyMeterSettings.Builder addRepeatedField(FieldDescriptor field, Object value) {
            return ((EnergyMeterSettings.Builder) (super.addRepeatedField(field, value)));
        }

        public EnergyMeterSettings build() {
            EnergyMeterSettings result = buildPartial();
            // isInitialized on this message always returns true, so build gives the same result as
            // buildPartial.
            if (!(result.isInitialized())) {
                throw AbstractMessage.Builder.newUninitializedMessageException(result);
            }
            return result;
        }

        public EnergyMeterSettings buildPartial() {
            // The values are copied into a fresh instance, so later setter calls on this builder
            // do not change messages already built.
            EnergyMeterSettings result = new EnergyMeterSettings(this);
            result.resetDate = resetDate;
            result.lastBilledUnits = lastBilledUnits;
            result.updatedAt = updatedAt;
            onBuilt();
            return result;
        }

        public EnergyMeterSettings.Builder clearField(FieldDescriptor field) {
            return ((EnergyMeterSettings.Builder) (super.clearField(field)));
        }

        public EnergyMeterSettings getDefaultInstanceForType() {
            return EnergyMeterSettings.getDefaultInstance();
        }

        public EnergyMeterSettings.Builder setField(FieldDescriptor field, Object value) {
            return ((EnergyMeterSettings.Builder) (super.setField(field, value)));
        }

        public EnergyMeterSettings.Builder setRepeatedField(FieldDescriptor field, int index, Object value) {
            return ((EnergyMeterSettings.Builder) (super.setRepeatedField(field, index, value)));
        }

        public final EnergyMeterSettings.Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        public EnergyMeterSettings.Builder clearOneof(OneofDescriptor oneof) {
            return ((EnergyMeterSettings.Builder) (super.clearOneof(oneof)));
        }

        public final EnergyMeterSettings.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }

        private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        public EnergyMeterSettings.Builder clear() {
            // super.clear resets the builder's unknown fields; the three scalar fields are then
            // zeroed here.
            super.clear();
            resetDate = 0;
            lastBilledUnits = 0.0F;
            updatedAt = 0L;
            return this;
        }

        public EnergyMeterSettings.Builder clone() {
            return ((EnergyMeterSettings.Builder) (super.clone()));
        }

        public EnergyMeterSettings.Builder mergeFrom(Message other) {
            if (other instanceof EnergyMeterSettings) {
                // An argument of the same type goes to the typed overload, which reads the three
                // fields directly instead of going through the generic descriptor-based merge.
                return mergeFrom(((EnergyMeterSettings) (other)));
            }
            super.mergeFrom(other);
            return this;
        }

        public EnergyMeterSettings.Builder mergeFrom(EnergyMeterSettings other) {
            // Merging the all-zero default instance would change nothing, so it returns at once.
            if (other == (EnergyMeterSettings.getDefaultInstance()))
                return this;

            // Only non-zero values overwrite. A builder holding resetDate 7 keeps 7 after merging
            // a message with resetDate 0, and becomes 12 after merging one with 12. A merge
            // therefore never resets a field; use the clear methods for that.
            if ((other.getResetDate()) != 0) {
                setResetDate(other.getResetDate());
            }
            if ((other.getLastBilledUnits()) != 0) {
                setLastBilledUnits(other.getLastBilledUnits());
            }
            if ((other.getUpdatedAt()) != 0L) {
                setUpdatedAt(other.getUpdatedAt());
            }
            // The other message's unknown fields are merged in alongside any this builder already
            // holds.
            mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        public final boolean isInitialized() {
            return true;
        }

        public EnergyMeterSettings.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            EnergyMeterSettings parsedMessage = null;
            try {
                parsedMessage = EnergyMeterSettings.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On a parse failure, the partly parsed message is taken from the exception. The
                // finally block merges it before the exception propagates, so the builder keeps
                // every field read before the error.
                parsedMessage = ((EnergyMeterSettings) (e.getUnfinishedMessage()));
                // If the failure came from the underlying stream, unwrapIOException rethrows that
                // original IOException instead of the protocol exception.
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        public EnergyMeterSettings.Builder setLastBilledUnits(float value) {
            // There is no range check, so any float, including NaN, is stored as given.
            lastBilledUnits = value;
            onChanged();
            return this;
        }

        public EnergyMeterSettings.Builder setResetDate(int value) {
            // Any int is accepted. Negative values are later written as 10-byte varints.
            resetDate = value;
            onChanged();
            return this;
        }

        public EnergyMeterSettings.Builder setUpdatedAt(long value) {
            updatedAt = value;
            onChanged();
            return this;
        }
    }
}
