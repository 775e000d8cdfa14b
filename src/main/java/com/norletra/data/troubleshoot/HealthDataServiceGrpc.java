/*
 * Provides the gRPC client and server plumbing for a service with two unary calls, a read and a
 * write of health data access, which take the same request message but return different responses.
 * Method descriptors and the service descriptor are built lazily and cached in volatile static
 * fields, and the stubs, the server binding and the descriptor all fetch them through the static
 * getters. Clients call through one of three stub styles made by the factory methods. A server
 * subclasses the abstract base, overrides the two calls and registers it, and bindService routes
 * each incoming call by an integer id to the matching override.
 */
package com.norletra.data.troubleshoot;

/**
 * Protobuf service {@code com.norletra.data.troubleshoot.HealthDataService}
 */
public final class HealthDataServiceGrpc {

  /**
   * Private so the class is never instantiated; it only holds static members and nested types.
   */
  private HealthDataServiceGrpc() {}

  /**
   * Prefix of every full method name: generateFullMethodName joins it with a slash, so the read
   * call becomes "com.norletra.data.troubleshoot.HealthDataService/getHealthDataAccess".
   */
  public static final String SERVICE_NAME = "com.norletra.data.troubleshoot.HealthDataService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<HealthDataAccessRequest,
      HealthDataAccessResponse> getGetHealthDataAccessMethod;

  /**
   * Double-checked lazy initialisation: the volatile field is read once without locking, and the
   * descriptor is built under the class lock only while it is still null.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getHealthDataAccess",
      requestType = HealthDataAccessRequest.class,
      responseType = HealthDataAccessResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<HealthDataAccessRequest,
      HealthDataAccessResponse> getGetHealthDataAccessMethod() {
    io.grpc.MethodDescriptor<HealthDataAccessRequest, HealthDataAccessResponse> getGetHealthDataAccessMethod;
    if ((getGetHealthDataAccessMethod = HealthDataServiceGrpc.getGetHealthDataAccessMethod) == null) {
      synchronized (HealthDataServiceGrpc.class) {
        // Checked again inside the lock because another thread may have built and stored the
        // descriptor while this one waited; without this check both threads would build one.
        if ((getGetHealthDataAccessMethod = HealthDataServiceGrpc.getGetHealthDataAccessMethod) == null) {
          // Stores to the volatile field and the local in one statement, so other threads see only
          // a fully built descriptor and this thread can return the local.
          HealthDataServiceGrpc.getGetHealthDataAccessMethod = getGetHealthDataAccessMethod =
              io.grpc.MethodDescriptor.<HealthDataAccessRequest, HealthDataAccessResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "getHealthDataAccess"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  HealthDataAccessRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  HealthDataAccessResponse.getDefaultInstance()))
              .setSchemaDescriptor(new HealthDataServiceMethodDescriptorSupplier("getHealthDataAccess"))
              .build();
        }
      }
    }
    // Returns the local rather than rereading the volatile field.
    return getGetHealthDataAccessMethod;
  }

  /**
   * Cache for the write call; it shares the request type with the read call and differs only in
   * the response type, HealthDataAccessSetResponse.
   */
  private static volatile io.grpc.MethodDescriptor<HealthDataAccessRequest,
      HealthDataAccessSetResponse> getSetHealthDataAccessMethod;

