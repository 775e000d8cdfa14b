/*
 * Defines the client and server bindings for a service with three unary calls: fetching settings,
 * updating a setting, and requesting duty cycle graph data. Each call has one lazily built, cached
 * MethodDescriptor that both sides share. The three client stubs (async, blocking, future) hand it
 * to the channel when they start a call. On the server, bindService registers it and routes each
 * incoming call through MethodHandlers, by an integer id, to the matching overridable method. The
 * service descriptor bundles the three method descriptors and links them to the protobuf schema
 * through descriptor suppliers, so tools can resolve each call by name.
 */
package com.norletra.data;

public final class AppSettingServiceGrpc {

  private AppSettingServiceGrpc() {}

  /**
   * Every method's full name is this value, a slash, then the method name, so client and server
   * must agree on it exactly for a call to reach its handler.
   */
  public static final String SERVICE_NAME = "com.norletra.data.AppSettingService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<GetAppSettingRequest,
      AppSettingResponse> getAppSettingsMethod;

  /**
   * Returns the descriptor for the settings fetch call, building it on first use only. The static
   * field is volatile and is checked twice, once before and once inside a lock on the class.
   * Concurrent first callers therefore build a single instance, and later callers return without
   * taking the lock.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "appSettings",
      requestType = GetAppSettingRequest.class,
      responseType = AppSettingResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<GetAppSettingRequest,
      AppSettingResponse> getAppSettingsMethod() {
    // A local copy means the volatile field is read once on the fast path rather than again at the
    // return.
    io.grpc.MethodDescriptor<GetAppSettingRequest, AppSettingResponse> getAppSettingsMethod;
    if ((getAppSettingsMethod = AppSettingServiceGrpc.getAppSettingsMethod) == null) {
      synchronized (AppSettingServiceGrpc.class) {
        if ((getAppSettingsMethod = AppSettingServiceGrpc.getAppSettingsMethod) == null) {
          // Assigning the field and the local in one expression makes the method return the same
          // instance it just published. The marshallers use each message's default instance as the
          // prototype for parsing and serializing bytes. The schema supplier names the method so
          // its protobuf definition can be looked up later.
          AppSettingServiceGrpc.getAppSettingsMethod = getAppSettingsMethod =
              io.grpc.MethodDescriptor.<GetAppSettingRequest, AppSettingResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "appSettings"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  GetAppSettingRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  AppSettingResponse.getDefaultInstance()))
              .setSchemaDescriptor(new AppSettingServiceMethodDescriptorSupplier("appSettings"))
              .build();
        }
      }
    }
    return getAppSettingsMethod;
  }

  private static volatile io.grpc.MethodDescriptor<PutAppSettingRequest,
      AppSettingResponse> getUpdateAppSettingMethod;

  /**
   * Returns the descriptor for the update call, using the same build-once, double-checked locking
   * as the settings fetch descriptor.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "updateAppSetting",
      requestType = PutAppSettingRequest.class,
      responseType = AppSettingResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<PutAppSettingRequest,
      AppSettingResponse> getUpdateAppSettingMethod() {
    io.grpc.MethodDescriptor<PutAppSettingRequest, AppSettingResponse> getUpdateAppSettingMethod;
    if ((getUpdateAppSettingMethod = AppSettingServiceGrpc.getUpdateAppSettingMethod) == null) {
      synchronized (AppSettingServiceGrpc.class) {
        if ((getUpdateAppSettingMethod = AppSettingServiceGrpc.getUpdateAppSettingMethod) == null) {
          // Built only while the class lock is held and the field is still null, so every caller
          // sees one shared instance.
          AppSettingServiceGrpc.getUpdateAppSettingMethod = getUpdateAppSettingMethod =
              io.grpc.MethodDescriptor.<PutAppSettingRequest, AppSettingResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "updateAppSetting"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  PutAppSettingRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  AppSettingResponse.getDefaultInstance()))
              .setSchemaDescriptor(new AppSettingServiceMethodDescriptorSupplier("updateAppSetting"))
              .build();
        }
      }
    }
    return getUpdateAppSettingMethod;
  }

  private static volatile io.grpc.MethodDescriptor<DutyCycleRequest,
      DutyCycleResponse> getGetDutyCycleGraphMethod;

  /**
   * Returns the descriptor for the duty cycle call, using the same build-once, double-checked
   * locking as the other two descriptors.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getDutyCycleGraph",
      requestType = DutyCycleRequest.class,
      responseType = DutyCycleResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<DutyCycleRequest,
      DutyCycleResponse> getGetDutyCycleGraphMethod() {
    io.grpc.MethodDescriptor<DutyCycleRequest, DutyCycleResponse> getGetDutyCycleGraphMethod;
    if ((getGetDutyCycleGraphMethod = AppSettingServiceGrpc.getGetDutyCycleGraphMethod) == null) {
      synchronized (AppSettingServiceGrpc.class) {
        if ((getGetDutyCycleGraphMethod = AppSettingServiceGrpc.getGetDutyCycleGraphMethod) == null) {
          // The name passed to the schema supplier must match the method name in the proto file,
          // or getMethodDescriptor on that supplier returns null.
          AppSettingServiceGrpc.getGetDutyCycleGraphMethod = getGetDutyCycleGraphMethod =
              io.grpc.MethodDescriptor.<DutyCycleRequest, DutyCycleResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "getDutyCycleGraph"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  DutyCycleRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  DutyCycleResponse.getDefaultInstance()))
              .setSchemaDescriptor(new AppSettingServiceMethodDescriptorSupplier("getDutyCycleGraph"))
              .build();
        }
      }
    }
    return getGetDutyCycleGraphMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static AppSettingServiceStub newStub(io.grpc.Channel channel) {
    // The library's newStub calls this factory with the channel and its own starting call options,
    // so the constructor can stay private.
    io.grpc.stub.AbstractStub.StubFactory<AppSettingServiceStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<AppSettingServiceStub>() {
        @java.lang.Override
        public AppSettingServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new AppSettingServiceStub(channel, callOptions);
        }
      };
    return io.grpc.stub.AbstractAsyncStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static AppSettingServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Same factory arrangement as the async stub, handing back a stub whose calls block until a
    // reply arrives.
    io.grpc.stub.AbstractStub.StubFactory<AppSettingServiceBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<AppSettingServiceBlockingStub>() {
        @java.lang.Override
        public AppSettingServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new AppSettingServiceBlockingStub(channel, callOptions);
        }
      };
    return io.grpc.stub.AbstractBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static AppSettingServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Same factory arrangement again, handing back a stub whose calls return futures.
    io.grpc.stub.AbstractStub.StubFactory<AppSettingServiceFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<AppSettingServiceFutureStub>() {
        @java.lang.Override
        public AppSettingServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new AppSettingServiceFutureStub(channel, callOptions);
        }
      };
    return io.grpc.stub.AbstractFutureStub.newStub(factory, channel);
  }

  /**
   * Server-side base for implementing the service. A subclass overrides the calls it serves, and
   * any call left alone answers the client with an UNIMPLEMENTED status.
   */
  public static abstract class AppSettingServiceImplBase implements io.grpc.BindableService {

