/*
 * Defines a protocol-buffer message that holds an identifier string, a 64-bit response time, a
 * week number, a year and a repeated list of nested DutyCycleEntry messages, each of which carries
 * two int32 values. Bytes come in through the static parseFrom and parseDelimitedFrom methods,
 * which pass a CodedInputStream to PARSER; PARSER runs the private streaming constructor, which
 * reads the input tag by tag. On output, writeTo and getSerializedSize walk the same fields in
 * ascending field-number order and must agree byte for byte. New values are assembled in a mutable
 * Builder, and buildPartial copies them into a fresh message, sharing the entries list once it is
 * frozen. Hash code, serialized size and the initialization flag are computed once and cached on
 * the message.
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
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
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
 * Fields follow the proto3 rule that a zero or empty value is not written and reads back as the
 * default, so a field set to zero cannot be told apart from one that was never set. After
 * construction the only changes are lazily cached values: the form held in eid_, the memoized
 * hash, the memoized size and the initialization flag.
 */
public final class DutyCycleResponse extends GeneratedMessageV3 implements DutyCycleResponseOrBuilder{
   private static final long serialVersionUID = 0L;
   private int bitField0_;
   /**
    * -1 means not yet checked and 1 means initialized; isInitialized stores 1 on its first call,
    * and nothing in this class stores 0.
    */
   private byte memoizedIsInitialized = -1;

   
   /**
    * Holds either a String or a UTF-8 ByteString; getEid and getEidBytes convert on demand and
    * store the converted form back, so the field holds whichever view was requested last.
    * Volatile, so a conversion done on one thread is published as a whole reference to other
    * threads that read the same message.
    */
   private volatile Object eid_;
   /**
    * The parser's tag constants are these field numbers shifted left by three bits with the wire
    * type in the low bits; field 1 as a length-delimited string gives 1<<3|2 = 10.
    */
   public static final int EID_FIELD_NUMBER = 1;

   
   /**
    * Written as an int64 varint under field 3, whose tag is 3<<3|0 = 24; any long value is
    * accepted.
    */
   private long respondedAt_;
   public static final int RESPONDEDAT_FIELD_NUMBER = 3;

   
   private int weekNumber_;
   public static final int WEEKNUMBER_FIELD_NUMBER = 4;

   
   private int year_;
   public static final int YEAR_FIELD_NUMBER = 5;

   
   /**
    * Starts as Collections.emptyList() in the no-arg constructor, is replaced by the parser with
    * an unmodifiable list, or is shared from a Builder after buildPartial has frozen it; this
    * class does not add to it or remove from it.
    */
   private List<DutyCycleEntry> entries_;
   public static final int ENTRIES_FIELD_NUMBER = 6;

   /**
    * Shared all-default instance with empty eid, zero numbers and no entries. toBuilder and
    * Builder.mergeFrom compare against it by identity so they can skip copying.
    */
   private static final DutyCycleResponse DEFAULT_INSTANCE = new DutyCycleResponse();
   
   public static DutyCycleResponse getDefaultInstance() {
	      return DEFAULT_INSTANCE;
	   }

	   public static final Descriptors.Descriptor getDescriptor() {
	      // The schema descriptor is kept in AppSetting; this class, its Builder and reflective
	      // access all read it from there.
	      return AppSetting.internal_static_com_norletra_data_DutyCycleResponse_descriptor;
	   }
	   
	   public static DutyCycleResponse.Builder newBuilder() {
		      // toBuilder on the default instance returns a fresh empty Builder without running a
		      // merge.
		      return DEFAULT_INSTANCE.toBuilder();
		   }
		   public static DutyCycleResponse.Builder newBuilder(DutyCycleResponse prototype) {
		        // Starts from an empty Builder and merges prototype into it; because the merge
		        // skips zero and empty fields, the result carries exactly prototype's non-default
		        // values and its entries.
		        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
		    }
	   
	   public static DutyCycleResponse parseDelimitedFrom(InputStream input) throws IOException {
	      // Reads a varint length prefix first and then exactly that many bytes, so several
	      // messages can be stored back to back in one stream and read one at a time.
	      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
	   }
	   
	   /**
	    * Treats the whole rest of the stream as one message; an IOException raised by the stream
	    * is rethrown as an IOException rather than wrapped.
	    */
	   public static DutyCycleResponse parseFrom(InputStream input) throws IOException {
		      return GeneratedMessageV3.parseWithIOException(PARSER, input);
		   }

