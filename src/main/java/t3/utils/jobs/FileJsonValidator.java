/*
 * Reads a local file in chunks of up to 64 KiB for JsonValidator, decoding each chunk as UTF-8
 * text and reporting the file's length in bytes as totalSize.
 */
package t3.utils.jobs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileJsonValidator extends JsonValidator {
  private String path;
  private InputStream in = null;
  /**
   * The same buffer is reused for every read, so each returned string comes from at most 65536
   * bytes.
   */
  private byte[] buffer = new byte[65536];

  /**
   * Constructor.
   *
   * @param path : System path of the file
   * @throws FileNotFoundException
   */
  public FileJsonValidator(final String path) throws FileNotFoundException {
    this.path = path;
    init();
  }

  /**
   * Initialize the validator.
   *
   * @throws FileNotFoundException
   */
  private void init() throws FileNotFoundException {
    final File file = new File(path);
    totalSize = file.length();
    position = 0;
    in = new FileInputStream(file);
  }

  /**
   * @see JsonValidator#readChunk()
   */
  @Override
  protected String readChunk() {
    try {
      final int count = in.read(buffer);
      // End of stream gives -1 and an empty string, which validate treats as the end of input.
      if (count <= 0) {
        return "";
      }
      return new String(buffer, 0, count, StandardCharsets.UTF_8);
    } catch (final IOException e) {
      // A read failure is reported the same way as end of input, so validation stops instead of
      // throwing.
      return "";
    }
  }

  /**
   * @see JsonValidator#dispose()
   */
  @Override
  public boolean dispose() {
    if (in != null) {
      try {
        in.close();
      } catch (final Exception e) {
        // Returns false only when close throws; a null stream counts as released.
        return false;
      }
    }
    return true;
  }
}
