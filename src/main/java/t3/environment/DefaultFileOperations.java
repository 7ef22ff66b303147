package t3.environment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.Instant;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

public class DefaultFileOperations implements FileOperations {
    @Override
    public Path createDirectories(Path dir) throws IOException {
        return Files.createDirectories(dir);
    }

    @Override
    public boolean exists(File file) {
        return file.exists();
    }

    @Override
    public String readFileToString(File file, Charset encoding) throws IOException {
        return FileUtils.readFileToString(file, encoding);
    }

    @Override
    public void writeFileAtomically(File file, byte[] data) throws IOException {
        // A random suffix per call keeps two concurrent writes to the same file from sharing temp
        // or backup names.
        String txId = UUID.randomUUID().toString();
        File temp = new File(file.getAbsolutePath() + "." + txId + ".tmp");
        File backup = new File(file.getAbsolutePath() + "." + txId + ".backup");

        try {
            // If the file already exists and it's relatively short, and the data
            // is the same, only update the modification time of the file without
            // actually writing it to disk
            boolean isModified = true;
            // Only files under 10,000,000 bytes are read back for comparison; larger files are
            // always rewritten.
            if (file.exists() && file.length() < 10_000_000) {
                byte[] oldData = FileUtils.readFileToByteArray(file);
                isModified = !Arrays.equals(oldData, data);
            }

            // Identical content still counts as a write, so the modification time moves forward
            // the same as after a real write.
            if (!isModified) {
                Files.setLastModifiedTime(file.toPath(), FileTime.from(Instant.now()));
            } else {
                // Write temp file
                FileUtils.deleteQuietly(temp);
                // Clears leftovers so moveFile does not fail because the destination already
                // exists.
                FileUtils.deleteQuietly(backup);
                FileUtils.writeByteArrayToFile(temp, data);

                // If successful, move the temp file to the real file
                if (file.exists()) {
                    // The old file is moved aside first because moveFile will not overwrite an
                    // existing destination.
                    FileUtils.moveFile(file, backup);
                }

                try {
                    // If this move fails, the original content is restored from the backup and the
                    // same exception is rethrown.
                    FileUtils.moveFile(temp, file);
                } catch (IOException x) {
                    // Restore the backup file if it couldn't be renamed
                    FileUtils.deleteQuietly(file);
                    // This move only succeeds when a backup was made in step one; for a new file
                    // it throws instead of x.
                    FileUtils.moveFile(backup, file);
                    throw x;
                }
            }
        } finally {
            // Runs on every path; after a successful write it removes the old content kept as
            // backup.
            FileUtils.deleteQuietly(temp);
            FileUtils.deleteQuietly(backup);
        }
    }

    @Override
    public Date lastModified(File file) {
        // A null file gives the epoch, 1970-01-01T00:00:00Z, rather than throwing.
        if (file == null) {
            return Date.from(Instant.EPOCH);
        }

        // A missing file also gives the epoch, because File.lastModified returns 0 for it.
        return new Date(file.lastModified());
    }
}
