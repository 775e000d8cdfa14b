/*
 * Client and server wiring for one server-streaming RPC, "troubleshoot", which takes a single
 * TroubleshootRequest and streams back TroubleshootResponse messages. One lazily built
 * MethodDescriptor is shared by the three client stub kinds, by the server binding in
 * TroubleshootServiceImplBase and by the cached ServiceDescriptor, so they all use the same wire
 * path and marshallers. Servers subclass the base class, override troubleshoot, and register
 * bindService, which routes each incoming call through MethodHandlers by a numeric method id.
 * Clients create a stub from a Channel. Descriptor suppliers link both descriptors back to the
 * protobuf file descriptor so tools can inspect the schema.
 */
package com.norletra.data.troubleshoot;

public final class TroubleshootServiceGrpc {

  private TroubleshootServiceGrpc() {}

  /**
   * Part of every wire path, e.g. "com.norletra.data.troubleshoot.TroubleshootService/troubleshoot",
   * so client and server must agree on it exactly.
   */
  public static final String SERVICE_NAME = "com.norletra.data.troubleshoot.TroubleshootService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<TroubleshootRequest,
      TroubleshootResponse> getTroubleshootMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "troubleshoot",
      requestType = TroubleshootRequest.class,
      responseType = TroubleshootResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.SERVER_STREAMING)
  public static io.grpc.MethodDescriptor<TroubleshootRequest,
      TroubleshootResponse> getTroubleshootMethod() {
    // Double-checked locking: the volatile field is read once into a local for the lock-free fast
    // path, then read again under the class lock so that two racing threads build only one
    // descriptor.
    io.grpc.MethodDescriptor<TroubleshootRequest, TroubleshootResponse> getTroubleshootMethod;
    if ((getTroubleshootMethod = TroubleshootServiceGrpc.getTroubleshootMethod) == null) {
      synchronized (TroubleshootServiceGrpc.class) {
        if ((getTroubleshootMethod = TroubleshootServiceGrpc.getTroubleshootMethod) == null) {
          // Assigning the field only after build() finishes means the volatile write publishes a
          // complete descriptor. The full name becomes
          // "com.norletra.data.troubleshoot.TroubleshootService/troubleshoot", and each marshaller
          // parses bytes using the default instance as its prototype.
          TroubleshootServiceGrpc.getTroubleshootMethod = getTroubleshootMethod =
              io.grpc.MethodDescriptor.<TroubleshootRequest, TroubleshootResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.SERVER_STREAMING)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "troubleshoot"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  TroubleshootRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  TroubleshootResponse.getDefaultInstance()))
              .setSchemaDescriptor(new TroubleshootServiceMethodDescriptorSupplier("troubleshoot"))
              .build();
        }
      }
    }
    return getTroubleshootMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static TroubleshootServiceStub newStub(io.grpc.Channel channel) {
    // AbstractStub.newStub calls this factory with default CallOptions; later option changes go
    // through the stub's own build method instead.
    io.grpc.stub.AbstractStub.StubFactory<TroubleshootServiceStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<TroubleshootServiceStub>() {
        @java.lang.Override
        public TroubleshootServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new TroubleshootServiceStub(channel, callOptions);
        }
      };
    return TroubleshootServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static TroubleshootServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    io.grpc.stub.AbstractStub.StubFactory<TroubleshootServiceBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<TroubleshootServiceBlockingStub>() {
        @java.lang.Override
        public TroubleshootServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new TroubleshootServiceBlockingStub(channel, callOptions);
        }
      };
    return TroubleshootServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static TroubleshootServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    io.grpc.stub.AbstractStub.StubFactory<TroubleshootServiceFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<TroubleshootServiceFutureStub>() {
        @java.lang.Override
        public TroubleshootServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new TroubleshootServiceFutureStub(channel, callOptions);
        }
      };
    return TroubleshootServiceFutureStub.newStub(factory, channel);
  }

  /**
   * Servers extend this class and override troubleshoot; any method left unoverridden answers
   * callers with an UNIMPLEMENTED status.
   */
  public static abstract class TroubleshootServiceImplBase implements io.grpc.BindableService {

    public void troubleshoot(TroubleshootRequest request,
        io.grpc.stub.StreamObserver<TroubleshootResponse> responseObserver) {
      // Closes the response observer with UNIMPLEMENTED naming this method; no response messages
      // are sent first.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getTroubleshootMethod(), responseObserver);
    }

    /**
     * Final, so every subclass exposes the same routing: the handler is registered under the same
     * descriptor that clients use, and asyncServerStreamingCall delivers exactly one request
     * before the implementation streams responses.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getTroubleshootMethod(),
            io.grpc.stub.ServerCalls.asyncServerStreamingCall(
              new MethodHandlers<
                TroubleshootRequest,
                TroubleshootResponse>(
                  this, METHODID_TROUBLESHOOT)))
          .build();
    }
  }

  /**
   * Async stub: the call returns at once and results arrive later through observer callbacks.
   */
  public static final class TroubleshootServiceStub extends io.grpc.stub.AbstractAsyncStub<TroubleshootServiceStub> {
    private TroubleshootServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Called by AbstractStub's with* methods (deadline, interceptors and so on) to make a new stub
     * with changed options; existing stubs are not modified.
     */
    @java.lang.Override
    protected TroubleshootServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new TroubleshootServiceStub(channel, callOptions);
    }

    public void troubleshoot(TroubleshootRequest request,
        io.grpc.stub.StreamObserver<TroubleshootResponse> responseObserver) {
      // Starts a call with this stub's options and sends the single request; the observer then
      // gets onNext per response and ends with onCompleted or onError.
      io.grpc.stub.ClientCalls.asyncServerStreamingCall(
          getChannel().newCall(getTroubleshootMethod(), getCallOptions()), request, responseObserver);
    }
  }

  public static final class TroubleshootServiceBlockingStub extends io.grpc.stub.AbstractBlockingStub<TroubleshootServiceBlockingStub> {
    private TroubleshootServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected TroubleshootServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new TroubleshootServiceBlockingStub(channel, callOptions);
    }

    /**
     * Returns an iterator whose hasNext and next block until the next response arrives; a failed
     * call surfaces as a StatusRuntimeException thrown during iteration.
     */
    public java.util.Iterator<TroubleshootResponse> troubleshoot(
        TroubleshootRequest request) {
      return io.grpc.stub.ClientCalls.blockingServerStreamingCall(
          getChannel(), getTroubleshootMethod(), getCallOptions(), request);
    }
  }

  /**
   * Future stub: it declares no call method, since this service's only RPC streams its responses.
   */
  public static final class TroubleshootServiceFutureStub extends io.grpc.stub.AbstractFutureStub<TroubleshootServiceFutureStub> {
    private TroubleshootServiceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected TroubleshootServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new TroubleshootServiceFutureStub(channel, callOptions);
    }
  }

  /**
   * Must match the case label in MethodHandlers.invoke; bindService passes it to pick the
   * implementation method.
   */
  private static final int METHODID_TROUBLESHOOT = 0;

  /**
   * One adapter class implements every handler interface, so a single instance can back any call
   * type; for this service only the request-taking invoke is reached.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final TroubleshootServiceImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(TroubleshootServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // Dispatches on the id given at bind time; an unknown id means the binding and this switch
      // disagree, so it fails with AssertionError.
      switch (methodId) {
        case METHODID_TROUBLESHOOT:
          serviceImpl.troubleshoot((TroubleshootRequest) request,
              (io.grpc.stub.StreamObserver<TroubleshootResponse>) responseObserver);
          break;
        default:
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // This overload serves client-streaming and bidirectional calls; the service has none, so
      // any call here throws.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Lets gRPC reflection reach the protobuf schema: the file descriptor comes from
   * TroubleshootServiceOuterClass, and the service is looked up by its short proto name, not by
   * SERVICE_NAME.
   */
  private static abstract class TroubleshootServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    TroubleshootServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return TroubleshootServiceOuterClass.getDescriptor();
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      return getFileDescriptor().findServiceByName("TroubleshootService");
    }
  }

  private static final class TroubleshootServiceFileDescriptorSupplier
      extends TroubleshootServiceBaseDescriptorSupplier {
    TroubleshootServiceFileDescriptorSupplier() {}
  }

  /**
   * Holds only the method name and resolves the protobuf method descriptor each time it is
   * requested.
   */
  private static final class TroubleshootServiceMethodDescriptorSupplier
      extends TroubleshootServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    private final String methodName;

    TroubleshootServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cached service descriptor, built once and published through this volatile field.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Same double-checked locking as getTroubleshootMethod. Calling that method while holding the
   * class lock is fine because Java monitors are reentrant for the same thread.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (TroubleshootServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new TroubleshootServiceFileDescriptorSupplier())
              .addMethod(getTroubleshootMethod())
              .build();
        }
      }
    }
    return result;
  }
}
