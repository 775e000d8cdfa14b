/*
 * Describes one remote call, energyUsage, which takes an EnergyUsageRequest and returns one
 * EnergyUsageByYearsResponse, and wires it to both client and server sides of gRPC. The method and
 * service descriptors are built lazily, once, under the class lock, and every stub and the server
 * binding fetch them through the getters rather than the fields. Clients pick a blocking, future
 * or async stub over a Channel. On the server, a subclass of EnergyUsageServiceImplBase is bound,
 * and incoming calls reach its energyUsage override through MethodHandlers by a numeric method id.
 */
package com.norletra.data;

public final class EnergyUsageServiceGrpc {

  /**
   * Only static members and nested types are used, so the private constructor keeps the holder
   * class from being instantiated.
   */
  private EnergyUsageServiceGrpc() {}

  /**
   * The service part of the full method name; gRPC joins it with the method as "service/method",
   * which must match what the server registers.
   */
  public static final String SERVICE_NAME = "com.norletra.data.EnergyUsageService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<com.norletra.data.EnergyUsageRequest,
      com.norletra.data.EnergyUsageByYearsResponse> getEnergyUsageMethod;

  /**
   * The annotation repeats the descriptor's name, types and call shape so tools can find the
   * method without calling the getter.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "energyUsage",
      requestType = com.norletra.data.EnergyUsageRequest.class,
      responseType = com.norletra.data.EnergyUsageByYearsResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.norletra.data.EnergyUsageRequest,
      com.norletra.data.EnergyUsageByYearsResponse> getEnergyUsageMethod() {
    // The volatile field is read once into a local so the fast path costs a single volatile read.
    io.grpc.MethodDescriptor<com.norletra.data.EnergyUsageRequest, com.norletra.data.EnergyUsageByYearsResponse> getEnergyUsageMethod;
    if ((getEnergyUsageMethod = EnergyUsageServiceGrpc.getEnergyUsageMethod) == null) {
      synchronized (EnergyUsageServiceGrpc.class) {
        // The second check under the lock stops two racing threads from each building and
        // publishing a separate descriptor.
        if ((getEnergyUsageMethod = EnergyUsageServiceGrpc.getEnergyUsageMethod) == null) {
          // The descriptor is written to the volatile field only after build() returns, so other
          // threads never see a half-built one.
          EnergyUsageServiceGrpc.getEnergyUsageMethod = getEnergyUsageMethod = 
              io.grpc.MethodDescriptor.<com.norletra.data.EnergyUsageRequest, com.norletra.data.EnergyUsageByYearsResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "com.norletra.data.EnergyUsageService", "energyUsage"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.norletra.data.EnergyUsageRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.norletra.data.EnergyUsageByYearsResponse.getDefaultInstance()))
              .setSchemaDescriptor(new EnergyUsageServiceMethodDescriptorSupplier("energyUsage"))
              .build();
        }
      }
    }
    // The local is returned rather than the field, so a caller always gets the same instance it
    // checked for null.
    return getEnergyUsageMethod;
  }

  /**
   * The volatile field is filled on first use by getServiceDescriptor with the same double-checked
   * pattern.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (EnergyUsageServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // getEnergyUsageMethod() takes the same class monitor, which is reentrant for the thread
          // already holding it, so nesting the two lazy inits cannot deadlock.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new EnergyUsageServiceFileDescriptorSupplier())
              .addMethod(getEnergyUsageMethod())
              .build();
        }
      }
    }
    return result;
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static EnergyUsageServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // The factory lets the gRPC base class create this stub type. Copies made later for new call
    // options go through build() instead.
    io.grpc.stub.AbstractStub.StubFactory<EnergyUsageServiceBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<EnergyUsageServiceBlockingStub>() {
        @java.lang.Override
        public EnergyUsageServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new EnergyUsageServiceBlockingStub(channel, callOptions);
        }
      };
    // The new stub starts with default call options. Deadlines or other options come from the
    // with* copies the base stub class returns.
    return io.grpc.stub.AbstractBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static EnergyUsageServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    io.grpc.stub.AbstractStub.StubFactory<EnergyUsageServiceFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<EnergyUsageServiceFutureStub>() {
        @java.lang.Override
        public EnergyUsageServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new EnergyUsageServiceFutureStub(channel, callOptions);
        }
      };
    return io.grpc.stub.AbstractFutureStub.newStub(factory, channel);
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static EnergyUsageServiceStub newStub(io.grpc.Channel channel) {
    io.grpc.stub.AbstractStub.StubFactory<EnergyUsageServiceStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<EnergyUsageServiceStub>() {
        @java.lang.Override
        public EnergyUsageServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new EnergyUsageServiceStub(channel, callOptions);
        }
      };
    return io.grpc.stub.AbstractAsyncStub.newStub(factory, channel);
  }

  /**
   * A server implementation extends this class and overrides energyUsage. Methods left
   * unoverridden answer with an UNIMPLEMENTED status instead of failing silently.
   */
  public static abstract class EnergyUsageServiceImplBase implements io.grpc.BindableService {

