package ai.cheq.sst.android.core

/**
 * Top-level private, so this is visible only within this file.
 */
private const val CHEQ_UUID_COOKIE_NAME = "uuid"
