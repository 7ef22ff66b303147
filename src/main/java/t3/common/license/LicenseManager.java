package t3.common.license;

import com.google.common.io.BaseEncoding;
import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;
import java.util.Optional;

import org.pmw.tinylog.Logger;

import t3.common.lic.store.LicenseStore;
import t3.common.lic.store.LicenseStoreFactory;
import app.utils.Edition;

/**
 * Store of a registered license key. A key is kept only when its signature verifies against the
 * publisher's public key, which the build reads from the resource PUBLIC_KEY_RESOURCE; without
 * that resource no key verifies and no registered license is found.
 */
public class LicenseManager {

    static final String PUBLIC_KEY_RESOURCE = "/t3/common/license/license.pub";

    private final LicenseSettings settings;
    private final Edition edition;
    private final String storeName;

    /**
     * The store of one edition's key for the settings' version.
     */
    public LicenseManager(LicenseSettings settings, Edition edition) {
        this.settings = settings;
        this.edition = edition;
        // One store per edition and major.minor. For example, version 3.2.1 gives a name ending in
        // "/3.2", so a patch release reads the same key and a new minor release does not.
        this.storeName = "REG/" + edition.getSoftwareId() + "/" + settings.getVersion().toMajorMinorString();
    }

    /**
     * A store of its own name, shared by all editions.
     */
    public LicenseManager(LicenseSettings settings, String storeName) {
        this.settings = settings;
        this.edition = null;
        this.storeName = storeName;
    }

    public LicenseSettings getEnvironment() {
        return settings;
    }

    /**
     * Empty for a store shared by all editions.
     */
    public Optional<Edition> getEdition() {
        return Optional.ofNullable(edition);
    }

    private Edition storeEdition() {
        // A shared store is read and written through the Enterprise edition's stores.
        return edition != null ? edition : Edition.ENTERPRISE;
    }

    String computeStoreId() {
        try {
            // The id is a digest of the name in lower-cased Base64, with every character other
            // than letters, digits, '.' and '-' turned into '-'.
            byte[] digest = MessageDigest.getInstance("MD5").digest(storeName.getBytes());
            return BaseEncoding.base64().encode(digest).toLowerCase().replaceAll("[^a-zA-Z0-9.-]", "-");
        } catch (NoSuchAlgorithmException e) {
            Logger.error(e, "MD5 not found");
            // Without MD5, the name itself becomes the id, with the same replacement. A key stored
            // under one id is not found under the other.
            return storeName.replaceAll("[^a-zA-Z0-9.-]", "-");
        }
    }

    static PublicKey loadPublicKey() {
        try (InputStream in = LicenseManager.class.getResourceAsStream(PUBLIC_KEY_RESOURCE)) {
            if (in == null) {
                return null;
            }
            byte[] der = ByteStreams.toByteArray(in);
            // The resource holds an RSA public key in X.509 DER form.
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        } catch (IOException | GeneralSecurityException e) {
            Logger.error(e, "Unable to read the license public key");
            return null;
        }
    }

    public boolean isLicenseValid(String key) {
        LicenseKeyHolder holder = new LicenseKeyHolder();
        holder.setKeyText(key);
        // The public key is read from the resource again on every check.
        return holder.verify(loadPublicKey());
    }

    /**
     * The license a key stands for, or NONE when the key does not verify or its content does not
     * parse.
     */
    public License parseLicense(String key) {
        LicenseKeyHolder holder = new LicenseKeyHolder();
        holder.setKeyText(key);
        if (!holder.verify(loadPublicKey())) {
            return License.NONE;
        }
        // A key that verifies but whose content does not build a license still gives NONE.
        RegisteredLicense license = holder.buildLicense(this);
        return license != null ? license : License.NONE;
    }

    /**
     * Keeps the key in every store that accepts it, if it verifies.
     */
    public boolean register(String key) {
        if (!isLicenseValid(key)) {
            Logger.warn("License key not registered: it does not verify");
            return false;
        }
        boolean written = false;
        // Every store is tried. One successful write is enough to return true; failures in the
        // others are only logged.
        for (LicenseStore store : (List<LicenseStore>) LicenseStoreFactory.create(storeEdition())) {
            try {
                store.write(computeStoreId(), key);
                written = true;
            } catch (IOException e) {
                Logger.warn(e, "Warning: store.write failed on {0}", store.toString());
            }
        }
        return written;
    }

    public void unregister() {
        for (LicenseStore store : (List<LicenseStore>) LicenseStoreFactory.create(storeEdition())) {
            try {
                // A failed removal is logged, and the remaining stores are still tried.
                store.remove(computeStoreId());
            } catch (IOException e) {
                Logger.warn(e, "Warning: store.delete failed on {0}", store.toString());
            }
        }
    }

    private String readStoredKey() {
        // The first store holding any key wins, whether or not that key verifies. Later stores are
        // not read.
        for (LicenseStore store : (List<LicenseStore>) LicenseStoreFactory.create(storeEdition())) {
            String key = store.read(computeStoreId());
            if (key != null) {
                return key;
            }
        }
        return null;
    }

    public boolean hasStoredLicense() {
        return readStoredKey() != null;
    }

    /**
     * The license of the stored key, checked again on every read.
     */
    public License loadStoredLicense() {
        String key = readStoredKey();
        // When no key is stored, NONE is returned without loading the public key.
        return key == null ? License.NONE : parseLicense(key);
    }

    public License getLicense() {
        return loadStoredLicense();
    }
}
