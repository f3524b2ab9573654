package ai.cheq.sst.android.core

/**
 * Fallback values, private to this file.
 */
private const val defaultDomain: String = "t.nc0.co"

private const val defaultPublishPath: String = "sst"

private const val defaultNexusHost: String = "nexus.ensighten.com"

private const val defaultDebug: Boolean = false

private const val defaultDataLayerName: String = "digitalData"
