/*
 * Wraps a DataLayer protobuf builder so its string-to-string map field can be filled with map-like
 * syntax inside a Kotlin block. dataLayer() and copy() create the builder, empty or from an
 * existing message, run the caller's block on the Dsl, then build the message. Inside the block,
 * the dataLayer property gives a view of the builder's current map. The put, set, remove, putAll
 * and clear extensions on that view send every write straight to the builder rather than to the
 * view.
 */
package ai.cheq.sst.android.protobuf.dataLayer

@kotlin.jvm.JvmName("-initializedataLayer")
inline fun dataLayer(
  block: ai.cheq.sst.android.protobuf.dataLayer.DataLayerKt.Dsl.() -> Unit,
): ai.cheq.sst.android.protobuf.dataLayer.DataLayer =
  ai.cheq.sst.android.protobuf.dataLayer.DataLayerKt.Dsl._create(ai.cheq.sst.android.protobuf.dataLayer.DataLayer.newBuilder()).apply { block() }._build()
object DataLayerKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: ai.cheq.sst.android.protobuf.dataLayer.DataLayer.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ai.cheq.sst.android.protobuf.dataLayer.DataLayer.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ai.cheq.sst.android.protobuf.dataLayer.DataLayer = _builder.build()

    /**
     * An uninstantiable, behaviorless type to represent the field in
     * generics.
     */
    @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
    class DataLayerProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
    /**
     * `map<string, string> data_layer`
     */
     val dataLayer: com.google.protobuf.kotlin.DslMap<kotlin.String, kotlin.String, DataLayerProxy>
      /**
       * Each read wraps the builder's map as it is at that moment, so entries written earlier in
       * the block are visible.
       */
      @kotlin.jvm.JvmSynthetic
      @JvmName("getDataLayerMap")
      get() = com.google.protobuf.kotlin.DslMap(
        _builder.getDataLayerMap()
      )
    /**
     * `map<string, string> data_layer`
     */
    @kotlin.jvm.JvmSynthetic
    @JvmName("putDataLayer")
    fun com.google.protobuf.kotlin.DslMap<kotlin.String, kotlin.String, DataLayerProxy>
      .put(key: kotlin.String, value: kotlin.String) {
         // The entry goes into the builder, not the receiver view; a key already present has its
         // value replaced, since a protobuf map holds one value per key.
         _builder.putDataLayer(key, value)
       }
    /**
     * `map<string, string> data_layer`
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setDataLayer")
    inline operator fun com.google.protobuf.kotlin.DslMap<kotlin.String, kotlin.String, DataLayerProxy>
      .set(key: kotlin.String, value: kotlin.String) {
         // Lets dataLayer["k"] = "v" inside the block do the same as dataLayer.put("k", "v").
         put(key, value)
       }
    /**
     * `map<string, string> data_layer`
     */
    @kotlin.jvm.JvmSynthetic
    @JvmName("removeDataLayer")
    fun com.google.protobuf.kotlin.DslMap<kotlin.String, kotlin.String, DataLayerProxy>
      .remove(key: kotlin.String) {
         _builder.removeDataLayer(key)
       }
    /**
     * `map<string, string> data_layer`
     */
    @kotlin.jvm.JvmSynthetic
    @JvmName("putAllDataLayer")
    fun com.google.protobuf.kotlin.DslMap<kotlin.String, kotlin.String, DataLayerProxy>
      .putAll(map: kotlin.collections.Map<kotlin.String, kotlin.String>) {
         // Every entry of the given map is written into the builder; keys already present take the
         // new map's values.
         _builder.putAllDataLayer(map)
       }
    /**
     * `map<string, string> data_layer`
     */
    @kotlin.jvm.JvmSynthetic
    @JvmName("clearDataLayer")
    fun com.google.protobuf.kotlin.DslMap<kotlin.String, kotlin.String, DataLayerProxy>
      .clear() {
         // Empties only this map field of the builder.
         _builder.clearDataLayer()
       }
  }
}
/**
 * The receiver keeps its entries; the block edits a builder copy, so removing a key here does not
 * affect the original message.
 */
inline fun ai.cheq.sst.android.protobuf.dataLayer.DataLayer.copy(block: ai.cheq.sst.android.protobuf.dataLayer.DataLayerKt.Dsl.() -> Unit): ai.cheq.sst.android.protobuf.dataLayer.DataLayer =
  ai.cheq.sst.android.protobuf.dataLayer.DataLayerKt.Dsl._create(this.toBuilder()).apply { block() }._build()
