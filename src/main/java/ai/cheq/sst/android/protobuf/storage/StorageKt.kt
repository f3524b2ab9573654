/*
 * Builds and edits Storage messages, each holding three string-to-string maps for cookies, local
 * storage and session storage, through a Kotlin receiver-lambda builder. `storage { }` starts from
 * an empty Storage.Builder and `copy { }` starts from the receiver's toBuilder(). Both wrap the
 * builder in a Dsl, run the caller's block against it, then call build(). Inside the block, each
 * map property gives a read-only DslMap over the builder's map. The put, set, remove, putAll and
 * clear extensions write straight through to the matching builder method.
 */
package ai.cheq.sst.android.protobuf.storage

/**
 * A JVM name that starts with a dash is not a valid Java identifier, so Java callers cannot reach
 * this function and use Storage.newBuilder() directly.
 */
@kotlin.jvm.JvmName("-initializestorage")
public inline fun storage(block: ai.cheq.sst.android.protobuf.storage.StorageKt.Dsl.() -> kotlin.Unit): ai.cheq.sst.android.protobuf.storage.Storage =
  ai.cheq.sst.android.protobuf.storage.StorageKt.Dsl._create(ai.cheq.sst.android.protobuf.storage.Storage.newBuilder()).apply { block() }._build()
