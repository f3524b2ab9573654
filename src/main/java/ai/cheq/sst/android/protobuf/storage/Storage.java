package ai.cheq.sst.android.protobuf.storage;

public final class Storage extends
    com.google.protobuf.GeneratedMessageLite<
        Storage, Storage.Builder> implements
    // @@protoc_insertion_point(message_implements:ai.cheq.sst.android.protobuf.storage.Storage)
    StorageOrBuilder {
  private Storage() {
  }
  public static final int COOKIES_FIELD_NUMBER = 1;
  private static final class CookiesDefaultEntryHolder {
    static final com.google.protobuf.MapEntryLite<
        String, String> defaultEntry =
            com.google.protobuf.MapEntryLite
            .<String, String>newDefaultInstance(
                com.google.protobuf.WireFormat.FieldType.STRING,
                "",
                com.google.protobuf.WireFormat.FieldType.STRING,
                "");
  }
  private com.google.protobuf.MapFieldLite<
      String, String> cookies_ =
          com.google.protobuf.MapFieldLite.emptyMapField();
  private com.google.protobuf.MapFieldLite<String, String>
  internalGetCookies() {
    return cookies_;
  }
  private com.google.protobuf.MapFieldLite<String, String>
  internalGetMutableCookies() {
    if (!cookies_.isMutable()) {
      cookies_ = cookies_.mutableCopy();
    }
    return cookies_;
  }

  public int getCookiesCount() {
    return internalGetCookies().size();
  }
  /**
   * <pre>
   *a set of key value pairs for implementing a local key value store
   * for cookies
   * </pre>
   *
   * <code>map&lt;string, string&gt; cookies = 1;</code>
   */

  public boolean containsCookies(
      String key) {
    key.getClass();
    return internalGetCookies().containsKey(key);
  }
  /**
   * Use {@link #getCookiesMap()} instead.
   */
  @Deprecated
  public java.util.Map<String, String> getCookies() {
    return getCookiesMap();
  }
  /**
   * <pre>
   *a set of key value pairs for implementing a local key value store
   * for cookies
   * </pre>
   *
   * <code>map&lt;string, string&gt; cookies = 1;</code>
   */

  public java.util.Map<String, String> getCookiesMap() {
    return java.util.Collections.unmodifiableMap(
        internalGetCookies());
  }
  /**
   * <pre>
   *a set of key value pairs for implementing a local key value store
   * for cookies
   * </pre>
   *
   * <code>map&lt;string, string&gt; cookies = 1;</code>
   */

  public String getCookiesOrDefault(
      String key,
      String defaultValue) {
    key.getClass();
    java.util.Map<String, String> map =
        internalGetCookies();
    return map.containsKey(key) ? map.get(key) : defaultValue;
  }
  /**
   * <pre>
   *a set of key value pairs for implementing a local key value store
   * for cookies
   * </pre>
   *
   * <code>map&lt;string, string&gt; cookies = 1;</code>
   */

  public String getCookiesOrThrow(
      String key) {
    key.getClass();
    java.util.Map<String, String> map =
        internalGetCookies();
    if (!map.containsKey(key)) {
      throw new IllegalArgumentException();
    }
    return map.get(key);
  }

  private java.util.Map<String, String>
  getMutableCookiesMap() {
    return internalGetMutableCookies();
  }
  public static final int LOCAL_FIELD_NUMBER = 2;
  private static final class LocalDefaultEntryHolder {
    static final com.google.protobuf.MapEntryLite<
        String, String> defaultEntry =
            com.google.protobuf.MapEntryLite
            .<String, String>newDefaultInstance(
                com.google.protobuf.WireFormat.FieldType.STRING,
                "",
                com.google.protobuf.WireFormat.FieldType.STRING,
                "");
  }
  private com.google.protobuf.MapFieldLite<
      String, String> local_ =
          com.google.protobuf.MapFieldLite.emptyMapField();
  private com.google.protobuf.MapFieldLite<String, String>
  internalGetLocal() {
    return local_;
  }
  private com.google.protobuf.MapFieldLite<String, String>
  internalGetMutableLocal() {
    if (!local_.isMutable()) {
      local_ = local_.mutableCopy();
    }
    return local_;
  }

  public int getLocalCount() {
    return internalGetLocal().size();
  }
  /**
   * <code>map&lt;string, string&gt; local = 2;</code>
   */

  public boolean containsLocal(
      String key) {
    key.getClass();
    return internalGetLocal().containsKey(key);
  }
  /**
   * Use {@link #getLocalMap()} instead.
   */
  @Deprecated
  public java.util.Map<String, String> getLocal() {
    return getLocalMap();
  }
  /**
   * <code>map&lt;string, string&gt; local = 2;</code>
   */

  public java.util.Map<String, String> getLocalMap() {
    return java.util.Collections.unmodifiableMap(
        internalGetLocal());
  }
  /**
   * <code>map&lt;string, string&gt; local = 2;</code>
   */

  public String getLocalOrDefault(
      String key,
      String defaultValue) {
    key.getClass();
    java.util.Map<String, String> map =
        internalGetLocal();
    return map.containsKey(key) ? map.get(key) : defaultValue;
  }
  /**
   * <code>map&lt;string, string&gt; local = 2;</code>
   */

  public String getLocalOrThrow(
      String key) {
    key.getClass();
    java.util.Map<String, String> map =
        internalGetLocal();
    if (!map.containsKey(key)) {
      throw new IllegalArgumentException();
    }
    return map.get(key);
  }

  private java.util.Map<String, String>
  getMutableLocalMap() {
    return internalGetMutableLocal();
  }
  public static final int SESSION_FIELD_NUMBER = 3;
  private static final class SessionDefaultEntryHolder {
    static final com.google.protobuf.MapEntryLite<
        String, String> defaultEntry =
            com.google.protobuf.MapEntryLite
            .<String, String>newDefaultInstance(
                com.google.protobuf.WireFormat.FieldType.STRING,
                "",
                com.google.protobuf.WireFormat.FieldType.STRING,
                "");
  }
  private com.google.protobuf.MapFieldLite<
      String, String> session_ =
          com.google.protobuf.MapFieldLite.emptyMapField();
  private com.google.protobuf.MapFieldLite<String, String>
  internalGetSession() {
    return session_;
  }
  private com.google.protobuf.MapFieldLite<String, String>
  internalGetMutableSession() {
    if (!session_.isMutable()) {
      session_ = session_.mutableCopy();
    }
    return session_;
  }

  public int getSessionCount() {
    return internalGetSession().size();
  }
  /**
   * <code>map&lt;string, string&gt; session = 3;</code>
   */

  public boolean containsSession(
      String key) {
    key.getClass();
    return internalGetSession().containsKey(key);
  }
  /**
   * Use {@link #getSessionMap()} instead.
   */
  @Deprecated
  public java.util.Map<String, String> getSession() {
    return getSessionMap();
  }
  /**
   * <code>map&lt;string, string&gt; session = 3;</code>
   */

  public java.util.Map<String, String> getSessionMap() {
    return java.util.Collections.unmodifiableMap(
        internalGetSession());
  }
  /**
   * <code>map&lt;string, string&gt; session = 3;</code>
   */

  public String getSessionOrDefault(
      String key,
      String defaultValue) {
    key.getClass();
    java.util.Map<String, String> map =
        internalGetSession();
    return map.containsKey(key) ? map.get(key) : defaultValue;
  }
  /**
   * <code>map&lt;string, string&gt; session = 3;</code>
   */

  public String getSessionOrThrow(
      String key) {
    key.getClass();
    java.util.Map<String, String> map =
        internalGetSession();
    if (!map.containsKey(key)) {
      throw new IllegalArgumentException();
    }
    return map.get(key);
  }

  private java.util.Map<String, String>
  getMutableSessionMap() {
    return internalGetMutableSession();
  }

  public static Storage parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Storage parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Storage parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Storage parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Storage parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Storage parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Storage parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Storage parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Storage parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static Storage parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Storage parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Storage parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(Storage prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Protobuf type {@code ai.cheq.sst.android.protobuf.storage.Storage}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        Storage, Builder> implements
      // @@protoc_insertion_point(builder_implements:ai.cheq.sst.android.protobuf.storage.Storage)
      StorageOrBuilder {
    // Construct using ai.cheq.sst.android.protobuf.storage.Storage.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    public int getCookiesCount() {
      return instance.getCookiesMap().size();
    }
    /**
     * <pre>
     *a set of key value pairs for implementing a local key value store
     * for cookies
     * </pre>
     *
     * <code>map&lt;string, string&gt; cookies = 1;</code>
     */

    public boolean containsCookies(
        String key) {
      key.getClass();
      return instance.getCookiesMap().containsKey(key);
    }

    public Builder clearCookies() {
      copyOnWrite();
      instance.getMutableCookiesMap().clear();
      return this;
    }
    /**
     * <pre>
     *a set of key value pairs for implementing a local key value store
     * for cookies
     * </pre>
     *
     * <code>map&lt;string, string&gt; cookies = 1;</code>
     */

    public Builder removeCookies(
        String key) {
      key.getClass();
      copyOnWrite();
      instance.getMutableCookiesMap().remove(key);
      return this;
    }
    /**
     * Use {@link #getCookiesMap()} instead.
     */
    @Deprecated
    public java.util.Map<String, String> getCookies() {
      return getCookiesMap();
    }
    /**
     * <pre>
     *a set of key value pairs for implementing a local key value store
     * for cookies
     * </pre>
     *
     * <code>map&lt;string, string&gt; cookies = 1;</code>
     */

    public java.util.Map<String, String> getCookiesMap() {
      return java.util.Collections.unmodifiableMap(
          instance.getCookiesMap());
    }
    /**
     * <pre>
     *a set of key value pairs for implementing a local key value store
     * for cookies
     * </pre>
     *
     * <code>map&lt;string, string&gt; cookies = 1;</code>
     */

    public String getCookiesOrDefault(
        String key,
        String defaultValue) {
      key.getClass();
      java.util.Map<String, String> map =
          instance.getCookiesMap();
      return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    /**
     * <pre>
     *a set of key value pairs for implementing a local key value store
     * for cookies
     * </pre>
     *
     * <code>map&lt;string, string&gt; cookies = 1;</code>
     */

    public String getCookiesOrThrow(
        String key) {
      key.getClass();
      java.util.Map<String, String> map =
          instance.getCookiesMap();
      if (!map.containsKey(key)) {
        throw new IllegalArgumentException();
      }
      return map.get(key);
    }

    public Builder putCookies(
        String key,
        String value) {
      key.getClass();
      value.getClass();
      copyOnWrite();
      instance.getMutableCookiesMap()
          .put(key, value);
      return this;
    }
    /**
     * <pre>
     *a set of key value pairs for implementing a local key value store
     * for cookies
     * </pre>
     *
     * <code>map&lt;string, string&gt; cookies = 1;</code>
     */

    public Builder putAllCookies(
        java.util.Map<String, String> values) {
      copyOnWrite();
      instance.getMutableCookiesMap().putAll(values);
      return this;
    }


    public int getLocalCount() {
      return instance.getLocalMap().size();
    }
    /**
     * <code>map&lt;string, string&gt; local = 2;</code>
     */

    public boolean containsLocal(
        String key) {
      key.getClass();
      return instance.getLocalMap().containsKey(key);
    }

    public Builder clearLocal() {
      copyOnWrite();
      instance.getMutableLocalMap().clear();
      return this;
    }
    /**
     * <code>map&lt;string, string&gt; local = 2;</code>
     */

    public Builder removeLocal(
        String key) {
      key.getClass();
      copyOnWrite();
      instance.getMutableLocalMap().remove(key);
      return this;
    }
    /**
     * Use {@link #getLocalMap()} instead.
     */
    @Deprecated
    public java.util.Map<String, String> getLocal() {
      return getLocalMap();
    }
    /**
     * <code>map&lt;string, string&gt; local = 2;</code>
     */

    public java.util.Map<String, String> getLocalMap() {
      return java.util.Collections.unmodifiableMap(
          instance.getLocalMap());
    }
    /**
     * <code>map&lt;string, string&gt; local = 2;</code>
     */

    public String getLocalOrDefault(
        String key,
        String defaultValue) {
      key.getClass();
      java.util.Map<String, String> map =
          instance.getLocalMap();
      return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    /**
     * <code>map&lt;string, string&gt; local = 2;</code>
     */

    public String getLocalOrThrow(
        String key) {
      key.getClass();
      java.util.Map<String, String> map =
          instance.getLocalMap();
      if (!map.containsKey(key)) {
        throw new IllegalArgumentException();
      }
      return map.get(key);
    }

    public Builder putLocal(
        String key,
        String value) {
      key.getClass();
      value.getClass();
      copyOnWrite();
      instance.getMutableLocalMap()
          .put(key, value);
      return this;
    }
    /**
     * <code>map&lt;string, string&gt; local = 2;</code>
     */

    public Builder putAllLocal(
        java.util.Map<String, String> values) {
      copyOnWrite();
      instance.getMutableLocalMap().putAll(values);
      return this;
    }


    public int getSessionCount() {
      return instance.getSessionMap().size();
    }
    /**
     * <code>map&lt;string, string&gt; session = 3;</code>
     */

    public boolean containsSession(
        String key) {
      key.getClass();
      return instance.getSessionMap().containsKey(key);
    }

    public Builder clearSession() {
      copyOnWrite();
      instance.getMutableSessionMap().clear();
      return this;
    }
    /**
     * <code>map&lt;string, string&gt; session = 3;</code>
     */

    public Builder removeSession(
        String key) {
      key.getClass();
      copyOnWrite();
      instance.getMutableSessionMap().remove(key);
      return this;
    }
    /**
     * Use {@link #getSessionMap()} instead.
     */
    @Deprecated
    public java.util.Map<String, String> getSession() {
      return getSessionMap();
    }
    /**
     * <code>map&lt;string, string&gt; session = 3;</code>
     */

    public java.util.Map<String, String> getSessionMap() {
      return java.util.Collections.unmodifiableMap(
          instance.getSessionMap());
    }
    /**
     * <code>map&lt;string, string&gt; session = 3;</code>
     */

    public String getSessionOrDefault(
        String key,
        String defaultValue) {
      key.getClass();
      java.util.Map<String, String> map =
          instance.getSessionMap();
      return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    /**
     * <code>map&lt;string, string&gt; session = 3;</code>
     */

    public String getSessionOrThrow(
        String key) {
      key.getClass();
      java.util.Map<String, String> map =
          instance.getSessionMap();
      if (!map.containsKey(key)) {
        throw new IllegalArgumentException();
      }
      return map.get(key);
    }

    public Builder putSession(
        String key,
        String value) {
      key.getClass();
      value.getClass();
      copyOnWrite();
      instance.getMutableSessionMap()
          .put(key, value);
      return this;
    }
    /**
     * <code>map&lt;string, string&gt; session = 3;</code>
     */

    public Builder putAllSession(
        java.util.Map<String, String> values) {
      copyOnWrite();
      instance.getMutableSessionMap().putAll(values);
      return this;
    }

    // @@protoc_insertion_point(builder_scope:ai.cheq.sst.android.protobuf.storage.Storage)
  }
  @SuppressWarnings({"unchecked", "fallthrough"})
  @Override
  protected final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Storage();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "cookies_",
            CookiesDefaultEntryHolder.defaultEntry,
            "local_",
            LocalDefaultEntryHolder.defaultEntry,
            "session_",
            SessionDefaultEntryHolder.defaultEntry,
          };
          String info =
              "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0003\u0000\u0000\u00012\u00022\u0003" +
              "2";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<Storage> parser = PARSER;
        if (parser == null) {
          synchronized (Storage.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<Storage>(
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


  // @@protoc_insertion_point(class_scope:ai.cheq.sst.android.protobuf.storage.Storage)
  private static final Storage DEFAULT_INSTANCE;
  static {
    Storage defaultInstance = new Storage();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      Storage.class, defaultInstance);
  }

  public static Storage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<Storage> PARSER;

  public static com.google.protobuf.Parser<Storage> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
