/*
 * Client and server gRPC bindings for a service with two unary calls: addVdpDevice and
 * getSipAccounts. Each call has one method descriptor, built lazily and cached in a static field.
 * The three client stub kinds, the server base class and the service descriptor all share these
 * descriptors. On the server, bindService maps each descriptor to a MethodHandlers instance, which
 * routes requests by integer id to the overridable methods of VdpServiceImplBase. The descriptor
 * suppliers connect these objects back to the protobuf schema exposed by SipService, so it can be
 * looked up at runtime.
 */
package com.norletra.data.vdp;

import static io.grpc.MethodDescriptor.generateFullMethodName;

public final class VdpServiceGrpc {

  private VdpServiceGrpc() {}

  /**
   * generateFullMethodName joins this name and a method name with a slash, giving for example
   * "com.norletra.data.vdp.VdpService/addVdpDevice", so a server must register the same name or
   * calls fail.
   */
  public static final String SERVICE_NAME = "com.norletra.data.vdp.VdpService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<com.norletra.data.vdp.AddVdpRequest,
      com.norletra.data.vdp.AddVdpResponse> getAddVdpDeviceMethod;

  /**
   * The annotation repeats the full name and types given to the builder below, so both must be
   * changed together.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "addVdpDevice",
      requestType = com.norletra.data.vdp.AddVdpRequest.class,
      responseType = com.norletra.data.vdp.AddVdpResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.norletra.data.vdp.AddVdpRequest,
      com.norletra.data.vdp.AddVdpResponse> getAddVdpDeviceMethod() {
    io.grpc.MethodDescriptor<com.norletra.data.vdp.AddVdpRequest, com.norletra.data.vdp.AddVdpResponse> getAddVdpDeviceMethod;
    // The volatile field is read once into a local, so the common path after the first build takes
    // no lock.
    if ((getAddVdpDeviceMethod = VdpServiceGrpc.getAddVdpDeviceMethod) == null) {
      synchronized (VdpServiceGrpc.class) {
        // Checked again under the class lock because another thread may have built the descriptor
        // while this one waited; without this, two distinct descriptors could be published.
        if ((getAddVdpDeviceMethod = VdpServiceGrpc.getAddVdpDeviceMethod) == null) {
          // Assigning the local too lets the final return use the new instance without a second
          // volatile read.
          VdpServiceGrpc.getAddVdpDeviceMethod = getAddVdpDeviceMethod =
              io.grpc.MethodDescriptor.<com.norletra.data.vdp.AddVdpRequest, com.norletra.data.vdp.AddVdpResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "addVdpDevice"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.norletra.data.vdp.AddVdpRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.norletra.data.vdp.AddVdpResponse.getDefaultInstance()))
              .setSchemaDescriptor(new VdpServiceMethodDescriptorSupplier("addVdpDevice"))
              .build();
        }
      }
    }
    return getAddVdpDeviceMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.norletra.data.vdp.GetSipAccountsRequest,
      com.norletra.data.vdp.NodeAppSipAccounts> getGetSipAccountsMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getSipAccounts",
      requestType = com.norletra.data.vdp.GetSipAccountsRequest.class,
      responseType = com.norletra.data.vdp.NodeAppSipAccounts.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.norletra.data.vdp.GetSipAccountsRequest,
      com.norletra.data.vdp.NodeAppSipAccounts> getGetSipAccountsMethod() {
    io.grpc.MethodDescriptor<com.norletra.data.vdp.GetSipAccountsRequest, com.norletra.data.vdp.NodeAppSipAccounts> getGetSipAccountsMethod;
    if ((getGetSipAccountsMethod = VdpServiceGrpc.getGetSipAccountsMethod) == null) {
      synchronized (VdpServiceGrpc.class) {
        if ((getGetSipAccountsMethod = VdpServiceGrpc.getGetSipAccountsMethod) == null) {
          // Same once-only build as addVdpDevice, but the response message is NodeAppSipAccounts.
          VdpServiceGrpc.getGetSipAccountsMethod = getGetSipAccountsMethod =
              io.grpc.MethodDescriptor.<com.norletra.data.vdp.GetSipAccountsRequest, com.norletra.data.vdp.NodeAppSipAccounts>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "getSipAccounts"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.norletra.data.vdp.GetSipAccountsRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.norletra.data.vdp.NodeAppSipAccounts.getDefaultInstance()))
              .setSchemaDescriptor(new VdpServiceMethodDescriptorSupplier("getSipAccounts"))
              .build();
        }
      }
    }
    return getGetSipAccountsMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static VdpServiceStub newStub(io.grpc.Channel channel) {
    // The stub constructors are private, so stubs can only be created through this factory or
    // through build. AbstractStub.newStub supplies default CallOptions.
    io.grpc.stub.AbstractStub.StubFactory<VdpServiceStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<VdpServiceStub>() {
        @java.lang.Override
        public VdpServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new VdpServiceStub(channel, callOptions);
        }
      };
    return VdpServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static VdpServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Same factory pattern, producing the blocking stub.
    io.grpc.stub.AbstractStub.StubFactory<VdpServiceBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<VdpServiceBlockingStub>() {
        @java.lang.Override
        public VdpServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new VdpServiceBlockingStub(channel, callOptions);
        }
      };
    return VdpServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static VdpServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Same factory pattern, producing the future-based stub.
    io.grpc.stub.AbstractStub.StubFactory<VdpServiceFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<VdpServiceFutureStub>() {
        @java.lang.Override
        public VdpServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new VdpServiceFutureStub(channel, callOptions);
        }
      };
    return VdpServiceFutureStub.newStub(factory, channel);
  }

  /**
   * A server extends this class and overrides the calls it supports; any call left alone answers
   * with an UNIMPLEMENTED status.
   */
  public static abstract class VdpServiceImplBase implements io.grpc.BindableService {

