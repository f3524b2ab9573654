/*
 * Builds Advertising protobuf messages with a Kotlin block. advertising() starts from an empty
 * builder, and copy() starts from an existing message's toBuilder(). Either way, the builder is
 * wrapped in a Dsl, the caller's block runs against it, and _build turns the result into an
 * immutable message. The Dsl only forwards reads, writes and clears of advertisingId to the
 * wrapped builder.
 */
package ai.cheq.sst.android.protobuf.advertising

@kotlin.jvm.JvmName("-initializeadvertising")
inline fun advertising(
  block: ai.cheq.sst.android.protobuf.advertising.AdvertisingKt.Dsl.() -> Unit,
): ai.cheq.sst.android.protobuf.advertising.Advertising =
  ai.cheq.sst.android.protobuf.advertising.AdvertisingKt.Dsl._create(ai.cheq.sst.android.protobuf.advertising.Advertising.newBuilder()).apply { block() }._build()
object AdvertisingKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    @kotlin.jvm.JvmField private val _builder: ai.cheq.sst.android.protobuf.advertising.Advertising.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ai.cheq.sst.android.protobuf.advertising.Advertising.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ai.cheq.sst.android.protobuf.advertising.Advertising = _builder.build()

    /**
     * <code>string advertising_id</code>
     */
    var advertisingId: kotlin.String
      @JvmName("getAdvertisingId")
      get() = _builder.getAdvertisingId()
      @JvmName("setAdvertisingId")
      set(value) {
        _builder.setAdvertisingId(value)
      }
    /**
     * <code>string advertising_id</code>
     */
    fun clearAdvertisingId() {
      _builder.clearAdvertisingId()
    }
  }
}
/**
 * The receiver is never changed; only the builder made by toBuilder() takes the block's edits, so
 * copy { advertisingId = id } returns a separate message.
 */
inline fun ai.cheq.sst.android.protobuf.advertising.Advertising.copy(block: ai.cheq.sst.android.protobuf.advertising.AdvertisingKt.Dsl.() -> Unit): ai.cheq.sst.android.protobuf.advertising.Advertising =
  ai.cheq.sst.android.protobuf.advertising.AdvertisingKt.Dsl._create(this.toBuilder()).apply { block() }._build()
