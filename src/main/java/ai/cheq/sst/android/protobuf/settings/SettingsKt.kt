/*
 * Builds Settings protobuf messages that carry two string fields, using a Kotlin block. settings()
 * begins from an empty builder and copy() from the receiver's toBuilder(). Either way, the Dsl
 * wraps that builder, and the caller's block reads, assigns or clears cheqUuid and deviceUuid
 * through it. _build then turns the builder's state into an immutable message.
 */
package ai.cheq.sst.android.protobuf.settings

@kotlin.jvm.JvmName("-initializesettings")
inline fun settings(
  block: ai.cheq.sst.android.protobuf.settings.SettingsKt.Dsl.() -> Unit,
): ai.cheq.sst.android.protobuf.settings.Settings =
  ai.cheq.sst.android.protobuf.settings.SettingsKt.Dsl._create(ai.cheq.sst.android.protobuf.settings.Settings.newBuilder()).apply { block() }._build()
object SettingsKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: ai.cheq.sst.android.protobuf.settings.Settings.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ai.cheq.sst.android.protobuf.settings.Settings.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ai.cheq.sst.android.protobuf.settings.Settings = _builder.build()

    /**
     * <code>string cheq_uuid</code>
     */
    var cheqUuid: kotlin.String
      @JvmName("getCheqUuid")
      get() = _builder.getCheqUuid()
      @JvmName("setCheqUuid")
      set(value) {
        _builder.setCheqUuid(value)
      }
    /**
     * <code>string cheq_uuid</code>
     */
    fun clearCheqUuid() {
      _builder.clearCheqUuid()
    }

    /**
     * <code>string device_uuid</code>
     */
    var deviceUuid: kotlin.String
      @JvmName("getDeviceUuid")
      get() = _builder.getDeviceUuid()
      @JvmName("setDeviceUuid")
      set(value) {
        _builder.setDeviceUuid(value)
      }
    /**
     * <code>string device_uuid</code>
     */
    fun clearDeviceUuid() {
      _builder.clearDeviceUuid()
    }
  }
}
/**
 * Fields the block leaves alone keep the receiver's values; for example, copy { deviceUuid = d }
 * keeps cheqUuid as it was and leaves the receiver itself unchanged.
 */
inline fun ai.cheq.sst.android.protobuf.settings.Settings.copy(block: ai.cheq.sst.android.protobuf.settings.SettingsKt.Dsl.() -> Unit): ai.cheq.sst.android.protobuf.settings.Settings =
  ai.cheq.sst.android.protobuf.settings.SettingsKt.Dsl._create(this.toBuilder()).apply { block() }._build()
