package history;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;

import java.util.List;

public final class KlinesResponse extends GeneratedMessageLite<KlinesResponse, KlinesResponse.Builder> implements com.google.protobuf.MessageLiteOrBuilder {
  public static final int CODE_FIELD_NUMBER = 1;
  public static final int MESSAGE_FIELD_NUMBER = 2;
  public static final int KLINES_FIELD_NUMBER = 3;

  private KlinesResponse() {
    message_ = "";
    klines_ = emptyProtobufList();
  }

  public static KlinesResponse getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final KlinesResponse DEFAULT_INSTANCE = new KlinesResponse();

  static {
    registerDefaultInstance(KlinesResponse.class, DEFAULT_INSTANCE);
  }

  private int code_;

  public int getCode() {
    return code_;
  }

  private String message_ = "";

  private Internal.ProtobufList<Kline> klines_;

  public List<Kline> getKlines() {
    return klines_;
  }

  @java.lang.Override
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0,
      Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new KlinesResponse();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "code_",
            "message_",
            "klines_",
            Kline.class,
          };
          // proto3 layout (flags, field count, no oneofs or has-bits, field numbers, entry/repeated
          // counts, then number/type pairs), in the order of the objects above.
          String info =
              "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0001\u0000\u0001\u0004\u0002\u0208\u0003\u001b";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<KlinesResponse> parser = PARSER;
        if (parser == null) {
          synchronized (KlinesResponse.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<KlinesResponse>(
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

  private static volatile com.google.protobuf.Parser<KlinesResponse> PARSER;

  public static final class Builder extends
      GeneratedMessageLite.Builder<KlinesResponse, Builder> implements
      com.google.protobuf.MessageLiteOrBuilder {
    private Builder() {
      super(KlinesResponse.defaultInstance());
    }
  }

  static KlinesResponse defaultInstance() {
    return DEFAULT_INSTANCE;
  }

}
