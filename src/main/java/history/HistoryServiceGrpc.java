/*
 * Provides an asynchronous gRPC client for history.HistoryService. Two method descriptors are
 * built lazily and cached in static fields shared by every stub: a server-streaming one for klines
 * and a unary one for supported exchanges. A caller gets a HistoryServiceStub from newStub with a
 * Channel. Each stub call then opens a new ClientCall from the right descriptor and the stub's
 * CallOptions, and delivers results to the given StreamObserver. The marshallers come from
 * protobuf-lite and are based on each message's default instance.
 */
package history;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.protobuf.lite.ProtoLiteUtils;
import io.grpc.stub.AbstractStub;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.StreamObserver;

public abstract class HistoryServiceGrpc {

  /**
   * Cached descriptor; volatile, so a thread that reads it as non-null also sees the fully built
   * object.
   */
  private static volatile MethodDescriptor klinesMethod;

  private static volatile MethodDescriptor supportedExchangesMethod;

  public static MethodDescriptor getGetKlinesMethod() {
    MethodDescriptor getKlinesMethod;
    // Double-checked locking: the unlocked read skips the lock once the descriptor exists, and the
    // second read inside the lock stops two racing threads from each building one.
    if ((getKlinesMethod = klinesMethod) == null) {
      synchronized (HistoryServiceGrpc.class) {
        if ((getKlinesMethod = klinesMethod) == null) {
          // Server-streaming: one KlinesRequest may produce any number of KlinesResponse messages.
          // The full name is the service and method names joined by a slash.
          klinesMethod = getKlinesMethod =
              MethodDescriptor.<KlinesRequest, KlinesResponse>newBuilder()
              .setType(MethodDescriptor.MethodType.SERVER_STREAMING)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "history.HistoryService", "GetKlines"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(
                  ProtoLiteUtils.marshaller(
                      KlinesRequest.getDefaultInstance()))
              .setResponseMarshaller(
                  ProtoLiteUtils.marshaller(
                      KlinesResponse.getDefaultInstance()))
              .build();
        }
      }
    }
    return getKlinesMethod;
  }

  public static MethodDescriptor getGetSupportedExchangesMethod() {
    MethodDescriptor getSupportedExchangesMethod;
    if ((getSupportedExchangesMethod = supportedExchangesMethod) == null) {
      synchronized (HistoryServiceGrpc.class) {
        if ((getSupportedExchangesMethod = supportedExchangesMethod) == null) {
          // Unary: each SupportedExchangesRequest gets exactly one SupportedExchangesResponse.
          supportedExchangesMethod = getSupportedExchangesMethod =
              MethodDescriptor.<SupportedExchangesRequest, SupportedExchangesResponse>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "history.HistoryService", "GetSupportedExchanges"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(
                  ProtoLiteUtils.marshaller(
                      SupportedExchangesRequest.getDefaultInstance()))
              .setResponseMarshaller(
                  ProtoLiteUtils.marshaller(
                      SupportedExchangesResponse.getDefaultInstance()))
              .build();
        }
      }
    }
    return getSupportedExchangesMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static HistoryServiceStub newStub(Channel channel) {
    // The factory tells AbstractStub how to build this stub type, and newStub supplies default
    // CallOptions.
    AbstractStub.StubFactory<HistoryServiceStub> factory =
      new AbstractStub.StubFactory<HistoryServiceStub>() {
        @Override
        public HistoryServiceStub newStub(
            Channel channel, CallOptions callOptions) {
          return new HistoryServiceStub(channel, callOptions);
        }
      };
    return HistoryServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new async stub that supports unary and streaming output calls on the service
   */
  public static final class HistoryServiceStub extends io.grpc.stub.AbstractAsyncStub<HistoryServiceStub> {
    private HistoryServiceStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls this when it derives a stub whose CallOptions have changed, for example
     * through withDeadline; the channel stays the same.
     */
    @Override
    protected HistoryServiceStub build(
        Channel channel, CallOptions callOptions) {
      return new HistoryServiceStub(channel, callOptions);
    }

    public void getKlines(KlinesRequest request,
        StreamObserver<KlinesResponse> responseObserver) {
      // Returns at once; responseObserver gets onNext for each streamed message, then onCompleted
      // or onError ends the stream.
      ClientCalls.asyncServerStreamingCall(
          getChannel().newCall(getGetKlinesMethod(), getCallOptions()), request, responseObserver);
    }

    public void getSupportedExchanges(SupportedExchangesRequest request,
        StreamObserver<SupportedExchangesResponse> responseObserver) {
      // Returns at once; responseObserver gets one onNext followed by onCompleted, or onError if
      // the call fails.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetSupportedExchangesMethod(), getCallOptions()), request, responseObserver);
    }
  }
}