		   public static DutyCycleResponse parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
		      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
		   }
		   public static DutyCycleResponse parseFrom(CodedInputStream input) throws IOException {
		      return GeneratedMessageV3.parseWithIOException(PARSER, input);
		   }

		   public static DutyCycleResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
		      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
		   }

		   
		   /**
		    * Mixes the descriptor hash with each field in two steps: multiply by 37 and add the
		    * field number, then multiply by 53 and add the value's hash. With hash h before field
		    * 4 and weekNumber 7, the result is (h*37+4)*53+7. The entries list adds to the hash
		    * only when it is non-empty, which matches equals treating two empty lists as equal.
		    * The result is cached in memoizedHashCode, where 0 means not yet computed.
		    */
		   public int hashCode() {
		      int memoizedHashCode = this.memoizedHashCode;
		      if (memoizedHashCode != 0) {
		         return memoizedHashCode;
		      } else {
		         int hash = 779;
		         hash = hash + getDescriptor().hashCode();
		         hash = hash * 37 + 1;
		         hash = hash * 53 + this.getEid().hashCode();
		         hash = hash * 37 + 3;
		         // Internal.hashLong folds the 64-bit value into an int by XOR-ing its high and
		         // low halves; respondedAt 1 contributes 1.
		         hash = hash * 53 + Internal.hashLong(this.getRespondedAt());
		         hash = hash * 37 + 4;
		         hash = hash * 53 + this.getWeekNumber();
		         hash = hash * 37 + 5;
		         hash = hash * 53 + this.getYear();
		         if (this.getEntriesCount() > 0) {
		            hash = hash * 37 + 6;
		            hash = hash * 53 + this.getEntriesList().hashCode();
		         }

		         // Unknown fields take part, as they do in equals, so messages that differ only in
		         // unrecognised wire data also hash apart.
		         hash = hash * 29 + this.unknownFields.hashCode();
		         this.memoizedHashCode = hash;
		         return hash;
		      }
		   }

		   /**
		    * Compares every field by value and then the unknown field set, the same inputs that
		    * hashCode mixes, so equal messages produce equal hashes. An argument of any other type
		    * goes to the superclass comparison.
		    */
		   public boolean equals(Object obj) {
		      if (obj == this) {
		         return true;
		      } else if (!(obj instanceof DutyCycleResponse)) {
		         return super.equals(obj);
		      } else {
		    	  DutyCycleResponse other = (DutyCycleResponse)obj;
		         // Going through getEid compares both sides as Strings, whichever form each eid_
		         // currently holds.
		         if (!this.getEid().equals(other.getEid())) {
		            return false;
		         } else if (this.getRespondedAt() != other.getRespondedAt()) {
		            return false;
		         } else if (this.getWeekNumber() != other.getWeekNumber()) {
		            return false;
		         } else if (this.getYear() != other.getYear()) {
		            return false;
		         } else if (!this.getEntriesList().equals(other.getEntriesList())) {
		            return false;
		         } else {
		            return !this.unknownFields.equals(other.unknownFields) ? false : true;
		         }
		      }
		   }

		   /**
		    * These byte-source overloads call PARSER.parseFrom, which throws
		    * InvalidProtocolBufferException on malformed or truncated input rather than returning
		    * a partial message.
		    */
		   public static DutyCycleResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
		      return (DutyCycleResponse)PARSER.parseFrom(data);
		   }

		   public static DutyCycleResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		      return (DutyCycleResponse)PARSER.parseFrom(data, extensionRegistry);
		   }

		   public static DutyCycleResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
		      return (DutyCycleResponse)PARSER.parseFrom(data);
		   }

		   public static DutyCycleResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		      return (DutyCycleResponse)PARSER.parseFrom(data, extensionRegistry);
		   }

		   public static DutyCycleResponse parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
		      return (DutyCycleResponse)PARSER.parseFrom(data);
		   }

		   public static DutyCycleResponse parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		      return (DutyCycleResponse)PARSER.parseFrom(data, extensionRegistry);
		   }

		   public static DutyCycleResponse parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
		      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
		   }
	   
	   
	   /**
	    * Only eid_ and entries_ need explicit defaults here; the numeric fields start at Java's 0,
	    * which is also their proto3 default.
	    */
	   private DutyCycleResponse() {
		      this.eid_ = "";
		      this.entries_ = Collections.emptyList();
		   }
	   
	   
	   
	   /**
	    * Binds reflective field access to this class and its Builder; AppSetting's table is set up
	    * on the first call and reused afterwards.
	    */
	   protected FieldAccessorTable internalGetFieldAccessorTable() {
		      return AppSetting.internal_static_com_norletra_data_DutyCycleResponse_fieldAccessorTable.ensureFieldAccessorsInitialized(DutyCycleResponse.class,DutyCycleResponse.Builder.class);
		   }
	   
	   /**
	    * No field of this message is required, so every call returns true; the memoized byte only
	    * saves repeating the check.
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
	   
	   /**
	    * Writes fields in ascending field-number order and skips any that hold the default, so an
	    * all-default message writes nothing but its unknown fields. Each entry is written as a
	    * length-delimited sub-message under field 6, in list order, and readers get the entries
	    * back in that order.
	    */
	   public void writeTo(CodedOutputStream output) throws IOException {
		      // getEidBytes lets the emptiness check work whichever form eid_ holds, and it leaves
		      // eid_ as a ByteString, so writeString receives bytes that are already encoded.
		      if (!this.getEidBytes().isEmpty()) {
		         GeneratedMessageV3.writeString(output, 1, this.eid_);
		      }

		      if (this.respondedAt_ != 0L) {
		         output.writeInt64(3, this.respondedAt_);
		      }

		      if (this.weekNumber_ != 0) {
		         output.writeInt32(4, this.weekNumber_);
		      }

		      if (this.year_ != 0) {
		         output.writeInt32(5, this.year_);
		      }

		      for(int i = 0; i < this.entries_.size(); ++i) {
		         output.writeMessage(6, this.entries_.get(i));
		      }

		      // Unknown fields captured during parsing are written back after the known ones, so
		      // data this schema does not recognise survives a read-write round trip.
		      this.unknownFields.writeTo(output);
		   }
	   
	   /**
	    * Must apply exactly the same skip rules as writeTo, because length prefixes for nested and
	    * delimited output depend on this number. The value is cached in memoizedSize, where -1
	    * means not computed. Example: a message with only weekNumber 23 costs one tag byte for
	    * field 4 plus one varint byte, 2 bytes in total.
	    */
	   public int getSerializedSize() {
		      int size = this.memoizedSize;
		      if (size != -1) {
		         return size;
		      } else {
		         size = 0;
		         if (!this.getEidBytes().isEmpty()) {
		            size += GeneratedMessageV3.computeStringSize(1, this.eid_);
		         }

		         if (this.respondedAt_ != 0L) {
		            size += CodedOutputStream.computeInt64Size(3, this.respondedAt_);
		         }

		         if (this.weekNumber_ != 0) {
		            size += CodedOutputStream.computeInt32Size(4, this.weekNumber_);
		         }

		         if (this.year_ != 0) {
		            size += CodedOutputStream.computeInt32Size(5, this.year_);
		         }

		         for(int i = 0; i < this.entries_.size(); ++i) {
		            // computeMessageSize counts the tag, the length prefix and the entry's own
		            // size. An entry with only onTimeInSeconds 60 is 2 bytes inside, so it adds 1
		            // + 1 + 2 = 4 bytes here.
		            size += CodedOutputStream.computeMessageSize(6, this.entries_.get(i));
		         }

		         size += this.unknownFields.getSerializedSize();
		         this.memoizedSize = size;
		         return size;
		      }
		   }

	   public final UnknownFieldSet getUnknownFields() {
		      return this.unknownFields;
		   }
	   
	   /**
	    * If eid_ holds a ByteString, either from getEidBytes or from a Builder given bytes through
	    * setEidBytes, it is decoded as UTF-8 once and the String is cached, so later calls return
	    * the same object.
	    */
	   public String getEid() {
		      Object ref = this.eid_;
		      if (ref instanceof String) {
		         return (String)ref;
		      } else {
		         ByteString bs = (ByteString)ref;
		         String s = bs.toStringUtf8();
		         this.eid_ = s;
		         return s;
		      }
		   }

		   /**
		    * Encodes the String as UTF-8 once and caches the ByteString, so writeTo and
		    * getSerializedSize, which both call this, share one encoding.
		    */
		   public ByteString getEidBytes() {
		      Object ref = this.eid_;
		      if (ref instanceof String) {
		         ByteString b = ByteString.copyFromUtf8((String)ref);
		         this.eid_ = b;
		         return b;
		      } else {
		         return (ByteString)ref;
		      }
		   }

		   public long getRespondedAt() {
		      return this.respondedAt_;
		   }

		   public int getWeekNumber() {
		      return this.weekNumber_;
		   }

		   public int getYear() {
		      return this.year_;
		   }

		   /**
		    * Returns the stored list itself, not a copy.
		    */
		   public List<DutyCycleEntry> getEntriesList() {
		      return this.entries_;
		   }

		   public List<? extends DutyCycleEntryOrBuilder> getEntriesOrBuilderList() {
		      return this.entries_;
		   }

		   public int getEntriesCount() {
		      return this.entries_.size();
		   }

		   /**
		    * Standard List indexing applies: an index outside 0 to getEntriesCount()-1 throws
		    * IndexOutOfBoundsException.
		    */
		   public DutyCycleEntry getEntries(int index) {
		      return (DutyCycleEntry)this.entries_.get(index);
		   }

		   public DutyCycleEntryOrBuilder getEntriesOrBuilder(int index) {
		      return (DutyCycleEntryOrBuilder)this.entries_.get(index);
		   }
	   
	   /**
	    * The default instance has nothing to copy, so it gets an empty Builder directly; any other
	    * instance is merged in field by field.
	    */
	   public DutyCycleResponse.Builder toBuilder() {
		      return this == DEFAULT_INSTANCE ? new DutyCycleResponse.Builder() : (new DutyCycleResponse.Builder()).mergeFrom(this);
		   }

		   public DutyCycleResponse.Builder newBuilderForType() {
		      return newBuilder();
		   }

		   /**
		    * Used when this message is edited as a child of another message's builder; the parent
		    * is passed on so that changes made here reach it.
		    */
		   protected DutyCycleResponse.Builder newBuilderForType(BuilderParent parent) {
		      DutyCycleResponse.Builder builder = new DutyCycleResponse.Builder(parent);
		      return builder;
		   }

		   public static Parser<DutyCycleResponse> parser() {
			      return PARSER;
			   }
		   
		   public Parser<DutyCycleResponse> getParserForType() {
		      return PARSER;
		   }

		   public DutyCycleResponse getDefaultInstanceForType() {
		      return DEFAULT_INSTANCE;
		   }

		   
		   
		   /**
		    * Only Builder.buildPartial calls this. The superclass constructor takes the builder's
		    * unknown fields, and buildPartial then assigns every other field directly.
		    */
		   private DutyCycleResponse(GeneratedMessageV3.Builder<?> builder) {
		      super(builder);
		   }
		   
		   /**
		    * Reads tags until readTag returns 0 at the end of input, or until parseUnknownField
		    * reports an end-group tag. If a scalar field occurs more than once, each occurrence
		    * overwrites the last, so the last one wins; each field-6 record appends one entry.
		    */
		   private DutyCycleResponse(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			      this();
			      if (extensionRegistry == null) {
			         throw new NullPointerException();
			      } else {
			    	 
			         // bit 16 is set once entries_ holds a mutable list of its own
			         int mutable_bitField0_ = 0;
			         UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

			         try {
			            boolean done = false;

			            while(!done) {
			               // Each tag is the field number shifted left three bits plus the wire
			               // type: 10 is field 1 length-delimited, 24, 32 and 40 are fields 3, 4
			               // and 5 as varints, and 50 is field 6 length-delimited.
			               int tag = input.readTag();
			               switch(tag) {
			               case 0:
			                  done = true;
			                  break;
			               case 10:
			                  // Invalid UTF-8 raises InvalidProtocolBufferException here instead
			                  // of being decoded with replacement characters.
			                  this.eid_ = input.readStringRequireUtf8();
			                  break;
			               case 24:
			                  this.respondedAt_ = input.readInt64();
			                  break;
			                  
			               case 32:
			                  this.weekNumber_ = input.readInt32();
			                  break;
			               case 40:
			                  this.year_ = input.readInt32();
			                  break;
			               case 50:
			                  if ((mutable_bitField0_ & 16) == 0) {
			                     this.entries_ = new ArrayList();
			                     mutable_bitField0_ |= '\u0010';
			                  }

			                  // readMessage reads the length prefix and parses exactly that slice
			                  // with the entry parser, passing on the same extension registry.
			                  this.entries_.add((DutyCycleEntry)input.readMessage(DutyCycleEntry.parser(), extensionRegistry));
			                  break;
			                 
			               // Any other tag, including a known field number that arrives with an
			               // unexpected wire type, is kept in unknownFields so that writeTo can
			               // write it out again.
			               default:
			                  if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
			                     done = true;
			                  }
			               }
			            }
			         } catch (InvalidProtocolBufferException e) {
			            // Attaches the partly filled message to the exception so that
			            // Builder.mergeFrom can still merge whatever was read before the failure.
			            throw (InvalidProtocolBufferException)e.setUnfinishedMessage(this);
			         } catch (IOException e) {
			            // Stream failures are wrapped into InvalidProtocolBufferException, which
			            // also carries the unfinished message.
			            throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
			         } finally {
			            // Runs after success and after failure alike, so even the unfinished
			            // message attached to an exception has a frozen entries list and built
			            // unknown fields.
			            if ((mutable_bitField0_ & 16) != 0) {
			               this.entries_ = Collections.unmodifiableList(this.entries_);
			            }

			            this.unknownFields = unknownFields.build();
			            this.makeExtensionsImmutable();
			         }

			      }
			   }
		   
		   
		   
		   
		   /**
		    * Mutable counterpart holding the same fields; setters call onChanged so that a parent
		    * builder, if there is one, is told about edits. Entries are held in one of two forms:
		    * a plain list while entriesBuilder_ is null, or a RepeatedFieldBuilderV3 once nested
		    * builders are requested. In the second form entries_ is null and every entries method
		    * works through entriesBuilder_.
		    */
		   public static final class Builder extends GeneratedMessageV3.Builder<DutyCycleResponse.Builder> implements DutyCycleResponseOrBuilder {
		      /**
		       * Only bit 16 is used. It is set when entries_ is a private ArrayList this builder
		       * may change, and clear when entries_ may be shared or immutable and must be copied
		       * before any change.
		       */
		      private int bitField0_;
		      private Object eid_;
		      private long respondedAt_;
		      private int weekNumber_;
		      private int year_;
		      private List<DutyCycleEntry> entries_;
		      private RepeatedFieldBuilderV3<DutyCycleEntry, DutyCycleEntry.Builder, DutyCycleEntryOrBuilder> entriesBuilder_;

		      public static final Descriptors.Descriptor getDescriptor() {
		         return AppSetting.internal_static_com_norletra_data_DutyCycleResponse_descriptor;
		      }

		      protected FieldAccessorTable internalGetFieldAccessorTable() {
		         return AppSetting.internal_static_com_norletra_data_DutyCycleResponse_fieldAccessorTable.ensureFieldAccessorsInitialized(DutyCycleResponse.class, DutyCycleResponse.Builder.class);
		      }

		      private Builder() {
		         this.eid_ = "";
		         this.entries_ = Collections.emptyList();
		         this.maybeForceBuilderInitialization();
		      }
		      
		      private Builder(BuilderParent parent) {
		         super(parent);
		         this.eid_ = "";
		         this.entries_ = Collections.emptyList();
		         this.maybeForceBuilderInitialization();
		      }
		      /**
		       * Copy-on-write step: before the first change, the current list, which may be
		       * emptyList or a list shared with a built message, is copied into a new ArrayList,
		       * and bit 16 is set so later edits reuse that copy.
		       */
		      private void ensureEntriesIsMutable() {
			         if ((this.bitField0_ & 16) == 0) {
			            this.entries_ = new ArrayList(this.entries_);
			            this.bitField0_ |= 16;
			         }

			     }
		      
		      /**
		       * When the library's alwaysUseFieldBuilders flag is on, entries switch to the
		       * field-builder form straight away instead of on first demand.
		       */
		      private void maybeForceBuilderInitialization() {
			         if (GeneratedMessageV3.alwaysUseFieldBuilders) {
			            this.getEntriesFieldBuilder();
			         }

			      }
		      /**
		       * Resets every field to its proto3 default. How entries are reset depends on which
		       * form is active; &= -17 clears only bit 16, marking the fresh emptyList as not
		       * owned.
		       */
		      public DutyCycleResponse.Builder clear() {
			         super.clear();
			         this.eid_ = "";
			         this.respondedAt_ = 0L;
			         this.weekNumber_ = 0;
			         this.year_ = 0;
			         if (this.entriesBuilder_ == null) {
			            this.entries_ = Collections.emptyList();
			            this.bitField0_ &= -17;
			         } else {
			            this.entriesBuilder_.clear();
			         }

			         return this;
			      }
		      
		      public Descriptors.Descriptor getDescriptorForType() {
			         return AppSetting.internal_static_com_norletra_data_DutyCycleResponse_descriptor;
			      }

			      public DutyCycleResponse getDefaultInstanceForType() {
			         return DutyCycleResponse.getDefaultInstance();
			      }

			      /**
			       * This message has no required fields, so isInitialized passes and the result is
			       * the same as buildPartial's.
			       */
			      public DutyCycleResponse build() {
			         DutyCycleResponse result = this.buildPartial();
			         if (!result.isInitialized()) {
			            throw newUninitializedMessageException(result);
			         } else {
			            return result;
			         }
			      }

			      /**
			       * Freezes the list this builder owns and gives that same list to the message.
			       * Bit 16 is then cleared, so a later edit on this builder copies the list
			       * instead of changing the built message. When entriesBuilder_ is active, its
			       * build() supplies the list. eid_ is copied in whichever form it currently
			       * holds.
			       */
			      public DutyCycleResponse buildPartial() {
			    	  DutyCycleResponse result = new DutyCycleResponse(this);
			         result.eid_ = this.eid_;
			         result.respondedAt_ = this.respondedAt_;
			         result.weekNumber_ = this.weekNumber_;
			         result.year_ = this.year_;
			         if (this.entriesBuilder_ == null) {
			            if ((this.bitField0_ & 16) != 0) {
			               this.entries_ = Collections.unmodifiableList(this.entries_);
			               this.bitField0_ &= -17;
			            }

			            result.entries_ = this.entries_;
			         } else {
			            result.entries_ = this.entriesBuilder_.build();
			         }

			         // The built message has no use for the builder's ownership bit, so it starts
			         // at 0.
			         result.bitField0_ = 0;
			         this.onBuilt();
			         return result;
			      }

			      public DutyCycleResponse.Builder clone() {
			         return (DutyCycleResponse.Builder)super.clone();
			      }

			      public DutyCycleResponse.Builder setField(Descriptors.FieldDescriptor field, Object value) {
			         return (DutyCycleResponse.Builder)super.setField(field, value);
			      }

			      public DutyCycleResponse.Builder clearField(Descriptors.FieldDescriptor field) {
			         return (DutyCycleResponse.Builder)super.clearField(field);
			      }

			      public DutyCycleResponse.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
			         return (DutyCycleResponse.Builder)super.clearOneof(oneof);
			      }

			      public DutyCycleResponse.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
			         return (DutyCycleResponse.Builder)super.setRepeatedField(field, index, value);
			      }

			      public DutyCycleResponse.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
			         return (DutyCycleResponse.Builder)super.addRepeatedField(field, value);
			      }

			      /**
			       * Another DutyCycleResponse takes the typed path below; any other message goes
			       * through the superclass's reflective merge, which requires a matching
			       * descriptor.
			       */
			      public DutyCycleResponse.Builder mergeFrom(Message other) {
			         if (other instanceof DutyCycleResponse) {
			            return this.mergeFrom((DutyCycleResponse)other);
			         } else {
			            super.mergeFrom(other);
			            return this;
			         }
			      }

			      /**
			       * Scalars are copied only when other holds a non-default value, so a merge can
			       * set a field but never reset it: merging a message whose year is 0 leaves this
			       * builder's year unchanged. Entries from other are appended after the existing
			       * ones, in other's order.
			       */
			      public DutyCycleResponse.Builder mergeFrom(DutyCycleResponse other) {
			         if (other == DutyCycleResponse.getDefaultInstance()) {
			            return this;
			         } else {
			            if (!other.getEid().isEmpty()) {
			               this.eid_ = other.eid_;
			               this.onChanged();
			            }

			            if (other.getRespondedAt() != 0L) {
			               this.setRespondedAt(other.getRespondedAt());
			            }

			            if (other.getWeekNumber() != 0) {
			               this.setWeekNumber(other.getWeekNumber());
			            }

			            if (other.getYear() != 0) {
			               this.setYear(other.getYear());
			            }

			            if (this.entriesBuilder_ == null) {
			               if (!other.entries_.isEmpty()) {
			                  // If this builder has no entries yet, other's immutable list is
			                  // adopted without copying, and bit 16 is cleared so the first later
			                  // edit copies it.
			                  if (this.entries_.isEmpty()) {
			                     this.entries_ = other.entries_;
			                     this.bitField0_ &= -17;
			                  } else {
			                     this.ensureEntriesIsMutable();
			                     this.entries_.addAll(other.entries_);
			                  }

			                  this.onChanged();
			               }
			            } else if (!other.entries_.isEmpty()) {
			               // An empty field builder is dropped and the list form takes over with
			               // other's list, which avoids wrapping each entry one by one; the field
			               // builder is created again only when alwaysUseFieldBuilders is set.
			               if (this.entriesBuilder_.isEmpty()) {
			                  this.entriesBuilder_.dispose();
			                  this.entriesBuilder_ = null;
			                  this.entries_ = other.entries_;
			                  this.bitField0_ &= -17;
			                  this.entriesBuilder_ = GeneratedMessageV3.alwaysUseFieldBuilders ? this.getEntriesFieldBuilder() : null;
			               } else {
			                  this.entriesBuilder_.addAllMessages(other.entries_);
			               }
			            }

			            this.mergeUnknownFields(other.unknownFields);
			            this.onChanged();
			            return this;
			         }
			      }
			      
			      public final boolean isInitialized() {
				         return true;
				      }

			      /**
			       * Parses a whole message first and then merges it in. If parsing fails, the
			       * finally block still merges whatever was read before the error and then lets
			       * the exception propagate, so the builder may be left holding a partial result.
			       * unwrapIOException rethrows the underlying IOException when the failure came
			       * from the stream itself.
			       */
			      public DutyCycleResponse.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
			    	  DutyCycleResponse parsedMessage = null;

			         try {
			            parsedMessage = (DutyCycleResponse)DutyCycleResponse.PARSER.parsePartialFrom(input, extensionRegistry);
			         } catch (InvalidProtocolBufferException e) {
			            parsedMessage = (DutyCycleResponse)e.getUnfinishedMessage();
			            throw e.unwrapIOException();
			         } finally {
			            if (parsedMessage != null) {
			               this.mergeFrom(parsedMessage);
			            }

			         }

			         return this;
			      }

			      /**
			       * Same lazy String/ByteString conversion as the message's getEid, with the
			       * converted form cached in the builder's own eid_.
			       */
			      public String getEid() {
			         Object ref = this.eid_;
			         if (!(ref instanceof String)) {
			            ByteString bs = (ByteString)ref;
			            String s = bs.toStringUtf8();
			            this.eid_ = s;
			            return s;
			         } else {
			            return (String)ref;
			         }
			      }

			      public ByteString getEidBytes() {
			         Object ref = this.eid_;
			         if (ref instanceof String) {
			            ByteString b = ByteString.copyFromUtf8((String)ref);
			            this.eid_ = b;
			            return b;
			         } else {
			            return (ByteString)ref;
			         }
			      }

			      /**
			       * Null is rejected with NullPointerException; an empty string is accepted and
			       * means the field is not written.
			       */
			      public DutyCycleResponse.Builder setEid(String value) {
			         if (value == null) {
			            throw new NullPointerException();
			         } else {
			            this.eid_ = value;
			            this.onChanged();
			            return this;
			         }
			      }

			      public DutyCycleResponse.Builder clearEid() {
			         // Takes the default instance's value, the empty string.
			         this.eid_ = DutyCycleResponse.getDefaultInstance().getEid();
			         this.onChanged();
			         return this;
			      }

			      /**
			       * checkByteStringIsUtf8 throws IllegalArgumentException for bytes that are not
			       * valid UTF-8, so only bytes that decode are stored.
			       */
			      public DutyCycleResponse.Builder setEidBytes(ByteString value) {
			         if (value == null) {
			            throw new NullPointerException();
			         } else {
			            AbstractMessageLite.checkByteStringIsUtf8(value);

			            this.eid_ = value;
			            this.onChanged();
			            return this;
			         }
			      }

			      public long getRespondedAt() {
			         return this.respondedAt_;
			      }

			      /**
			       * Any long is accepted; 0 has the same effect as clearRespondedAt, because the
			       * field is then not written.
			       */
			      public DutyCycleResponse.Builder setRespondedAt(long value) {
			         this.respondedAt_ = value;
			         this.onChanged();
			         return this;
			      }
			      
		      public DutyCycleResponse.Builder clearRespondedAt() {
				         this.respondedAt_ = 0L;
				         this.onChanged();
				         return this;
				      }
		      
		      public int getWeekNumber() {
			         return this.weekNumber_;
			      }

			      /**
			       * Any int is accepted; a negative value is written as a 10-byte varint because
			       * int32 is sign-extended to 64 bits on the wire.
			       */
			      public DutyCycleResponse.Builder setWeekNumber(int value) {
			         this.weekNumber_ = value;
			         this.onChanged();
			         return this;
			      }
			      public DutyCycleResponse.Builder clearWeekNumber() {
				         this.weekNumber_ = 0;
				         this.onChanged();
				         return this;
				      }
			      public int getYear() {
			         return this.year_;
			      }

			      public DutyCycleResponse.Builder setYear(int value) {
			         this.year_ = value;
			         this.onChanged();
			         return this;
			      }

			      public DutyCycleResponse.Builder clearYear() {
				         this.year_ = 0;
				         this.onChanged();
				         return this;
				      }

				      /**
				       * In list form this is a read-only wrapper, so callers cannot add or remove
				       * entries through it.
				       */
				      public List<DutyCycleEntry> getEntriesList() {
				         return this.entriesBuilder_ == null ? Collections.unmodifiableList(this.entries_) : this.entriesBuilder_.getMessageList();
				      }

				      public int getEntriesCount() {
				         return this.entriesBuilder_ == null ? this.entries_.size() : this.entriesBuilder_.getCount();
				      }

				      public DutyCycleEntry getEntries(int index) {
				         return this.entriesBuilder_ == null ? (DutyCycleEntry)this.entries_.get(index) : (DutyCycleEntry)this.entriesBuilder_.getMessage(index);
				      }

				      /**
				       * In list form a null value throws NullPointerException here; in either form
				       * the index must lie within the current entry count.
				       */
				      public DutyCycleResponse.Builder setEntries(int index, DutyCycleEntry value) {
				         if (this.entriesBuilder_ == null) {
				            if (value == null) {
				               throw new NullPointerException();
				            }

				            this.ensureEntriesIsMutable();
				            this.entries_.set(index, value);
				            this.onChanged();
				         } else {
				            this.entriesBuilder_.setMessage(index, value);
				         }

				         return this;
				      }

				      /**
				       * builderForValue.build() takes a snapshot, so later edits to that nested
				       * builder do not reach the stored entry.
				       */
				      public DutyCycleResponse.Builder setEntries(int index, DutyCycleEntry.Builder builderForValue) {
				         if (this.entriesBuilder_ == null) {
				            this.ensureEntriesIsMutable();
				            this.entries_.set(index, builderForValue.build());
				            this.onChanged();
				         } else {
				            this.entriesBuilder_.setMessage(index, builderForValue.build());
				         }

				         return this;
				      }

				      /**
				       * Appends at the end; the first append in list form copies a shared or empty
				       * list through ensureEntriesIsMutable.
				       */
				      public DutyCycleResponse.Builder addEntries(DutyCycleEntry value) {
				         if (this.entriesBuilder_ == null) {
				            if (value == null) {
				               throw new NullPointerException();
				            }

				            this.ensureEntriesIsMutable();
				            this.entries_.add(value);
				            this.onChanged();
				         } else {
				            this.entriesBuilder_.addMessage(value);
				         }

				         return this;
				      }

				      /**
				       * Inserts at index and shifts later entries up by one; index may equal the
				       * current count to append.
				       */
				      public DutyCycleResponse.Builder addEntries(int index, DutyCycleEntry value) {
				         if (this.entriesBuilder_ == null) {
				            if (value == null) {
				               throw new NullPointerException();
				            }

				            this.ensureEntriesIsMutable();
				            this.entries_.add(index, value);
				            this.onChanged();
				         } else {
				            this.entriesBuilder_.addMessage(index, value);
				         }

				         return this;
				      }

				      public DutyCycleResponse.Builder addEntries(DutyCycleEntry.Builder builderForValue) {
				         if (this.entriesBuilder_ == null) {
				            this.ensureEntriesIsMutable();
				            this.entries_.add(builderForValue.build());
				            this.onChanged();
				         } else {
				            this.entriesBuilder_.addMessage(builderForValue.build());
				         }

				         return this;
				      }

				      public DutyCycleResponse.Builder addEntries(int index, DutyCycleEntry.Builder builderForValue) {
				         if (this.entriesBuilder_ == null) {
				            this.ensureEntriesIsMutable();
				            this.entries_.add(index, builderForValue.build());
				            this.onChanged();
				         } else {
				            this.entriesBuilder_.addMessage(index, builderForValue.build());
				         }

				         return this;
				      }

				      /**
				       * Null elements in values are rejected with NullPointerException.
				       */
				      public DutyCycleResponse.Builder addAllEntries(Iterable<? extends DutyCycleEntry> values) {
				         if (this.entriesBuilder_ == null) {
				            this.ensureEntriesIsMutable();
				            com.google.protobuf.AbstractMessageLite.Builder.addAll(values, this.entries_);
				            this.onChanged();
				         } else {
				            this.entriesBuilder_.addAllMessages(values);
				         }

				         return this;
				      }

				      /**
				       * Replaces the list with the shared emptyList and clears bit 16, so the next
				       * add makes a fresh private list.
				       */
				      public DutyCycleResponse.Builder clearEntries() {
				         if (this.entriesBuilder_ == null) {
				            this.entries_ = Collections.emptyList();
				            this.bitField0_ &= -17;
				            this.onChanged();
				         } else {
				            this.entriesBuilder_.clear();
				         }

				         return this;
				      }

				      /**
				       * Later entries shift down by one: removing index 0 of three makes the
				       * former index 1 the new index 0.
				       */
				      public DutyCycleResponse.Builder removeEntries(int index) {
				         if (this.entriesBuilder_ == null) {
				            this.ensureEntriesIsMutable();
				            this.entries_.remove(index);
				            this.onChanged();
				         } else {
				            this.entriesBuilder_.remove(index);
				         }

				         return this;
				      }

				      /**
				       * Switches to the field-builder form if it is not active yet; edits on the
				       * returned builder change that entry in place and appear in the next build.
				       */
				      public DutyCycleEntry.Builder getEntriesBuilder(int index) {
				         return (DutyCycleEntry.Builder)this.getEntriesFieldBuilder().getBuilder(index);
				      }

				      public DutyCycleEntryOrBuilder getEntriesOrBuilder(int index) {
				         return this.entriesBuilder_ == null ? (DutyCycleEntryOrBuilder)this.entries_.get(index) : (DutyCycleEntryOrBuilder)this.entriesBuilder_.getMessageOrBuilder(index);
				      }

				      public List<? extends DutyCycleEntryOrBuilder> getEntriesOrBuilderList() {
				         return this.entriesBuilder_ != null ? this.entriesBuilder_.getMessageOrBuilderList() : Collections.unmodifiableList(this.entries_);
				      }

				      /**
				       * Appends a default entry and returns its builder, so fields set on it later
				       * end up in that new entry.
				       */
				      public DutyCycleEntry.Builder addEntriesBuilder() {
				         return (DutyCycleEntry.Builder)this.getEntriesFieldBuilder().addBuilder(DutyCycleEntry.getDefaultInstance());
				      }

				      public DutyCycleEntry.Builder addEntriesBuilder(int index) {
				         return (DutyCycleEntry.Builder)this.getEntriesFieldBuilder().addBuilder(index, DutyCycleEntry.getDefaultInstance());
				      }

				      public List<DutyCycleEntry.Builder> getEntriesBuilderList() {
				         return this.getEntriesFieldBuilder().getBuilderList();
				      }

				      /**
				       * Gives the current list to a new RepeatedFieldBuilderV3, telling it through
				       * bit 16 whether it may change that list directly, and nulls entries_ so
				       * that no path reads the old list afterwards. Only mergeFrom sets
				       * entriesBuilder_ back to null, and it re-creates it at once when
				       * alwaysUseFieldBuilders is set.
				       */
				      private RepeatedFieldBuilderV3<DutyCycleEntry, DutyCycleEntry.Builder, DutyCycleEntryOrBuilder> getEntriesFieldBuilder() {
				         if (this.entriesBuilder_ == null) {
				            this.entriesBuilder_ = new RepeatedFieldBuilderV3(this.entries_, (this.bitField0_ & 16) != 0, this.getParentForChildren(), this.isClean());
				            this.entries_ = null;
				         }

				         return this.entriesBuilder_;
				      }

				      public final DutyCycleResponse.Builder setUnknownFields(UnknownFieldSet unknownFields) {
				         return (DutyCycleResponse.Builder)super.setUnknownFields(unknownFields);
				      }

				      public final DutyCycleResponse.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
				         return (DutyCycleResponse.Builder)super.mergeUnknownFields(unknownFields);
				   }
		   }
		      
	/**
	 * Nested message with two int32 fields, onTimeInSeconds under field 1 and dayOfTheWeek under
	 * field 2, following the same memoization and zero-skipping rules as the outer message.
	 * Neither value is range-checked; any int, negative ones included, is accepted and serialized.
	 */
	public static final class DutyCycleEntry extends GeneratedMessageV3 implements DutyCycleEntryOrBuilder{
		      private static final long serialVersionUID = 0L;
		      private byte memoizedIsInitialized = -1;
		   
		      private int onTimeInSeconds_;
		      public static final int ONTIMEINSECONDS_FIELD_NUMBER = 1;

		   
		      private int dayOfTheWeek_;
		      public static final int DAYOFTHEWEEK_FIELD_NUMBER = 2;

		      private static final DutyCycleEntry DEFAULT_INSTANCE = new DutyCycleEntry();
		      /**
		       * Each parse builds a new entry through the streaming constructor below.
		       */
		      private static final Parser<DutyCycleEntry> PARSER = new AbstractParser<DutyCycleEntry>() {
		         public DutyCycleEntry parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		            return new DutyCycleEntry(input, extensionRegistry);
		         }
		      };
		   	public static DutyCycleEntry getDefaultInstance() {
			      return DEFAULT_INSTANCE;
			   }
		   	public static final Descriptors.Descriptor getDescriptor() {
			      return AppSetting.internal_static_com_norletra_data_DutyCycleResponse_DutyCycleEntry_descriptor;
			   }
			   
			   /**
			    * An empty Builder from the default instance, with no merge step.
			    */
			   public static DutyCycleEntry.Builder newBuilder() {
				      return DEFAULT_INSTANCE.toBuilder();
				   }
				   
				   public static DutyCycleEntry.Builder newBuilder(DutyCycleEntry prototype) {
				        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
				    }
			   
			   
			   /**
			    * Reads a varint length prefix and then exactly that many bytes as one entry.
			    */
			   public static DutyCycleEntry parseDelimitedFrom(InputStream input) throws IOException {
			      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
			   }
			   
			   
			   public static DutyCycleEntry parseFrom(InputStream input) throws IOException {
				      return GeneratedMessageV3.parseWithIOException(PARSER, input);
				   }

				   public static DutyCycleEntry parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
				      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
				   }
				   public static DutyCycleEntry parseFrom(CodedInputStream input) throws IOException {
				      return GeneratedMessageV3.parseWithIOException(PARSER, input);
				   }

				   public static DutyCycleEntry parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
				      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
				   }

				   
				   /**
				    * With descriptor hash d, onTimeInSeconds 60, dayOfTheWeek 2 and no unknown
				    * fields, the steps give ((((779+d)*37+1)*53+60)*37+2)*53+2, then times 29 plus
				    * the unknown-field hash, with int overflow wrapping. The result is cached in
				    * memoizedHashCode, where 0 means not computed.
				    */
				   public int hashCode() {
				      int memoizedHashCode = this.memoizedHashCode;
				      
				      if (memoizedHashCode != 0) {
				         return memoizedHashCode;
				      } else {
				         int hash = 779;
				         hash = hash + getDescriptor().hashCode();
				         hash = hash * 37 + 1;
				         hash = hash * 53 + this.getOnTimeInSeconds();
				         hash = hash * 37 + 2;
				         hash = hash * 53 + this.getDayOfTheWeek();
				         hash = hash * 29 + this.unknownFields.hashCode();
				         this.memoizedHashCode = hash;
				         return hash;
				      }
				   }

				   /**
				    * Compares both ints and then the unknown fields, the same inputs hashCode
				    * uses.
				    */
				   public boolean equals(Object obj) {
				      if (obj == this) {
				         return true;
				      } else if (!(obj instanceof DutyCycleEntry)) {
				         return super.equals(obj);
				      } else {
				    	 DutyCycleEntry other = (DutyCycleEntry)obj;
				         if (this.getOnTimeInSeconds() != other.getOnTimeInSeconds()) {
				            return false;
				         } else if (this.getDayOfTheWeek() != other.getDayOfTheWeek()) {
				            return false;
				         } else {
				            return !this.unknownFields.equals(other.unknownFields) ? false : true;
				         }
				      }
				   }

				   /**
				    * Skips zero values just as writeTo does. Example: onTimeInSeconds 3600 needs a
				    * two-byte varint plus one tag byte, 3 bytes, and dayOfTheWeek 2 needs 2 bytes,
				    * for 5 in total. A negative value takes 11 bytes, one tag byte plus a 10-byte
				    * varint.
				    */
				   public int getSerializedSize() {
				      int size = this.memoizedSize;
				      if (size != -1) {
				         return size;
				      } else {
				         size = 0;
				         if (this.onTimeInSeconds_ != 0) {
				            size += CodedOutputStream.computeInt32Size(1, this.onTimeInSeconds_);
				         }

				         if (this.dayOfTheWeek_ != 0) {
				            size += CodedOutputStream.computeInt32Size(2, this.dayOfTheWeek_);
				         }

				         size += this.unknownFields.getSerializedSize();
				         this.memoizedSize = size;
				         return size;
				      }
				   }
				   
				   public final UnknownFieldSet getUnknownFields() {
					      return this.unknownFields;
					   }
				   public DutyCycleEntry.Builder newBuilderForType() {
					      return newBuilder();
					   }

				   
				   /**
				    * The default instance gets an empty Builder; any other entry is merged in.
				    */
				   public DutyCycleEntry.Builder toBuilder() {
					      return this == DEFAULT_INSTANCE ? new DutyCycleEntry.Builder() : (new DutyCycleEntry.Builder()).mergeFrom(this);
					   }

					   /**
					    * Builder tied to a parent, as used when RepeatedFieldBuilderV3 hands out
					    * nested entry builders.
					    */
					   protected DutyCycleEntry.Builder newBuilderForType(BuilderParent parent) {
					      DutyCycleEntry.Builder builder = new DutyCycleEntry.Builder(parent);
					      return builder;
					   }
				   
				   public static Parser<DutyCycleEntry> parser() {
					      return PARSER;
					   }
				   
				   
				   
				   public int getOnTimeInSeconds() {
					      return this.onTimeInSeconds_;
					  }

				   public int getDayOfTheWeek() {
					      return this.dayOfTheWeek_;
					   }
				   
				   public Parser<DutyCycleEntry> getParserForType() {
					      return PARSER;
					   }

				   
				   public DutyCycleEntry getDefaultInstanceForType() {
					      return DEFAULT_INSTANCE;
					   }
				   private DutyCycleEntry() {
					   }
				   
				   private DutyCycleEntry(GeneratedMessageV3.Builder<?> builder) {
					      super(builder);
					   }
				   
				   /**
				    * Tags 8 and 16 are fields 1 and 2 as varints; repeated occurrences overwrite,
				    * so the last one wins, and any other tag is kept as an unknown field.
				    */
				   private DutyCycleEntry(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
					      this();
					      if (extensionRegistry == null) {
					         throw new NullPointerException();
					      } else {
					         UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

					         try {
					            boolean done = false;

					            while(!done) {
					               int number = input.readTag();
					               switch(number) {
					               case 0:
					                  done = true;
					                  break;
					               case 8:
					                  this.onTimeInSeconds_ = input.readInt32();
					                  break;
					               case 16:
					                  
					                  this.dayOfTheWeek_ = input.readInt32();
					                  break;
					               default:
					                  if (!this.parseUnknownField(input, unknownFields, extensionRegistry, number)) {
					                     done = true;
					                  }
					               }
					            }
					         } catch (InvalidProtocolBufferException e) {
					            // The partly read entry travels with the exception so a builder
					            // merge can recover what was read.
					            throw (InvalidProtocolBufferException)e.setUnfinishedMessage(this);
					         } catch (IOException e) {
					            throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
					         } finally {
					            // Runs on failure too, so an unfinished entry still has its
					            // unknown fields built.
					            this.unknownFields = unknownFields.build();
					            this.makeExtensionsImmutable();
					         }

					      }
					   }
				   
				   public static DutyCycleEntry parseFrom(ByteString data) throws InvalidProtocolBufferException {
					      return (DutyCycleEntry)PARSER.parseFrom(data);
					   }

					   public static DutyCycleEntry parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
					      return (DutyCycleEntry)PARSER.parseFrom(data, extensionRegistry);
					   }

					   public static DutyCycleEntry parseFrom(byte[] data) throws InvalidProtocolBufferException {
					      return (DutyCycleEntry)PARSER.parseFrom(data);
					   }

					   public static DutyCycleEntry parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
					      return (DutyCycleEntry)PARSER.parseFrom(data, extensionRegistry);
					   }

					   public static DutyCycleEntry parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
					      return (DutyCycleEntry)PARSER.parseFrom(data);
					   }

					   public static DutyCycleEntry parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
					      return (DutyCycleEntry)PARSER.parseFrom(data, extensionRegistry);
					   }

					   public static DutyCycleEntry parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
					      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
					   }

				   
				   
				   
				   
				   
				   
				   
				   
				   
				   @Override
				   protected FieldAccessorTable internalGetFieldAccessorTable() {
					      return AppSetting.internal_static_com_norletra_data_DutyCycleResponse_DutyCycleEntry_fieldAccessorTable
					         .ensureFieldAccessorsInitialized(DutyCycleEntry.class,DutyCycleEntry.Builder.class);
					   }
				   
				   /**
				    * The entry has no required fields, so this records 1 on the first call and
				    * returns true.
				    */
				   @Override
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
				   
				   /**
				    * Same field order and zero-skipping as getSerializedSize, which the outer
				    * message relies on for each entry's length prefix.
				    */
				   @Override
				   public void writeTo(CodedOutputStream output) throws IOException {
					      if (this.onTimeInSeconds_ != 0) {
					         output.writeInt32(1, this.onTimeInSeconds_);
					      }

					      if (this.dayOfTheWeek_ != 0) {
					         output.writeInt32(2, this.dayOfTheWeek_);
					      }

					      this.unknownFields.writeTo(output);
					   }
				   
				   /**
				    * Holds only the two ints and has no nested builders, so
				    * maybeForceBuilderInitialization has nothing to create in either branch.
				    */
				   public static final class Builder extends com.google.protobuf.GeneratedMessageV3.Builder<DutyCycleEntry.Builder> implements DutyCycleEntryOrBuilder {
					      private int onTimeInSeconds_;
					      private int dayOfTheWeek_;

					   
					      public static final Descriptors.Descriptor getDescriptor() {
					         return AppSetting.internal_static_com_norletra_data_DutyCycleResponse_DutyCycleEntry_descriptor;
					      }

					      protected FieldAccessorTable internalGetFieldAccessorTable() {
					         return AppSetting.internal_static_com_norletra_data_DutyCycleResponse_DutyCycleEntry_fieldAccessorTable.ensureFieldAccessorsInitialized(DutyCycleEntry.class, DutyCycleEntry.Builder.class);
					      }

					      private Builder() {
					         this.maybeForceBuilderInitialization();
					      }

					      private Builder(BuilderParent parent) {
					         super(parent);
					         this.maybeForceBuilderInitialization();
					      }

					      
					      private void maybeForceBuilderInitialization() {
					         if (GeneratedMessageV3.alwaysUseFieldBuilders) {
					         }

					      }

					      /**
					       * Resets both ints to 0 after the superclass clears the unknown fields.
					       */
					      public DutyCycleEntry.Builder clear() {
					         super.clear();
					         this.onTimeInSeconds_ = 0;
					         this.dayOfTheWeek_ = 0;
					         return this;
					      }

					      public Descriptors.Descriptor getDescriptorForType() {
					         return AppSetting.internal_static_com_norletra_data_DutyCycleResponse_DutyCycleEntry_descriptor;
					      }

					      public DutyCycleEntry getDefaultInstanceForType() {
					         return DutyCycleEntry.getDefaultInstance();
					      }

					      public DutyCycleEntry build() {
					    	  DutyCycleEntry result = this.buildPartial();
					         if (!result.isInitialized()) {
					            throw newUninitializedMessageException(result);
					         } else {
					            return result;
					         }
					      }

					      /**
					       * Copies both ints into a new entry; the superclass constructor takes
					       * the builder's unknown fields.
					       */
					      public DutyCycleEntry buildPartial() {
					    	  DutyCycleEntry result = new DutyCycleEntry(this);
					         result.onTimeInSeconds_ = this.onTimeInSeconds_;
					         result.dayOfTheWeek_ = this.dayOfTheWeek_;
					         this.onBuilt();
					         return result;
					      }

					      public DutyCycleEntry.Builder clone() {
					         return (DutyCycleEntry.Builder)super.clone();
					      }

					      public DutyCycleEntry.Builder setField(Descriptors.FieldDescriptor field, Object value) {
					         return (DutyCycleEntry.Builder)super.setField(field, value);
					      }

					      public DutyCycleEntry.Builder clearField(Descriptors.FieldDescriptor field) {
					         return (DutyCycleEntry.Builder)super.clearField(field);
					      }

					      public DutyCycleEntry.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
					         return (DutyCycleEntry.Builder)super.clearOneof(oneof);
					      }

					      public DutyCycleEntry.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
					         return (DutyCycleEntry.Builder)super.setRepeatedField(field, index, value);
					      }

					      public DutyCycleEntry.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
					         return (DutyCycleEntry.Builder)super.addRepeatedField(field, value);
					      }

					      /**
					       * Another DutyCycleEntry takes the typed merge below; any other message
					       * goes through the superclass's reflective merge.
					       */
					      public DutyCycleEntry.Builder mergeFrom(Message other) {
					         if (other instanceof DutyCycleEntry) {
					            return this.mergeFrom((DutyCycleEntry)other);
					         } else {
					            super.mergeFrom(other);
					            return this;
					         }
					      }

					      /**
					       * Only non-zero values overwrite, so merging an entry whose dayOfTheWeek
					       * is 0 keeps this builder's dayOfTheWeek.
					       */
					      public DutyCycleEntry.Builder mergeFrom(DutyCycleEntry other) {
					         if (other == DutyCycleEntry.getDefaultInstance()) {
					            return this;
					         } else {
					            if (other.getOnTimeInSeconds() != 0) {
					               this.setOnTimeInSeconds(other.getOnTimeInSeconds());
					            }

					            if (other.getDayOfTheWeek() != 0) {
					               this.setDayOfTheWeek(other.getDayOfTheWeek());
					            }

					            this.mergeUnknownFields(other.unknownFields);
					            this.onChanged();
					            return this;
					         }
					      }

					      public final boolean isInitialized() {
					         return true;
					      }

					      /**
					       * If parsing fails, whatever was read is still merged in before the
					       * exception propagates, so the builder can be left with a partial entry.
					       */
					      public DutyCycleEntry.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
					    	  DutyCycleEntry parsedMessage = null;

					         try {
					            parsedMessage = (DutyCycleEntry)DutyCycleEntry.PARSER.parsePartialFrom(input, extensionRegistry);
					         } catch (InvalidProtocolBufferException e) {
					            parsedMessage = (DutyCycleEntry)e.getUnfinishedMessage();
					            throw e.unwrapIOException();
					         } finally {
					            if (parsedMessage != null) {
					               this.mergeFrom(parsedMessage);
					            }

					         }

					         return this;
					      }

					      public int getOnTimeInSeconds() {
					         return this.onTimeInSeconds_;
					      }

					      /**
					       * Any int is accepted; 0 has the same effect as clearing, because the
					       * field is then not written.
					       */
					      public DutyCycleEntry.Builder setOnTimeInSeconds(int value) {
					         this.onTimeInSeconds_ = value;
					         this.onChanged();
					         return this;
					      }

					      public DutyCycleEntry.Builder clearOnTimeInSeconds() {
					         this.onTimeInSeconds_ = 0;
					         this.onChanged();
					         return this;
					      }

					      public int getDayOfTheWeek() {
					         return this.dayOfTheWeek_;
					      }

					      /**
					       * Any int is accepted; 0 has the same effect as clearing, because the
					       * field is then not written.
					       */
					      public DutyCycleEntry.Builder setDayOfTheWeek(int value) {
					         this.dayOfTheWeek_ = value;
					         this.onChanged();
					         return this;
					      }

					      public DutyCycleEntry.Builder clearDayOfTheWeek() {
					         this.dayOfTheWeek_ = 0;
					         this.onChanged();
					         return this;
					      }

					      public final DutyCycleEntry.Builder setUnknownFields(UnknownFieldSet unknownFields) {
					         return (DutyCycleEntry.Builder)super.setUnknownFields(unknownFields);
					      }

					      public final DutyCycleEntry.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
					         return (DutyCycleEntry.Builder)super.mergeUnknownFields(unknownFields);
					     }
					   }
				   
				   
		   }   
		/**
		 * Read-only view implemented by both DutyCycleEntry and its Builder, so code that only
		 * reads the two values can take either.
		 */
		public static interface DutyCycleEntryOrBuilder extends MessageOrBuilder{
			
			public abstract int getOnTimeInSeconds();

		      
			public abstract int getDayOfTheWeek();
		}
		/**
		 * Each parse creates a new message through the streaming constructor; the AbstractParser
		 * base supplies the byte-array, ByteString, ByteBuffer and stream entry points and the
		 * initialization check after parsing.
		 */
		private static final Parser<DutyCycleResponse> PARSER = new AbstractParser<DutyCycleResponse>() {
		      public DutyCycleResponse parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		         return new DutyCycleResponse(input, extensionRegistry);
		      }
		   };

	
}
