package history;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;

import java.util.List;

public final class SupportedExchangesResponse extends GeneratedMessageLite<SupportedExchangesResponse, SupportedExchangesResponse.Builder> implements com.google.protobuf.MessageLiteOrBuilder {
  public static final int CODE_FIELD_NUMBER = 1;
  public static final int MESSAGE_FIELD_NUMBER = 2;
  public static final int EXCHANGES_FIELD_NUMBER = 3;

  private SupportedExchangesResponse() {
    message_ = "";
    exchanges_ = emptyIntList();
  }

  public static SupportedExchangesResponse getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final SupportedExchangesResponse DEFAULT_INSTANCE = new SupportedExchangesResponse();

  static {
    registerDefaultInstance(SupportedExchangesResponse.class, DEFAULT_INSTANCE);
  }

  private int code_;

  public int getCode() {
    return code_;
  }

  private String message_ = "";

  private Internal.IntList exchanges_;

  public List<Integer> getExchanges() {
    return exchanges_;
  }

  @java.lang.Override
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0,
      Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new SupportedExchangesResponse();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "code_",
            "message_",
            "exchanges_",
          };
          // proto3 layout (flags, field count, no oneofs or has-bits, field numbers, entry/repeated
          // counts, then number/type pairs), in the order of the objects above.
          String info =
              "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0001\u0000\u0001\u0004\u0002\u0208\u0003\u0027";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<SupportedExchangesResponse> parser = PARSER;
        if (parser == null) {
          synchronized (SupportedExchangesResponse.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<SupportedExchangesResponse>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
    }
    case GET_MEMOIZED_IS_INITIALIZED: {
      return (byte) 1;
    }
    case SET_MEMOIZED_IS_INITIALIZED: {
      return null;
    }
    }
    throw new UnsupportedOperationException();
  }

  private int exchangesMemoizedSerializedSize = -1;

  private static volatile com.google.protobuf.Parser<SupportedExchangesResponse> PARSER;

  public static final class Builder extends
      GeneratedMessageLite.Builder<SupportedExchangesResponse, Builder> implements
      com.google.protobuf.MessageLiteOrBuilder {
    private Builder() {
      super(SupportedExchangesResponse.defaultInstance());
    }
  }

  static SupportedExchangesResponse defaultInstance() {
    return DEFAULT_INSTANCE;
  }

}
