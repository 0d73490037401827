package history;

import com.google.protobuf.GeneratedMessageLite;

public final class Kline extends GeneratedMessageLite<Kline, Kline.Builder> implements com.google.protobuf.MessageLiteOrBuilder {
  public static final int TIME_MS_FIELD_NUMBER = 1;
  public static final int OPEN_FIELD_NUMBER = 2;
  public static final int HIGH_FIELD_NUMBER = 3;
  public static final int LOW_FIELD_NUMBER = 4;
  public static final int CLOSE_FIELD_NUMBER = 5;
  public static final int VOLUME_FIELD_NUMBER = 6;

  private Kline() {
  }

  private static final Kline DEFAULT_INSTANCE = new Kline();

  static {
    registerDefaultInstance(Kline.class, DEFAULT_INSTANCE);
  }

  private long timeMs_;

  public long getTimeMs() {
    return timeMs_;
  }

  private float open_;

  public float getOpen() {
    return open_;
  }

  private float high_;

  public float getHigh() {
    return high_;
  }

  private float low_;

  public float getLow() {
    return low_;
  }

  private float close_;

  public float getClose() {
    return close_;
  }

  private float volume_;

  public float getVolume() {
    return volume_;
  }

  @java.lang.Override
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0,
      Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Kline();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "timeMs_",
            "open_",
            "high_",
            "low_",
            "close_",
            "volume_",
          };
          // proto3 layout (flags, field count, no oneofs or has-bits, field numbers, entry/repeated
          // counts, then number/type pairs), in the order of the objects above.
          String info =
              "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0000\u0000\u0001\u0002\u0002\u0001\u0003\u0001\u0004\u0001\u0005\u0001\u0006\u0001";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<Kline> parser = PARSER;
        if (parser == null) {
          synchronized (Kline.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<Kline>(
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

  private static volatile com.google.protobuf.Parser<Kline> PARSER;

  public static final class Builder extends
      GeneratedMessageLite.Builder<Kline, Builder> implements
      com.google.protobuf.MessageLiteOrBuilder {
    private Builder() {
      super(Kline.defaultInstance());
    }
  }

  static Kline defaultInstance() {
    return DEFAULT_INSTANCE;
  }

}