    public void addVdpDevice(com.norletra.data.vdp.AddVdpRequest request,
        io.grpc.stub.StreamObserver<com.norletra.data.vdp.AddVdpResponse> responseObserver) {
      // Fails the call through the observer instead of throwing, so the client receives a proper
      // status.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getAddVdpDeviceMethod(), responseObserver);
    }

    public void getSipAccounts(com.norletra.data.vdp.GetSipAccountsRequest request,
        io.grpc.stub.StreamObserver<com.norletra.data.vdp.NodeAppSipAccounts> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetSipAccountsMethod(), responseObserver);
    }

    /**
     * Final so that subclasses cannot change the routing. Each method id passed here must match a
     * case in MethodHandlers.invoke, or calls end in an AssertionError.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getAddVdpDeviceMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.norletra.data.vdp.AddVdpRequest,
                com.norletra.data.vdp.AddVdpResponse>(
                  this, METHODID_ADD_VDP_DEVICE)))
          .addMethod(
            getGetSipAccountsMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.norletra.data.vdp.GetSipAccountsRequest,
                com.norletra.data.vdp.NodeAppSipAccounts>(
                  this, METHODID_GET_SIP_ACCOUNTS)))
          .build();
    }
  }

  public static final class VdpServiceStub extends io.grpc.stub.AbstractAsyncStub<VdpServiceStub> {
    private VdpServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * The with-style methods of AbstractStub call this to make a copy with changed options; the
     * original stub is never modified.
     */
    @java.lang.Override
    protected VdpServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new VdpServiceStub(channel, callOptions);
    }

    public void addVdpDevice(com.norletra.data.vdp.AddVdpRequest request,
        io.grpc.stub.StreamObserver<com.norletra.data.vdp.AddVdpResponse> responseObserver) {
      // Returns at once; the single response or the error is delivered to responseObserver on a
      // gRPC thread.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getAddVdpDeviceMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Same non-blocking pattern for getSipAccounts.
     */
    public void getSipAccounts(com.norletra.data.vdp.GetSipAccountsRequest request,
        io.grpc.stub.StreamObserver<com.norletra.data.vdp.NodeAppSipAccounts> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetSipAccountsMethod(), getCallOptions()), request, responseObserver);
    }
  }

  public static final class VdpServiceBlockingStub extends io.grpc.stub.AbstractBlockingStub<VdpServiceBlockingStub> {
    private VdpServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected VdpServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new VdpServiceBlockingStub(channel, callOptions);
    }

    /**
     * Blocks the calling thread until the reply arrives; a failed call surfaces as a
     * StatusRuntimeException.
     */
    public com.norletra.data.vdp.AddVdpResponse addVdpDevice(com.norletra.data.vdp.AddVdpRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getAddVdpDeviceMethod(), getCallOptions(), request);
    }

    /**
     * Same blocking call, returning the SIP accounts message.
     */
    public com.norletra.data.vdp.NodeAppSipAccounts getSipAccounts(com.norletra.data.vdp.GetSipAccountsRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetSipAccountsMethod(), getCallOptions(), request);
    }
  }

  public static final class VdpServiceFutureStub extends io.grpc.stub.AbstractFutureStub<VdpServiceFutureStub> {
    private VdpServiceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected VdpServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new VdpServiceFutureStub(channel, callOptions);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.norletra.data.vdp.AddVdpResponse> addVdpDevice(
        com.norletra.data.vdp.AddVdpRequest request) {
      // The returned future completes with the response, or fails with the call's status
      // exception.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getAddVdpDeviceMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.norletra.data.vdp.NodeAppSipAccounts> getSipAccounts(
        com.norletra.data.vdp.GetSipAccountsRequest request) {
      // Same future-based call for getSipAccounts.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetSipAccountsMethod(), getCallOptions()), request);
    }
  }

  /**
   * These ids exist only inside this class to select a branch in MethodHandlers; they must stay
   * distinct.
   */
  private static final int METHODID_ADD_VDP_DEVICE = 0;
  private static final int METHODID_GET_SIP_ACCOUNTS = 1;

  /**
   * Implements all four handler shapes so one class can serve any call type, though only the unary
   * shape is bound here.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final VdpServiceImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(VdpServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // The casts are unchecked because Req and Resp are erased. They hold because bindService
      // pairs each id with the descriptor of matching types.
      switch (methodId) {
        case METHODID_ADD_VDP_DEVICE:
          serviceImpl.addVdpDevice((com.norletra.data.vdp.AddVdpRequest) request,
              (io.grpc.stub.StreamObserver<com.norletra.data.vdp.AddVdpResponse>) responseObserver);
          break;
        case METHODID_GET_SIP_ACCOUNTS:
          serviceImpl.getSipAccounts((com.norletra.data.vdp.GetSipAccountsRequest) request,
              (io.grpc.stub.StreamObserver<com.norletra.data.vdp.NodeAppSipAccounts>) responseObserver);
          break;
        default:
          // Reached only if an id is bound that this switch does not know.
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // Neither call streams, so this switch has no cases and any use of it fails.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Both suppliers take the file descriptor from SipService and find the service in it by its
   * short name.
   */
  private static abstract class VdpServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    VdpServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return com.norletra.data.vdp.SipService.getDescriptor();
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      // findServiceByName returns null when the name is absent from the schema, so this string
      // must match the service in SipService.
      return getFileDescriptor().findServiceByName("VdpService");
    }
  }

  /**
   * Adds nothing to its base. It is attached to the service descriptor as a whole rather than to a
   * single method.
   */
  private static final class VdpServiceFileDescriptorSupplier
      extends VdpServiceBaseDescriptorSupplier {
    VdpServiceFileDescriptorSupplier() {}
  }

  private static final class VdpServiceMethodDescriptorSupplier
      extends VdpServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    private final String methodName;

    VdpServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // Resolved on each call from the stored name; a name missing from the schema yields null.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Holds the cached service descriptor, built once by getServiceDescriptor under the same lazy,
   * locked scheme as the method descriptors.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    // Same double-checked read as the method getters.
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (VdpServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // The getter calls inside may take the same class lock again; Java monitors are
          // reentrant, so this thread does not deadlock. Both method descriptors end up as the
          // same shared instances that the stubs use.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new VdpServiceFileDescriptorSupplier())
              .addMethod(getAddVdpDeviceMethod())
              .addMethod(getGetSipAccountsMethod())
              .build();
        }
      }
    }
    return result;
  }
}
