package t3.common.lic.location.user;

import java.io.IOException;
import java.util.Optional;

import t3.common.lic.store.LicenseStore;
import t3.utils.policy.RegistryReader;

/**
 * Read-only license storage.
 */
public class ReadOnlyStorage implements LicenseStore {
    /**
     * Reads the value from the registry. All writes fail, so callers must treat this store as a
     * source only.
     */
    @Override
    public String read(String key) {
        return RegistryReader.readStringArray(key);
    }

    @Override
    public void write(String key, String value) throws IOException {
        throw new IOException("Location is not writable");
    }

    @Override
    public void remove(String key) throws IOException {
        throw new IOException("Location is not writable");
    }

    /**
     * Always empty, so lookups through lastModified never locate an entry here, even when read returns a
     * value.
     */
    @Override
    public Optional lastModified(String key) {
        return Optional.empty();
    }

    @Override
    public String toString() {
        return this.getClass().getName();
    }
}
