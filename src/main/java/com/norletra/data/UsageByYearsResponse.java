package com.norletra.data;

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

@SuppressWarnings({"ALL", "serial"})
public final class UsageByYearsResponse extends GeneratedMessageV3 implements UsageByYearsResponseOrBuilder {
  // ========== 静态变量和常量 ==========
  
  /**
   * 序列化 UID
   * 
   * 用于 Java 序列化时的版本控制
   **/
  private static final long serialVersionUID = 0L;
  
  /**
   * nodeId 字段的字段编号
   **/
  public static final int NODEID_FIELD_NUMBER = 1;
  
  /**
   * usage 字段的字段编号
   **/
  public static final int USAGE_FIELD_NUMBER = 2;
  
  /**
   * settings 字段的字段编号
   **/
  public static final int SETTINGS_FIELD_NUMBER = 3;
  
  /**
   * 默认实例
   **/
  private static final UsageByYearsResponse DEFAULT_INSTANCE = new UsageByYearsResponse();
  
  /**
   * 解析器实例
   **/
  private static final Parser<UsageByYearsResponse> PARSER = new AbstractParser<UsageByYearsResponse>() {
    /**
     * 解析函数
     * 
     * 从输入流解析消息，构造 UsageByYearsResponse 对象
     * 
     * @param input 输入流，包含序列化的消息数据
     * @param extensionRegistry 扩展注册表，用于解析扩展字段
     * @return 解析后的 UsageByYearsResponse 对象
     * @throws InvalidProtocolBufferException 如果解析失败
     **/
    public UsageByYearsResponse parsePartialFrom(CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // This builds a partial message. Callers that need validation go through parseFrom, which
      // checks isInitialized on the result.
      return new UsageByYearsResponse(input, extensionRegistry);
    }
  };

  // ========== 实例变量 ==========
  
  /**
   * 节点 ID（nodeId 字段）
   * 
   * 标识请求对应的节点 ID
   **/
  @SuppressWarnings("serial")
  private volatile Object nodeId_ = "";
  
  /**
   * 年度用电量列表（usage 字段）
   * 
   * 包含各年份的用电量统计信息列表
   **/
  @SuppressWarnings("serial")
  private List<UsageByYear> usage_;
  
  /**
   * 计量设置信息（settings 字段）
   * 
   * 包含计量相关的设置参数
   **/
  @SuppressWarnings("serial")
  private MeteringSettings settings_;
  
  /**
   * 位掩码字段
   * 
   * 用于跟踪哪些字段被设置
   **/
  private int bitField0_;
  
  /**
   * 初始化状态缓存
   * 
   * 用于缓存消息是否已初始化的结果
   **/
  private byte memoizedIsInitialized = -1;

