/*
 * Uninstantiable holder whose extension-registration hook leaves the given registry unchanged.
 */
package ai.cheq.sst.android.protobuf.settings;

public final class SettingsOuterClass {
  private SettingsOuterClass() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
