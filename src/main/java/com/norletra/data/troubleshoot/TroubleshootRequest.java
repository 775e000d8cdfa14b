/*
 * Models a request message with three text fields (hub, node and app identifiers) that can be read
 * from and written to the protobuf binary wire format, plus a mutable Builder for assembling one.
 * Built messages are not changed afterwards: the Builder collects values, buildPartial copies them
 * into a new instance, and toBuilder and mergeFrom copy values back the other way. Each string
 * field is stored as either a String or a UTF-8 ByteString, and its getters convert it lazily and
 * cache the converted form back into the field. Serialized size and hash code are memoized on
 * first use. writeTo and getSerializedSize must skip the same empty fields so that the computed
 * size matches the bytes written.
 */
package com.norletra.data.troubleshoot;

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
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

/**
 * Equality, hashing and serialization all cover the three string fields plus any unknown fields
 * kept from parsing, so bytes with unrecognised tags survive a parse and re-serialize round trip.
 */
public final class TroubleshootRequest
extends GeneratedMessageV3
implements TroubleshootRequestOrBuilder {
    /**
     * Holds either a String or a ByteString, and the getters swap one for the other on demand.
     * Volatile makes the swapped reference visible to other threads reading the same message. The
     * text stays the same across these swaps; only its form changes.
     */
    private volatile Object appId_;
    /**
     * Field number 3 on the wire; combined with wire type 2 it gives tag 26 in the parsing
     * constructor.
     */
    public static final int APPID_FIELD_NUMBER = 3;
    private static final TroubleshootRequest DEFAULT_INSTANCE;
    private volatile Object hubId_;
    public static final int HUBID_FIELD_NUMBER = 1;
    /**
     * -1 means not yet computed and 1 means initialized; isInitialized fills it in on its first
     * call.
     */
    private byte memoizedIsInitialized = (byte)-1;
    private volatile Object nodeId_;
    public static final int NODEID_FIELD_NUMBER = 2;
    private static final Parser<TroubleshootRequest> PARSER;
    private static final long serialVersionUID = 0L;

    static {
        // The parser hands every parse to the private stream constructor, which reads fields into
        // a fresh instance.
        PARSER = new AbstractParser<TroubleshootRequest>(){

            @Override
            public TroubleshootRequest parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return new TroubleshootRequest(codedInputStream, extensionRegistryLite);
            }
        };
        // Shared empty instance with all three fields set to "". It is returned by
        // getDefaultInstance and is the starting point for newBuilder.
        DEFAULT_INSTANCE = new TroubleshootRequest();
    }

    /**
     * Used by Builder.buildPartial. The three fields stay null here until buildPartial assigns
     * them right after this returns.
     */
    private TroubleshootRequest(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Sets every field to the empty string, the proto3 default, so the default instance and a
     * parse in progress both start without nulls.
     */
    private TroubleshootRequest() {
        this.hubId_ = "";
        this.nodeId_ = "";
        this.appId_ = "";
    }

    /**
     * Reads tag and value pairs until the input ends. A later occurrence of the same field
     * overwrites an earlier one, so the last value wins.
     */
    private TroubleshootRequest(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        this();
        Objects.requireNonNull(extensionRegistryLite);
        // Collects fields whose tags are not 10, 18 or 26 so that writeTo can emit them again.
        UnknownFieldSet.Builder builder = UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // A tag packs the field number and wire type as (number << 3) | type. Strings use
                // type 2, so field 1 becomes 10, field 2 becomes 18 and field 3 becomes 26.
                int tag = codedInputStream.readTag();
                // readTag returns 0 at the end of the input, which ends the message normally.
                if (tag == 0) {
                    done = true;
                } else if (tag == 10) {
                    // readStringRequireUtf8 throws InvalidProtocolBufferException on malformed
                    // UTF-8, which ends the parse through the catch below.
                    this.hubId_ = codedInputStream.readStringRequireUtf8();
                } else if (tag == 18) {
                    this.nodeId_ = codedInputStream.readStringRequireUtf8();
                } else if (tag == 26) {
                    this.appId_ = codedInputStream.readStringRequireUtf8();
                } else if (!this.parseUnknownField(codedInputStream, builder, extensionRegistryLite, tag)) {
                    // parseUnknownField returns false on an end-group tag, which also ends this
                    // message.
                    done = true;
                }
            }
        }
        catch (InvalidProtocolBufferException invalidProtocolBufferException) {
            // Attaches the partly filled instance so that callers such as Builder.mergeFrom can
            // still recover the fields read before the failure.
            throw invalidProtocolBufferException.setUnfinishedMessage(this);
        }
        catch (IOException iOException) {
            // Plain I/O failures are wrapped, so callers only have to handle
            // InvalidProtocolBufferException, which again carries the partial message.
            throw new InvalidProtocolBufferException(iOException).setUnfinishedMessage(this);
        }
        finally {
            // Runs on success and on failure alike, so the unfinished message handed out above
            // also has its unknown fields set.
            this.unknownFields = builder.build();
            this.makeExtensionsImmutable();
        }
    }

    public static TroubleshootRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return TroubleshootServiceOuterClass.internal_static_com_norletra_data_troubleshoot_TroubleshootRequest_descriptor;
    }

    /**
     * Starts from an empty Builder, because toBuilder on the default instance skips the merge
     * step.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Copies the non-empty fields and the unknown fields of the given message into a fresh
     * builder; mergeFrom describes how empty values are treated.
     */
    public static Builder newBuilder(TroubleshootRequest troubleshootRequest) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(troubleshootRequest);
    }

    /**
     * Reads a varint length prefix first and then exactly that many bytes as the message, which
     * allows several messages to share one stream.
     */
    public static TroubleshootRequest parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream);
    }

    public static TroubleshootRequest parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    public static TroubleshootRequest parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer);
    }

    public static TroubleshootRequest parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
    }

    public static TroubleshootRequest parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString);
    }

    public static TroubleshootRequest parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString, extensionRegistryLite);
    }

    public static TroubleshootRequest parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream);
    }

    public static TroubleshootRequest parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream, extensionRegistryLite);
    }

    public static TroubleshootRequest parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputStream);
    }

    public static TroubleshootRequest parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    public static TroubleshootRequest parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(bytes);
    }

    public static TroubleshootRequest parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(bytes, extensionRegistryLite);
    }

    public static Parser<TroubleshootRequest> parser() {
        return PARSER;
    }

    /**
     * Compares field values as Strings, so a message holding a ByteString and one holding the
     * equal String compare equal. Objects of any other type go to the superclass comparison.
     */
    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof TroubleshootRequest)) {
            return super.equals(object);
        }
        object = (TroubleshootRequest)object;
        if (!this.getHubId().equals(((TroubleshootRequest)object).getHubId())) {
            return false;
        }
        if (!this.getNodeId().equals(((TroubleshootRequest)object).getNodeId())) {
            return false;
        }
        if (!this.getAppId().equals(((TroubleshootRequest)object).getAppId())) {
            return false;
        }
        // Unknown fields count too: two messages with the same three ids but different
        // unrecognised fields are not equal.
        return this.unknownFields.equals(((TroubleshootRequest)object).unknownFields);
    }

    /**
     * Decodes a stored ByteString once and caches the String in appId_, so later calls return it
     * directly. Example: after parsing, appId_ holds the raw bytes, and the first call replaces
     * them with the decoded String.
     */
    public String getAppId() {
        String string;
        Object object = this.appId_;
        if (object instanceof String) {
            return (String)object;
        }
        this.appId_ = string = ((ByteString)object).toStringUtf8();
        return string;
    }

    /**
     * Works opposite to getAppId: it encodes a String as UTF-8 and caches the ByteString, which
     * the emptiness checks in writeTo and getSerializedSize rely on.
     */
    public ByteString getAppIdBytes() {
        Object object = this.appId_;
        if (object instanceof String) {
            ByteString byteString = ByteString.copyFromUtf8((String)object);
            this.appId_ = byteString;
            return byteString;
        }
        return (ByteString)object;
    }

    @Override
    public TroubleshootRequest getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Same lazy decoding and caching as getAppId, applied to field 1.
     */
    public String getHubId() {
        String string;
        Object object = this.hubId_;
        if (object instanceof String) {
            return (String)object;
        }
        this.hubId_ = string = ((ByteString)object).toStringUtf8();
        return string;
    }

    public ByteString getHubIdBytes() {
        Object object = this.hubId_;
        if (object instanceof String) {
            ByteString byteString = ByteString.copyFromUtf8((String)object);
            this.hubId_ = byteString;
            return byteString;
        }
        return (ByteString)object;
    }

    /**
     * Same lazy decoding and caching as getAppId, applied to field 2.
     */
    public String getNodeId() {
        String string;
        Object object = this.nodeId_;
        if (object instanceof String) {
            return (String)object;
        }
        this.nodeId_ = string = ((ByteString)object).toStringUtf8();
        return string;
    }

    public ByteString getNodeIdBytes() {
        Object object = this.nodeId_;
        if (object instanceof String) {
            ByteString byteString = ByteString.copyFromUtf8((String)object);
            this.nodeId_ = byteString;
            return byteString;
        }
        return (ByteString)object;
    }

    public Parser<TroubleshootRequest> getParserForType() {
        return PARSER;
    }

    /**
     * The result is cached in memoizedSize, where -1 means not yet computed.
     */
    @Override
    public int getSerializedSize() {
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        // Empty strings are the default and are left off the wire, so they add nothing. Example:
        // hubId "ab" alone gives 1 tag byte + 1 length byte + 2 data bytes = 4.
        if (!this.getHubIdBytes().isEmpty()) {
            size = 0 + GeneratedMessageV3.computeStringSize(1, this.hubId_);
        }
        // Keeps a running total through the three fields; each step adds only when its field is
        // non-empty.
        int sizeWithNode = size;
        if (!this.getNodeIdBytes().isEmpty()) {
            sizeWithNode = size + GeneratedMessageV3.computeStringSize(2, this.nodeId_);
        }
        size = sizeWithNode;
        if (!this.getAppIdBytes().isEmpty()) {
            size = sizeWithNode + GeneratedMessageV3.computeStringSize(3, this.appId_);
        }
        // Unknown fields kept from parsing are written back out, so their size counts here as
        // well.
        size += this.unknownFields.getSerializedSize();
        this.memoizedSize = size;
        return size;
    }

    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * The result is cached in memoizedHashCode, where 0 means not computed, so a hash that happens
     * to equal 0 is recomputed on every call.
     */
    public int hashCode() {
        int hash = this.memoizedHashCode;
        if (hash != 0) {
            return hash;
        }
        // Starts from the descriptor's hash. For each field it multiplies by 37 and adds the field
        // number, then multiplies by 53 and adds the field's String hash, so the same text in a
        // different field gives a different hash.
        hash = (((((779 + TroubleshootRequest.getDescriptor().hashCode()) * 37 + 1) * 53 + this.getHubId().hashCode()) * 37 + 2) * 53 + this.getNodeId().hashCode()) * 37 + 3;
        // Uses the same three Strings and the same unknown fields as equals, which keeps the two
        // consistent.
        hash = (hash * 53 + this.getAppId().hashCode()) * 29 + this.unknownFields.hashCode();
        this.memoizedHashCode = hash;
        return hash;
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return TroubleshootServiceOuterClass.internal_static_com_norletra_data_troubleshoot_TroubleshootRequest_fieldAccessorTable.ensureFieldAccessorsInitialized(TroubleshootRequest.class, Builder.class);
    }

    /**
     * When the value is not yet computed, nothing is checked: the result is stored as 1 and true
     * is returned.
     */
    public final boolean isInitialized() {
        byte initialized = this.memoizedIsInitialized;
        if (initialized == 1) {
            return true;
        }
        if (initialized == 0) {
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    public Builder newBuilderForType() {
        return TroubleshootRequest.newBuilder();
    }

    protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
        return new Builder(builderParent);
    }

    /**
     * The default instance yields a blank Builder directly; any other message is copied in through
     * mergeFrom.
     */
    public Builder toBuilder() {
        if (this == DEFAULT_INSTANCE) {
            return new Builder();
        }
        return new Builder().mergeFrom(this);
    }

    /**
     * Writes fields in number order and skips the same empty fields as getSerializedSize. The two
     * must agree, or the predicted size will not match the output.
     */
    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        if (!this.getHubIdBytes().isEmpty()) {
            GeneratedMessageV3.writeString(codedOutputStream, 1, this.hubId_);
        }
        if (!this.getNodeIdBytes().isEmpty()) {
            GeneratedMessageV3.writeString(codedOutputStream, 2, this.nodeId_);
        }
        if (!this.getAppIdBytes().isEmpty()) {
            GeneratedMessageV3.writeString(codedOutputStream, 3, this.appId_);
        }
        // Appended after the known fields so that unrecognised data from parsing is preserved.
        this.unknownFields.writeTo(codedOutputStream);
    }

    /**
     * Mutable counterpart of the message. It holds the same String-or-ByteString fields and uses
     * the same lazy conversion in its getters.
     */
    public static final class Builder
    extends GeneratedMessageV3.Builder<Builder>
    implements TroubleshootRequestOrBuilder {
        private Object appId_ = "";
        private Object hubId_ = "";
        private Object nodeId_ = "";

        private Builder() {
            this.maybeForceBuilderInitialization();
        }

        private Builder(GeneratedMessageV3.BuilderParent builderParent) {
            super(builderParent);
            this.maybeForceBuilderInitialization();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return TroubleshootServiceOuterClass.internal_static_com_norletra_data_troubleshoot_TroubleshootRequest_descriptor;
        }

        private void maybeForceBuilderInitialization() {
            boolean alwaysUseFieldBuilders = GeneratedMessageV3.alwaysUseFieldBuilders;
        }

        public Builder addRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, Object object) {
            return super.addRepeatedField(fieldDescriptor, object);
        }

        /**
         * Differs from buildPartial only by the isInitialized check, which throws an
         * UninitializedMessageException if it fails.
         */
        public TroubleshootRequest build() {
            TroubleshootRequest troubleshootRequest = this.buildPartial();
            if (troubleshootRequest.isInitialized()) {
                return troubleshootRequest;
            }
            throw Builder.newUninitializedMessageException(troubleshootRequest);
        }

        /**
         * Copies field references rather than text. String and ByteString are both immutable, so
         * later setter calls on the builder do not affect the returned message.
         */
        public TroubleshootRequest buildPartial() {
            TroubleshootRequest troubleshootRequest = new TroubleshootRequest(this);
            troubleshootRequest.hubId_ = this.hubId_;
            troubleshootRequest.nodeId_ = this.nodeId_;
            troubleshootRequest.appId_ = this.appId_;
            this.onBuilt();
            return troubleshootRequest;
        }

        /**
         * Resets the three fields to "" after the superclass clears the unknown fields.
         */
        public Builder clear() {
            super.clear();
            this.hubId_ = "";
            this.nodeId_ = "";
            this.appId_ = "";
            return this;
        }

        /**
         * Restores "", the value held by the default instance, and notifies any parent builder
         * through onChanged.
         */
        public Builder clearAppId() {
            this.appId_ = TroubleshootRequest.getDefaultInstance().getAppId();
            this.onChanged();
            return this;
        }

        public Builder clearField(Descriptors.FieldDescriptor fieldDescriptor) {
            return super.clearField(fieldDescriptor);
        }

        public Builder clearHubId() {
            this.hubId_ = TroubleshootRequest.getDefaultInstance().getHubId();
            this.onChanged();
            return this;
        }

        public Builder clearNodeId() {
            this.nodeId_ = TroubleshootRequest.getDefaultInstance().getNodeId();
            this.onChanged();
            return this;
        }

        public Builder clearOneof(Descriptors.OneofDescriptor oneofDescriptor) {
            return super.clearOneof(oneofDescriptor);
        }

        public Builder clone() {
            return super.clone();
        }

        /**
         * Uses the same lazy caching as the message getter but replaces the field only in this
         * builder.
         */
        @Override
        public String getAppId() {
            Object object = this.appId_;
            if (!(object instanceof String)) {
                String string = ((ByteString)object).toStringUtf8();
                this.appId_ = string;
                return string;
            }
            return (String)object;
        }

        public ByteString getAppIdBytes() {
            Object object = this.appId_;
            if (object instanceof String) {
                ByteString byteString = ByteString.copyFromUtf8((String)object);
                this.appId_ = byteString;
                return byteString;
            }
            return (ByteString)object;
        }

        @Override
        public TroubleshootRequest getDefaultInstanceForType() {
            return TroubleshootRequest.getDefaultInstance();
        }

        public Descriptors.Descriptor getDescriptorForType() {
            return TroubleshootServiceOuterClass.internal_static_com_norletra_data_troubleshoot_TroubleshootRequest_descriptor;
        }

        @Override
        public String getHubId() {
            Object object = this.hubId_;
            if (!(object instanceof String)) {
                String string = ((ByteString)object).toStringUtf8();
                this.hubId_ = string;
                return string;
            }
            return (String)object;
        }

        @Override
        public ByteString getHubIdBytes() {
            Object object = this.hubId_;
            if (object instanceof String) {
                ByteString byteString = ByteString.copyFromUtf8((String)object);
                this.hubId_ = byteString;
                return byteString;
            }
            return (ByteString)object;
        }

        @Override
        public String getNodeId() {
            Object object = this.nodeId_;
            if (!(object instanceof String)) {
                String string = ((ByteString)object).toStringUtf8();
                this.nodeId_ = string;
                return string;
            }
            return (String)object;
        }

        @Override
        public ByteString getNodeIdBytes() {
            Object object = this.nodeId_;
            if (object instanceof String) {
                ByteString byteString = ByteString.copyFromUtf8((String)object);
                this.nodeId_ = byteString;
                return byteString;
            }
            return (ByteString)object;
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return TroubleshootServiceOuterClass.internal_static_com_norletra_data_troubleshoot_TroubleshootRequest_fieldAccessorTable.ensureFieldAccessorsInitialized(TroubleshootRequest.class, Builder.class);
        }

        /**
         * There are no required fields, so a builder is always ready to build.
         */
        @Override
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Parses a whole message from the stream and merges it into this builder using the rules
         * of mergeFrom(TroubleshootRequest).
         */
        public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            TroubleshootRequest troubleshootRequest = null;
            try {
                troubleshootRequest = TroubleshootRequest.PARSER.parsePartialFrom(codedInputStream, extensionRegistryLite);
            }
            catch (InvalidProtocolBufferException invalidProtocolBufferException) {
                // Recovers the fields read before the error so the finally block can still merge
                // them before the exception propagates.
                troubleshootRequest = (TroubleshootRequest)invalidProtocolBufferException.getUnfinishedMessage();
                // Turns the wrapped exception back into the underlying IOException when one caused
                // it, matching the declared throws clause.
                throw invalidProtocolBufferException.unwrapIOException();
            }
            finally {
                // Merge whatever was parsed, even when parsing failed part way
                if (troubleshootRequest != null) {
                    this.mergeFrom(troubleshootRequest);
                }
            }
            return this;
        }

        /**
         * Messages of this type take the typed merge below; any other Message goes through the
         * reflective merge of the superclass.
         */
        public Builder mergeFrom(Message message) {
            if (message instanceof TroubleshootRequest) {
                return this.mergeFrom((TroubleshootRequest)message);
            }
            super.mergeFrom(message);
            return this;
        }

        /**
         * Follows proto3 merge rules: each non-empty field of the argument replaces the builder's
         * value, and empty fields leave it alone. Example: a builder with hubId "h1" and nodeId
         * "n1" merges a message with hubId "" and nodeId "n2"; hubId stays "h1" and nodeId becomes
         * "n2".
         */
        public Builder mergeFrom(TroubleshootRequest troubleshootRequest) {
            // Merging the default instance changes nothing, so it returns without touching unknown
            // fields or calling onChanged.
            if (troubleshootRequest == TroubleshootRequest.getDefaultInstance()) {
                return this;
            }
            if (!troubleshootRequest.getHubId().isEmpty()) {
                this.hubId_ = troubleshootRequest.hubId_;
                this.onChanged();
            }
            if (!troubleshootRequest.getNodeId().isEmpty()) {
                this.nodeId_ = troubleshootRequest.nodeId_;
                this.onChanged();
            }
            if (!troubleshootRequest.getAppId().isEmpty()) {
                this.appId_ = troubleshootRequest.appId_;
                this.onChanged();
            }
            // Combines the argument's unknown fields with any already held by this builder.
            this.mergeUnknownFields(troubleshootRequest.unknownFields);
            this.onChanged();
            return this;
        }

        public final Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
            return super.mergeUnknownFields(unknownFieldSet);
        }

        /**
         * Null is rejected with a NullPointerException. No UTF-8 check is needed here because a
         * Java String is encoded on write.
         */
        public Builder setAppId(String string) {
            Objects.requireNonNull(string);
            this.appId_ = string;
            this.onChanged();
            return this;
        }

        public Builder setAppIdBytes(ByteString byteString) {
            Objects.requireNonNull(byteString);
            // Rejects byte strings that are not valid UTF-8 with an IllegalArgumentException, so
            // every stored ByteString decodes cleanly in the getters.
            AbstractMessageLite.checkByteStringIsUtf8(byteString);
            this.appId_ = byteString;
            this.onChanged();
            return this;
        }

        public Builder setField(Descriptors.FieldDescriptor fieldDescriptor, Object object) {
            return super.setField(fieldDescriptor, object);
        }

        public Builder setHubId(String string) {
            Objects.requireNonNull(string);
            this.hubId_ = string;
            this.onChanged();
            return this;
        }

        public Builder setHubIdBytes(ByteString byteString) {
            Objects.requireNonNull(byteString);
            AbstractMessageLite.checkByteStringIsUtf8(byteString);
            this.hubId_ = byteString;
            this.onChanged();
            return this;
        }

        public Builder setNodeId(String string) {
            Objects.requireNonNull(string);
            this.nodeId_ = string;
            this.onChanged();
            return this;
        }

        public Builder setNodeIdBytes(ByteString byteString) {
            Objects.requireNonNull(byteString);
            AbstractMessageLite.checkByteStringIsUtf8(byteString);
            this.nodeId_ = byteString;
            this.onChanged();
            return this;
        }

        public Builder setRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int index, Object object) {
            return super.setRepeatedField(fieldDescriptor, index, object);
        }

        public final Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
            return super.setUnknownFields(unknownFieldSet);
        }
    }
}