  // ========== 构造函数 ==========
  /**
   * 构造函数
   * 
   * 使用 GeneratedMessageV3.Builder 构造普通实例（非默认实例）
   * 
   * @param builder 构建器实例
   **/
  private UsageByYearsResponse(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  
  /**
   * 构造函数
   * 
   * 初始化消息的字段值：
   * - nodeId_: 空字符串
   * - usage_: 空列表
   * - settings_: null
   **/
  private UsageByYearsResponse() {
    nodeId_ = "";
    // The shared immutable empty list means the default instance and unset fields allocate
    // nothing. Parsing replaces it before the first add.
    usage_ = Collections.emptyList();
  }
  
  /**
   * 构造函数（从解析流）
   * 
   * 从输入流解析消息，构造 UsageByYearsResponse 对象
   * 支持解析 nodeId、usage 和 settings 字段，并处理未知字段
   * 
   * @param input 输入流，包含序列化的消息数据
   * @param extensionRegistry 扩展注册表，用于解析扩展字段
   * @throws InvalidProtocolBufferException 如果解析失败
   **/
  private UsageByYearsResponse(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // The no-arg constructor runs first so that nodeId_ and usage_ hold non-null defaults before
    // any tag is read. It also leaves settings_ null unless tag 26 appears.
    this();
    Objects.requireNonNull(extensionRegistry);
    int mutable_bitField0_ = 0;
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        int tag = input.readTag();
        switch (tag) {
          // A zero tag means the end of input or the end of an enclosing length-delimited region,
          // and it ends the loop normally.
          case 0:
            done = true;
            break;
          // Tag 10 is field 1 (nodeId) with wire type 2 (1 << 3 | 2). The read rejects bytes that
          // are not valid UTF-8 and raises InvalidProtocolBufferException. A repeated nodeId tag
          // overwrites the earlier value, so the last one wins.
          case 10: {
            nodeId_ = input.readStringRequireUtf8();
            break;
          }
          case 18: {
            // Tag 18 is field 2 with wire type 2 (2 << 3 | 2). Each occurrence carries one
            // UsageByYear element, so elements are appended in wire order. The list starts as the
            // shared empty list from the no-arg constructor, and bit 0x00000002 records that a
            // private ArrayList has replaced it. The first element allocates that list and later
            // elements reuse it.
            if (!((mutable_bitField0_ & 0x00000002) != 0)) {
              usage_ = new ArrayList<UsageByYear>();
              mutable_bitField0_ |= 0x00000002;
            }
            usage_.add(
                input.readMessage(UsageByYear.parser(), extensionRegistry));
            break;
          }
          // Tag 26 is field 3 (settings) with wire type 2 (3 << 3 | 2).
          case 26: {
            MeteringSettings.Builder subBuilder = null;
            // A message field that appears more than once on the wire is merged, not replaced. The
            // earlier value is turned into a builder, the new occurrence is merged over it, and
            // the result is rebuilt. For example, two settings records arriving in sequence yield
            // their merged content.
            if (settings_ != null) {
              subBuilder = settings_.toBuilder();
            }
            settings_ = input.readMessage(MeteringSettings.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(settings_);
              settings_ = subBuilder.buildPartial();
            }

            break;
          }
          // Unrecognized tags are kept in unknownFields so that they survive a reserialization. A
          // false return signals an end-group tag, which also stops the loop.
          default: {
            if (!parseUnknownField(input, unknownFields,
                                   extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // The partially built message is attached so that Builder.mergeFrom can still merge whatever
      // was read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Plain I/O errors are wrapped so that this parse path throws only
      // InvalidProtocolBufferException. The unfinished message is still attached.
      throw new InvalidProtocolBufferException(e)
          .setUnfinishedMessage(this);
    } finally {
      // This runs even when parsing fails. The list is frozen only if this parse created it, so a
      // partial message handed out through setUnfinishedMessage never exposes a mutable list. When
      // no usage tag was seen, the shared empty list is already immutable.
      if (((mutable_bitField0_ & 0x00000002) != 0)) {
        usage_ = Collections.unmodifiableList(usage_);
      }
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }

  // ========== 静态方法 ==========
  /**
   * 获取默认实例
   * 
   * 返回 UsageByYearsResponse 类型的默认实例（所有字段都是默认值）
   * 
   * @return UsageByYearsResponse 的默认实例
   **/
  public static UsageByYearsResponse getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
  
  /**
   * 获取消息描述符
   * 
   * 返回 UsageByYearsResponse 的 Descriptor，包含所有字段的元数据信息
   * 用于反射操作、序列化/反序列化等
   * 
   * @return UsageByYearsResponse 的 Descriptor
   **/
  public static final Descriptors.Descriptor
      getDescriptor() {
    return EnergyMetering.internal_static_com_norletra_data_UsageByYearsResponse_descriptor;
  }
  
  /**
   * 创建新的构建器
   * 
   * 返回用于构建 UsageByYearsResponse 实例的构建器
   * 
   * @return 新的 UsageByYearsResponse.Builder 实例
   **/
  public static UsageByYearsResponse.Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }

  /**
   * 以已有消息为初值创建新的构建器
   * 
   * @param prototype 作为初值合并进构建器的消息
   * @return 新的 UsageByYearsResponse.Builder 实例
   **/
  public static UsageByYearsResponse.Builder newBuilder(UsageByYearsResponse prototype) {
    // The prototype's fields are merged into a builder that starts out empty.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  
  /**
   * 从 ByteBuffer 解析消息
   * 
   * 从 ByteBuffer 解析 UsageByYearsResponse 对象
   * 
   * @param data ByteBuffer 数据
   * @return 解析后的 UsageByYearsResponse 实例
   * @throws InvalidProtocolBufferException 当数据无效时抛出
   **/
  public static UsageByYearsResponse parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  
  /**
   * 从 ByteBuffer 解析消息（带扩展注册表）
   * 
   * 从 ByteBuffer 解析 UsageByYearsResponse 对象，支持扩展注册表
   * 
   * @param data ByteBuffer 数据
   * @param extensionRegistry 扩展注册表
   * @return 解析后的 UsageByYearsResponse 实例
   * @throws InvalidProtocolBufferException 当数据无效时抛出
   **/
  public static UsageByYearsResponse parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  
  /**
   * 从 ByteString 解析消息
   * 
   * 从 ByteString 解析 UsageByYearsResponse 对象
   * 
   * @param data ByteString 数据
   * @return 解析后的 UsageByYearsResponse 实例
   * @throws InvalidProtocolBufferException 当数据无效时抛出
   **/
  public static UsageByYearsResponse parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  
  /**
   * 从 ByteString 解析消息（带扩展注册表）
   * 
   * 从 ByteString 解析 UsageByYearsResponse 对象，支持扩展注册表
   * 
   * @param data ByteString 数据
   * @param extensionRegistry 扩展注册表
   * @return 解析后的 UsageByYearsResponse 实例
   * @throws InvalidProtocolBufferException 当数据无效时抛出
   **/
  public static UsageByYearsResponse parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  
  /**
   * 从字节数组解析消息
   * 
   * 从字节数组解析 UsageByYearsResponse 对象
   * 
   * @param data 字节数组
   * @return 解析后的 UsageByYearsResponse 实例
   * @throws InvalidProtocolBufferException 当数据无效时抛出
   **/
  public static UsageByYearsResponse parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  
  /**
   * 从字节数组解析消息（带扩展注册表）
   * 
   * 从字节数组解析 UsageByYearsResponse 对象，支持扩展注册表
   * 
   * @param data 字节数组
   * @param extensionRegistry 扩展注册表
   * @return 解析后的 UsageByYearsResponse 实例
   * @throws InvalidProtocolBufferException 当数据无效时抛出
   **/
  public static UsageByYearsResponse parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  
  /**
   * 从 InputStream 解析消息
   * 
   * 从输入流解析 UsageByYearsResponse 对象
   * 
   * @param input 输入流
   * @return 解析后的 UsageByYearsResponse 实例
   * @throws IOException 当读取失败时抛出
   **/
  public static UsageByYearsResponse parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  
  /**
   * 从 InputStream 解析消息（带扩展注册表）
   * 
   * 从输入流解析 UsageByYearsResponse 对象，支持扩展注册表
   * 
   * @param input 输入流
   * @param extensionRegistry 扩展注册表
   * @return 解析后的 UsageByYearsResponse 实例
   * @throws IOException 当读取失败时抛出
   **/
  public static UsageByYearsResponse parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  
  /**
   * 从分隔的 InputStream 解析消息
   * 
   * 从输入流解析带长度前缀的 UsageByYearsResponse 对象
   * 
   * @param input 输入流
   * @return 解析后的 UsageByYearsResponse 实例，如果流已结束则返回 null
   * @throws IOException 当读取失败时抛出
   **/
  public static UsageByYearsResponse parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  
  /**
   * 从分隔的 InputStream 解析消息（带扩展注册表）
   * 
   * 从输入流解析带长度前缀的 UsageByYearsResponse 对象，支持扩展注册表
   * 
   * @param input 输入流
   * @param extensionRegistry 扩展注册表
   * @return 解析后的 UsageByYearsResponse 实例，如果流已结束则返回 null
   * @throws IOException 当读取失败时抛出
   **/
  public static UsageByYearsResponse parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  
  /**
   * 从 CodedInputStream 解析消息
   * 
   * 从 CodedInputStream 解析 UsageByYearsResponse 对象
   * 
   * @param input CodedInputStream 输入流
   * @return 解析后的 UsageByYearsResponse 实例
   * @throws IOException 当读取失败时抛出
   **/
  public static UsageByYearsResponse parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  
  /**
   * 从 CodedInputStream 解析消息（带扩展注册表）
   * 
   * 从 CodedInputStream 解析 UsageByYearsResponse 对象，支持扩展注册表
   * 
   * @param input CodedInputStream 输入流
   * @param extensionRegistry 扩展注册表
   * @return 解析后的 UsageByYearsResponse 实例
   * @throws IOException 当读取失败时抛出
   **/
  public static UsageByYearsResponse parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  
  /**
   * 获取解析器
   * 
   * 返回用于解析 UsageByYearsResponse 的解析器
   * 
   * @return UsageByYearsResponse 解析器
   **/
  public static Parser<UsageByYearsResponse> parser() {
    return PARSER;
  }

  // ========== 公共方法 ==========

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return EnergyMetering.internal_static_com_norletra_data_UsageByYearsResponse_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            UsageByYearsResponse.class, Builder.class);
  }

  /**
   * <code>string nodeId = 1;</code>
   */
  @Override
  public String getNodeId() {
    // nodeId_ holds either a String or a ByteString. The first String request decodes the bytes
    // and caches the String in place. Later calls skip the decoding. The field is volatile so that
    // the cached form is published to other threads.
    Object ref = nodeId_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      nodeId_ = s;
      return s;
    }
  }

  /**
   * <code>string nodeId = 1;</code>
   */
  @Override
  public ByteString
      getNodeIdBytes() {
    // This is the mirror of getNodeId. A String is encoded to UTF-8 once, and the bytes replace it
    // in nodeId_ so that serialization paths do not re-encode it.
    Object ref = nodeId_;
    if (ref instanceof String) {
      ByteString b =
          ByteString.copyFromUtf8(
              (String) ref);
      nodeId_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  /**
   * <code>repeated .com.norletra.data.UsageByYear usage = 2;</code>
   */
  @Override
  public List<UsageByYear> getUsageList() {
    // The list is already unmodifiable after parsing or building, so it is returned without
    // wrapping.
    return usage_;
  }

  /**
   * <code>repeated .com.norletra.data.UsageByYear usage = 2;</code>
   */
  @Override
  public List<? extends UsageByYearOrBuilder>
      getUsageOrBuilderList() {
    return usage_;
  }

  /**
   * <code>repeated .com.norletra.data.UsageByYear usage = 2;</code>
   */
  @Override
  public int getUsageCount() {
    return usage_.size();
  }

  /**
   * <code>repeated .com.norletra.data.UsageByYear usage = 2;</code>
   */
  @Override
  public UsageByYear getUsage(int index) {
    return usage_.get(index);
  }

  /**
   * <code>repeated .com.norletra.data.UsageByYear usage = 2;</code>
   */
  @Override
  public UsageByYearOrBuilder getUsageOrBuilder(
      int index) {
    return usage_.get(index);
  }

  /**
   * <code>.com.norletra.data.MeteringSettings settings = 3;</code>
   */
  @Override
  public boolean hasSettings() {
    return settings_ != null;
  }

  /**
   * <code>.com.norletra.data.MeteringSettings settings = 3;</code>
   */
  @Override
  public MeteringSettings getSettings() {
    // An absent field reads as the default instance and never as null. Use hasSettings to tell
    // absence apart from default content.
    return settings_ == null ? MeteringSettings.getDefaultInstance() : settings_;
  }

  /**
   * <code>.com.norletra.data.MeteringSettings settings = 3;</code>
   */
  @Override
  public MeteringSettingsOrBuilder getSettingsOrBuilder() {
    return getSettings();
  }

  @Override
  public final boolean isInitialized() {
    // The cached value -1 means unknown, 0 means false and 1 means true. This message has no
    // required fields, so the result is always true and is cached on the first call.
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // proto3 scalar default rule: an empty nodeId is not written at all. Reading the bytes form
    // also caches the encoding for the write below.
    if (!getNodeIdBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 1, nodeId_);
    }
    // Each element is written as its own tag-2 record, in list order. An empty list writes
    // nothing.
    for (int i = 0; i < usage_.size(); i++) {
      output.writeMessage(2, usage_.get(i));
    }
    // settings is written only when explicitly present. A null field is not the same as a present
    // field holding default values.
    if (settings_ != null) {
      output.writeMessage(3, getSettings());
    }
    unknownFields.writeTo(output);
  }
  
  /**
   * 获取解析器（实例方法）
   * 
   * 返回用于解析 UsageByYearsResponse 的解析器
   * 
   * @return UsageByYearsResponse 解析器
   **/
  @Override
  public Parser<UsageByYearsResponse> getParserForType() {
    return PARSER;
  }

  @Override
  public UsageByYearsResponse getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }
  
  /**
   * 获取序列化后的大小
   * 
   * 计算消息序列化后的字节大小
   * 包括 nodeId、usage 列表和 settings 字段的大小
   * 
   * @return 序列化后的字节大小
   **/
  @Override
  public int getSerializedSize() {
    // The size is computed once and cached in memoizedSize. This is valid only because the message
    // is immutable after building. The value -1 means not yet computed.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    // The rule here must match writeTo exactly, otherwise the length prefixes written by enclosing
    // messages would be wrong.
    if (!getNodeIdBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(1, nodeId_);
    }
    for (int i = 0; i < usage_.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(2, usage_.get(i));
    }
    if (settings_ != null) {
      size += CodedOutputStream.computeMessageSize(3, getSettings());
    }
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }
  
  /**
   * 判断是否相等
   * 
   * 比较两个 UsageByYearsResponse 对象是否相等
   * 比较所有字段（包括 nodeId、usage 列表、settings 和 unknownFields）
   * 
   * @param obj 要比较的对象
   * @return 如果相等返回 true，否则返回 false
   **/
  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    // Objects of another type go to the superclass comparison instead of returning false.
    if (!(obj instanceof UsageByYearsResponse)) {
      return super.equals(obj);
    }
    UsageByYearsResponse other = (UsageByYearsResponse) obj;

    if (!getNodeId()
        .equals(other.getNodeId())) return false;
    if (!getUsageList()
        .equals(other.getUsageList())) return false;
    // Presence is compared before content, so an absent settings field differs from a present one
    // that holds default values.
    if (hasSettings() != other.hasSettings()) return false;
    if (hasSettings()) {
      if (!getSettings()
          .equals(other.getSettings())) return false;
    }
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }
  
  /**
   * 计算哈希码
   * 
   * 计算消息的哈希码，基于所有字段的值（包括 nodeId、usage 列表、settings 和 unknownFields）
   * 
   * @return 消息的哈希码
   **/
  @Override
  public int hashCode() {
    // A zero value is treated as "not yet computed", so a message whose hash really is 0 is
    // recomputed on every call, with the same result.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    // The multipliers mix in the descriptor, the field numbers and the values. The usage and
    // settings terms appear only when the field is non-empty or present, which keeps this
    // consistent with equals.
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + NODEID_FIELD_NUMBER;
    hash = (53 * hash) + getNodeId().hashCode();
    // An empty usage list contributes nothing, just as it is absent from the wire.
    if (getUsageCount() > 0) {
      hash = (37 * hash) + USAGE_FIELD_NUMBER;
      hash = (53 * hash) + getUsageList().hashCode();
    }
    if (hasSettings()) {
      hash = (37 * hash) + SETTINGS_FIELD_NUMBER;
      hash = (53 * hash) + getSettings().hashCode();
    }
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }
  
  /**
   * 获取未知字段集
   * 
   * 返回消息中未知字段的集合，用于保留不认识的字段
   * 
   * @return 未知字段集
   **/
  @Override
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }

