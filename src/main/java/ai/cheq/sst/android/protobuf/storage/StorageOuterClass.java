/*
 * Uninstantiable holder; registerAllExtensions adds nothing to the registry it receives.
 */
package ai.cheq.sst.android.protobuf.storage;

public final class StorageOuterClass {
  private StorageOuterClass() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
