package history;

import com.google.protobuf.GeneratedMessageLite;

public final class SupportedExchangesRequest extends GeneratedMessageLite<SupportedExchangesRequest, SupportedExchangesRequest.Builder> implements com.google.protobuf.MessageLiteOrBuilder {
  public static final int VERSION_FIELD_NUMBER = 1;
  public static final int APIKEY_FIELD_NUMBER = 2;
  public static final int USER_FIELD_NUMBER = 3;
  public static final int TIME_FIELD_NUMBER = 4;

  private SupportedExchangesRequest() {
  }

  public static SupportedExchangesRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final SupportedExchangesRequest DEFAULT_INSTANCE = new SupportedExchangesRequest();

  static {
    registerDefaultInstance(SupportedExchangesRequest.class, DEFAULT_INSTANCE);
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

  @java.lang.Override
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0,
      Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new SupportedExchangesRequest();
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
          };
          // proto3 layout (flags, field count, no oneofs or has-bits, field numbers, entry/repeated
          // counts, then number/type pairs), in the order of the objects above.
          String info =
              "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0208\u0004\u0208";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<SupportedExchangesRequest> parser = PARSER;
        if (parser == null) {
          synchronized (SupportedExchangesRequest.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<SupportedExchangesRequest>(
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

  private static volatile com.google.protobuf.Parser<SupportedExchangesRequest> PARSER;

  public static final class Builder extends
      GeneratedMessageLite.Builder<SupportedExchangesRequest, Builder> implements
      com.google.protobuf.MessageLiteOrBuilder {
    private Builder() {
      super(SupportedExchangesRequest.defaultInstance());
    }

    public Builder setVersion(
        java.lang.String value) {
      copyOnWrite();
      applyVersion((SupportedExchangesRequest) instance,
          value);
      return this;
    }

    public Builder setApiKey(
        java.lang.String value) {
      copyOnWrite();
      applyApiKey((SupportedExchangesRequest) instance,
          value);
      return this;
    }

    public Builder setUser(
        java.lang.String value) {
      copyOnWrite();
      applyUser((SupportedExchangesRequest) instance,
          value);
      return this;
    }

    public Builder setTime(
        java.lang.String value) {
      copyOnWrite();
      applyTime((SupportedExchangesRequest) instance,
          value);
      return this;
    }
  }
  static void applyVersion(
      SupportedExchangesRequest self,
      java.lang.String value) {
    self.setVersion(value);
  }
  static void applyApiKey(
      SupportedExchangesRequest self,
      java.lang.String value) {
    self.setApiKey(value);
  }
  static void applyUser(
      SupportedExchangesRequest self,
      java.lang.String value) {
    self.setUser(value);
  }
  static void applyTime(
      SupportedExchangesRequest self,
      java.lang.String value) {
    self.setTime(value);
  }

  static SupportedExchangesRequest defaultInstance() {
    return DEFAULT_INSTANCE;
  }

}