  /**
   * 转换为构建器
   * 
   * 默认实例返回空构建器，其余实例返回合并了自身字段的构建器
   **/
  @Override
  public Builder toBuilder() {
    // The shared default instance has nothing to copy, so it gets a plain new builder. Any other
    // instance is merged into a fresh builder.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }
  
  /**
   * 创建建造者
   * 
   * 创建一个新的 UsageByYearsResponse.Builder 实例，用于构建 UsageByYearsResponse
   * 
   * @return 建造者实例
   **/
  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    Builder builder = new Builder(parent);
    return builder;
  }

  // ========== 内部类 ==========

  /**
   * Builder 类
   * 
   * 用于构建 UsageByYearsResponse 的构建器类
   * 继承自 GeneratedMessageV3.Builder，支持链式调用
   * 
   * 字段：
   * - bitField0_: 位掩码字段，用于跟踪哪些字段被设置
   * - nodeId_: 节点 ID
   * - usage_ / usageBuilder_: 年度用电量列表（List 或 RepeatedFieldBuilderV3）
   * - settings_ / settingsBuilder_: 计量设置信息（消息或 SingleFieldBuilderV3）
   * 
   * 方法：
   * - build(): 构建完整消息
   * - buildPartial(): 构建部分消息
   * - mergeFrom(): 合并消息
   * - clear(): 清除所有字段
   * 
   * 使用示例：
   * <pre>
   * UsageByYearsResponse response = UsageByYearsResponse.newBuilder()
   *     .setNodeId("node123")
   *     .addUsage(usageByYear)
   *     .setSettings(settings)
   *     .build();
   * </pre>
   * 
   * 特点：
   * - 支持链式调用
   * - 支持字段的增量构建
   * - 支持嵌套消息的构建（使用 RepeatedFieldBuilderV3 和 SingleFieldBuilderV3）
   * - 支持未知字段处理
   **/
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      UsageByYearsResponseOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return EnergyMetering.internal_static_com_norletra_data_UsageByYearsResponse_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return EnergyMetering.internal_static_com_norletra_data_UsageByYearsResponse_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              UsageByYearsResponse.class, Builder.class);
    }

    private int bitField0_;

    private Object nodeId_ = "";
    
    private List<UsageByYear> usage_ =
      Collections.emptyList();
    private RepeatedFieldBuilderV3<
        UsageByYear, UsageByYear.Builder, UsageByYearOrBuilder> usageBuilder_;
    private MeteringSettings settings_;
    private SingleFieldBuilderV3<
        MeteringSettings, MeteringSettings.Builder, MeteringSettingsOrBuilder> settingsBuilder_;
    // Construct using com.norletra.data.UsageByYearsResponse.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    /**
     * The repeated field builder is created eagerly only when alwaysUseFieldBuilders is set.
     * Otherwise it is made lazily on first nested-builder access.
     */
    private void maybeForceBuilderInitialization() {
      if (com.google.protobuf.GeneratedMessageV3
              .alwaysUseFieldBuilders) {
        getUsageFieldBuilder();
      }
    }
    @Override
    public Builder clear() {
      super.clear();
      nodeId_ = "";
      // The list path resets to the shared empty list and clears the ownership bit. The builder
      // path empties the field builder in place.
      if (usageBuilder_ == null) {
        usage_ = Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000002);
      } else {
        usageBuilder_.clear();
      }
      if (settingsBuilder_ == null) {
        settings_ = null;
      } else {
        settings_ = null;
        settingsBuilder_ = null;
      }
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return EnergyMetering.internal_static_com_norletra_data_UsageByYearsResponse_descriptor;
    }

    @Override
    public UsageByYearsResponse getDefaultInstanceForType() {
      return UsageByYearsResponse.getDefaultInstance();
    }

    @Override
    public UsageByYearsResponse build() {
      // The isInitialized check cannot fail here, because this message has no required fields.
      UsageByYearsResponse result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public UsageByYearsResponse buildPartial() {
      // The builder's current nodeId_ form, String or ByteString, is handed over unchanged, along
      // with any cached encoding.
      UsageByYearsResponse result = new UsageByYearsResponse(this);
      result.nodeId_ = nodeId_;
      // The builder's list is frozen and passed to the message without copying. Clearing bit
      // 0x00000002 makes the next builder edit copy the list first, so the built message never
      // sees later changes.
      if (usageBuilder_ == null) {
        if (((bitField0_ & 0x00000002) != 0)) {
          usage_ = Collections.unmodifiableList(usage_);
          bitField0_ = (bitField0_ & ~0x00000002);
        }
        result.usage_ = usage_;
      } else {
        result.usage_ = usageBuilder_.build();
      }
      if (settingsBuilder_ == null) {
        result.settings_ = settings_;
      } else {
        result.settings_ = settingsBuilder_.build();
      }
      // Messages keep no presence bits for these fields; settings presence is the null check.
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
      if (other instanceof UsageByYearsResponse) {
        return mergeFrom((UsageByYearsResponse)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(UsageByYearsResponse other) {
      // Merging the default instance has no effect, so it returns early.
      if (other == UsageByYearsResponse.getDefaultInstance()) return this;
      // Only a non-empty nodeId overwrites the current value. An empty incoming nodeId never
      // clears an existing one.
      if (!other.getNodeId().isEmpty()) {
        nodeId_ = other.nodeId_;
        onChanged();
      }
      if (usageBuilder_ == null) {
        if (!other.usage_.isEmpty()) {
          // When the builder's list is empty, the other message's immutable list is shared rather
          // than copied. The mutable bit is cleared so that the next edit copies it first.
          if (usage_.isEmpty()) {
            usage_ = other.usage_;
            bitField0_ = (bitField0_ & ~0x00000002);
          } else {
            ensureUsageIsMutable();
            usage_.addAll(other.usage_);
          }
          onChanged();
        }
      } else {
        if (!other.usage_.isEmpty()) {
          // If the field builder holds nothing, it is dropped and the incoming list is shared
          // directly. The field builder is recreated only when alwaysUseFieldBuilders demands it.
          if (usageBuilder_.isEmpty()) {
            usageBuilder_.dispose();
            usageBuilder_ = null;
            usage_ = other.usage_;
            bitField0_ = (bitField0_ & ~0x00000002);
            usageBuilder_ = 
              com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders ?
                 getUsageFieldBuilder() : null;
          } else {
            usageBuilder_.addAllMessages(other.usage_);
          }
        }
      }
      // settings is merged field by field into any existing value rather than replaced.
      if (other.hasSettings()) {
        mergeSettings(other.getSettings());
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
      // The parse runs in partial mode. If it fails, the unfinished message is still merged in the
      // finally block before the I/O cause is rethrown, so the builder keeps the fields read
      // before the error.
      UsageByYearsResponse parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (UsageByYearsResponse) e.getUnfinishedMessage();
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    /**
     * <pre>
     * 节点 ID
     * </pre>
     *
     * <code>string nodeId = 1;</code>
     */
    public String getNodeId() {
      Object ref = nodeId_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        nodeId_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     * 节点 ID
     * </pre>
     *
     * <code>string nodeId = 1;</code>
     */
    public ByteString
        getNodeIdBytes() {
      Object ref = nodeId_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        nodeId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <pre>
     * 节点 ID
     * </pre>
     *
     * <code>string nodeId = 1;</code>
     */
    public Builder setNodeId(
        String value) {
      // Null is rejected because the field holds either a String or ByteString and never null.
      if (value == null) { throw new NullPointerException(); }
      


      nodeId_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 节点 ID
     * </pre>
     *
     * <code>string nodeId = 1;</code>
     */
    public Builder clearNodeId() {
      

      // The field is reset to the default instance's value, which is the empty string set in its
      // constructor.
      nodeId_ = getDefaultInstance().getNodeId();
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 节点 ID
     * </pre>
     *
     * <code>string nodeId = 1;</code>
     */
    public Builder setNodeIdBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Bytes must be valid UTF-8, matching the check the parser applies to field 1.
      checkByteStringIsUtf8(value);
      

      nodeId_ = value;
      onChanged();
      return this;
    }

    /**
     * This is copy-on-write. Bit 0x00000002 clear means usage_ may be shared, either the empty
     * list or another message's list, so it is copied into a private ArrayList before the first
     * mutation.
     */
    private void ensureUsageIsMutable() {
      if (!((bitField0_ & 0x00000002) != 0)) {
        usage_ = new ArrayList<UsageByYear>(usage_);
        bitField0_ |= 0x00000002;
       }
    }

    /**
     * <pre>
     * 年度用电量列表
     * </pre>
     *
     * <code>repeated .com.norletra.data.UsageByYear usage = 2;</code>
     */
    public List<UsageByYear> getUsageList() {
      if (usageBuilder_ == null) {
        // A read-only view is returned so that callers cannot bypass the copy-on-write bit.
        return Collections.unmodifiableList(usage_);
      } else {
        return usageBuilder_.getMessageList();
      }
    }
    /**
     * <pre>
     * 年度用电量列表
     * </pre>
     *
     * <code>repeated .com.norletra.data.UsageByYear usage = 2;</code>
     */
    public int getUsageCount() {
      if (usageBuilder_ == null) {
        return usage_.size();
      } else {
        return usageBuilder_.getCount();
      }
    }
    /**
     * <pre>
     * 年度用电量列表
     * </pre>
     *
     * <code>repeated .com.norletra.data.UsageByYear usage = 2;</code>
     */
    public UsageByYear getUsage(int index) {
      if (usageBuilder_ == null) {
        return usage_.get(index);
      } else {
        return usageBuilder_.getMessage(index);
      }
    }
    /**
     * <pre>
     * 年度用电量列表
     * </pre>
     *
     * <code>repeated .com.norletra.data.UsageByYear usage = 2;</code>
     */
    public Builder setUsage(
        int index, UsageByYear value) {
      if (usageBuilder_ == null) {
        // Null elements are rejected on the list path. On the field-builder path the check is left
        // to RepeatedFieldBuilderV3.
        if (value == null) {
          throw new NullPointerException();
        }
        ensureUsageIsMutable();
        usage_.set(index, value);
        onChanged();
      } else {
        usageBuilder_.setMessage(index, value);
      }
      return this;
    }
    /**
     * <pre>
     * 年度用电量列表
     * </pre>
     *
     * <code>repeated .com.norletra.data.UsageByYear usage = 2;</code>
     */
    public Builder setUsage(
        int index, UsageByYear.Builder builderForValue) {
      if (usageBuilder_ == null) {
        ensureUsageIsMutable();
        usage_.set(index, builderForValue.build());
        onChanged();
      } else {
        usageBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <pre>
     * 年度用电量列表
     * </pre>
     *
     * <code>repeated .com.norletra.data.UsageByYear usage = 2;</code>
     */
    public Builder addUsage(UsageByYear value) {
      if (usageBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureUsageIsMutable();
        usage_.add(value);
        onChanged();
      } else {
        usageBuilder_.addMessage(value);
      }
      return this;
    }
    /**
     * <pre>
     * 年度用电量列表
     * </pre>
     *
     * <code>repeated .com.norletra.data.UsageByYear usage = 2;</code>
     */
    public Builder addUsage(
        int index, UsageByYear value) {
      if (usageBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureUsageIsMutable();
        usage_.add(index, value);
        onChanged();
      } else {
        usageBuilder_.addMessage(index, value);
      }
      return this;
    }
    /**
     * <pre>
     * 年度用电量列表
     * </pre>
     *
     * <code>repeated .com.norletra.data.UsageByYear usage = 2;</code>
     */
    public Builder addUsage(
        UsageByYear.Builder builderForValue) {
      if (usageBuilder_ == null) {
        ensureUsageIsMutable();
        usage_.add(builderForValue.build());
        onChanged();
      } else {
        usageBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    /**
     * <pre>
     * 年度用电量列表
     * </pre>
     *
     * <code>repeated .com.norletra.data.UsageByYear usage = 2;</code>
     */
    public Builder addUsage(
        int index, UsageByYear.Builder builderForValue) {
      if (usageBuilder_ == null) {
        ensureUsageIsMutable();
        usage_.add(index, builderForValue.build());
        onChanged();
      } else {
        usageBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <pre>
     * 年度用电量列表
     * </pre>
     *
     * <code>repeated .com.norletra.data.UsageByYear usage = 2;</code>
     */
    public Builder addAllUsage(
        Iterable<? extends UsageByYear> values) {
      if (usageBuilder_ == null) {
        ensureUsageIsMutable();
        // The values are appended through the library helper into the now-private list.
        com.google.protobuf.AbstractMessageLite.Builder.addAll(
            values, usage_);
        onChanged();
      } else {
        usageBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     * <pre>
     * 年度用电量列表
     * </pre>
     *
     * <code>repeated .com.norletra.data.UsageByYear usage = 2;</code>
     */
    public Builder clearUsage() {
      if (usageBuilder_ == null) {
        usage_ = Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000002);
        onChanged();
      } else {
        usageBuilder_.clear();
      }
      return this;
    }
    /**
     * <pre>
     * 年度用电量列表
     * </pre>
     *
     * <code>repeated .com.norletra.data.UsageByYear usage = 2;</code>
     */
    public Builder removeUsage(int index) {
      if (usageBuilder_ == null) {
        ensureUsageIsMutable();
        usage_.remove(index);
        onChanged();
      } else {
        usageBuilder_.remove(index);
      }
      return this;
    }
    /**
     * <pre>
     * 年度用电量列表
     * </pre>
     *
     * <code>repeated .com.norletra.data.UsageByYear usage = 2;</code>
     */
    public UsageByYear.Builder getUsageBuilder(
        int index) {
      return getUsageFieldBuilder().getBuilder(index);
    }
    /**
     * <pre>
     * 年度用电量列表
     * </pre>
     *
     * <code>repeated .com.norletra.data.UsageByYear usage = 2;</code>
     */
    public UsageByYearOrBuilder getUsageOrBuilder(
        int index) {
      if (usageBuilder_ == null) {
        // On the list path, built messages are returned directly.
        return usage_.get(index);  } else {
        return usageBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     * <pre>
     * 年度用电量列表
     * </pre>
     *
     * <code>repeated .com.norletra.data.UsageByYear usage = 2;</code>
     */
    public List<? extends UsageByYearOrBuilder>
         getUsageOrBuilderList() {
      if (usageBuilder_ != null) {
        return usageBuilder_.getMessageOrBuilderList();
      } else {
        return Collections.unmodifiableList(usage_);
      }
    }
    /**
     * <pre>
     * 年度用电量列表
     * </pre>
     *
     * <code>repeated .com.norletra.data.UsageByYear usage = 2;</code>
     */
    public UsageByYear.Builder addUsageBuilder() {
      return getUsageFieldBuilder().addBuilder(
          UsageByYear.getDefaultInstance());
    }
    /**
     * <pre>
     * 年度用电量列表
     * </pre>
     *
     * <code>repeated .com.norletra.data.UsageByYear usage = 2;</code>
     */
    public UsageByYear.Builder addUsageBuilder(
        int index) {
      return getUsageFieldBuilder().addBuilder(
          index, UsageByYear.getDefaultInstance());
    }
    /**
     * <pre>
     * 年度用电量列表
     * </pre>
     *
     * <code>repeated .com.norletra.data.UsageByYear usage = 2;</code>
     */
    public List<UsageByYear.Builder> 
         getUsageBuilderList() {
      return getUsageFieldBuilder().getBuilderList();
    }
    /**
     * Switching to the field builder hands usage_ over to it, together with whether that list is
     * privately owned. After this point usage_ stays null and every usage method goes through
     * usageBuilder_.
     */
    private RepeatedFieldBuilderV3<
        UsageByYear, UsageByYear.Builder, UsageByYearOrBuilder>
        getUsageFieldBuilder() {
      if (usageBuilder_ == null) {
        usageBuilder_ = new RepeatedFieldBuilderV3<
            UsageByYear, UsageByYear.Builder, UsageByYearOrBuilder>(
                usage_,
                ((bitField0_ & 0x00000002) != 0),
                getParentForChildren(),
                isClean());
        // The list now belongs to usageBuilder_. The null value is what the other methods check
        // against when choosing which path to take.
        usage_ = null;
      }
      return usageBuilder_;
    }

    /**
     * <pre>
     * 计量设置信息
     * </pre>
     *
     * <code>.com.norletra.data.MeteringSettings settings = 3;</code>
     */
    public boolean hasSettings() {
      // Once a field builder exists, settings counts as present even if no value was ever set. For
      // example, calling getSettingsBuilder alone makes hasSettings return true.
      return settingsBuilder_ != null || settings_ != null;
    }
    /**
     * <pre>
     * 计量设置信息
     * </pre>
     *
     * <code>.com.norletra.data.MeteringSettings settings = 3;</code>
     */
    public MeteringSettings getSettings() {
      if (settingsBuilder_ == null) {
        return settings_ == null ? MeteringSettings.getDefaultInstance() : settings_;
      } else {
        return settingsBuilder_.getMessage();
      }
    }
    /**
     * <pre>
     * 计量设置信息
     * </pre>
     *
     * <code>.com.norletra.data.MeteringSettings settings = 3;</code>
     */
    public Builder setSettings(MeteringSettings value) {
      if (settingsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        settings_ = value;
        onChanged();
      } else {
        settingsBuilder_.setMessage(value);
      }
      return this;
    }
    /**
     * <pre>
     * 计量设置信息
     * </pre>
     *
     * <code>.com.norletra.data.MeteringSettings settings = 3;</code>
     */
    public Builder setSettings(
        MeteringSettings.Builder builderForValue) {
      if (settingsBuilder_ == null) {
        settings_ = builderForValue.build();
        onChanged();
      } else {
        settingsBuilder_.setMessage(builderForValue.build());
      }
      return this;
    }
    /**
     * <pre>
     * 计量设置信息
     * </pre>
     *
     * <code>.com.norletra.data.MeteringSettings settings = 3;</code>
     */
    public Builder mergeSettings(MeteringSettings value) {
      // With an existing value, the incoming one is merged over it. Otherwise the incoming message
      // is stored as is.
      if (settingsBuilder_ == null) {
        if (settings_ != null) {
          settings_ =
            MeteringSettings.newBuilder(settings_).mergeFrom(value).buildPartial();
        } else {
          settings_ = value;
        }
        onChanged();
      } else {
        settingsBuilder_.mergeFrom(value);
      }
      return this;
    }
    /**
     * <pre>
     * 计量设置信息
     * </pre>
     *
     * <code>.com.norletra.data.MeteringSettings settings = 3;</code>
     */
    public Builder clearSettings() {
      if (settingsBuilder_ == null) {
        settings_ = null;
        onChanged();
      } else {
        settings_ = null;
        settingsBuilder_ = null;
      }

      return this;
    }
    /**
     * <pre>
     * 计量设置信息
     * </pre>
     *
     * <code>.com.norletra.data.MeteringSettings settings = 3;</code>
     */
    public MeteringSettings.Builder getSettingsBuilder() {
      
      // The change notice is sent first, because the returned nested builder may be edited by the
      // caller afterwards.
      onChanged();
      return getSettingsFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * 计量设置信息
     * </pre>
     *
     * <code>.com.norletra.data.MeteringSettings settings = 3;</code>
     */
    public MeteringSettingsOrBuilder getSettingsOrBuilder() {
      if (settingsBuilder_ != null) {
        return settingsBuilder_.getMessageOrBuilder();
      } else {
        return settings_ == null ?
            MeteringSettings.getDefaultInstance() : settings_;
      }
    }
    /**
     * <pre>
     * 计量设置信息
     * </pre>
     *
     * <code>.com.norletra.data.MeteringSettings settings = 3;</code>
     */
    private SingleFieldBuilderV3<
        MeteringSettings, MeteringSettings.Builder, MeteringSettingsOrBuilder>
        getSettingsFieldBuilder() {
      // The current value, or the default instance when absent, seeds the field builder. From then
      // on settings_ stays null and settingsBuilder_ alone holds the field.
      if (settingsBuilder_ == null) {
        settingsBuilder_ = new SingleFieldBuilderV3<
            MeteringSettings, MeteringSettings.Builder, MeteringSettingsOrBuilder>(
                getSettings(),
                getParentForChildren(),
                isClean());
        settings_ = null;
      }
      return settingsBuilder_;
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
  }

}