  /**
   * Same locking pattern as the read getter, keyed on the "setHealthDataAccess" name, which must
   * match the method name in the proto for the schema lookup to succeed.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "setHealthDataAccess",
      requestType = HealthDataAccessRequest.class,
      responseType = HealthDataAccessSetResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<HealthDataAccessRequest,
      HealthDataAccessSetResponse> getSetHealthDataAccessMethod() {
    io.grpc.MethodDescriptor<HealthDataAccessRequest, HealthDataAccessSetResponse> getSetHealthDataAccessMethod;
    if ((getSetHealthDataAccessMethod = HealthDataServiceGrpc.getSetHealthDataAccessMethod) == null) {
      synchronized (HealthDataServiceGrpc.class) {
        if ((getSetHealthDataAccessMethod = HealthDataServiceGrpc.getSetHealthDataAccessMethod) == null) {
          HealthDataServiceGrpc.getSetHealthDataAccessMethod = getSetHealthDataAccessMethod =
              io.grpc.MethodDescriptor.<HealthDataAccessRequest, HealthDataAccessSetResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "setHealthDataAccess"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  HealthDataAccessRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  HealthDataAccessSetResponse.getDefaultInstance()))
              .setSchemaDescriptor(new HealthDataServiceMethodDescriptorSupplier("setHealthDataAccess"))
              .build();
        }
      }
    }
    return getSetHealthDataAccessMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static HealthDataServiceStub newStub(io.grpc.Channel channel) {
    // The factory tells AbstractStub how to construct this stub type; newStub then builds one on
    // the channel with default call options.
    io.grpc.stub.AbstractStub.StubFactory<HealthDataServiceStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<HealthDataServiceStub>() {
        @java.lang.Override
        public HealthDataServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new HealthDataServiceStub(channel, callOptions);
        }
      };
    return HealthDataServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static HealthDataServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    io.grpc.stub.AbstractStub.StubFactory<HealthDataServiceBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<HealthDataServiceBlockingStub>() {
        @java.lang.Override
        public HealthDataServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new HealthDataServiceBlockingStub(channel, callOptions);
        }
      };
    return HealthDataServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static HealthDataServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    io.grpc.stub.AbstractStub.StubFactory<HealthDataServiceFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<HealthDataServiceFutureStub>() {
        @java.lang.Override
        public HealthDataServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new HealthDataServiceFutureStub(channel, callOptions);
        }
      };
    return HealthDataServiceFutureStub.newStub(factory, channel);
  }

  /**
   * Server base: a method not overridden answers its caller with an UNIMPLEMENTED status instead
   * of failing silently.
   */
  public static abstract class HealthDataServiceImplBase implements io.grpc.BindableService {

    public void getHealthDataAccess(HealthDataAccessRequest request,
        io.grpc.stub.StreamObserver<HealthDataAccessResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetHealthDataAccessMethod(), responseObserver);
    }

