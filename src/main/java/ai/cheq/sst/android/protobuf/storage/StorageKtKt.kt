package ai.cheq.sst.android.protobuf.storage

/**
 * The dash keeps this name off Java's callable identifiers.
 */
@kotlin.jvm.JvmName("-initializestorage")
public inline fun storage(block: ai.cheq.sst.android.protobuf.storage.StorageKt.Dsl.() -> kotlin.Unit): ai.cheq.sst.android.protobuf.storage.Storage =
  ai.cheq.sst.android.protobuf.storage.StorageKt.Dsl._create(ai.cheq.sst.android.protobuf.storage.Storage.newBuilder()).apply { block() }._build()
/**
 * Untouched fields keep this message's values; the receiver stays unchanged.
 */
public inline fun ai.cheq.sst.android.protobuf.storage.Storage.copy(block: ai.cheq.sst.android.protobuf.storage.StorageKt.Dsl.() -> kotlin.Unit): ai.cheq.sst.android.protobuf.storage.Storage =
  ai.cheq.sst.android.protobuf.storage.StorageKt.Dsl._create(this.toBuilder()).apply { block() }._build()
