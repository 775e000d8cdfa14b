/*
 * Exposes one unary gRPC call, getLogs, which takes a UalReadLogsRequest and answers with
 * PlaceActivityLogs, both to clients and to servers. Clients pick an async, blocking or future
 * stub; all three send the same lazily built method descriptor over a Channel. Servers subclass
 * UserActivityLogServiceImplBase and override getLogs. bindService then routes incoming calls
 * through MethodHandlers by integer method id. The method and service descriptors are cached in
 * volatile static fields behind double-checked locking on the class, and building the service
 * descriptor calls getGetLogsMethod.
 */
package com.norletra.pb.data;

import static io.grpc.MethodDescriptor.generateFullMethodName;
import static io.grpc.stub.ClientCalls.asyncUnaryCall;
import static io.grpc.stub.ClientCalls.blockingUnaryCall;
import static io.grpc.stub.ClientCalls.futureUnaryCall;
import static io.grpc.stub.ServerCalls.asyncUnaryCall;
import static io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall;

public final class UserActivityLogServiceGrpc {

  /**
   * The class holds only static members and nested types, so it cannot be instantiated.
   */
  private UserActivityLogServiceGrpc() {}

  /**
   * Full method names are this name plus "/getLogs". The descriptor builder below repeats the same
   * literal, so the two must stay equal.
   */
  public static final String SERVICE_NAME = "com.norletra.pb.data.UserActivityLogService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<UalReadLogsRequest,
      PlaceActivityLogs> getGetLogsMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getLogs",
      requestType = UalReadLogsRequest.class,
      responseType = PlaceActivityLogs.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<UalReadLogsRequest,
      PlaceActivityLogs> getGetLogsMethod() {
    io.grpc.MethodDescriptor<UalReadLogsRequest, PlaceActivityLogs> getGetLogsMethod;
    // Double-checked locking: the volatile field is read once into a local, and the lock is taken
    // only while it is null. It is re-checked under the lock so that only one descriptor is ever
    // stored. Returning the local avoids a second volatile read.
    if ((getGetLogsMethod = UserActivityLogServiceGrpc.getGetLogsMethod) == null) {
      synchronized (UserActivityLogServiceGrpc.class) {
        if ((getGetLogsMethod = UserActivityLogServiceGrpc.getGetLogsMethod) == null) {
          // The marshallers use the messages' default instances to parse and serialize protobuf
          // bytes. The schema supplier later resolves the proto method descriptor by the name
          // "getLogs".
          UserActivityLogServiceGrpc.getGetLogsMethod = getGetLogsMethod = 
              io.grpc.MethodDescriptor.<UalReadLogsRequest, PlaceActivityLogs>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(
                  "com.norletra.pb.data.UserActivityLogService", "getLogs"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  UalReadLogsRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  PlaceActivityLogs.getDefaultInstance()))
                  .setSchemaDescriptor(new UserActivityLogServiceMethodDescriptorSupplier("getLogs"))
                  .build();
          }
        }
     }
     return getGetLogsMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static UserActivityLogServiceStub newStub(io.grpc.Channel channel) {
    // The factory lets the stub base create instances with given call options; each factory below
    // differs only in the stub type it builds.
    return io.grpc.stub.AbstractAsyncStub.newStub(
        new io.grpc.stub.AbstractStub.StubFactory<UserActivityLogServiceStub>() {
          @Override
          public UserActivityLogServiceStub newStub(io.grpc.Channel channel,
              io.grpc.CallOptions callOptions) {
            return new UserActivityLogServiceStub(channel, callOptions);
          }
        }, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static UserActivityLogServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    return io.grpc.stub.AbstractBlockingStub.newStub(
        new io.grpc.stub.AbstractStub.StubFactory<UserActivityLogServiceBlockingStub>() {
          @Override
          public UserActivityLogServiceBlockingStub newStub(io.grpc.Channel channel,
              io.grpc.CallOptions callOptions) {
            return new UserActivityLogServiceBlockingStub(channel, callOptions);
          }
        }, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static UserActivityLogServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    return io.grpc.stub.AbstractFutureStub.newStub(
        new io.grpc.stub.AbstractStub.StubFactory<UserActivityLogServiceFutureStub>() {
          @Override
          public UserActivityLogServiceFutureStub newStub(io.grpc.Channel channel,
              io.grpc.CallOptions callOptions) {
            return new UserActivityLogServiceFutureStub(channel, callOptions);
          }
        }, channel);
  }

  /**
   * Server base class: a subclass overrides getLogs, then registers itself through bindService.
   */
  public static abstract class UserActivityLogServiceImplBase implements io.grpc.BindableService {

    public void getLogs(UalReadLogsRequest request,
        io.grpc.stub.StreamObserver<PlaceActivityLogs> responseObserver) {
      // Without an override, each call is closed with an UNIMPLEMENTED status rather than left
      // hanging.
      asyncUnimplementedUnaryCall(getGetLogsMethod(), responseObserver);
    }

    /**
     * This is final so the routing cannot be changed. getLogs is paired with a MethodHandlers that
     * carries METHODID_GET_LOGS and this instance, so calls reach the subclass override.
     */
    @Override public final io.grpc.ServerServiceDefinition bindService() {
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getGetLogsMethod(),
            asyncUnaryCall(
              new MethodHandlers<
                UalReadLogsRequest,
                PlaceActivityLogs>(
                  this, METHODID_GET_LOGS)))
          .build();
    }
  }

  public static final class UserActivityLogServiceStub extends io.grpc.stub.AbstractAsyncStub<UserActivityLogServiceStub> {
    private UserActivityLogServiceStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * The stub base calls build to make a copy with changed call options, for example a deadline.
     * The original stub is left as it was.
     */
    @Override
    protected UserActivityLogServiceStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new UserActivityLogServiceStub(channel, callOptions);
    }

    public void getLogs(UalReadLogsRequest request,
        io.grpc.stub.StreamObserver<PlaceActivityLogs> responseObserver) {
      // Returns at once. The response or error is later delivered to responseObserver.
      asyncUnaryCall(
          getChannel().newCall(getGetLogsMethod(), getCallOptions()), request, responseObserver);
    }
  }