public object StorageKt {
  // ProtoDslMarker acts as a DslMarker, so inside nested builder lambdas the outer Dsl receiver is
  // not picked up implicitly.
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: ai.cheq.sst.android.protobuf.storage.Storage.Builder
  ) {
    public companion object {
      /**
       * PublishedApi lets the public inline functions storage and copy call this internal factory
       * after inlining, and JvmSynthetic hides it from Java.
       */
      @JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ai.cheq.sst.android.protobuf.storage.Storage.Builder): Dsl = Dsl(builder)
    }

    /**
     * Produces the message from whatever state the block left in the builder.
     */
    @kotlin.PublishedApi
    internal fun _build(): ai.cheq.sst.android.protobuf.storage.Storage = _builder.build()

    /**
     * ```
     * cookie store
     * ```
     *
     * `map<string, string> cookies`
     */
     public val cookies: com.google.protobuf.kotlin.DslMap<
        kotlin.String,
        kotlin.String,
        CookiesProxy
      >
      /**
       * Each read wraps the builder's current cookies map in a new DslMap, and writes go through
       * the extension functions below rather than through this map.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.jvm.JvmName("getCookiesMap")
      get() = com.google.protobuf.kotlin.DslMap(
        _builder.getCookiesMap()
      )
    /**
     * ```
     * cookie store
     * ```
     *
     * `map<string, string> cookies`
     */
    public class CookiesProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
     /**
      * `map<string, string> cookies`
      */
     @kotlin.jvm.JvmSynthetic
     @kotlin.jvm.JvmName("putCookies")
    public fun com.google.protobuf.kotlin.DslMap<
      kotlin.String,
      kotlin.String,
      CookiesProxy
    >.put(key: kotlin.String, value: kotlin.String) {
       // The CookiesProxy type argument picks this overload over the local and session ones, since
       // all three maps share the same key and value types; an existing key gets its value
       // replaced.
       _builder.putCookies(key, value)
     }
     /**
      * `map<string, string> cookies`
      */
     @kotlin.jvm.JvmSynthetic
     @kotlin.jvm.JvmName("setCookies")
    public operator fun com.google.protobuf.kotlin.DslMap<
      kotlin.String,
      kotlin.String,
      CookiesProxy
    >.set(key: kotlin.String, value: kotlin.String) {
         // Being an operator lets callers write `cookies["id"] = "x"`, which behaves exactly like
         // put.
         put(key, value)
       }
     /**
      * `map<string, string> cookies`
      */
     @kotlin.jvm.JvmSynthetic
     @kotlin.jvm.JvmName("removeCookies")
    public fun com.google.protobuf.kotlin.DslMap<
      kotlin.String,
      kotlin.String,
      CookiesProxy
    >.remove(key: kotlin.String) {
       // Only the cookies entry for this key goes; if the key is absent, the map is left
       // unchanged.
       _builder.removeCookies(key)
     }
     /**
      * `map<string, string> cookies`
      */
     @kotlin.jvm.JvmSynthetic
     @kotlin.jvm.JvmName("putAllCookies")
    public fun com.google.protobuf.kotlin.DslMap<
      kotlin.String,
      kotlin.String,
      CookiesProxy
    >.putAll(map: kotlin.collections.Map<kotlin.String, kotlin.String>) {
       // Entries from the argument overwrite equal keys and keep the rest, so {a=1} plus {a=2,
       // b=3} gives {a=2, b=3}.
       _builder.putAllCookies(map)
     }
    /**
     * `map<string, string> cookies`
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearCookies")
    public fun com.google.protobuf.kotlin.DslMap<
      kotlin.String,
      kotlin.String,
      CookiesProxy
    >.clear() {
       // Empties only the cookies map, leaving local and session entries intact.
       _builder.clearCookies()
     }

    /**
     * ```
     * local storage
     * ```
     *
     * `map<string, string> local`
     */
     public val local: com.google.protobuf.kotlin.DslMap<
        kotlin.String,
        kotlin.String,
        LocalProxy
      >
      /**
       * Same view pattern as cookies, backed by the builder's local map.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.jvm.JvmName("getLocalMap")
      get() = com.google.protobuf.kotlin.DslMap(
        _builder.getLocalMap()
      )
    /**
     * ```
     * local storage
     * ```
     *
     * `map<string, string> local`
     */
    public class LocalProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
     /**
      * `map<string, string> local`
      */
     @kotlin.jvm.JvmSynthetic
     @kotlin.jvm.JvmName("putLocal")
    public fun com.google.protobuf.kotlin.DslMap<
      kotlin.String,
      kotlin.String,
      LocalProxy
    >.put(key: kotlin.String, value: kotlin.String) {
       // The LocalProxy type argument routes this call to the local map only.
       _builder.putLocal(key, value)
     }
     /**
      * `map<string, string> local`
      */
     @kotlin.jvm.JvmSynthetic
     @kotlin.jvm.JvmName("setLocal")
    public operator fun com.google.protobuf.kotlin.DslMap<
      kotlin.String,
      kotlin.String,
      LocalProxy
    >.set(key: kotlin.String, value: kotlin.String) {
         // Enables `local["k"] = "v"` by delegating to put.
         put(key, value)
       }
     /**
      * `map<string, string> local`
      */
     @kotlin.jvm.JvmSynthetic
     @kotlin.jvm.JvmName("removeLocal")
    public fun com.google.protobuf.kotlin.DslMap<
      kotlin.String,
      kotlin.String,
      LocalProxy
    >.remove(key: kotlin.String) {
       // A missing key leaves the local map unchanged.
       _builder.removeLocal(key)
     }
     /**
      * `map<string, string> local`
      */
     @kotlin.jvm.JvmSynthetic
     @kotlin.jvm.JvmName("putAllLocal")
    public fun com.google.protobuf.kotlin.DslMap<
      kotlin.String,
      kotlin.String,
      LocalProxy
    >.putAll(map: kotlin.collections.Map<kotlin.String, kotlin.String>) {
       // Later values win on key clashes, as with the cookies variant.
       _builder.putAllLocal(map)
     }
    /**
     * `map<string, string> local`
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearLocal")
    public fun com.google.protobuf.kotlin.DslMap<
      kotlin.String,
      kotlin.String,
      LocalProxy
    >.clear() {
       // Clears local entries only.
       _builder.clearLocal()
     }

    /**
     * ```
     * session storage
     * ```
     *
     * `map<string, string> session`
     */
     public val session: com.google.protobuf.kotlin.DslMap<
        kotlin.String,
        kotlin.String,
        SessionProxy
      >
      /**
       * Same view pattern, backed by the builder's session map.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.jvm.JvmName("getSessionMap")
      get() = com.google.protobuf.kotlin.DslMap(
        _builder.getSessionMap()
      )
    /**
     * ```
     * session storage
     * ```
     *
     * `map<string, string> session`
     */
    public class SessionProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
     /**
      * `map<string, string> session`
      */
     @kotlin.jvm.JvmSynthetic
     @kotlin.jvm.JvmName("putSession")
    public fun com.google.protobuf.kotlin.DslMap<
      kotlin.String,
      kotlin.String,
      SessionProxy
    >.put(key: kotlin.String, value: kotlin.String) {
       // SessionProxy selects this overload, so the same call written on cookies or local never
       // reaches the session map.
       _builder.putSession(key, value)
     }
     /**
      * `map<string, string> session`
      */
     @kotlin.jvm.JvmSynthetic
     @kotlin.jvm.JvmName("setSession")
    public operator fun com.google.protobuf.kotlin.DslMap<
      kotlin.String,
      kotlin.String,
      SessionProxy
    >.set(key: kotlin.String, value: kotlin.String) {
         // Enables `session["k"] = "v"` by delegating to put.
         put(key, value)
       }
     /**
      * `map<string, string> session`
      */
     @kotlin.jvm.JvmSynthetic
     @kotlin.jvm.JvmName("removeSession")
    public fun com.google.protobuf.kotlin.DslMap<
      kotlin.String,
      kotlin.String,
      SessionProxy
    >.remove(key: kotlin.String) {
       // Removing an absent key leaves the session map unchanged.
       _builder.removeSession(key)
     }
     /**
      * `map<string, string> session`
      */
     @kotlin.jvm.JvmSynthetic
     @kotlin.jvm.JvmName("putAllSession")
    public fun com.google.protobuf.kotlin.DslMap<
      kotlin.String,
      kotlin.String,
      SessionProxy
    >.putAll(map: kotlin.collections.Map<kotlin.String, kotlin.String>) {
       // Key clashes resolve to the incoming map's values.
       _builder.putAllSession(map)
     }
    /**
     * `map<string, string> session`
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearSession")
    public fun com.google.protobuf.kotlin.DslMap<
      kotlin.String,
      kotlin.String,
      SessionProxy
    >.clear() {
       // Clears session entries only.
       _builder.clearSession()
     }

  }
}
/**
 * The block edits a builder seeded from this message, so untouched entries carry over and the
 * receiver stays unchanged: copying a message whose cookies are {a=1} with `cookies["b"] = "2"`
 * returns cookies {a=1, b=2}, and the original still holds {a=1}.
 */
public inline fun ai.cheq.sst.android.protobuf.storage.Storage.copy(block: ai.cheq.sst.android.protobuf.storage.StorageKt.Dsl.() -> kotlin.Unit): ai.cheq.sst.android.protobuf.storage.Storage =
  ai.cheq.sst.android.protobuf.storage.StorageKt.Dsl._create(this.toBuilder()).apply { block() }._build()
