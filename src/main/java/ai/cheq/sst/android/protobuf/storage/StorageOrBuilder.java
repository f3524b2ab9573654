package ai.cheq.sst.android.protobuf.storage;

/**
 * Read view shared by Storage and its Builder over three string-to-string maps: cookies, local and
 * session, numbered 1, 2 and 3 on the wire. In both, a null key throws NullPointerException before
 * any lookup. getXOrThrow throws IllegalArgumentException for an absent key, and getXOrDefault
 * returns the default only when the key is absent. The map getters return unmodifiable views, so
 * changes go through the builder's put, remove and clear methods.
 */
public interface StorageOrBuilder extends
    // @@protoc_insertion_point(interface_extends:ai.cheq.sst.android.protobuf.storage.Storage)
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <pre>
   *a set of key value pairs for implementing a local key value store
   * for cookies
   * </pre>
   *
   * <code>map&lt;string, string&gt; cookies = 1;</code>
   */
  int getCookiesCount();
  /**
   * <pre>
   *a set of key value pairs for implementing a local key value store
   * for cookies
   * </pre>
   *
   * <code>map&lt;string, string&gt; cookies = 1;</code>
   */
  boolean containsCookies(
      String key);
  /**
   * Use {@link #getCookiesMap()} instead.
   */
  @Deprecated
  java.util.Map<String, String>
  getCookies();
  /**
   * <pre>
   *a set of key value pairs for implementing a local key value store
   * for cookies
   * </pre>
   *
   * <code>map&lt;string, string&gt; cookies = 1;</code>
   */
  java.util.Map<String, String>
  getCookiesMap();
  /**
   * <pre>
   *a set of key value pairs for implementing a local key value store
   * for cookies
   * </pre>
   *
   * <code>map&lt;string, string&gt; cookies = 1;</code>
   */

  String getCookiesOrDefault(
      String key,
      String defaultValue);
  /**
   * <pre>
   *a set of key value pairs for implementing a local key value store
   * for cookies
   * </pre>
   *
   * <code>map&lt;string, string&gt; cookies = 1;</code>
   */

  String getCookiesOrThrow(
      String key);

  /**
   * <code>map&lt;string, string&gt; local = 2;</code>
   */
  int getLocalCount();
  /**
   * <code>map&lt;string, string&gt; local = 2;</code>
   */
  boolean containsLocal(
      String key);
  /**
   * Use {@link #getLocalMap()} instead.
   */
  @Deprecated
  java.util.Map<String, String>
  getLocal();
  /**
   * <code>map&lt;string, string&gt; local = 2;</code>
   */
  java.util.Map<String, String>
  getLocalMap();
  /**
   * <code>map&lt;string, string&gt; local = 2;</code>
   */

  String getLocalOrDefault(
      String key,
      String defaultValue);
  /**
   * <code>map&lt;string, string&gt; local = 2;</code>
   */

  String getLocalOrThrow(
      String key);

  /**
   * <code>map&lt;string, string&gt; session = 3;</code>
   */
  int getSessionCount();
  /**
   * <code>map&lt;string, string&gt; session = 3;</code>
   */
  boolean containsSession(
      String key);
  /**
   * Use {@link #getSessionMap()} instead.
   */
  @Deprecated
  java.util.Map<String, String>
  getSession();
  /**
   * <code>map&lt;string, string&gt; session = 3;</code>
   */
  java.util.Map<String, String>
  getSessionMap();
  /**
   * <code>map&lt;string, string&gt; session = 3;</code>
   */

  String getSessionOrDefault(
      String key,
      String defaultValue);
  /**
   * <code>map&lt;string, string&gt; session = 3;</code>
   */

  String getSessionOrThrow(
      String key);
}
