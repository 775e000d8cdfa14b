/*
 * Holds one account record of six UTF-8 string fields (id, name, displayName, password, tag,
 * pushToken) and converts it to and from the protobuf wire format. Incoming bytes go through the
 * static parse methods, which all route into PARSER and from there into the private stream
 * constructor. Outgoing bytes come from writeTo, whose exact length getSerializedSize computes and
 * caches beforehand. Each string field holds either a String or a ByteString and switches form
 * lazily when the other form is asked for. Messages are created and copied through the nested
 * Builder, which keeps its own six fields and hands them to a fresh message in buildPartial.
 */
package com.norletra.data.vdp;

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
 * Protobuf type {@code SipAccount}
 */
public final class SipAccount extends
        GeneratedMessageV3 implements
        SipAccountOrBuilder {

    /**
     * Shared all-empty message: every field is "" and it has no unknown fields. getDefaultInstance
     * returns it, and toBuilder and Builder.mergeFrom compare against it by reference to detect
     * the empty case.
     */
    private static final SipAccount DEFAULT_INSTANCE;
    /**
     * The one parser for this type; each static parseFrom and parseDelimitedFrom, and
     * Builder.mergeFrom from a stream, goes through it.
     */
    private static final Parser<SipAccount> PARSER;
    /**
     * Field numbers from the message declaration; shifted left three bits and combined with wire
     * type 2 they give the tags the parsing constructor matches, and hashCode mixes them in to
     * keep fields apart.
     */
    public static final int DISPLAYNAME_FIELD_NUMBER = 3;
    public static final int ID_FIELD_NUMBER = 1;
    public static final int NAME_FIELD_NUMBER = 2;
    public static final int PASSWORD_FIELD_NUMBER = 4;
    public static final int PUSHTOKEN_FIELD_NUMBER = 6;
    public static final int TAG_FIELD_NUMBER = 5;
    private static final long serialVersionUID = 0L;

    static {
        // The no-argument constructor sets all six fields to "", so this instance writes zero
        // bytes.
        DEFAULT_INSTANCE = new SipAccount();
        PARSER = new AbstractParser<SipAccount>() {

            @Override
            public SipAccount parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite)
                    throws InvalidProtocolBufferException {
                // Partial parsing is enough here: with no required fields, the constructor's
                // result is already a complete message.
                return new SipAccount(codedInputStream, extensionRegistryLite);
            }
        };
    }

    /**
     * Cache for isInitialized: -1 means not yet checked and 1 means checked and true.
     */
    private byte memoizedIsInitialized;
    /**
     * Each of these six fields holds either a String or a ByteString, and the accessors swap one
     * form for the other on demand. volatile makes the swapped reference visible across threads;
     * both forms carry the same text, so a reader sees the same value whichever form it finds.
     */
    private volatile Object displayName_;
    private volatile Object id_;
    private volatile Object name_;
    private volatile Object password_;
    private volatile Object pushToken_;
    private volatile Object tag_;

    /**
     * Called only from Builder.buildPartial, which assigns all six string fields right after this
     * returns.
     */
    private SipAccount(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
        memoizedIsInitialized = -1;
    }

    /**
     * Chains to the no-argument constructor first, so any field absent from the input stays "". It
     * then reads tag and value pairs until readTag returns 0 at the end of input or an end-group
     * tag stops the loop.
     */
    private SipAccount(CodedInputStream _input__, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        this();
        // A null registry fails with NullPointerException before any byte is read; otherwise the
        // registry is handed on to parseUnknownField.
        Objects.requireNonNull(extensionRegistryLite);
        com.google.protobuf.UnknownFieldSet.Builder unknownFields = com.google.protobuf.UnknownFieldSet.newBuilder();
        boolean done = false;
        try {
            while (!done) {
                // A tag is the field number shifted left three bits, OR-ed with the wire type; 0
                // signals the end of the input.
                int tag = _input__.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // 10 = (1 << 3) | 2: field 1 as a length-delimited value. A field that appears
                    // twice is simply overwritten, so the last occurrence wins.
                    // readStringRequireUtf8 throws InvalidProtocolBufferException on invalid UTF-8
                    // and stores a String, not a ByteString.
                    case 10:
                        id_ = _input__.readStringRequireUtf8();
                        break;
                    // 18 = (2 << 3) | 2 for name. The cases for 26, 34, 42 and 50 below follow the
                    // same rule for fields 3 to 6.
                    case 18:
                        name_ = _input__.readStringRequireUtf8();
                        break;
                    case 26:
                        displayName_ = _input__.readStringRequireUtf8();
                        break;
                    case 34:
                        password_ = _input__.readStringRequireUtf8();
                        break;
                    case 42:
                        tag_ = _input__.readStringRequireUtf8();
                        break;
                    // 50 = (6 << 3) | 2. Fields may arrive in any order, since each case matches
                    // on its own.
                    case 50:
                        pushToken_ = _input__.readStringRequireUtf8();
                        break;
                    default:
                        // Any other tag, including a known field number with an unexpected wire
                        // type, is kept in unknownFields so writeTo emits it again.
                        // parseUnknownField returns false for an end-group tag, which ends the
                        // loop.
                        if (parseUnknownField(_input__, unknownFields, extensionRegistryLite, tag)) break;
                        done = true;
                }
            }
        } catch (InvalidProtocolBufferException _inval) {
            // The partly filled message is attached to the exception, so a caller such as
            // Builder.mergeFrom can still use the fields read before the failure.
            throw _inval.setUnfinishedMessage(this);
        } catch (IOException _ioe) {
            // Plain I/O errors are wrapped into the same exception type, so callers see one kind
            // of parse error, with the partial message attached.
            throw new InvalidProtocolBufferException(_ioe).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike, so even an unfinished message gets a non-null
            // unknown field set.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    /**
     * Gives the six string fields their "" defaults; the default instance and the parsing
     * constructor both start from here.
     */
    private SipAccount() {
        memoizedIsInitialized = -1;

        id_ = "";
        name_ = "";
        displayName_ = "";
        password_ = "";
        tag_ = "";
        pushToken_ = "";
    }

    public static SipAccount getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return Sip.internal_static_com_norletra_data_vdp_SipAccount_descriptor;
    }

    /**
     * toBuilder on the default instance skips merging, so this returns a fresh builder with every
     * field set to "".
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(SipAccount prototype) {
        // Starts from an empty builder and copies only the prototype's non-empty fields, plus its
        // unknown fields, as Builder.mergeFrom(SipAccount) does.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public static SipAccount parseDelimitedFrom(InputStream input) throws IOException {
        // Reads a varint length prefix and then exactly that many bytes, so several messages can
        // sit back to back in one stream. It returns null if the stream is already at its end.
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static SipAccount parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static SipAccount parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        // The ByteBuffer, ByteString and byte array forms report bad input as
        // InvalidProtocolBufferException. They take no further I/O path.
        return PARSER.parseFrom(data);
    }

    public static SipAccount parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static SipAccount parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static SipAccount parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static SipAccount parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static SipAccount parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static SipAccount parseFrom(InputStream input) throws IOException {
        // The stream forms let a failure of the underlying stream surface as its own IOException
        // instead of wrapping it in a parse exception.
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static SipAccount parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static SipAccount parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static SipAccount parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static Parser<SipAccount> parser() {
        return PARSER;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Objects of other classes are handed to the base comparison rather than rejected
        // outright.
        if (!(obj instanceof SipAccount)) {
            return super.equals(obj);
        }
        SipAccount other = (SipAccount) obj;

        // Compares decoded strings, so a field held as a String in one message and as a ByteString
        // in the other still matches. Unknown fields count too: two messages with the same six
        // values but different extra fields are not equal.
        return (getId().equals(other.getId())
                && getName().equals(other.getName())
                && getDisplayName().equals(other.getDisplayName())
                && getPassword().equals(other.getPassword())
                && getTag().equals(other.getTag())
                && getPushToken().equals(other.getPushToken())
                && unknownFields.equals(other.unknownFields));
    }

    @Override
    public SipAccount getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    /**
     * <code>string displayName = 3;</code>
     *
     * @return The displayName.
     */
    @Override
    public String getDisplayName() {
        // A ByteString here is decoded once, and the resulting String replaces it, so later calls
        // return at once. ByteStrings reach this field only via getDisplayNameBytes or a builder's
        // checked setDisplayNameBytes.
        Object ref = displayName_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            displayName_ = s;
            return s;
        }
    }

    /**
     * <code>string displayName = 3;</code>
     *
     * @return The bytes for displayName.
     */
    @Override
    public ByteString getDisplayNameBytes() {
        // Works in the other direction from getDisplayName: a String is encoded to UTF-8 once and
        // the ByteString is kept. getSerializedSize and writeTo call this before using the raw
        // field, so they get the encoded form.
        Object ref = displayName_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            displayName_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * <code>string id = 1;</code>
     *
     * @return The id.
     */
    @Override
    public String getId() {
        // Parsing stores a String here, so right after parseFrom this returns without any
        // decoding.
        Object ref = id_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            // The bytes were either encoded from a String or checked by Builder.setIdBytes, so
            // decoding gives back the original text.
            String s = bs.toStringUtf8();
            id_ = s;
            return s;
        }
    }

    /**
     * <code>string id = 1;</code>
     *
     * @return The bytes for id.
     */
    @Override
    public ByteString getIdBytes() {
        // Repeated calls return the same cached ByteString instance until getId swaps the field
        // back to a String.
        Object ref = id_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            id_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * <code>string name = 2;</code>
     *
     * @return The name.
     */
    @Override
    public String getName() {
        // Same String-or-ByteString swap as the other accessors, applied to field 2.
        Object ref = name_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            name_ = s;
            return s;
        }
    }

    /**
     * <code>string name = 2;</code>
     *
     * @return The bytes for name.
     */
    @Override
    public ByteString getNameBytes() {
        // Encodes name_ once. Each later String request decodes it again only if this form is
        // still stored.
        Object ref = name_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            name_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    @Override
    public Parser<SipAccount> getParserForType() {
        return PARSER;
    }

    /**
     * <code>string password = 4;</code>
     *
     * @return The password.
     */
    @Override
    public String getPassword() {
        // Returns "" when field 4 was absent from the input or never set on the builder.
        Object ref = password_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            password_ = s;
            return s;
        }
    }

    /**
     * <code>string password = 4;</code>
     *
     * @return The bytes for password.
     */
    @Override
    public ByteString getPasswordBytes() {
        // writeTo and getSerializedSize call this, leaving password_ in its encoded form after a
        // message has been serialized.
        Object ref = password_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            password_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * <code>string pushToken = 6;</code>
     *
     * @return The pushToken.
     */
    @Override
    public String getPushToken() {
        // Field 6 follows the same lazy decode; a missing value reads as "", never null.
        Object ref = pushToken_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            pushToken_ = s;
            return s;
        }
    }

    /**
     * <code>string pushToken = 6;</code>
     *
     * @return The bytes for pushToken.
     */
    @Override
    public ByteString getPushTokenBytes() {
        // A non-empty result here is what makes field 6 appear in the output.
        Object ref = pushToken_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            pushToken_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize starts at -1, meaning not yet computed. A built message never changes, so
        // the first result is reused.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        // Empty strings are left out entirely, as in writeTo. Calling getIdBytes first also turns
        // id_ into a ByteString, so computeStringSize does not encode it again. Example: id "abc"
        // costs 1 tag byte + 1 length byte + 3 data bytes = 5.
        if (!getIdBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(1, id_);
        }
        if (!getNameBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(2, name_);
        }
        if (!getDisplayNameBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(3, displayName_);
        }
        if (!getPasswordBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(4, password_);
        }
        if (!getTagBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(5, tag_);
        }
        if (!getPushTokenBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(6, pushToken_);
        }
        // Unknown fields kept from parsing add their own encoded size, so the total equals what
        // writeTo emits.
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    /**
     * <code>string tag = 5;</code>
     *
     * @return The tag.
     */
    @Override
    public String getTag() {
        // Field 5 is decoded lazily like the rest; parsed messages already hold a String here.
        Object ref = tag_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            tag_ = s;
            return s;
        }
    }

    /**
     * <code>string tag = 5;</code>
     *
     * @return The bytes for tag.
     */
    @Override
    public ByteString getTagBytes() {
        // Called by writeTo and getSerializedSize before they touch tag_.
        Object ref = tag_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            tag_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return unknownFields;
    }

    @Override
    public int hashCode() {
        // 0 serves as the "not computed" marker for the cached hash.
        int memoizedHashCode = this.memoizedHashCode;
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }

        // Starts from 779 plus the descriptor's hash, then mixes in each field number (×37) and
        // its decoded value (×53), and the unknown fields last (×29). These are the same inputs
        // equals compares, so equal messages hash alike. Two messages that differ only in tag give
        // the same running value up to field 4 and diverge at field 5.
        memoizedHashCode = 779;
        memoizedHashCode += getDescriptor().hashCode();
        memoizedHashCode = 37 * memoizedHashCode + ID_FIELD_NUMBER;
        memoizedHashCode = 53 * memoizedHashCode + getId().hashCode();
        memoizedHashCode = 37 * memoizedHashCode + NAME_FIELD_NUMBER;
        memoizedHashCode = 53 * memoizedHashCode + getName().hashCode();
        memoizedHashCode = 37 * memoizedHashCode + DISPLAYNAME_FIELD_NUMBER;
        memoizedHashCode = 53 * memoizedHashCode + getDisplayName().hashCode();
        memoizedHashCode = 37 * memoizedHashCode + PASSWORD_FIELD_NUMBER;
        memoizedHashCode = 53 * memoizedHashCode + getPassword().hashCode();
        memoizedHashCode = 37 * memoizedHashCode + TAG_FIELD_NUMBER;
        memoizedHashCode = 53 * memoizedHashCode + getTag().hashCode();
        memoizedHashCode = 37 * memoizedHashCode + PUSHTOKEN_FIELD_NUMBER;
        memoizedHashCode = 53 * memoizedHashCode + getPushToken().hashCode();
        memoizedHashCode = 29 * memoizedHashCode + unknownFields.hashCode();
        this.memoizedHashCode = memoizedHashCode;
        return memoizedHashCode;
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        // Reflective field access is set up on first use from the descriptor tables held in Sip.
        return Sip.internal_static_com_norletra_data_vdp_SipAccount_fieldAccessorTable
                .ensureFieldAccessorsInitialized(SipAccount.class, Builder.class);
    }

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }

        // No field is required, so the check succeeds, and 1 is cached for later calls.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    @Override
    protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
        // Builder tied to a parent, so its changes are reported upward through onChanged.
        return new Builder(parent);
    }

    @Override
    public Builder toBuilder() {
        // The default instance has nothing to copy, so it gets a plain new builder. Any other
        // instance is merged in, which copies its non-empty fields and unknown fields.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Fields are written in field-number order and only when non-empty, so a message with all
        // fields "" and no unknown fields writes no bytes. getSerializedSize must skip exactly the
        // same fields, or a length prefix taken from it would not match.
        if (!getIdBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 1, id_);
        }
        if (!getNameBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 2, name_);
        }
        if (!getDisplayNameBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 3, displayName_);
        }
        if (!getPasswordBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 4, password_);
        }
        if (!getTagBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 5, tag_);
        }
        if (!getPushTokenBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 6, pushToken_);
        }
        // Unknown fields go last, after the six known fields.
        unknownFields.writeTo(output);
    }

    /**
     * Protobuf type {@code SipAccount}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            SipAccountOrBuilder {

        /**
         * The builder's own copies of the six fields, in the same String-or-ByteString form as the
         * message's. They start as "", so a fresh builder builds a message with the default
         * values.
         */
        private Object displayName_ = "";
        private Object id_ = "";
        private Object name_ = "";
        private Object password_ = "";
        private Object pushToken_ = "";
        private Object tag_ = "";

        /**
         * Reached only through SipAccount.newBuilder and toBuilder.
         */
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(GeneratedMessageV3.BuilderParent builderParent) {
            // Keeps the parent so that onChanged can notify it when a field is set or cleared.
            super(builderParent);
            maybeForceBuilderInitialization();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return Sip.internal_static_com_norletra_data_vdp_SipAccount_descriptor;
        }

        private void maybeForceBuilderInitialization() {
        }

        @Override
        public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return super.addRepeatedField(field, value);
        }

        @Override
        public SipAccount build() {
            SipAccount result = buildPartial();
            // isInitialized is always true for this type, so this never throws. build still keeps
            // the check that buildPartial skips.
            if (!result.isInitialized()) {
                throw Builder.newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public SipAccount buildPartial() {
            // Copies references, not text, so the builder and the new message may share String or
            // ByteString objects; both kinds are immutable. The builder stays usable after this
            // call.
            SipAccount result = new SipAccount(this);
            result.id_ = id_;
            result.name_ = name_;
            result.displayName_ = displayName_;
            result.password_ = password_;
            result.tag_ = tag_;
            result.pushToken_ = pushToken_;
            onBuilt();
            return result;
        }

        @Override
        public Builder clear() {
            // super.clear drops unknown fields; the six string fields are then reset to "".
            super.clear();
            id_ = "";
            name_ = "";
            displayName_ = "";
            password_ = "";
            tag_ = "";
            pushToken_ = "";
            return this;
        }

        @Override
        public Builder clearField(Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        /**
         * <code>string displayName = 3;</code>
         * @return This builder for chaining.
         */
        public Builder clearDisplayName() {
            // The default value is "", so a cleared field is left out of the serialized output.
            displayName_ = getDefaultInstance().getDisplayName();
            onChanged();
            return this;
        }

        /**
         * <code>string id = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearId() {
            // Resets id to "", and onChanged tells a parent builder, if any, that this builder
            // changed.
            id_ = getDefaultInstance().getId();
            onChanged();
            return this;
        }

        /**
         * <code>string name = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearName() {
            // Like clearId, but for field 2.
            name_ = getDefaultInstance().getName();
            onChanged();
            return this;
        }

        /**
         * <code>string password = 4;</code>
         * @return This builder for chaining.
         */
        public Builder clearPassword() {
            // After this, getPasswordBytes returns an empty ByteString and writeTo skips field 4.
            password_ = getDefaultInstance().getPassword();
            onChanged();
            return this;
        }

        /**
         * <code>string pushToken = 6;</code>
         * @return This builder for chaining.
         */
        public Builder clearPushToken() {
            // Clearing field 6 also keeps it out of equals and hashCode differences from the
            // default.
            pushToken_ = getDefaultInstance().getPushToken();
            onChanged();
            return this;
        }

        @Override
        public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        /**
         * <code>string tag = 5;</code>
         * @return This builder for chaining.
         */
        public Builder clearTag() {
            // Resets tag to "", so a later mergeFrom into another builder will not overwrite that
            // builder's tag.
            tag_ = getDefaultInstance().getTag();
            onChanged();
            return this;
        }

        @Override
        public Builder clone() {
            return super.clone();
        }

        @Override
        public SipAccount getDefaultInstanceForType() {
            return SipAccount.getDefaultInstance();
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return Sip.internal_static_com_norletra_data_vdp_SipAccount_descriptor;
        }

        /**
         * <code>string displayName = 3;</code>
         * @return The displayName.
         */
        public String getDisplayName() {
            // Builder accessors work like the message's: whichever form was asked for last
            // replaces the other in the field.
            Object ref = displayName_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                displayName_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }

        /**
         * <code>string displayName = 3;</code>
         * @return The bytes for displayName.
         */
        public ByteString getDisplayNameBytes() {
            // Encodes a String once and keeps the ByteString; buildPartial passes that form on to
            // the message.
            Object ref = displayName_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                displayName_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * <code>string id = 1;</code>
         * @return The id.
         */
        public String getId() {
            // Unlike setters, these getters do not call onChanged even when they swap the stored
            // form.
            Object ref = id_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                id_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }

        /**
         * <code>string id = 1;</code>
         * @return The bytes for id.
         */
        public ByteString getIdBytes() {
            // A fresh builder returns an empty ByteString here because id_ starts as "".
            Object ref = id_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                id_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * <code>string name = 2;</code>
         * @return The name.
         */
        public String getName() {
            // Decodes a ByteString set through setNameBytes back to the text it came from.
            Object ref = name_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                name_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }

        /**
         * <code>string name = 2;</code>
         * @return The bytes for name.
         */
        public ByteString getNameBytes() {
            // A ByteString stored here is shared as is with messages built afterwards.
            Object ref = name_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                name_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * <code>string password = 4;</code>
         * @return The password.
         */
        public String getPassword() {
            // Returns the current builder value, not the last built message's.
            Object ref = password_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                password_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }

        /**
         * <code>string password = 4;</code>
         * @return The bytes for password.
         */
        public ByteString getPasswordBytes() {
            // Encodes password_ once and caches the result in the builder.
            Object ref = password_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                password_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * <code>string pushToken = 6;</code>
         * @return The pushToken.
         */
        public String getPushToken() {
            // Decodes and caches, as the other builder getters do, for field 6.
            Object ref = pushToken_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                pushToken_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }

        /**
         * <code>string pushToken = 6;</code>
         * @return The bytes for pushToken.
         */
        public ByteString getPushTokenBytes() {
            // Leaves pushToken_ as a ByteString for the next buildPartial.
            Object ref = pushToken_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                pushToken_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * <code>string tag = 5;</code>
         * @return The tag.
         */
        public String getTag() {
            // Returns "" if tag was never set or was cleared.
            Object ref = tag_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                tag_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }

        /**
         * <code>string tag = 5;</code>
         * @return The bytes for tag.
         */
        public ByteString getTagBytes() {
            // Encodes tag_ once; later calls return the cached bytes.
            Object ref = tag_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                tag_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return Sip.internal_static_com_norletra_data_vdp_SipAccount_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(SipAccount.class, Builder.class);
        }

        @Override
        public final boolean isInitialized() {
            // No field is required, so a builder is always ready to build.
            return true;
        }

        @Override
        public Builder mergeFrom(CodedInputStream _input__, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            SipAccount parsedMessage = null;
            try {
                // Parses a whole message first and merges it afterwards. Existing builder fields
                // are therefore overwritten only by non-empty values from the input.
                parsedMessage = (SipAccount) SipAccount.PARSER.parsePartialFrom(_input__, extensionRegistryLite);
            } catch (InvalidProtocolBufferException _inva) {
                // On a malformed stream, the fields read so far are still merged by the finally
                // block before the error is rethrown. unwrapIOException rethrows an underlying
                // IOException as itself.
                parsedMessage = (SipAccount) _inva.getUnfinishedMessage();
                throw _inva.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }

            return this;
        }

        @Override
        public Builder mergeFrom(Message other) {
            // A SipAccount goes to the typed merge below; any other Message type goes through the
            // descriptor-based merge in the base class.
            if (other instanceof SipAccount otherInstance) {
                return mergeFrom(otherInstance);
            }
            super.mergeFrom(other);
            return this;
        }

        public Builder mergeFrom(SipAccount other) {
            // Merging the default instance would change nothing, so the method returns at once
            // without calling onChanged.
            if (other == SipAccount.getDefaultInstance()) {
                return this;
            }

            // Only non-empty values overwrite, so merging cannot clear a field. With builder id
            // "a", an other id of "" leaves it as "a", while "b" replaces it. The raw field is
            // copied, keeping whichever form other holds.
            if (!other.getId().isEmpty()) {
                id_ = other.id_;
                onChanged();
            }
            if (!other.getName().isEmpty()) {
                name_ = other.name_;
                onChanged();
            }
            if (!other.getDisplayName().isEmpty()) {
                displayName_ = other.displayName_;
                onChanged();
            }
            if (!other.getPassword().isEmpty()) {
                password_ = other.password_;
                onChanged();
            }
            if (!other.getTag().isEmpty()) {
                tag_ = other.tag_;
                onChanged();
            }
            if (!other.getPushToken().isEmpty()) {
                pushToken_ = other.pushToken_;
                onChanged();
            }
            // Other's unknown fields are added to this builder's, not swapped in for them.
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        /**
         * <code>string displayName = 3;</code>
         * @param value The displayName to set.
         * @return This builder for chaining.
         */
        public Builder setDisplayName(String value) {
            // A null value fails with NullPointerException. An empty string is accepted and has
            // the same effect as clearDisplayName.
            Objects.requireNonNull(value);

            displayName_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>string displayName = 3;</code>
         * @param value The bytes for displayName to set.
         * @return This builder for chaining.
         */
        public Builder setDisplayNameBytes(ByteString value) {
            Objects.requireNonNull(value);
            // Throws IllegalArgumentException for bytes that are not valid UTF-8. This way the
            // String accessors always decode a stored ByteString back to real text.
            checkByteStringIsUtf8(value);

            displayName_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>string id = 1;</code>
         * @param value The id to set.
         * @return This builder for chaining.
         */
        public Builder setId(String value) {
            // Stores the String as given; it is encoded only if getIdBytes or serialization needs
            // it.
            Objects.requireNonNull(value);

            id_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>string id = 1;</code>
         * @param value The bytes for id to set.
         * @return This builder for chaining.
         */
        public Builder setIdBytes(ByteString value) {
            Objects.requireNonNull(value);
            // The same UTF-8 check as setDisplayNameBytes, applied to field 1.
            checkByteStringIsUtf8(value);

            id_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>string name = 2;</code>
         * @param value The name to set.
         * @return This builder for chaining.
         */
        public Builder setName(String value) {
            // Null is rejected before the field changes, so a failed call leaves the builder
            // untouched.
            Objects.requireNonNull(value);
            name_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>string name = 2;</code>
         * @param value The bytes for name to set.
         * @return This builder for chaining.
         */
        public Builder setNameBytes(ByteString value) {
            Objects.requireNonNull(value);
            // Invalid UTF-8 is rejected before name_ is replaced.
            checkByteStringIsUtf8(value);
            name_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>string password = 4;</code>
         * @param value The password to set.
         * @return This builder for chaining.
         */
        public Builder setPassword(String value) {
            // Stores the value for field 4; an empty string keeps it out of the output.
            Objects.requireNonNull(value);

            password_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>string password = 4;</code>
         * @param value The bytes for password to set.
         * @return This builder for chaining.
         */
        public Builder setPasswordBytes(ByteString value) {
            Objects.requireNonNull(value);
            // Rejects malformed UTF-8 so that getPassword returns the exact text later.
            checkByteStringIsUtf8(value);

            password_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>string pushToken = 6;</code>
         * @param value The pushToken to set.
         * @return This builder for chaining.
         */
        public Builder setPushToken(String value) {
            // Null-checked like the other setters; onChanged then notifies any parent builder.
            Objects.requireNonNull(value);

            pushToken_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>string pushToken = 6;</code>
         * @param value The bytes for pushToken to set.
         * @return This builder for chaining.
         */
        public Builder setPushTokenBytes(ByteString value) {
            Objects.requireNonNull(value);
            // Checks the bytes are valid UTF-8 before they are kept for field 6.
            checkByteStringIsUtf8(value);

            pushToken_ = value;
            onChanged();
            return this;
        }

        @Override
        public final Builder setUnknownFields(final UnknownFieldSet unknown) {
            return super.setUnknownFields(unknown);
        }

        /**
         * <code>string tag = 5;</code>
         * @param value The tag to set.
         * @return This builder for chaining.
         */
        public Builder setTag(String value) {
            // Stores field 5 as a String; the UTF-8 encoding happens lazily.
            Objects.requireNonNull(value);

            tag_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>string tag = 5;</code>
         * @param value The bytes for tag to set.
         * @return This builder for chaining.
         */
        public Builder setTagBytes(ByteString value) {
            Objects.requireNonNull(value);
            // The UTF-8 check runs before tag_ is replaced, so a rejected value leaves the old one
            // in place.
            checkByteStringIsUtf8(value);
            tag_ = value;
            onChanged();
            return this;
        }

        @Override
        public final Builder mergeUnknownFields(final UnknownFieldSet unknown) {
            // Adds the given unknown fields to those already held, rather than replacing them.
            return super.mergeUnknownFields(unknown);
        }
    }
}