    public void energyUsage(com.norletra.data.EnergyUsageRequest request,
        io.grpc.stub.StreamObserver<com.norletra.data.EnergyUsageByYearsResponse> responseObserver) {
      // The client receives an UNIMPLEMENTED error for this method.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getEnergyUsageMethod(), responseObserver);
    }

    /**
     * Marked final so every subclass is bound the same way: the service descriptor plus one unary
     * handler carrying METHODID_ENERGY_USAGE.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getEnergyUsageMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.norletra.data.EnergyUsageRequest,
                com.norletra.data.EnergyUsageByYearsResponse>(
                  this, METHODID_ENERGY_USAGE)))
          .build();
    }
  }

  public static final class EnergyUsageServiceStub extends io.grpc.stub.AbstractAsyncStub<EnergyUsageServiceStub> {
    private EnergyUsageServiceStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * The base stub calls this to make a copy that shares the channel but carries changed
     * CallOptions.
     */
    @java.lang.Override
    protected EnergyUsageServiceStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new EnergyUsageServiceStub(channel, callOptions);
    }

    public void energyUsage(com.norletra.data.EnergyUsageRequest request,
        io.grpc.stub.StreamObserver<com.norletra.data.EnergyUsageByYearsResponse> responseObserver) {
      // Returns at once. The single response, or an error, is delivered later to responseObserver.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getEnergyUsageMethod(), getCallOptions()), request, responseObserver);
    }
  }

  public static final class EnergyUsageServiceBlockingStub extends io.grpc.stub.AbstractBlockingStub<EnergyUsageServiceBlockingStub> {
    private EnergyUsageServiceBlockingStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected EnergyUsageServiceBlockingStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new EnergyUsageServiceBlockingStub(channel, callOptions);
    }

    /**
     * Blocks the calling thread until the reply arrives. A failed call surfaces as a
     * StatusRuntimeException rather than a return value.
     */
    public com.norletra.data.EnergyUsageByYearsResponse energyUsage(com.norletra.data.EnergyUsageRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getEnergyUsageMethod(), getCallOptions(), request);
    }
  }

  public static final class EnergyUsageServiceFutureStub extends io.grpc.stub.AbstractFutureStub<EnergyUsageServiceFutureStub> {
    private EnergyUsageServiceFutureStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected EnergyUsageServiceFutureStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new EnergyUsageServiceFutureStub(channel, callOptions);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.norletra.data.EnergyUsageByYearsResponse> energyUsage(
        com.norletra.data.EnergyUsageRequest request) {
      // The future completes with the response or fails with the call's status, and the caller
      // chooses how to wait on it.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getEnergyUsageMethod(), getCallOptions()), request);
    }
  }

  /**
   * This id is handed to MethodHandlers in bindService and matched in its switch. Both sides must
   * use the same value.
   */
  private static final int METHODID_ENERGY_USAGE = 0;

  /**
   * One handler class implements all four call shapes, with the id choosing the target method.
   * Only the unary shape has a registered method here.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final EnergyUsageServiceImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(EnergyUsageServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // For example, id 0 routes to serviceImpl.energyUsage. Any other id ends in AssertionError,
      // because only the registered ids can reach this switch.
      switch (methodId) {
        case METHODID_ENERGY_USAGE:
          serviceImpl.energyUsage((com.norletra.data.EnergyUsageRequest) request,
              (io.grpc.stub.StreamObserver<com.norletra.data.EnergyUsageByYearsResponse>) responseObserver);
          break;
        default:
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // No streaming method is registered, so this switch has no cases and any call to it throws.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Supplies the protobuf reflection descriptors attached via setSchemaDescriptor, so tools such
   * as server reflection can describe the service from the EnergyMetering file.
   */
  private static abstract class EnergyUsageServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    EnergyUsageServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return com.norletra.data.EnergyMetering.getDescriptor();
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      // The lookup is by the short service name inside the file. It yields null if the file
      // declares no service of that name.
      return getFileDescriptor().findServiceByName("EnergyUsageService");
    }
  }

  private static final class EnergyUsageServiceFileDescriptorSupplier
      extends EnergyUsageServiceBaseDescriptorSupplier {
    EnergyUsageServiceFileDescriptorSupplier() {}
  }

  /**
   * Adds the per-method lookup on top of the file and service lookups, keyed by the name passed
   * in.
   */
  private static final class EnergyUsageServiceMethodDescriptorSupplier
      extends EnergyUsageServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    private final String methodName;

    EnergyUsageServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // For "energyUsage", this finds that method in the service found above. A name the service
      // lacks gives null.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }
}