    public void setHealthDataAccess(HealthDataAccessRequest request,
        io.grpc.stub.StreamObserver<HealthDataAccessSetResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getSetHealthDataAccessMethod(), responseObserver);
    }

    /**
     * Final, so every subclass registers both calls the same way; each descriptor is paired with a
     * MethodHandlers that carries that call's id.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getSetHealthDataAccessMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                HealthDataAccessRequest,
                HealthDataAccessSetResponse>(
                  this, METHODID_SET_HEALTH_DATA_ACCESS)))
          .addMethod(
            getGetHealthDataAccessMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                HealthDataAccessRequest,
                HealthDataAccessResponse>(
                  this, METHODID_GET_HEALTH_DATA_ACCESS)))
          .build();
    }
  }

  /**
   * Async client stub; build is what the inherited with... methods use to return a copy bound to
   * changed call options.
   */
  public static final class HealthDataServiceStub extends io.grpc.stub.AbstractAsyncStub<HealthDataServiceStub> {
    private HealthDataServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected HealthDataServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new HealthDataServiceStub(channel, callOptions);
    }

    public void getHealthDataAccess(HealthDataAccessRequest request,
        io.grpc.stub.StreamObserver<HealthDataAccessResponse> responseObserver) {
      // Returns at once; the response or error is delivered later to responseObserver.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetHealthDataAccessMethod(), getCallOptions()), request, responseObserver);
    }

    public void setHealthDataAccess(HealthDataAccessRequest request,
        io.grpc.stub.StreamObserver<HealthDataAccessSetResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getSetHealthDataAccessMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Blocking client stub; each call holds the calling thread until the server replies.
   */
  public static final class HealthDataServiceBlockingStub extends io.grpc.stub.AbstractBlockingStub<HealthDataServiceBlockingStub> {
    private HealthDataServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected HealthDataServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new HealthDataServiceBlockingStub(channel, callOptions);
    }

    public HealthDataAccessResponse getHealthDataAccess(HealthDataAccessRequest request) {
      // Waits for the single response and returns it; a failed call surfaces as a thrown
      // StatusRuntimeException, not a return value.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetHealthDataAccessMethod(), getCallOptions(), request);
    }

    public HealthDataAccessSetResponse setHealthDataAccess(HealthDataAccessRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getSetHealthDataAccessMethod(), getCallOptions(), request);
    }
  }

  /**
   * Future-based client stub; each call returns a ListenableFuture that completes with the
   * response or fails with the call's error.
   */
  public static final class HealthDataServiceFutureStub extends io.grpc.stub.AbstractFutureStub<HealthDataServiceFutureStub> {
    private HealthDataServiceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected HealthDataServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new HealthDataServiceFutureStub(channel, callOptions);
    }

    public com.google.common.util.concurrent.ListenableFuture<HealthDataAccessResponse> getHealthDataAccess(
        HealthDataAccessRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetHealthDataAccessMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<HealthDataAccessSetResponse> setHealthDataAccess(
        HealthDataAccessRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getSetHealthDataAccessMethod(), getCallOptions()), request);
    }
  }

  /**
   * Ids only need to be distinct; they select the branch in MethodHandlers.invoke, so the 1 and 0
   * here carry no order.
   */
  private static final int METHODID_GET_HEALTH_DATA_ACCESS = 1;
  private static final int METHODID_SET_HEALTH_DATA_ACCESS = 0;

  /**
   * One handler class serves every call shape gRPC might request, but the service has only unary
   * calls, so only the unary invoke has working branches.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final HealthDataServiceImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(HealthDataServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // Dispatch by the id fixed at construction: a handler built with
      // METHODID_GET_HEALTH_DATA_ACCESS (1) casts the generic request and observer and calls
      // getHealthDataAccess.
      switch (methodId) {
        case METHODID_GET_HEALTH_DATA_ACCESS:
          serviceImpl.getHealthDataAccess((HealthDataAccessRequest) request,
              (io.grpc.stub.StreamObserver<HealthDataAccessResponse>) responseObserver);
          break;
        case METHODID_SET_HEALTH_DATA_ACCESS:
          serviceImpl.setHealthDataAccess((HealthDataAccessRequest) request,
              (io.grpc.stub.StreamObserver<HealthDataAccessSetResponse>) responseObserver);
          break;
        default:
          // Not reached by bindService, which builds handlers only with ids 0 and 1.
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // No streaming calls exist in this service, so every id falls to the default and throws.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Supplies protobuf reflection data for the service, looked up from the generated proto file
   * descriptor.
   */
  private static abstract class HealthDataServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    HealthDataServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return TroubleshootServiceOuterClass.getDescriptor();
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      // findServiceByName returns null if the file declares no service with this simple name.
      return getFileDescriptor().findServiceByName("HealthDataService");
    }
  }

  private static final class HealthDataServiceFileDescriptorSupplier
      extends HealthDataServiceBaseDescriptorSupplier {
    HealthDataServiceFileDescriptorSupplier() {}
  }

  /**
   * Adds the method-level lookup; one instance is created per method, keyed by the name passed in
   * the method getters.
   */
  private static final class HealthDataServiceMethodDescriptorSupplier
      extends HealthDataServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    private final String methodName;

    HealthDataServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // Resolves the method by its simple name within the service descriptor, returning null if
      // the name is absent.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Lazily built descriptor listing both methods; read through getServiceDescriptor.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Same double-checked pattern as the method getters; building the descriptor calls both method
   * getters while holding the class lock, which is reentrant, so the nested synchronized blocks in
   * the same thread do not deadlock.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (HealthDataServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // Any method bound in bindService must appear here, since ServerServiceDefinition checks
          // its methods against this descriptor.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new HealthDataServiceFileDescriptorSupplier())
              .addMethod(getSetHealthDataAccessMethod())
              .addMethod(getGetHealthDataAccessMethod())
              .build();
        }
      }
    }
    return result;
  }
}
