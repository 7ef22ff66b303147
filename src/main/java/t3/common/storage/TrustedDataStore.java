package t3.common.storage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import app.utils.AppSupport;
import t3.utils.settings.FileByteStorage;

/**
 * A blob of bytes kept under a name in the application directory. Before anything is saved, load
 * gives an empty blob.
 */
public class TrustedDataStore {

  private final Path path;

  public TrustedDataStore(String name) {
    this.path = AppSupport.resolveInAppDirectory(name);
  }

  public void save(byte[] bytes) throws IOException {
    new FileByteStorage(path.toFile()).write(bytes);
  }

  public byte[] load() throws IOException {
    if (!Files.exists(path)) {
      // A missing file reads as an empty blob, not as an error, just like an existing empty file.
      return new byte[0];
    }
    return Files.readAllBytes(path);
  }
}
