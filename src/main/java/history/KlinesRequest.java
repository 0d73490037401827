package history;

import com.google.protobuf.GeneratedMessageLite;

public final class KlinesRequest extends GeneratedMessageLite<KlinesRequest, KlinesRequest.Builder> implements com.google.protobuf.MessageLiteOrBuilder {
  public static final int VERSION_FIELD_NUMBER = 1;
  public static final int APIKEY_FIELD_NUMBER = 2;
  public static final int USER_FIELD_NUMBER = 3;
  public static final int TIME_FIELD_NUMBER = 4;
  public static final int EXCHANGE_FIELD_NUMBER = 5;
  public static final int MARKET_FIELD_NUMBER = 6;
  public static final int SYMBOL_FIELD_NUMBER = 7;
  public static final int INTERVAL_FIELD_NUMBER = 8;
  public static final int FROM_MS_FIELD_NUMBER = 9;
  public static final int TO_MS_FIELD_NUMBER = 10;
  public static final int LIMIT_FIELD_NUMBER = 11;

  private KlinesRequest() {
  }

  public static KlinesRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final KlinesRequest DEFAULT_INSTANCE = new KlinesRequest();

  static {
    registerDefaultInstance(KlinesRequest.class, DEFAULT_INSTANCE);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  private java.lang.String version_ = "";

  private void setVersion(java.lang.String value) {
    value.getClass();
    
    version_ = value;
    
  }

  private java.lang.String apiKey_ = "";

  private void setApiKey(java.lang.String value) {
    value.getClass();
    
    apiKey_ = value;
    
  }

  private java.lang.String user_ = "";

  private void setUser(java.lang.String value) {
    value.getClass();
    
    user_ = value;
    
  }

  private java.lang.String time_ = "";

  private void setTime(java.lang.String value) {
    value.getClass();
    
    time_ = value;
    
  }

  private int exchange_;

  private void setExchange(int value) {
    
    exchange_ = value;
  }

  private int market_;

  private void setMarket(int value) {
    
    market_ = value;
  }

  private java.lang.String symbol_ = "";

  private void setSymbol(java.lang.String value) {
    value.getClass();
    
    symbol_ = value;
    
  }

  private java.lang.String interval_ = "";

  private void setInterval(java.lang.String value) {
    value.getClass();
    
    interval_ = value;
    
  }

  private long fromMs_;

  private void setFromMs(long value) {
    
    fromMs_ = value;
  }

  private long toMs_;

  private void setToMs(long value) {
    
    toMs_ = value;
  }

  private int limit_;

  private void setLimit(int value) {
    
    limit_ = value;
  }

  @java.lang.Override
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0,
      Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new KlinesRequest();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "version_",
            "apiKey_",
            "user_",
            "time_",
            "exchange_",
            "market_",
            "symbol_",
            "interval_",
            "fromMs_",
            "toMs_",
            "limit_",
          };
          // proto3 layout (flags, field count, no oneofs or has-bits, field numbers, entry/repeated
          // counts, then number/type pairs), in the order of the objects above.
          String info =
              "\u0000\u000b\u0000\u0000\u0001\u000b\u000b\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0208\u0004\u0208\u0005\u0004\u0006\u0004\u0007\u0208\u0008\u0208\u0009\u0002\n\u0002\u000b\u0004";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<KlinesRequest> parser = PARSER;
        if (parser == null) {
          synchronized (KlinesRequest.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<KlinesRequest>(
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

  private static volatile com.google.protobuf.Parser<KlinesRequest> PARSER;

  public static final class Builder extends
      GeneratedMessageLite.Builder<KlinesRequest, Builder> implements
      com.google.protobuf.MessageLiteOrBuilder {
    private Builder() {
      super(KlinesRequest.defaultInstance());
    }

    public Builder setVersion(
        java.lang.String value) {
      copyOnWrite();
      applyVersion((KlinesRequest) instance,
          value);
      return this;
    }

    public Builder setApiKey(
        java.lang.String value) {
      copyOnWrite();
      applyApiKey((KlinesRequest) instance,
          value);
      return this;
    }

    public Builder setUser(
        java.lang.String value) {
      copyOnWrite();
      applyUser((KlinesRequest) instance,
          value);
      return this;
    }

    public Builder setTime(
        java.lang.String value) {
      copyOnWrite();
      applyTime((KlinesRequest) instance,
          value);
      return this;
    }

    public Builder setExchange(int value) {
      copyOnWrite();
      applyExchange((KlinesRequest) instance,
          value);
      return this;
    }

    public Builder setMarket(int value) {
      copyOnWrite();
      applyMarket((KlinesRequest) instance,
          value);
      return this;
    }

    public Builder setSymbol(
        java.lang.String value) {
      copyOnWrite();
      applySymbol((KlinesRequest) instance,
          value);
      return this;
    }

    public Builder setInterval(
        java.lang.String value) {
      copyOnWrite();
      applyInterval((KlinesRequest) instance,
          value);
      return this;
    }

    public Builder setFromMs(long value) {
      copyOnWrite();
      applyFromMs((KlinesRequest) instance,
          value);
      return this;
    }

    public Builder setToMs(long value) {
      copyOnWrite();
      applyToMs((KlinesRequest) instance,
          value);
      return this;
    }

    public Builder setLimit(int value) {
      copyOnWrite();
      applyLimit((KlinesRequest) instance,
          value);
      return this;
    }
  }
  static void applyVersion(
      KlinesRequest self,
      java.lang.String value) {
    self.setVersion(value);
  }
  static void applyApiKey(
      KlinesRequest self,
      java.lang.String value) {
    self.setApiKey(value);
  }
  static void applyUser(
      KlinesRequest self,
      java.lang.String value) {
    self.setUser(value);
  }
  static void applyTime(
      KlinesRequest self,
      java.lang.String value) {
    self.setTime(value);
  }
  static void applyExchange(
      KlinesRequest self,
      int value) {
    self.setExchange(value);
  }
  static void applyMarket(
      KlinesRequest self,
      int value) {
    self.setMarket(value);
  }
  static void applySymbol(
      KlinesRequest self,
      java.lang.String value) {
    self.setSymbol(value);
  }
  static void applyInterval(
      KlinesRequest self,
      java.lang.String value) {
    self.setInterval(value);
  }
  static void applyFromMs(
      KlinesRequest self,
      long value) {
    self.setFromMs(value);
  }
  static void applyToMs(
      KlinesRequest self,
      long value) {
    self.setToMs(value);
  }
  static void applyLimit(
      KlinesRequest self,
      int value) {
    self.setLimit(value);
  }

  static KlinesRequest defaultInstance() {
    return DEFAULT_INSTANCE;
  }

}