  public static final class UserActivityLogServiceBlockingStub extends io.grpc.stub.AbstractBlockingStub<UserActivityLogServiceBlockingStub> {
    private UserActivityLogServiceBlockingStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    protected UserActivityLogServiceBlockingStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new UserActivityLogServiceBlockingStub(channel, callOptions);
    }

    public PlaceActivityLogs getLogs(UalReadLogsRequest request) {
      // Blocks the calling thread until the server answers. A failed call surfaces as a
      // StatusRuntimeException.
      return blockingUnaryCall(
          getChannel(), getGetLogsMethod(), getCallOptions(), request);
    }
  }

  public static final class UserActivityLogServiceFutureStub extends io.grpc.stub.AbstractFutureStub<UserActivityLogServiceFutureStub> {
    private UserActivityLogServiceFutureStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    protected UserActivityLogServiceFutureStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new UserActivityLogServiceFutureStub(channel, callOptions);
    }

    public com.google.common.util.concurrent.ListenableFuture<PlaceActivityLogs> getLogs(
        UalReadLogsRequest request) {
      // The returned future completes with the response or fails with the call's status.
      return futureUnaryCall(
          getChannel().newCall(getGetLogsMethod(), getCallOptions()), request);
    }
  }

  /**
   * This id selects the branch in MethodHandlers.invoke. Each added method would need a distinct
   * value.
   */
  private static final int METHODID_GET_LOGS = 0;

  /**
   * It implements all four handler kinds so that one class can adapt any method shape, but only
   * the unary path is bound here.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final UserActivityLogServiceImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(UserActivityLogServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // The casts hold because bindService pairs METHODID_GET_LOGS only with getGetLogsMethod,
      // whose request and response types are these.
      switch (methodId) {
        case METHODID_GET_LOGS:
          serviceImpl.getLogs((UalReadLogsRequest) request,
              (io.grpc.stub.StreamObserver<PlaceActivityLogs>) responseObserver);
          break;
        default:
          // Ids come only from bindService, so reaching this branch means the id and the switch
          // disagree.
          throw new AssertionError();
      }
    }

    @Override
    @SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // No streaming methods exist, so this form of invoke has no valid id and always throws.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Supplies proto descriptors for reflection. The file comes from UserActivityLog, and the
   * service is looked up by its proto name, which must match the .proto file.
   */
  private static abstract class UserActivityLogServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    UserActivityLogServiceBaseDescriptorSupplier() {}

    @Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return UserActivityLog.getDescriptor();
    }

    @Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      // findServiceByName returns null when no service has that name.
      return getFileDescriptor().findServiceByName("UserActivityLogService");
    }
  }

  private static final class UserActivityLogServiceFileDescriptorSupplier
      extends UserActivityLogServiceBaseDescriptorSupplier {
    UserActivityLogServiceFileDescriptorSupplier() {}
  }

  /**
   * Adds the per-method lookup used by the getLogs descriptor's schema.
   */
  private static final class UserActivityLogServiceMethodDescriptorSupplier
      extends UserActivityLogServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    private final String methodName;

    UserActivityLogServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // Returns null if the proto service has no method with methodName.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cached service descriptor, filled once by getServiceDescriptor using the same locking pattern
   * as getGetLogsMethod.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (UserActivityLogServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // getGetLogsMethod may lock the same class monitor while this block holds it. Java
          // monitors are reentrant, so the nested lock does not deadlock.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new UserActivityLogServiceFileDescriptorSupplier())
              .addMethod(getGetLogsMethod())
              .build();
        }
      }
    }
    return result;
  }
}
