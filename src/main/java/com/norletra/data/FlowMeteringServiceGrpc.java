/*
 * Defines the client and server bindings for one unary gRPC method, flowStats, which takes a
 * UsageRequest and returns a UsageByYearsResponse. The method descriptor and the service
 * descriptor are each built once, on first use, and cached in volatile static fields, so stub
 * calls, server binding and schema lookups all share the same instances. Clients wrap a Channel in
 * an async, blocking or future stub, while servers subclass the abstract base and bind it.
 * Incoming calls are routed through MethodHandlers by an integer method id back to the subclass's
 * flowStats, and proto schema lookups resolve through EnergyMetering's file descriptor by service
 * and method name.
 */
package com.norletra.data;

public final class FlowMeteringServiceGrpc {

  private FlowMeteringServiceGrpc() {}

  /**
   * Prefixes every method path, so flowStats is addressed as
   * "com.norletra.data.FlowMeteringService/flowStats".
   */
  public static final String SERVICE_NAME = "com.norletra.data.FlowMeteringService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<UsageRequest,
      UsageByYearsResponse> getFlowStatsMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "flowStats",
      requestType = UsageRequest.class,
      responseType = UsageByYearsResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<UsageRequest,
      UsageByYearsResponse> getFlowStatsMethod() {
    // Double-checked locking: the unlocked read skips synchronization once the descriptor is
    // cached, and the read inside the lock stops two threads racing on first use from building two
    // descriptors; the volatile field makes the published descriptor visible fully built.
    io.grpc.MethodDescriptor<UsageRequest, UsageByYearsResponse> getFlowStatsMethod;
    if ((getFlowStatsMethod = FlowMeteringServiceGrpc.getFlowStatsMethod) == null) {
      synchronized (FlowMeteringServiceGrpc.class) {
        if ((getFlowStatsMethod = FlowMeteringServiceGrpc.getFlowStatsMethod) == null) {
          // The marshallers come from the default message instances, so both directions use
          // protobuf encoding; the supplier maps this descriptor back to the proto method, and
          // "flowStats" must match the proto name or the lookup there returns null.
          FlowMeteringServiceGrpc.getFlowStatsMethod = getFlowStatsMethod =
              io.grpc.MethodDescriptor.<UsageRequest, UsageByYearsResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "flowStats"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  UsageRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  UsageByYearsResponse.getDefaultInstance()))
              .setSchemaDescriptor(new FlowMeteringServiceMethodDescriptorSupplier("flowStats"))
              .build();
        }
      }
    }
    return getFlowStatsMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static FlowMeteringServiceStub newStub(io.grpc.Channel channel) {
    // The anonymous factory only builds this first stub; copies with changed call options are made
    // by the stub's own build method.
    return io.grpc.stub.AbstractAsyncStub.newStub(
        new io.grpc.stub.AbstractStub.StubFactory<FlowMeteringServiceStub>() {
          @Override
          public FlowMeteringServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
            return new FlowMeteringServiceStub(channel, callOptions);
          }
        }, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static FlowMeteringServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Each call on this stub holds the calling thread until the single response or an error
    // arrives.
    return io.grpc.stub.AbstractBlockingStub.newStub(
        new io.grpc.stub.AbstractStub.StubFactory<FlowMeteringServiceBlockingStub>() {
          @Override
          public FlowMeteringServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
            return new FlowMeteringServiceBlockingStub(channel, callOptions);
          }
        }, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static FlowMeteringServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Each call on this stub returns a ListenableFuture at once instead of waiting for the reply.
    return io.grpc.stub.AbstractFutureStub.newStub(
        new io.grpc.stub.AbstractStub.StubFactory<FlowMeteringServiceFutureStub>() {
          @Override
          public FlowMeteringServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
            return new FlowMeteringServiceFutureStub(channel, callOptions);
          }
        }, channel);
  }

  /**
   * Servers extend this class and override flowStats; bindService is final, so the method table
   * always matches the descriptors in this class.
   */
  public static abstract class FlowMeteringServiceImplBase implements io.grpc.BindableService {

    public void flowStats(UsageRequest request,
        io.grpc.stub.StreamObserver<UsageByYearsResponse> responseObserver) {
      // Without an override, the call is answered with an UNIMPLEMENTED status instead of being
      // left open.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getFlowStatsMethod(), responseObserver);
    }

    @Override public final io.grpc.ServerServiceDefinition bindService() {
      // Registers the shared descriptor with a handler carrying this service and
      // METHODID_FLOW_STATS; the service descriptor given to the builder must list the same
      // methods, and both take them from getFlowStatsMethod.
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getFlowStatsMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                UsageRequest,
                UsageByYearsResponse>(
                  this, METHODID_FLOW_STATS)))
          .build();
    }
  }

  public static final class FlowMeteringServiceStub extends io.grpc.stub.AbstractAsyncStub<FlowMeteringServiceStub> {
    private FlowMeteringServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * The stub base calls build whenever a with-style option produces a copy over the same
     * channel.
     */
    @Override
    protected FlowMeteringServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new FlowMeteringServiceStub(channel, callOptions);
    }

    public void flowStats(UsageRequest request,
        io.grpc.stub.StreamObserver<UsageByYearsResponse> responseObserver) {
      // A new ClientCall is opened per invocation, and the reply or error goes to responseObserver
      // after this method has returned.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getFlowStatsMethod(), getCallOptions()), request, responseObserver);
    }
  }

  public static final class FlowMeteringServiceBlockingStub extends io.grpc.stub.AbstractBlockingStub<FlowMeteringServiceBlockingStub> {
    private FlowMeteringServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    protected FlowMeteringServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new FlowMeteringServiceBlockingStub(channel, callOptions);
    }

    public UsageByYearsResponse flowStats(UsageRequest request) {
      // Returns the single response, or throws StatusRuntimeException when the call ends with a
      // non-OK status.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getFlowStatsMethod(), getCallOptions(), request);
    }
  }

  public static final class FlowMeteringServiceFutureStub extends io.grpc.stub.AbstractFutureStub<FlowMeteringServiceFutureStub> {
    private FlowMeteringServiceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    protected FlowMeteringServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new FlowMeteringServiceFutureStub(channel, callOptions);
    }

    public com.google.common.util.concurrent.ListenableFuture<UsageByYearsResponse> flowStats(
        UsageRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getFlowStatsMethod(), getCallOptions()), request);
    }
  }

  /**
   * Selects the case in MethodHandlers; with a single method, 0 is the only id in use.
   */
  private static final int METHODID_FLOW_STATS = 0;

  /**
   * One class implements all four call shapes so the same object fits any ServerCalls adapter, but
   * only the unary invoke has a real case.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final FlowMeteringServiceImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(FlowMeteringServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // The casts hold because bindService pairs this id only with the flowStats request and
      // response types; an id without a case fails loudly with AssertionError instead of dropping
      // the call.
      switch (methodId) {
        case METHODID_FLOW_STATS:
          serviceImpl.flowStats((UsageRequest) request,
              (io.grpc.stub.StreamObserver<UsageByYearsResponse>) responseObserver);
          break;
        default:
          throw new AssertionError();
      }
    }

    @Override
    @SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // Has no case because flowStats is unary; it would run only if a streaming adapter were
      // bound to these handlers.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Lets schema tools find the proto definitions; "FlowMeteringService" must match the proto
   * service name, or findServiceByName returns null.
   */
  private static abstract class FlowMeteringServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    FlowMeteringServiceBaseDescriptorSupplier() {}

    @Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return EnergyMetering.getDescriptor();
    }

    @Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      return getFileDescriptor().findServiceByName("FlowMeteringService");
    }
  }

  /**
   * Attached to the whole service descriptor and adds nothing to the shared lookups.
   */
  private static final class FlowMeteringServiceFileDescriptorSupplier
      extends FlowMeteringServiceBaseDescriptorSupplier {
    FlowMeteringServiceFileDescriptorSupplier() {}
  }

  /**
   * Adds a lookup of one method by its proto name under the service.
   */
  private static final class FlowMeteringServiceMethodDescriptorSupplier
      extends FlowMeteringServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    private final String methodName;

    FlowMeteringServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Built once and cached, read under the same double-checked locking as the method descriptor.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (FlowMeteringServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // getFlowStatsMethod reuses the cached method descriptor; it locks the same class
          // monitor, which is reentrant, so the nested call cannot deadlock.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new FlowMeteringServiceFileDescriptorSupplier())
              .addMethod(getFlowStatsMethod())
              .build();
        }
      }
    }
    return result;
  }
}
