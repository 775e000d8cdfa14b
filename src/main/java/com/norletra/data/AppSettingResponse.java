/*
 * Holds a protobuf message with one declared field, an optional nested AppSettings at field number
 * 1, plus any unrecognized fields read from the wire. Every static parse method funnels through
 * the shared PARSER into the private stream-reading constructor; the nested Builder instead
 * assembles values and copies them into a new instance in buildPartial. Serialization writes field
 * 1 only when it is set, then the unknown fields, and size and hash are cached per instance once
 * computed. The static initializer must have run before any factory method is used, because
 * newBuilder, toBuilder and the parsers all rely on DEFAULT_INSTANCE and PARSER.
 */
package com.norletra.data;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

/**
 * Protobuf type {@code com.norletra.data.AppSettingResponse}
 */
public final class AppSettingResponse extends
    com.google.protobuf.GeneratedMessageV3 implements
    // @@protoc_insertion_point(message_implements:com.norletra.data.AppSettingResponse)
    AppSettingResponseOrBuilder {

        // Use AppSettingResponse.newBuilder() to construct.
        private AppSettingResponse(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
            // The superclass takes the builder's unknown fields; settings_ is not set here but
            // assigned afterward by Builder.buildPartial.
            super(builder);
        }

        /**
         * Used for DEFAULT_INSTANCE and as the starting point of stream parsing; settings_ stays
         * null, so hasSettings reports false.
         */
        private AppSettingResponse() {
        }

        public static AppSettingResponse getDefaultInstance() {
            // This shared empty instance is compared by identity in toBuilder and
            // Builder.mergeFrom to skip work for the empty case.
            return AppSettingResponse.DEFAULT_INSTANCE;
        }
        public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
            return AppSetting.internal_static_com_norletra_data_AppSettingResponse_descriptor;
        }
        public static Builder newBuilder() {
            // Goes through toBuilder on the default instance, which returns a bare Builder without
            // any merge.
            return AppSettingResponse.DEFAULT_INSTANCE.toBuilder();
        }
        public static Builder newBuilder(AppSettingResponse message) {
            // Starts empty and merges message in, so the builder holds message's settings and
            // unknown fields.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(message);
        }

        public static AppSettingResponse parseDelimitedFrom(InputStream input) throws IOException {
            // Reads a varint length prefix before the body, so several messages can share one
            // stream; the parseFrom overloads instead consume the input to its end.
            return com.google.protobuf.GeneratedMessageV3.parseDelimitedWithIOException(PARSER, (InputStream)input);
        }
        public static AppSettingResponse parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return com.google.protobuf.GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static AppSettingResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        public static AppSettingResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static AppSettingResponse parseFrom(InputStream input) throws IOException {
            return com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input);
        }
        public static AppSettingResponse parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static AppSettingResponse parseFrom(CodedInputStream input) throws IOException {
            return com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, (CodedInputStream)input);
        }
        public static AppSettingResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static AppSettingResponse parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        public static AppSettingResponse parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }
        public static AppSettingResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
            // Like the other parseFrom overloads this delegates to PARSER; malformed bytes raise
            // InvalidProtocolBufferException rather than returning a partial message.
            return (AppSettingResponse)PARSER.parseFrom(data);
        }
        public static AppSettingResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (AppSettingResponse)PARSER.parseFrom(data, extensionRegistry);
        }

        public static Parser<AppSettingResponse> parser() {
            return PARSER;
        }

        public Parser<AppSettingResponse> getParserForType() {
            return PARSER;
        }

        public Builder newBuilderForType() {
            return this.newBuilder();
        }
        public Builder toBuilder() {
            // The default instance has nothing to copy, so a bare Builder is enough; any other
            // instance is copied through mergeFrom.
            return this == DEFAULT_INSTANCE?new Builder():(new Builder()).mergeFrom(this);
        }
        public AppSettingResponse getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        protected AppSettingResponse.Builder newBuilderForType(com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
            // A builder with a parent notifies that parent through onChanged, which lets it be
            // nested inside another builder's field.
            return new Builder(parent);
        }

        /**
         * <code>.com.norletra.data.AppSettings settings = 1;</code>
         * @return Whether the settings field is set.
         */
        public boolean hasSettings() {
            // Presence is tracked purely by null-ness of settings_, so a set field holding an
            // empty AppSettings still counts as present.
            return this.settings_ != null;
        }
        /**
         * <code>.com.norletra.data.AppSettings settings = 1;</code>
         * @return The settings.
         */
        public AppSettings getSettings() {
            // Never returns null: an absent field reads as the AppSettings default instance, so
            // callers need hasSettings to tell absence from an empty value.
            return this.settings_ == null?AppSettings.getDefaultInstance():this.settings_;
        }
        /**
         * <code>.com.norletra.data.AppSettings settings = 1;</code>
         */
        public AppSettingsOrBuilder getSettingsOrBuilder() {
            return this.getSettings();
        }

        public final boolean isInitialized() {
            // The cache starts at -1; this message declares no required fields, so the first call
            // simply records 1 and every call returns true.
            byte isInitialized = this.memoizedIsInitialized;
            if(isInitialized == 1) {
                return true;
            } else if(isInitialized == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if(this.settings_ != null) {
                // An unset field is skipped entirely, so a response without settings serializes to
                // its unknown fields alone, which may be zero bytes.
                output.writeMessage(1, this.getSettings());
            }
            // Unknown fields are written after the known one so bytes this schema does not
            // recognize survive a parse and re-serialize round trip.
            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if(size != -1) {
                return size;
            } else {
                size = 0;
                if(this.settings_ != null) {
                    // computeMessageSize counts tag, length prefix and body; for example a nested
                    // body of 5 bytes costs 1 tag byte plus 1 length byte plus 5, giving 7.
                    size = 0 + CodedOutputStream.computeMessageSize(1, this.getSettings());
                }
                size += this.unknownFields.getSerializedSize();
                // Caching is sound because no method of the built message changes its fields
                // afterward.
                this.memoizedSize = size;
                return size;
            }
        }

        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return AppSetting.internal_static_com_norletra_data_AppSettingResponse_fieldAccessorTable.ensureFieldAccessorsInitialized(AppSettingResponse.class, Builder.class);
        }

        public boolean equals(Object obj) {
            if(obj == this) {
                return true;
            } else if(!(obj instanceof AppSettingResponse)) {
                // Objects of other types fall back to the superclass's generic comparison instead
                // of returning false here.
                return super.equals(obj);
            } else {
                AppSettingResponse other = (AppSettingResponse)obj;
                boolean result;
                // Presence must match first: an unset field and a set but empty AppSettings are
                // unequal even though getSettings returns equal values for both.
                if(this.hasSettings() != other.hasSettings()) {
                    result = false;
                } else if(this.hasSettings() && !this.getSettings().equals(other.getSettings())) {
                    result = false;
                } else {
                    result = true;
                }

                if(!result) {
                    return false;
                } else if(!this.unknownFields.equals(other.unknownFields)) {
                    return false;
                } else {
                    return true;
                }
            }
        }

        public int hashCode() {
            // Zero means not yet computed; a hash that really works out to 0 is simply recomputed
            // on every call.
            int hash = this.memoizedHashCode;
            if(hash != 0) {
                return hash;
            } else {
                // The descriptor hash seeds the value, and field number 1 with its value is mixed
                // in only when present, mirroring equals so equal messages hash alike.
                hash = 779 + getDescriptor().hashCode();
                if(this.hasSettings()) {
                    hash = (hash * 37 + 1) * 53 + this.getSettings().hashCode();
                }

                hash = hash * 29 + this.unknownFields.hashCode();
                this.memoizedHashCode = hash;
                return hash;
            }
        }

        private AppSettingResponse(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            // Fails on a null registry before any bytes are consumed.
            Objects.requireNonNull(extensionRegistry);
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

            try {
                boolean done = false;
                while(!done) {
                    // readTag returns 0 at end of input, which the case below turns into loop
                    // exit.
                    int tag = input.readTag();
                    switch(tag) {
                        case 0:
                            done = true;
                            break;
                        // Tag 10 is field 1 shifted left by 3, ORed with wire type 2 for
                        // length-delimited data.
                        case 10: {
                            // field 1: settings; a repeated occurrence is merged into the earlier one
                            AppSettings.Builder subBuilder = null;
                            if(this.settings_ != null) {
                                subBuilder = this.settings_.toBuilder();
                            }
                            this.settings_ = input.readMessage(AppSettings.parser(), extensionRegistry);
                            if(subBuilder != null) {
                                // Merging the new occurrence into a builder of the old one means
                                // fields set later win while fields present only in the earlier
                                // occurrence are kept.
                                subBuilder.mergeFrom(this.settings_);
                                this.settings_ = subBuilder.buildPartial();
                            }
                            break;
                        }
                        default:
                            // Unrecognized tags are kept in unknownFields; a false return, as on
                            // an end-group tag, also stops the loop.
                            if(!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // The partly filled message travels with the exception so Builder.mergeFrom can
                // still merge what was read before the error.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Plain I/O failures are wrapped so this constructor only ever throws
                // InvalidProtocolBufferException.
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                // Runs in finally so unknown fields read before a failure stay attached to the
                // partial message carried by the exception.
                this.unknownFields = unknownFields.build();
                this.makeExtensionsImmutable();
            }
        }

        private static final long serialVersionUID = 0L;
        /**
         * Values used: -1 means not yet checked, 1 means initialized.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * Wire field number of settings, matching the tag 10 used when parsing and the 1 mixed
         * into hashCode.
         */
        public static final int SETTINGS_FIELD_NUMBER = 1;
        private AppSettings settings_;
        private static final AppSettingResponse DEFAULT_INSTANCE;
        private static final Parser<AppSettingResponse> PARSER;

        static {
            DEFAULT_INSTANCE = new AppSettingResponse();
            // Each call creates a fresh message through the stream constructor; parsePartialFrom
            // does no initialization check, which AbstractParser's parseFrom methods add on top.
            PARSER = new AbstractParser<AppSettingResponse>() {
                public AppSettingResponse parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return new AppSettingResponse(input, extensionRegistry);
                }
            };
        }

        /**
         * Mutable counterpart that keeps settings either as a plain value in settings_ or, once
         * getSettingsFieldBuilder has run, inside settingsBuilder_, which clears settings_; every
         * accessor checks settingsBuilder_ first so the active slot is the one read.
         */
        public static final class Builder extends com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements
// @@protoc_insertion_point(builder_implements:com.norletra.data.AppSettingResponse)
                AppSettingResponseOrBuilder {
            public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
                return AppSetting.internal_static_com_norletra_data_AppSettingResponse_descriptor
                        ;
            }

            protected FieldAccessorTable internalGetFieldAccessorTable() {
                return AppSetting.internal_static_com_norletra_data_AppSettingResponse_fieldAccessorTable.ensureFieldAccessorsInitialized(AppSettingResponse.class, AppSettingResponse.Builder.class);
            }

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private Builder(com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean alwaysUseFieldBuilders = com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders;
            }

            public Builder clear() {
                // The superclass resets unknown fields; then both storage slots are dropped so
                // hasSettings returns false.
                super.clear();
                if(this.settingsBuilder_ == null) {
                    this.settings_ = null;
                } else {
                    this.settings_ = null;
                    this.settingsBuilder_ = null;
                }

                return this;
            }

            public com.google.protobuf.Descriptors.Descriptor getDescriptorForType() {
                return AppSetting.internal_static_com_norletra_data_AppSettingResponse_descriptor;
            }
            public AppSettingResponse getDefaultInstanceForType() {
                return AppSettingResponse.getDefaultInstance();
            }
            public AppSettingResponse build() {
                AppSettingResponse result = this.buildPartial();
                // The message's isInitialized always returns true, so build yields the same result
                // as buildPartial here.
                if(!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public AppSettingResponse buildPartial() {
                // The constructor carries over unknown fields, then settings is copied from
                // whichever slot is active, building the nested builder if one exists.
                AppSettingResponse result = new AppSettingResponse(this);
                if(this.settingsBuilder_ == null) {
                    result.settings_ = this.settings_;
                } else {
                    result.settings_ = (AppSettings)this.settingsBuilder_.build();
                }

                // Resets the builder's change tracking so a later edit notifies a parent builder
                // again.
                this.onBuilt();
                return result;
            }

            public Builder clone() {
                return (Builder)super.clone();
            }
            public Builder setField(com.google.protobuf.Descriptors.FieldDescriptor field, Object value) {
                return (Builder)super.setField(field, value);
            }
            public Builder clearField(com.google.protobuf.Descriptors.FieldDescriptor field) {
                return (Builder)super.clearField(field);
            }
            public Builder clearOneof(com.google.protobuf.Descriptors.OneofDescriptor oneof) {
                return (Builder)super.clearOneof(oneof);
            }
            public Builder setRepeatedField(com.google.protobuf.Descriptors.FieldDescriptor field, int index, Object value) {
                return (Builder)super.setRepeatedField(field, index, value);
            }
            public Builder addRepeatedField(com.google.protobuf.Descriptors.FieldDescriptor field, Object value) {
                return (Builder)super.addRepeatedField(field, value);
            }
            public Builder mergeFrom(Message other) {
                // The typed overload merges fields directly; any other Message falls back to the
                // superclass's reflective merge.
                if(other instanceof AppSettingResponse) {
                    return this.mergeFrom((AppSettingResponse)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(AppSettingResponse other) {
                // Merging the empty default changes nothing, so returning early also avoids an
                // onChanged notification.
                if(other == AppSettingResponse.getDefaultInstance()) {
                    return this;
                } else {
                    if(other.hasSettings()) {
                        // Combines with any settings already held instead of replacing them.
                        this.mergeSettings(other.getSettings());
                    }

                    this.mergeUnknownFields(other.unknownFields);
                    this.onChanged();
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                AppSettingResponse parsedMessage = null;

                try {
                    // On a parse error the partial message is taken from the exception and still
                    // merged in the finally block before rethrowing, so the builder can hold
                    // partial data after a failure.
                    parsedMessage = (AppSettingResponse)AppSettingResponse.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (AppSettingResponse)e.getUnfinishedMessage();
                    // Rethrows the underlying IOException when the protobuf error merely wrapped
                    // one.
                    throw e.unwrapIOException();
                } finally {
                    if(parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            private SingleFieldBuilderV3<AppSettings, AppSettings.Builder, AppSettingsOrBuilder> getSettingsFieldBuilder() {
                if(this.settingsBuilder_ == null) {
                    // The current value seeds the field builder, which then owns it; settings_ is
                    // cleared so the value is not held in two places and read stale.
                    this.settingsBuilder_ = new SingleFieldBuilderV3<>(this.getSettings(), this.getParentForChildren(), this.isClean());
                    this.settings_ = null;
                }

                return this.settingsBuilder_;
            }

            /**
             * <code>.com.norletra.data.AppSettings settings = 1;</code>
             * @return Whether the settings field is set.
             */
            public boolean hasSettings() {
                // Calling getSettingsBuilder creates settingsBuilder_, so the field counts as
                // present afterward even if nothing was set through it.
                return this.settingsBuilder_ != null || this.settings_ != null;
            }
            /**
             * <code>.com.norletra.data.AppSettings settings = 1;</code>
             * @return The settings.
             */
            public AppSettings getSettings() {
                if(this.settingsBuilder_ == null) {
                    return this.settings_ == null?AppSettings.getDefaultInstance():this.settings_;
                } else {
                    return (AppSettings)this.settingsBuilder_.getMessage();
                }
            }
            /**
             * <code>.com.norletra.data.AppSettings settings = 1;</code>
             */
            public AppSettingsOrBuilder getSettingsOrBuilder() {
                // When a nested builder exists its live view is returned, avoiding building a
                // message just to read it.
                return this.settingsBuilder_ != null?(AppSettingsOrBuilder)this.settingsBuilder_.getMessageOrBuilder():(this.settings_ == null?AppSettings.getDefaultInstance():this.settings_);
            }
            /**
             * <code>.com.norletra.data.AppSettings settings = 1;</code>
             */
            public Builder setSettings(AppSettings value) {
                if(this.settingsBuilder_ == null) {
                    if(value == null) {
                        // An explicit null is rejected rather than treated as clearing;
                        // clearSettings is the way to unset the field.
                        throw new NullPointerException();
                    }

                    this.settings_ = value;
                    this.onChanged();
                } else {
                    this.settingsBuilder_.setMessage(value);
                }

                return this;
            }
            /**
             * <code>.com.norletra.data.AppSettings settings = 1;</code>
             */
            public Builder setSettings(AppSettings.Builder builderForValue) {
                if(this.settingsBuilder_ == null) {
                    // The value is built immediately, so later edits to builderForValue do not
                    // reach this field.
                    this.settings_ = builderForValue.build();
                    this.onChanged();
                } else {
                    this.settingsBuilder_.setMessage(builderForValue.build());
                }

                return this;
            }
            /**
             * <code>.com.norletra.data.AppSettings settings = 1;</code>
             */
            public Builder mergeSettings(AppSettings value) {
                if(this.settingsBuilder_ == null) {
                    if(this.settings_ != null) {
                        // If the held value sets fields a and b and value sets b and c, the result
                        // keeps a and takes b and c from value; buildPartial skips the
                        // initialization check.
                        this.settings_ = AppSettings.newBuilder(this.settings_).mergeFrom(value).buildPartial();
                    } else {
                        // With nothing held yet the incoming value is stored as is, with no copy.
                        this.settings_ = value;
                    }

                    this.onChanged();
                } else {
                    // With a field builder active the merge goes into it, and it handles change
                    // notification itself.
                    this.settingsBuilder_.mergeFrom(value);
                }

                return this;
            }
            /**
             * <code>.com.norletra.data.AppSettings settings = 1;</code>
             */
            public Builder clearSettings() {
                if(this.settingsBuilder_ == null) {
                    this.settings_ = null;
                    // After clearing, hasSettings returns false and writeTo omits field 1.
                    this.onChanged();
                } else {
                    this.settings_ = null;
                    this.settingsBuilder_ = null;
                }

                return this;
            }
            /**
             * <code>.com.norletra.data.AppSettings settings = 1;</code>
             */
            public AppSettings.Builder getSettingsBuilder() {
                // Marks the builder changed up front because the caller may edit through the
                // returned builder; afterward settings live in settingsBuilder_ and hasSettings is
                // true.
                this.onChanged();
                return (AppSettings.Builder)this.getSettingsFieldBuilder().getBuilder();
            }
            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return (Builder)super.setUnknownFields(unknownFields);
            }
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return (Builder)super.mergeUnknownFields(unknownFields);
            }

            /**
             * Non-null only after getSettingsFieldBuilder runs; while it is set, settings_ is left
             * null except as assigned through the clear methods.
             */
            private SingleFieldBuilderV3<AppSettings, AppSettings.Builder, AppSettingsOrBuilder> settingsBuilder_;
            /**
             * Holds the settings value while no field builder exists; null means the field is
             * absent.
             */
            private AppSettings settings_;
        }
    }
