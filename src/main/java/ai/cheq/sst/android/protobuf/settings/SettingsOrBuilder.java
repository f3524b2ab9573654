package ai.cheq.sst.android.protobuf.settings;

/**
 * Read view shared by the Settings message and its builder; each string also comes as raw bytes.
 */
public interface SettingsOrBuilder extends
    // @@protoc_insertion_point(interface_extends:ai.cheq.sst.android.protobuf.settings.Settings)
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * @return The cheqUuid.
   */
  String getCheqUuid();
  /**
   * @return The bytes for cheqUuid.
   */
  com.google.protobuf.ByteString
      getCheqUuidBytes();

  /**
   * @return The deviceUuid.
   */
  String getDeviceUuid();
  /**
   * @return The bytes for deviceUuid.
   */
  com.google.protobuf.ByteString
      getDeviceUuidBytes();
}
