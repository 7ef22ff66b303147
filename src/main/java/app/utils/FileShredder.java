/*
 * Overwrites a file's contents in place with random bytes over several passes, through a
 * FileChannel opened for synchronous writes. shred opens and closes the channel around overwrite
 * and reports any I/O failure as false. The file is not deleted.
 */
package app.utils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;

public class FileShredder {

    /**
     * Overwrites a file with random data 3 times
     *
     * @param fc channel of the file to overwrite
     * @return Whether the shred was successful
     */
    public static boolean overwrite(FileChannel fc) {
        final int timesToOverwrite = 2;
        final int sizeOfBuffer = 64;
        try {
            // i runs from 0 to 2, so there are three passes, each starting again at position 0.
            // fileSize is read again on each pass, and writes use whole 64-byte buffers, so a
            // 100-byte file receives 128 bytes.
            for (int i = 0; i <= timesToOverwrite; i++) {
                fc.position(0);
                SecureRandom r = new SecureRandom();
                byte[] data = new byte[sizeOfBuffer];
                long fileSize = fc.size();
                long bytesWritten = 0;
                while (bytesWritten < fileSize) {
                    r.nextBytes(data);
                    fc.write(ByteBuffer.wrap(data));
                    bytesWritten += data.length;
                }
            }
        } catch (IOException ex) {
            return false;
        }

        return true;
    }

    public static boolean shred(Path path) {
        FileChannel ch;
        try {
            ch = FileChannel.open(path, StandardOpenOption.READ, StandardOpenOption.WRITE, StandardOpenOption.SYNC);
        } catch (IOException ex) {
            return false;
        }
        boolean result = overwrite(ch);
        try {
            ch.close();
        } catch (IOException ex_) {
            return false;
        }

        return result;
    }
}
