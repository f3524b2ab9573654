package ai.cheq.sst.android.core.models

import android.os.Build
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Model to provide the host app's data to the client.
 */
class AppModel : Model<AppModel.Data>(Data::class, "app", "1.2.0") {

    override fun modelType(): ModelType {
        return ModelType.REQUIRED
    }

    override suspend fun get(modelContext: ModelContext): Data {
        val context = modelContext.contextProvider.context()
        val packageManager = context.packageManager
        val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
        @Suppress("DEPRECATION")
        val build = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode
        else packageInfo.versionCode.toLong()
        return Data(
            name = context.applicationInfo.loadLabel(packageManager).toString(),
            version = packageInfo.versionName,
            build = build.toString(),
            namespace = context.packageName
        )
    }

    /**
     * @property name The app's label
     * @property version The app's version name, e.g. '1.0.2'
     * @property build The app's version code
     * @property namespace The app's package name
     */
    class Data(
        @get:JsonProperty("name") val name: String,
        @get:JsonProperty("version") val version: String?,
        @get:JsonProperty("build") val build: String,
        @get:JsonProperty("namespace") val namespace: String
    ) : Model.Data()
}
