/*
 * Holds one protobuf message that carries a place id and hub id string, node and app int32 values,
 * two optional SipAccount sub-messages and a repeated list of SipAccount entries, and converts it
 * to and from the protobuf wire format. Parsing runs through PARSER into the private stream
 * constructor, which reads the input tag by tag and then seals the list. Output goes through
 * writeTo and getSerializedSize, which skip default values under the same rules. A built message
 * does not change; the nested Builder is the way to change values, and its buildPartial copies the
 * builder's state into a new message. Field data the parser does not recognise is kept in
 * unknownFields, so it survives a parse and write round trip.
 */
package com.norletra.data.vdp;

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
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Protobuf type {@code com.norletra.data.vdp.NodeAppSipAccounts}
 */
public final class NodeAppSipAccounts extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:com.norletra.data.vdp.NodeAppSipAccounts)
        NodeAppSipAccountsOrBuilder {

    private static final long serialVersionUID = 0L;

    // Use NodeAppSipAccounts.newBuilder() to construct.
    private NodeAppSipAccounts(GeneratedMessageV3.Builder<?> builder) {
        // Only buildPartial calls this constructor; the field values are assigned there right
        // after the superclass has taken the builder.
        super(builder);
    }

    /**
     * Sets the proto3 defaults: empty strings and a shared immutable empty list. The ints stay at
     * 0 and the sub-messages stay null, which the has methods report as unset. DEFAULT_INSTANCE
     * uses this constructor, and parsing calls it as its first step.
     */
    private NodeAppSipAccounts() {
        placeId_ = "";
        hubId_ = "";
        indoorAccounts_ = Collections.emptyList();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        // Holds the wire fields whose tags matched no case in the parser; writeTo appends them
        // last, so they are not lost when the message is written again.
        return this.unknownFields;
    }

    private NodeAppSipAccounts(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Starts from the same defaults as an empty message, so any field that is absent from the
        // input keeps its default value.
        this();
        // A null registry fails here with a NullPointerException before any input is read.
        Objects.requireNonNull(extensionRegistry);
        // Bit 0x40 records that indoorAccounts_ has been replaced by a fresh ArrayList during this
        // parse. Until that happens, the field still holds the shared immutable empty list set by
        // the no-arg constructor.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // Each tag packs the field number and the wire type as (number << 3) | type.
                // readTag returns 0 once the input is exhausted, and that ends the loop.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Tag 10 is (1 << 3) | 2, which is field 1 with wire type 2
                    // (length-delimited). The read rejects bytes that are not valid UTF-8 by
                    // throwing InvalidProtocolBufferException.
                    case 10: {
                        String s = input.readStringRequireUtf8();

                        placeId_ = s;
                        break;
                    }
                    // Tag 18 is (2 << 3) | 2, the hubId string, and it is validated the same way.
                    case 18: {
                        String s = input.readStringRequireUtf8();

                        hubId_ = s;
                        break;
                    }
                    // Tag 24 is (3 << 3) | 0, a varint. If the field occurs again, the new value
                    // overwrites the earlier one, so the last occurrence wins.
                    case 24: {

                        nodeId_ = input.readInt32();
                        break;
                    }
                    // Tag 32 is (4 << 3) | 0, the appId varint, which follows the same
                    // last-one-wins rule.
                    case 32: {

                        appId_ = input.readInt32();
                        break;
                    }
                    // Tag 42 is (5 << 3) | 2. If the field already appeared earlier in the stream,
                    // the new occurrence is merged into the earlier one field by field instead of
                    // replacing it.
                    case 42: {
                        SipAccount.Builder subBuilder = null;
                        if (vdpAccount_ != null) {
                            subBuilder = vdpAccount_.toBuilder();
                        }
                        vdpAccount_ = input.readMessage(SipAccount.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(vdpAccount_);
                            vdpAccount_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    // Tag 50 is (6 << 3) | 2. It is merged the same way as vdpAccount when it
                    // appears more than once.
                    case 50: {
                        SipAccount.Builder subBuilder = null;
                        if (placeAccount_ != null) {
                            subBuilder = placeAccount_.toBuilder();
                        }
                        placeAccount_ = input.readMessage(SipAccount.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(placeAccount_);
                            placeAccount_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    // Tag 58 is (7 << 3) | 2, and each occurrence appends one element. The list is
                    // allocated only for the first element, so a message with no indoor accounts
                    // keeps the shared empty list.
                    case 58: {
                        if ((mutable_bitField0_ & 0x00000040) == 0) {
                            indoorAccounts_ = new ArrayList<SipAccount>();
                            mutable_bitField0_ |= 0x00000040;
                        }
                        indoorAccounts_.add(
                                input.readMessage(SipAccount.parser(), extensionRegistry));
                        break;
                    }
                    // Unrecognised tags are stored in unknownFields. parseUnknownField returns
                    // false for an end-group tag, and that also stops this message.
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
            // Attaches the partly filled message to the exception, so a caller can still read the
            // fields decoded before the error.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Other I/O failures are wrapped, so callers of this constructor only have to handle
            // InvalidProtocolBufferException.
            throw new InvalidProtocolBufferException(e)
                    .setUnfinishedMessage(this);
        } finally {
            // This block runs on success and on failure alike. Even the unfinished message
            // attached to an exception therefore holds a read-only list and built unknown fields.
            if ((mutable_bitField0_ & 0x00000040) != 0) {
                indoorAccounts_ = Collections.unmodifiableList(indoorAccounts_);
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    /**
     * Returns the schema descriptor held by SipService; reflection-based access uses it to find
     * fields by number or name.
     */
    public static final Descriptors.Descriptor
    getDescriptor() {
        return SipService.internal_static_com_norletra_data_vdp_NodeAppSipAccounts_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Binds the descriptor's fields to the accessors of this class and of Builder. The binding
        // happens on first use and is reused afterwards.
        return SipService.internal_static_com_norletra_data_vdp_NodeAppSipAccounts_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        NodeAppSipAccounts.class, Builder.class);
    }

    private int bitField0_;
    /**
     * Each field number below matches the tag the parser decodes for it, through tag = (number <<
     * 3) | wire type.
     */
    public static final int PLACEID_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString of UTF-8 bytes. Whichever form is requested is cached
     * back into this field, and volatile makes the swapped reference visible to other threads that
     * read the same message.
     */
    private volatile Object placeId_;

    /**
     * <code>string placeId = 1;</code>
     * @return The placeId.
     */
    @Override
    public String getPlaceId() {
        // If the field holds bytes, they are decoded once and the String is cached, so later calls
        // skip the decoding.
        Object ref = placeId_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            placeId_ = s;
            return s;
        }
    }

    /**
     * <code>string placeId = 1;</code>
     * @return The bytes for placeId.
     */
    @Override
    public ByteString
    getPlaceIdBytes() {
        // Does the reverse of getPlaceId: a String is encoded once and the bytes are cached, and
        // writeTo and getSerializedSize reuse them.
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

    public static final int HUBID_FIELD_NUMBER = 2;
    /**
     * Uses the same String-or-ByteString caching as placeId_.
     */
    private volatile Object hubId_;

    /**
     * <code>string hubId = 2;</code>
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
     * <code>string hubId = 2;</code>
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

    public static final int NODEID_FIELD_NUMBER = 3;
    /**
     * This is a proto3 int32, so 0 counts as unset and is never written. Negative values take ten
     * bytes on the wire because they are sign-extended to 64 bits.
     */
    private int nodeId_;

    /**
     * <code>int32 nodeId = 3;</code>
     * @return The nodeId.
     */
    @Override
    public int getNodeId() {
        return nodeId_;
    }

    public static final int APPID_FIELD_NUMBER = 4;
    private int appId_;

    /**
     * <code>int32 appId = 4;</code>
     * @return The appId.
     */
    @Override
    public int getAppId() {
        return appId_;
    }

    public static final int VDPACCOUNT_FIELD_NUMBER = 5;
    /**
     * Null means unset, and hasVdpAccount reports it. The scalar fields, by contrast, have no
     * presence of their own.
     */
    private SipAccount vdpAccount_;

    /**
     * <code>.com.norletra.data.vdp.SipAccount vdpAccount = 5;</code>
     * @return Whether the vdpAccount field is set.
     */
    @Override
    public boolean hasVdpAccount() {
        return vdpAccount_ != null;
    }

    /**
     * <code>.com.norletra.data.vdp.SipAccount vdpAccount = 5;</code>
     * @return The vdpAccount.
     */
    @Override
    public SipAccount getVdpAccount() {
        // Never returns null: an unset field reads as the shared SipAccount default instance.
        // Callers that need to know whether the field was set must check hasVdpAccount first.
        return vdpAccount_ == null ? SipAccount.getDefaultInstance() : vdpAccount_;
    }

    /**
     * <code>.com.norletra.data.vdp.SipAccount vdpAccount = 5;</code>
     */
    @Override
    public SipAccountOrBuilder getVdpAccountOrBuilder() {
        // A built message serves as its own OrBuilder view, so this returns the message itself.
        return getVdpAccount();
    }

    public static final int PLACEACCOUNT_FIELD_NUMBER = 6;
    private SipAccount placeAccount_;

    /**
     * <code>.com.norletra.data.vdp.SipAccount placeAccount = 6;</code>
     * @return Whether the placeAccount field is set.
     */
    @Override
    public boolean hasPlaceAccount() {
        return placeAccount_ != null;
    }

    /**
     * <code>.com.norletra.data.vdp.SipAccount placeAccount = 6;</code>
     * @return The placeAccount.
     */
    @Override
    public SipAccount getPlaceAccount() {
        // Falls back to the SipAccount default instance the same way getVdpAccount does.
        return placeAccount_ == null ? SipAccount.getDefaultInstance() : placeAccount_;
    }

    /**
     * <code>.com.norletra.data.vdp.SipAccount placeAccount = 6;</code>
     */
    @Override
    public SipAccountOrBuilder getPlaceAccountOrBuilder() {
        return getPlaceAccount();
    }

    public static final int INDOORACCOUNTS_FIELD_NUMBER = 7;
    /**
     * The parser and the builder's plain-list path both wrap this list read-only before a message
     * holds it.
     */
    private List<SipAccount> indoorAccounts_;

    /**
     * <code>repeated .com.norletra.data.vdp.SipAccount indoorAccounts = 7;</code>
     */
    @Override
    public List<SipAccount> getIndoorAccountsList() {
        // Returns the stored list directly, without copying it.
        return indoorAccounts_;
    }

    /**
     * <code>repeated .com.norletra.data.vdp.SipAccount indoorAccounts = 7;</code>
     */
    @Override
    public List<? extends SipAccountOrBuilder>
    getIndoorAccountsOrBuilderList() {
        return indoorAccounts_;
    }

    /**
     * <code>repeated .com.norletra.data.vdp.SipAccount indoorAccounts = 7;</code>
     */
    @Override
    public int getIndoorAccountsCount() {
        return indoorAccounts_.size();
    }

    /**
     * <code>repeated .com.norletra.data.vdp.SipAccount indoorAccounts = 7;</code>
     */
    @Override
    public SipAccount getIndoorAccounts(int index) {
        // An index outside 0 to count minus 1 throws IndexOutOfBoundsException from the list. The
        // OrBuilder variant below behaves the same way.
        return indoorAccounts_.get(index);
    }

    /**
     * <code>repeated .com.norletra.data.vdp.SipAccount indoorAccounts = 7;</code>
     */
    @Override
    public SipAccountOrBuilder getIndoorAccountsOrBuilder(
            int index) {
        return indoorAccounts_.get(index);
    }

    /**
     * Caches the result of isInitialized: -1 means not yet computed, 1 means true and 0 means
     * false.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }

        // No field of this message is required, so the check passes and the result is cached as 1.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Fields are written in field-number order, each one only when it differs from its
        // default. getPlaceIdBytes also caches the encoded bytes that writeString then writes.
        if (!getPlaceIdBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 1, placeId_);
        }
        if (!getHubIdBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 2, hubId_);
        }
        if (nodeId_ != 0) {
            output.writeInt32(3, nodeId_);
        }
        if (appId_ != 0) {
            output.writeInt32(4, appId_);
        }
        // Sub-messages are written whenever they are present, even when every field inside them is
        // default, so their presence survives a round trip.
        if (vdpAccount_ != null) {
            output.writeMessage(5, getVdpAccount());
        }
        if (placeAccount_ != null) {
            output.writeMessage(6, getPlaceAccount());
        }
        // Each element is written as its own tag 7 record, which matches the parser appending one
        // element per occurrence.
        for (int i = 0; i < indoorAccounts_.size(); i++) {
            output.writeMessage(7, indoorAccounts_.get(i));
        }
        // Unknown fields are written last, after all the known ones.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize starts at -1. The cached size stays valid because a built message's fields
        // do not change.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        // These conditions must mirror writeTo exactly, or a length prefix computed from this size
        // will not match the bytes written. For example, nodeId 300 costs 1 tag byte plus 2 varint
        // bytes, 3 in total, while nodeId -1 costs 1 + 10 = 11.
        size = 0;
        if (!getPlaceIdBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(1, placeId_);
        }
        if (!getHubIdBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(2, hubId_);
        }
        if (nodeId_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(3, nodeId_);
        }
        if (appId_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(4, appId_);
        }
        // computeMessageSize counts the tag, the length varint and the nested message's own size.
        if (vdpAccount_ != null) {
            size += CodedOutputStream.computeMessageSize(5, getVdpAccount());
        }
        if (placeAccount_ != null) {
            size += CodedOutputStream.computeMessageSize(6, getPlaceAccount());
        }
        for (int i = 0; i < indoorAccounts_.size(); i++) {
            size += CodedOutputStream.computeMessageSize(7, indoorAccounts_.get(i));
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
        // Objects of another class are passed on to the superclass equals.
        if (!(obj instanceof NodeAppSipAccounts)) {
            return super.equals(obj);
        }
        NodeAppSipAccounts other = (NodeAppSipAccounts) obj;

        // Strings are compared in decoded form. One side holding a String and the other a
        // ByteString of the same text still compare equal.
        if (!getPlaceId()
                .equals(other.getPlaceId())) return false;
        if (!getHubId()
                .equals(other.getHubId())) return false;
        if (getNodeId()
                != other.getNodeId()) return false;
        if (getAppId()
                != other.getAppId()) return false;
        // Presence is checked first. An unset sub-message and one set to an all-default SipAccount
        // are not equal, even though their getters return equal values.
        if (hasVdpAccount() != other.hasVdpAccount()) return false;
        if (hasVdpAccount()) {
            if (!getVdpAccount()
                    .equals(other.getVdpAccount())) return false;
        }
        if (hasPlaceAccount() != other.hasPlaceAccount()) return false;
        if (hasPlaceAccount()) {
            if (!getPlaceAccount()
                    .equals(other.getPlaceAccount())) return false;
        }
        // Order matters: the same accounts in a different order make the messages unequal.
        if (!getIndoorAccountsList()
                .equals(other.getIndoorAccountsList())) return false;
        // Unknown fields take part in the comparison as well, so two messages that differ only in
        // unrecognised data are unequal.
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // A stored 0 means the hash has not been computed yet.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Each field mixes in its field number before its value, so equal values in different
        // fields hash differently. For example, the first step gives 19 * 41 = 779 plus the
        // descriptor's hash. Scalars are always mixed in, while sub-messages and the list are
        // mixed in only when present or non-empty, in line with equals.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + PLACEID_FIELD_NUMBER;
        hash = (53 * hash) + getPlaceId().hashCode();
        hash = (37 * hash) + HUBID_FIELD_NUMBER;
        hash = (53 * hash) + getHubId().hashCode();
        hash = (37 * hash) + NODEID_FIELD_NUMBER;
        hash = (53 * hash) + getNodeId();
        hash = (37 * hash) + APPID_FIELD_NUMBER;
        hash = (53 * hash) + getAppId();
        if (hasVdpAccount()) {
            hash = (37 * hash) + VDPACCOUNT_FIELD_NUMBER;
            hash = (53 * hash) + getVdpAccount().hashCode();
        }
        if (hasPlaceAccount()) {
            hash = (37 * hash) + PLACEACCOUNT_FIELD_NUMBER;
            hash = (53 * hash) + getPlaceAccount().hashCode();
        }
        if (getIndoorAccountsCount() > 0) {
            hash = (37 * hash) + INDOORACCOUNTS_FIELD_NUMBER;
            hash = (53 * hash) + getIndoorAccountsList().hashCode();
        }
        // Unknown fields are mixed in last, because equals compares them too.
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Each buffer-based parseFrom overload hands the data to PARSER, which runs the stream
     * constructor. Malformed input throws InvalidProtocolBufferException.
     */
    public static NodeAppSipAccounts parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static NodeAppSipAccounts parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static NodeAppSipAccounts parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static NodeAppSipAccounts parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static NodeAppSipAccounts parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static NodeAppSipAccounts parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * The stream-based variants go through parseWithIOException, so a plain read failure surfaces
     * as an IOException instead of being wrapped.
     */
    public static NodeAppSipAccounts parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static NodeAppSipAccounts parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first and then only that many bytes, so several messages can be
     * read one after another from one stream.
     */
    public static NodeAppSipAccounts parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static NodeAppSipAccounts parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static NodeAppSipAccounts parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static NodeAppSipAccounts parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * The default instance's toBuilder returns a fresh empty Builder, so the new builder starts
     * with every field at its default.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(NodeAppSipAccounts prototype) {
        // Copies each non-default field of prototype into a new builder through mergeFrom.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
        // Skips the merge for the default instance, because merging it would change nothing.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // The parent passed here is notified when values change through this builder.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * Protobuf type {@code com.norletra.data.vdp.NodeAppSipAccounts}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:com.norletra.data.vdp.NodeAppSipAccounts)
            NodeAppSipAccountsOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return SipService.internal_static_com_norletra_data_vdp_NodeAppSipAccounts_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return SipService.internal_static_com_norletra_data_vdp_NodeAppSipAccounts_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            NodeAppSipAccounts.class, Builder.class);
        }

        // Construct using NodeAppSipAccounts.newBuilder()
        private Builder() {
            // When the library flag alwaysUseFieldBuilders is set, the list switches to its field
            // builder at once instead of on first nested-builder access.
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
                getIndoorAccountsFieldBuilder();
            }
        }
        @Override
        public Builder clear() {
            // The superclass clear also drops the builder's unknown fields.
            super.clear();
            placeId_ = "";

            hubId_ = "";

            nodeId_ = 0;

            appId_ = 0;

            // The field builder is discarded, not just emptied, which returns the field to
            // plain-reference mode.
            if (vdpAccountBuilder_ == null) {
                vdpAccount_ = null;
            } else {
                vdpAccount_ = null;
                vdpAccountBuilder_ = null;
            }
            if (placeAccountBuilder_ == null) {
                placeAccount_ = null;
            } else {
                placeAccount_ = null;
                placeAccountBuilder_ = null;
            }
            // Without a list builder, the field goes back to the shared empty list. Bit 0x40 is
            // cleared, so the next add makes a fresh copy.
            if (indoorAccountsBuilder_ == null) {
                indoorAccounts_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000040);
            } else {
                indoorAccountsBuilder_.clear();
            }
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return SipService.internal_static_com_norletra_data_vdp_NodeAppSipAccounts_descriptor;
        }

        @Override
        public NodeAppSipAccounts getDefaultInstanceForType() {
            return NodeAppSipAccounts.getDefaultInstance();
        }

        @Override
        public NodeAppSipAccounts build() {
            // buildPartial does the work here. isInitialized on this type always ends true, so
            // build adds no further failure.
            NodeAppSipAccounts result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public NodeAppSipAccounts buildPartial() {
            // Copies the builder's state into a new message; the builder remains usable
            // afterwards.
            NodeAppSipAccounts result = new NodeAppSipAccounts(this);
            result.placeId_ = placeId_;
            result.hubId_ = hubId_;
            result.nodeId_ = nodeId_;
            result.appId_ = appId_;
            if (vdpAccountBuilder_ == null) {
                result.vdpAccount_ = vdpAccount_;
            } else {
                result.vdpAccount_ = vdpAccountBuilder_.build();
            }
            if (placeAccountBuilder_ == null) {
                result.placeAccount_ = placeAccount_;
            } else {
                result.placeAccount_ = placeAccountBuilder_.build();
            }
            // Wrapping the list read-only and clearing bit 0x40 lets the message and the builder
            // share one list without copying it. The next change made through the builder goes
            // through ensureIndoorAccountsIsMutable, which copies the list before writing. For
            // example, after adding two accounts, calling buildPartial and adding a third, the
            // message keeps two accounts and the builder has three.
            if (indoorAccountsBuilder_ == null) {
                if (((bitField0_ & 0x00000040) != 0)) {
                    indoorAccounts_ = Collections.unmodifiableList(indoorAccounts_);
                    bitField0_ = (bitField0_ & ~0x00000040);
                }
                result.indoorAccounts_ = indoorAccounts_;
            } else {
                result.indoorAccounts_ = indoorAccountsBuilder_.build();
            }
            result.bitField0_ = 0;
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
            // Messages of this class take the typed merge below. Any other Message goes to the
            // superclass merge, which works through the descriptor.
            if (other instanceof NodeAppSipAccounts) {
                return mergeFrom((NodeAppSipAccounts)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(NodeAppSipAccounts other) {
            // Merging the default instance changes nothing, so the method returns early.
            if (other == NodeAppSipAccounts.getDefaultInstance())
                return this;
            // Only non-default values overwrite, so a merge never resets a field back to its
            // default. For example, a builder with nodeId 5 merged with nodeId 0 keeps 5, and
            // merged with nodeId 7 it becomes 7.
            if (!other.getPlaceId().isEmpty()) {
                // Copies the raw String-or-ByteString reference, which avoids decoding it.
                placeId_ = other.placeId_;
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
            // Sub-messages are merged recursively instead of being replaced.
            if (other.hasVdpAccount()) {
                mergeVdpAccount(other.getVdpAccount());
            }
            if (other.hasPlaceAccount()) {
                mergePlaceAccount(other.getPlaceAccount());
            }
            // Entries from other are appended after the builder's own entries and never replace
            // them.
            if (indoorAccountsBuilder_ == null) {
                if (!other.indoorAccounts_.isEmpty()) {
                    // If this builder's list is empty, other's read-only list is taken by
                    // reference. Bit 0x40 is cleared, so the first later write copies the list
                    // instead of changing other's.
                    if (indoorAccounts_.isEmpty()) {
                        indoorAccounts_ = other.indoorAccounts_;
                        bitField0_ = (bitField0_ & ~0x00000040);
                    } else {
                        ensureIndoorAccountsIsMutable();
                        indoorAccounts_.addAll(other.indoorAccounts_);
                    }
                    onChanged();
                }
            } else {
                if (!other.indoorAccounts_.isEmpty()) {
                    // An empty field builder is disposed of and replaced by other's list directly,
                    // which avoids wrapping each element. A field builder is created again only if
                    // the library flag requires one.
                    if (indoorAccountsBuilder_.isEmpty()) {
                        indoorAccountsBuilder_.dispose();
                        indoorAccountsBuilder_ = null;
                        indoorAccounts_ = other.indoorAccounts_;
                        bitField0_ = (bitField0_ & ~0x00000040);
                        indoorAccountsBuilder_ =
                                GeneratedMessageV3.alwaysUseFieldBuilders ?
                                        getIndoorAccountsFieldBuilder() : null;
                    } else {
                        indoorAccountsBuilder_.addAllMessages(other.indoorAccounts_);
                    }
                }
            }
            // Unknown fields from other are combined with the builder's own.
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // No field is required, so the builder always reports itself initialized.
            return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // Parses a whole message and merges it into this builder. If parsing fails, whatever
            // was decoded before the error is still merged here before the exception is rethrown.
            NodeAppSipAccounts parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (NodeAppSipAccounts) e.getUnfinishedMessage();
                // unwrapIOException returns the underlying IOException when the failure came from
                // the stream; otherwise it returns the parse exception itself.
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }
        /**
         * When bit 0x40 is set, indoorAccounts_ is an ArrayList that only this builder owns and
         * may change in place.
         */
        private int bitField0_;

        /**
         * Holds a String or a ByteString, converted on demand and cached on read, the same way as
         * the message's field.
         */
        private Object placeId_ = "";

        /**
         * <code>string placeId = 1;</code>
         * @return The placeId.
         */
        public String getPlaceId() {
            Object ref = placeId_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                placeId_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }

        /**
         * <code>string placeId = 1;</code>
         * @return The bytes for placeId.
         */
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
         * <code>string placeId = 1;</code>
         * @param value The placeId to set.
         * @return This builder for chaining.
         */
        public Builder setPlaceId(
                String value) {
            // Null is rejected with a NullPointerException. An empty string is accepted and has
            // the same effect as clearing the field, because empty strings are not serialised.
            Objects.requireNonNull(value);

            placeId_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>string placeId = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearPlaceId() {

            // Resets the field to the default instance's value, the empty string.
            placeId_ = getDefaultInstance().getPlaceId();
            onChanged();
            return this;
        }

        /**
         * <code>string placeId = 1;</code>
         * @param value The bytes for placeId to set.
         * @return This builder for chaining.
         */
        public Builder setPlaceIdBytes(
                ByteString value) {
            Objects.requireNonNull(value);
            // Bytes that are not valid UTF-8 are rejected with IllegalArgumentException, so the
            // field always decodes as a proto3 string.
            checkByteStringIsUtf8(value);

            placeId_ = value;
            onChanged();
            return this;
        }

        /**
         * Follows the same String-or-ByteString scheme and null and UTF-8 checks as placeId_.
         */
        private Object hubId_ = "";

        /**
         * <code>string hubId = 2;</code>
         * @return The hubId.
         */
        public String getHubId() {
            Object ref = hubId_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                hubId_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }

        /**
         * <code>string hubId = 2;</code>
         * @return The bytes for hubId.
         */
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
         * <code>string hubId = 2;</code>
         * @param value The hubId to set.
         * @return This builder for chaining.
         */
        public Builder setHubId(
                String value) {
            Objects.requireNonNull(value);

            hubId_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>string hubId = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearHubId() {

            hubId_ = getDefaultInstance().getHubId();
            onChanged();
            return this;
        }

        /**
         * <code>string hubId = 2;</code>
         * @param value The bytes for hubId to set.
         * @return This builder for chaining.
         */
        public Builder setHubIdBytes(
                ByteString value) {
            Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);

            hubId_ = value;
            onChanged();
            return this;
        }

        private int nodeId_;

        /**
         * <code>int32 nodeId = 3;</code>
         * @return The nodeId.
         */
        @Override
        public int getNodeId() {
            return nodeId_;
        }

        /**
         * <code>int32 nodeId = 3;</code>
         * @param value The nodeId to set.
         * @return This builder for chaining.
         */
        public Builder setNodeId(int value) {

            // The value 0 is accepted, but writeTo skips it, so on the wire it cannot be told
            // apart from unset.
            nodeId_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>int32 nodeId = 3;</code>
         * @return This builder for chaining.
         */
        public Builder clearNodeId() {

            nodeId_ = 0;
            onChanged();
            return this;
        }

        private int appId_;

        /**
         * <code>int32 appId = 4;</code>
         * @return The appId.
         */
        @Override
        public int getAppId() {
            return appId_;
        }

        /**
         * <code>int32 appId = 4;</code>
         * @param value The appId to set.
         * @return This builder for chaining.
         */
        public Builder setAppId(int value) {

            // Same zero rule as setNodeId: an appId of 0 is never written.
            appId_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>int32 appId = 4;</code>
         * @return This builder for chaining.
         */
        public Builder clearAppId() {

            appId_ = 0;
            onChanged();
            return this;
        }

        private SipAccount vdpAccount_;
        /**
         * This nested builder is created on demand. Once it exists it owns the value and
         * vdpAccount_ stays null, so each accessor below checks it first.
         */
        private SingleFieldBuilderV3<
                SipAccount, SipAccount.Builder, SipAccountOrBuilder> vdpAccountBuilder_;

        /**
         * <code>.com.norletra.data.vdp.SipAccount vdpAccount = 5;</code>
         * @return Whether the vdpAccount field is set.
         */
        public boolean hasVdpAccount() {
            // Returns true once a field builder exists, even if that builder was only fetched
            // through getVdpAccountBuilder and never edited.
            return vdpAccountBuilder_ != null || vdpAccount_ != null;
        }

        /**
         * <code>.com.norletra.data.vdp.SipAccount vdpAccount = 5;</code>
         * @return The vdpAccount.
         */
        @Override
        public SipAccount getVdpAccount() {
            if (vdpAccountBuilder_ == null) {
                return vdpAccount_ == null ? SipAccount.getDefaultInstance() : vdpAccount_;
            } else {
                return vdpAccountBuilder_.getMessage();
            }
        }

        /**
         * <code>.com.norletra.data.vdp.SipAccount vdpAccount = 5;</code>
         */
        public Builder setVdpAccount(SipAccount value) {
            if (vdpAccountBuilder_ == null) {
                // Null is rejected here with a NullPointerException; in field-builder mode the
                // value goes straight to setMessage.
                Objects.requireNonNull(value);
                vdpAccount_ = value;
                onChanged();
            } else {
                vdpAccountBuilder_.setMessage(value);
            }

            return this;
        }

        /**
         * <code>.com.norletra.data.vdp.SipAccount vdpAccount = 5;</code>
         */
        public Builder setVdpAccount(
                SipAccount.Builder builderForValue) {
            if (vdpAccountBuilder_ == null) {
                // builderForValue is built right away, so later edits to it do not reach this
                // field.
                vdpAccount_ = builderForValue.build();
                onChanged();
            } else {
                vdpAccountBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * <code>.com.norletra.data.vdp.SipAccount vdpAccount = 5;</code>
         */
        public Builder mergeVdpAccount(SipAccount value) {
            if (vdpAccountBuilder_ == null) {
                // An existing value is merged field by field through a SipAccount builder, and an
                // absent one takes value as it is. buildPartial skips the initialization check.
                if (vdpAccount_ != null) {
                    vdpAccount_ =
                            SipAccount.newBuilder(vdpAccount_).mergeFrom(value).buildPartial();
                } else {
                    vdpAccount_ = value;
                }
                onChanged();
            } else {
                vdpAccountBuilder_.mergeFrom(value);
            }

            return this;
        }

        /**
         * <code>.com.norletra.data.vdp.SipAccount vdpAccount = 5;</code>
         */
        public Builder clearVdpAccount() {
            if (vdpAccountBuilder_ == null) {
                vdpAccount_ = null;
                onChanged();
            } else {
                // Discards the field builder; a SipAccount.Builder handed out earlier by
                // getVdpAccountBuilder no longer affects this field.
                vdpAccount_ = null;
                vdpAccountBuilder_ = null;
            }

            return this;
        }

        /**
         * <code>.com.norletra.data.vdp.SipAccount vdpAccount = 5;</code>
         */
        public SipAccount.Builder getVdpAccountBuilder() {

            // Switches the field to field-builder mode and marks it present. Edits made through
            // the returned builder show up in this builder's next build.
            onChanged();
            return getVdpAccountFieldBuilder().getBuilder();
        }

        /**
         * <code>.com.norletra.data.vdp.SipAccount vdpAccount = 5;</code>
         */
        @Override
        public SipAccountOrBuilder getVdpAccountOrBuilder() {
            if (vdpAccountBuilder_ != null) {
                return vdpAccountBuilder_.getMessageOrBuilder();
            } else {
                return vdpAccount_ == null ?
                        SipAccount.getDefaultInstance() : vdpAccount_;
            }
        }

        /**
         * <code>.com.norletra.data.vdp.SipAccount vdpAccount = 5;</code>
         */
        private SingleFieldBuilderV3<
                SipAccount, SipAccount.Builder, SipAccountOrBuilder>
        getVdpAccountFieldBuilder() {
            if (vdpAccountBuilder_ == null) {
                // Seeds the field builder with the current value, or the default instance if there
                // is none, then nulls the plain reference so the value lives in only one place.
                // The parent and isClean let nested edits pass change notices upward.
                vdpAccountBuilder_ = new SingleFieldBuilderV3<
                        SipAccount, SipAccount.Builder, SipAccountOrBuilder>(
                        getVdpAccount(),
                        getParentForChildren(),
                        isClean());
                vdpAccount_ = null;
            }
            return vdpAccountBuilder_;
        }

        private SipAccount placeAccount_;
        private SingleFieldBuilderV3<
                SipAccount, SipAccount.Builder, SipAccountOrBuilder> placeAccountBuilder_;

        /**
         * <code>.com.norletra.data.vdp.SipAccount placeAccount = 6;</code>
         * @return Whether the placeAccount field is set.
         */
        public boolean hasPlaceAccount() {
            // Like hasVdpAccount, this returns true once a field builder exists for placeAccount.
            return placeAccountBuilder_ != null || placeAccount_ != null;
        }

        /**
         * <code>.com.norletra.data.vdp.SipAccount placeAccount = 6;</code>
         * @return The placeAccount.
         */
        @Override
        public SipAccount getPlaceAccount() {
            if (placeAccountBuilder_ == null) {
                return placeAccount_ == null ? SipAccount.getDefaultInstance() : placeAccount_;
            } else {
                return placeAccountBuilder_.getMessage();
            }
        }

        /**
         * <code>.com.norletra.data.vdp.SipAccount placeAccount = 6;</code>
         */
        public Builder setPlaceAccount(SipAccount value) {
            if (placeAccountBuilder_ == null) {
                Objects.requireNonNull(value);
                placeAccount_ = value;
                onChanged();
            } else {
                placeAccountBuilder_.setMessage(value);
            }

            return this;
        }

        /**
         * <code>.com.norletra.data.vdp.SipAccount placeAccount = 6;</code>
         */
        public Builder setPlaceAccount(
                SipAccount.Builder builderForValue) {
            if (placeAccountBuilder_ == null) {
                placeAccount_ = builderForValue.build();
                onChanged();
            } else {
                placeAccountBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * <code>.com.norletra.data.vdp.SipAccount placeAccount = 6;</code>
         */
        public Builder mergePlaceAccount(SipAccount value) {
            if (placeAccountBuilder_ == null) {
                // Merges into an existing value or takes value as it is, the same way
                // mergeVdpAccount does.
                if (placeAccount_ != null) {
                    placeAccount_ =
                            SipAccount.newBuilder(placeAccount_).mergeFrom(value).buildPartial();
                } else {
                    placeAccount_ = value;
                }
                onChanged();
            } else {
                placeAccountBuilder_.mergeFrom(value);
            }

            return this;
        }

        /**
         * <code>.com.norletra.data.vdp.SipAccount placeAccount = 6;</code>
         */
        public Builder clearPlaceAccount() {
            if (placeAccountBuilder_ == null) {
                placeAccount_ = null;
                onChanged();
            } else {
                placeAccount_ = null;
                placeAccountBuilder_ = null;
            }

            return this;
        }

        /**
         * <code>.com.norletra.data.vdp.SipAccount placeAccount = 6;</code>
         */
        public SipAccount.Builder getPlaceAccountBuilder() {

            onChanged();
            return getPlaceAccountFieldBuilder().getBuilder();
        }

        /**
         * <code>.com.norletra.data.vdp.SipAccount placeAccount = 6;</code>
         */
        @Override
        public SipAccountOrBuilder getPlaceAccountOrBuilder() {
            if (placeAccountBuilder_ != null) {
                return placeAccountBuilder_.getMessageOrBuilder();
            } else {
                return placeAccount_ == null ?
                        SipAccount.getDefaultInstance() : placeAccount_;
            }
        }

        /**
         * <code>.com.norletra.data.vdp.SipAccount placeAccount = 6;</code>
         */
        private SingleFieldBuilderV3<
                SipAccount, SipAccount.Builder, SipAccountOrBuilder>
        getPlaceAccountFieldBuilder() {
            if (placeAccountBuilder_ == null) {
                // Moves the current value into a new field builder and nulls placeAccount_, which
                // mirrors getVdpAccountFieldBuilder.
                placeAccountBuilder_ = new SingleFieldBuilderV3<
                        SipAccount, SipAccount.Builder, SipAccountOrBuilder>(
                        getPlaceAccount(),
                        getParentForChildren(),
                        isClean());
                placeAccount_ = null;
            }
            return placeAccountBuilder_;
        }

        /**
         * Starts as the shared immutable empty list with bit 0x40 clear, so the first write copies
         * it.
         */
        private List<SipAccount> indoorAccounts_ =
                Collections.emptyList();
        private void ensureIndoorAccountsIsMutable() {
            // Copy-on-write: the list is copied into a new ArrayList only when it is not yet
            // privately owned, so lists shared through buildPartial or mergeFrom are never
            // changed. Repeated calls cost one copy at most.
            if (!((bitField0_ & 0x00000040) != 0)) {
                indoorAccounts_ = new ArrayList<SipAccount>(indoorAccounts_);
                bitField0_ |= 0x00000040;
            }
        }

        /**
         * Once this builder is created it holds the list and indoorAccounts_ is null, so each list
         * method branches on whether it exists.
         */
        private RepeatedFieldBuilderV3<
                SipAccount, SipAccount.Builder, SipAccountOrBuilder> indoorAccountsBuilder_;

        /**
         * <code>repeated .com.norletra.data.vdp.SipAccount indoorAccounts = 7;</code>
         */
        @Override
        public List<SipAccount> getIndoorAccountsList() {
            if (indoorAccountsBuilder_ == null) {
                // Returns a read-only view, so callers cannot get past the copy-on-write check.
                return Collections.unmodifiableList(indoorAccounts_);
            } else {
                return indoorAccountsBuilder_.getMessageList();
            }
        }

        /**
         * <code>repeated .com.norletra.data.vdp.SipAccount indoorAccounts = 7;</code>
         */
        @Override
        public int getIndoorAccountsCount() {
            if (indoorAccountsBuilder_ == null) {
                return indoorAccounts_.size();
            } else {
                return indoorAccountsBuilder_.getCount();
            }
        }

        /**
         * <code>repeated .com.norletra.data.vdp.SipAccount indoorAccounts = 7;</code>
         */
        @Override
        public SipAccount getIndoorAccounts(int index) {
            if (indoorAccountsBuilder_ == null) {
                return indoorAccounts_.get(index);
            } else {
                return indoorAccountsBuilder_.getMessage(index);
            }
        }

        /**
         * <code>repeated .com.norletra.data.vdp.SipAccount indoorAccounts = 7;</code>
         */
        public Builder setIndoorAccounts(
                int index, SipAccount value) {
            if (indoorAccountsBuilder_ == null) {
                Objects.requireNonNull(value);
                ensureIndoorAccountsIsMutable();
                // The index must lie between 0 and count minus 1, or set throws
                // IndexOutOfBoundsException.
                indoorAccounts_.set(index, value);
                onChanged();
            } else {
                indoorAccountsBuilder_.setMessage(index, value);
            }
            return this;
        }

        /**
         * <code>repeated .com.norletra.data.vdp.SipAccount indoorAccounts = 7;</code>
         */
        public Builder setIndoorAccounts(
                int index, SipAccount.Builder builderForValue) {
            if (indoorAccountsBuilder_ == null) {
                ensureIndoorAccountsIsMutable();
                indoorAccounts_.set(index, builderForValue.build());
                onChanged();
            } else {
                indoorAccountsBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }

        /**
         * <code>repeated .com.norletra.data.vdp.SipAccount indoorAccounts = 7;</code>
         */
        public Builder addIndoorAccounts(SipAccount value) {
            if (indoorAccountsBuilder_ == null) {
                Objects.requireNonNull(value);
                ensureIndoorAccountsIsMutable();
                indoorAccounts_.add(value);
                onChanged();
            } else {
                indoorAccountsBuilder_.addMessage(value);
            }
            return this;
        }

        /**
         * <code>repeated .com.norletra.data.vdp.SipAccount indoorAccounts = 7;</code>
         */
        public Builder addIndoorAccounts(
                int index, SipAccount value) {
            if (indoorAccountsBuilder_ == null) {
                Objects.requireNonNull(value);
                ensureIndoorAccountsIsMutable();
                // The index may equal the current count, and in that case the value is appended.
                indoorAccounts_.add(index, value);
                onChanged();
            } else {
                indoorAccountsBuilder_.addMessage(index, value);
            }
            return this;
        }

        /**
         * <code>repeated .com.norletra.data.vdp.SipAccount indoorAccounts = 7;</code>
         */
        public Builder addIndoorAccounts(
                SipAccount.Builder builderForValue) {
            if (indoorAccountsBuilder_ == null) {
                ensureIndoorAccountsIsMutable();
                indoorAccounts_.add(builderForValue.build());
                onChanged();
            } else {
                indoorAccountsBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }

        /**
         * <code>repeated .com.norletra.data.vdp.SipAccount indoorAccounts = 7;</code>
         */
        public Builder addIndoorAccounts(
                int index, SipAccount.Builder builderForValue) {
            if (indoorAccountsBuilder_ == null) {
                ensureIndoorAccountsIsMutable();
                indoorAccounts_.add(index, builderForValue.build());
                onChanged();
            } else {
                indoorAccountsBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
        }

        /**
         * <code>repeated .com.norletra.data.vdp.SipAccount indoorAccounts = 7;</code>
         */
        public Builder addAllIndoorAccounts(
                Iterable<? extends SipAccount> values) {
            if (indoorAccountsBuilder_ == null) {
                ensureIndoorAccountsIsMutable();
                // AbstractMessageLite.Builder.addAll rejects null elements with a
                // NullPointerException.
                AbstractMessageLite.Builder.addAll(
                        values, indoorAccounts_);
                onChanged();
            } else {
                indoorAccountsBuilder_.addAllMessages(values);
            }
            return this;
        }

        /**
         * <code>repeated .com.norletra.data.vdp.SipAccount indoorAccounts = 7;</code>
         */
        public Builder clearIndoorAccounts() {
            if (indoorAccountsBuilder_ == null) {
                // Goes back to the shared empty list instead of clearing the copy, and clears bit
                // 0x40 so later adds allocate a new list.
                indoorAccounts_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000040);
                onChanged();
            } else {
                indoorAccountsBuilder_.clear();
            }
            return this;
        }

        /**
         * <code>repeated .com.norletra.data.vdp.SipAccount indoorAccounts = 7;</code>
         */
        public Builder removeIndoorAccounts(int index) {
            if (indoorAccountsBuilder_ == null) {
                ensureIndoorAccountsIsMutable();
                // Copies first if the list is shared, then removes the entry; later entries shift
                // down by one.
                indoorAccounts_.remove(index);
                onChanged();
            } else {
                indoorAccountsBuilder_.remove(index);
            }
            return this;
        }

        /**
         * <code>repeated .com.norletra.data.vdp.SipAccount indoorAccounts = 7;</code>
         */
        public SipAccount.Builder getIndoorAccountsBuilder(
                int index) {
            // Switches the list into field-builder mode. The returned element builder writes
            // straight into this builder's list.
            return getIndoorAccountsFieldBuilder().getBuilder(index);
        }

        /**
         * <code>repeated .com.norletra.data.vdp.SipAccount indoorAccounts = 7;</code>
         */
        @Override
        public SipAccountOrBuilder getIndoorAccountsOrBuilder(
                int index) {
            if (indoorAccountsBuilder_ == null) {
                return indoorAccounts_.get(index);
            } else {
                return indoorAccountsBuilder_.getMessageOrBuilder(index);
            }
        }

        /**
         * <code>repeated .com.norletra.data.vdp.SipAccount indoorAccounts = 7;</code>
         */
        @Override
        public List<? extends SipAccountOrBuilder>
        getIndoorAccountsOrBuilderList() {
            if (indoorAccountsBuilder_ != null) {
                return indoorAccountsBuilder_.getMessageOrBuilderList();
            } else {
                return Collections.unmodifiableList(indoorAccounts_);
            }
        }

        /**
         * <code>repeated .com.norletra.data.vdp.SipAccount indoorAccounts = 7;</code>
         */
        public SipAccount.Builder addIndoorAccountsBuilder() {
            // Appends a new element that starts from the SipAccount defaults and returns its
            // builder for editing in place.
            return getIndoorAccountsFieldBuilder().addBuilder(
                    SipAccount.getDefaultInstance());
        }

        /**
         * <code>repeated .com.norletra.data.vdp.SipAccount indoorAccounts = 7;</code>
         */
        public SipAccount.Builder addIndoorAccountsBuilder(
                int index) {
            return getIndoorAccountsFieldBuilder().addBuilder(
                    index, SipAccount.getDefaultInstance());
        }

        /**
         * <code>repeated .com.norletra.data.vdp.SipAccount indoorAccounts = 7;</code>
         */
        public List<SipAccount.Builder>
        getIndoorAccountsBuilderList() {
            return getIndoorAccountsFieldBuilder().getBuilderList();
        }

        private RepeatedFieldBuilderV3<
                SipAccount, SipAccount.Builder, SipAccountOrBuilder>
        getIndoorAccountsFieldBuilder() {
            if (indoorAccountsBuilder_ == null) {
                // Hands the current list to the field builder, together with bit 0x40 telling it
                // whether the list may be changed in place or must be copied first. The plain
                // reference is then dropped.
                indoorAccountsBuilder_ = new RepeatedFieldBuilderV3<
                        SipAccount, SipAccount.Builder, SipAccountOrBuilder>(
                        indoorAccounts_,
                        ((bitField0_ & 0x00000040) != 0),
                        getParentForChildren(),
                        isClean());
                indoorAccounts_ = null;
            }
            return indoorAccountsBuilder_;
        }
        /**
         * Replaces the unknown fields as a whole, while mergeUnknownFields below combines them
         * with the existing ones.
         */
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

        // @@protoc_insertion_point(builder_scope:com.norletra.data.vdp.NodeAppSipAccounts)
    }

    // @@protoc_insertion_point(class_scope:com.norletra.data.vdp.NodeAppSipAccounts)
    private static final NodeAppSipAccounts DEFAULT_INSTANCE;
    static {
        // Built through the no-arg constructor, so every field holds its default. newBuilder and
        // the unset sub-message getters rely on this single shared instance.
        DEFAULT_INSTANCE = new NodeAppSipAccounts();
    }

    public static NodeAppSipAccounts getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final Parser<NodeAppSipAccounts>
            PARSER = new AbstractParser<NodeAppSipAccounts>() {
        @Override
        public NodeAppSipAccounts parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Each parse creates a message through the stream constructor, which throws with the
            // partial message attached when the input is malformed.
            return new NodeAppSipAccounts(input, extensionRegistry);
        }
    };

    /**
     * Returns the one shared parser instance; it holds no state of its own, so every caller can
     * use it.
     */
    public static Parser<NodeAppSipAccounts> parser() {
        return PARSER;
    }

    @Override
    public Parser<NodeAppSipAccounts> getParserForType() {
        return PARSER;
    }

    @Override
    public NodeAppSipAccounts getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