    /**
     * <pre>
     * RPC for get app settings
     * </pre>
     */
    public void appSettings(GetAppSettingRequest request,
        io.grpc.stub.StreamObserver<AppSettingResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getAppSettingsMethod(), responseObserver);
    }

    /**
     * <pre>
     * RPC for update app settings
     * </pre>
     */
    public void updateAppSetting(PutAppSettingRequest request,
        io.grpc.stub.StreamObserver<AppSettingResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getUpdateAppSettingMethod(), responseObserver);
    }

    /**
     * Unless overridden, the duty cycle call fails at once with an UNIMPLEMENTED status sent to
     * the observer.
     */
    public void getDutyCycleGraph(DutyCycleRequest request,
        io.grpc.stub.StreamObserver<DutyCycleResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetDutyCycleGraphMethod(), responseObserver);
    }

    /**
     * Pairs each call descriptor with a MethodHandlers instance holding this object and that
     * call's id. The builder checks the bound calls against those listed in getServiceDescriptor.
     * Adding a call therefore means adding a descriptor getter, an id, a case in
     * MethodHandlers.invoke and an entry in both places.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getAppSettingsMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                GetAppSettingRequest,
                AppSettingResponse>(
                  this, METHODID_APP_SETTINGS)))
          .addMethod(
            getUpdateAppSettingMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                PutAppSettingRequest,
                AppSettingResponse>(
                  this, METHODID_UPDATE_APP_SETTING)))
          .addMethod(
            getGetDutyCycleGraphMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                DutyCycleRequest,
                DutyCycleResponse>(
                  this, METHODID_GET_DUTY_CYCLE_GRAPH)))
          .build();
    }
  }

  /**
   * Non-blocking client. Each call starts at once and delivers the reply or the error to the given
   * observer. The stub's options, such as a deadline, apply to every call it makes.
   */
  public static final class AppSettingServiceStub extends io.grpc.stub.AbstractAsyncStub<AppSettingServiceStub> {
    private AppSettingServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Used by the library's with-style methods to return a copy of this stub that carries the
     * changed options.
     */
    @java.lang.Override
    protected AppSettingServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new AppSettingServiceStub(channel, callOptions);
    }

    /**
     * <pre>
     * RPC for get app settings
     * </pre>
     */
    public void appSettings(GetAppSettingRequest request,
        io.grpc.stub.StreamObserver<AppSettingResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getAppSettingsMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * RPC for update app settings
     * </pre>
     */
    public void updateAppSetting(PutAppSettingRequest request,
        io.grpc.stub.StreamObserver<AppSettingResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getUpdateAppSettingMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Starts a new call each time, using the stub's current options. The observer then gets onNext
     * with the response followed by onCompleted, or gets onError.
     */
    public void getDutyCycleGraph(DutyCycleRequest request,
        io.grpc.stub.StreamObserver<DutyCycleResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetDutyCycleGraphMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Blocking client. Each call waits on the calling thread for the reply, and a failed call throws
   * StatusRuntimeException instead of returning.
   */
  public static final class AppSettingServiceBlockingStub extends io.grpc.stub.AbstractBlockingStub<AppSettingServiceBlockingStub> {
    private AppSettingServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected AppSettingServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new AppSettingServiceBlockingStub(channel, callOptions);
    }

    /**
     * <pre>
     * RPC for get app settings
     * </pre>
     */
    public AppSettingResponse appSettings(GetAppSettingRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getAppSettingsMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * RPC for update app settings
     * </pre>
     */
    public AppSettingResponse updateAppSetting(PutAppSettingRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getUpdateAppSettingMethod(), getCallOptions(), request);
    }

    /**
     * Returns the decoded duty cycle response only after the server has replied or the deadline
     * has expired.
     */
    public DutyCycleResponse getDutyCycleGraph(DutyCycleRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetDutyCycleGraphMethod(), getCallOptions(), request);
    }
  }

  /**
   * Client whose calls return a ListenableFuture at once. That future completes with the reply or
   * fails with the call's status.
   */
  public static final class AppSettingServiceFutureStub extends io.grpc.stub.AbstractFutureStub<AppSettingServiceFutureStub> {
    private AppSettingServiceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected AppSettingServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new AppSettingServiceFutureStub(channel, callOptions);
    }

    /**
     * <pre>
     * RPC for get app settings
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<AppSettingResponse> appSettings(
        GetAppSettingRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getAppSettingsMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * RPC for update app settings
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<AppSettingResponse> updateAppSetting(
        PutAppSettingRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getUpdateAppSettingMethod(), getCallOptions()), request);
    }

    /**
     * The call is already started when the future is returned, and cancelling the future cancels
     * the call.
     */
    public com.google.common.util.concurrent.ListenableFuture<DutyCycleResponse> getDutyCycleGraph(
        DutyCycleRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetDutyCycleGraphMethod(), getCallOptions()), request);
    }
  }

  /**
   * These ids select the branch in MethodHandlers.invoke. Each must be distinct and must have a
   * matching case there.
   */
  private static final int METHODID_APP_SETTINGS = 0;
  private static final int METHODID_UPDATE_APP_SETTING = 1;
  private static final int METHODID_GET_DUTY_CYCLE_GRAPH = 2;

  /**
   * Adapts the library's handler interfaces to the service object by dispatching on a fixed id.
   * One instance exists per bound call, and it holds the implementation that bindService passed
   * in.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final AppSettingServiceImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(AppSettingServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // The casts are unchecked but hold, because bindService pairs each id with the descriptor
      // for that call's request and response types.
      switch (methodId) {
        case METHODID_APP_SETTINGS:
          serviceImpl.appSettings((GetAppSettingRequest) request,
              (io.grpc.stub.StreamObserver<AppSettingResponse>) responseObserver);
          break;
        case METHODID_UPDATE_APP_SETTING:
          serviceImpl.updateAppSetting((PutAppSettingRequest) request,
              (io.grpc.stub.StreamObserver<AppSettingResponse>) responseObserver);
          break;
        case METHODID_GET_DUTY_CYCLE_GRAPH:
          serviceImpl.getDutyCycleGraph((DutyCycleRequest) request,
              (io.grpc.stub.StreamObserver<DutyCycleResponse>) responseObserver);
          break;
        default:
          // An id with no case means the id constants, bindService and this switch have drifted
          // apart.
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // None of the service's calls is streaming, so the only case is default and it throws for
      // any id.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Resolves the protobuf file descriptor from AppSetting and finds the service within it by the
   * name "AppSettingService". If that name does not match the proto, findServiceByName returns
   * null.
   */
  private static abstract class AppSettingServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    AppSettingServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return com.norletra.data.AppSetting.getDescriptor();
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      return getFileDescriptor().findServiceByName("AppSettingService");
    }
  }

  /**
   * Serves as the schema reference attached to the whole service descriptor.
   */
  private static final class AppSettingServiceFileDescriptorSupplier
      extends AppSettingServiceBaseDescriptorSupplier {
    AppSettingServiceFileDescriptorSupplier() {}
  }

  /**
   * Keeps only the method name and looks up the protobuf method descriptor again on every
   * getMethodDescriptor call.
   */
  private static final class AppSettingServiceMethodDescriptorSupplier
      extends AppSettingServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    private final String methodName;

    AppSettingServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cached service descriptor, built once and shared by bindService and any caller.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Uses the same double-checked locking as the method descriptors. Inside the lock it calls the
   * three descriptor getters, which take the same class lock. Java monitors are reentrant, so that
   * nesting cannot deadlock.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (AppSettingServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new AppSettingServiceFileDescriptorSupplier())
              .addMethod(getAppSettingsMethod())
              .addMethod(getUpdateAppSettingMethod())
              .addMethod(getGetDutyCycleGraphMethod())
              .build();
        }
      }
    }
    return result;
  }
}
