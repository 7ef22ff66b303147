/*
 * Keeps one byte array in a single file: a read returns the whole file, and a write goes to a
 * temporary file first, which is then moved over the target.
 */
package t3.utils.settings;

import java.io.File;
import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.apache.commons.io.FileUtils;

public class FileByteStorage implements ByteStore {
    private final File file;

    public FileByteStorage(File file) {
        this.file = file;
    }

    @Override
    public void write(byte[] data) throws IOException {
        writeAtomically(file, data);
    }

    /**
     * The temporary file is created in the default temp directory, so the move can cross file
     * systems; ATOMIC_MOVE then fails with AtomicMoveNotSupportedException and the replacing move
     * runs instead.
     */
    private static void writeAtomically(File file, byte[] data) throws IOException {
        Path tmpFile = Files.createTempFile("t3", "buffer");
        Files.write(tmpFile, data);
        try {
            Files.move(tmpFile, file.toPath(), StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException e) {
            // Atomic move not available: fall back to a plain replacing move
            Files.move(tmpFile, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    @Override
    public byte[] read() throws IOException {
        return FileUtils.readFileToByteArray(file);
    }
}
