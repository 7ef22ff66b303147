/*
 * Creates, loads, refreshes, saves and deletes the self-assigned non-commercial license in every
 * license store the factory returns for the core edition. A license is written as
 * NonCommercialLicense.toString text, encrypted with AES/CBC/PKCS5Padding, Base64-encoded and
 * stored under an id hashed from fixed seed values. getLicense loads the license lazily and caches
 * it, then recomputes its expired flag and writes it back on every call. Key and IV bytes are
 * derived from the same seed year and month, so encryption and decryption only match while both
 * derivations stay identical.
 */
package t3.common.license;

import com.google.common.io.BaseEncoding;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.pmw.tinylog.Logger;

import t3.common.lic.store.LicenseStore;
import t3.common.lic.store.LicenseStoreFactory;
import app.utils.Edition;

class LicenseManager3 {
    private final LicenseSettings licenseContext;
    /**
     * Cached license; stays null until a load or createLicense succeeds, and while it is null
     * getLicense returns License.NONE.
     */
    private NonCommercialLicense license;

    /**
     * Because AES is symmetric, this array and decryptionKey must end up holding the same bytes,
     * or a saved license will not load back.
     */
    private byte[] encryptionKey = {
        0, 0, 0, 0,
        0, 0, 0, 0,
        0, 0, 0, 0,
        0, 0, 0, 0
    };
    private byte[] decryptionKey = {
        0, 0, 0, 0,
        0, 0, 0, 0,
        0, 0, 0, 0,
        0, 0, 0, 0
    };

    /**
     * fileId is 10 * 2018 + 6 = 20186, and 20186 % 16 = 10, so the software id is added modulo 256
     * to byte 10 of each key. This runs once per instance on that instance's arrays.
     */
    public LicenseManager3(LicenseSettings context) {
        licenseContext = context;

        // mix the software id into one byte of each key
        byte b = (byte) Edition.CORE.getSoftwareId();
        int fileId = 10 * getSeedYear() + getSeedMonth();

        decryptionKey[fileId % decryptionKey.length] = (byte) ((decryptionKey[fileId % decryptionKey.length] + b) % 256);
        encryptionKey[fileId % encryptionKey.length] = (byte) ((encryptionKey[fileId % encryptionKey.length] + b) % 256);
    }

    /**
     * Hashes "NC/<class path>/2018/6/<software id>" with MD5, Base64-encodes and lowercases it,
     * then turns '+', '/' and '=' into '-'. The 16-byte digest gives 24 characters ending in "--".
     * If MD5 is unavailable, the unhashed text is returned instead.
     */
    String computeStoreId() {
        String uid = String.format(
            "NC/%s/%d/%d/%d",
            "t3/dataman/mongodb/app/AppRunner",
            getSeedYear(),
            getSeedMonth(),
            Edition.CORE.getSoftwareId()
        );
        if (uid == null) {
            uid = "NC";
        }

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(uid.getBytes());
            uid = BaseEncoding.base64().encode(digest).toLowerCase();
            uid = uid.replaceAll("[^a-zA-Z0-9.-]", "-");

        } catch (NoSuchAlgorithmException e) {
            Logger.error(e, "MD MD5 not found");
        }
        return uid;
    }

    private int getSeedYear() {return 2018; }

    private int getSeedMonth() {return 6; }

    /**
     * A cached license is refreshed and saved again on every call. The result of the save is
     * ignored.
     */
    public License getLicense() {
        if (null == license) {
            loadLicense();
        }

        if (null != license) {
            refreshState(license);
            saveLicense(license);

            return license;
        } else {
            return License.NONE;
        }
    }

    /**
     * Replaces any cached license and persists it at once; its expired flag is only recomputed on
     * the next getLicense.
     */
    public void createLicense(boolean timeLimited) {
        license = NonCommercialLicense.create(Instant.now(), licenseContext.getVersion(), timeLimited);

        saveLicense(license);
    }

    /**
     * Only ever sets expired to true, never clears it. A missing product version, or one older
     * than the running version, expires the license.
     */
    private void refreshState(NonCommercialLicense license) {
        if (license.getProduct() == null) {
            license.setExpired(true);
        } else if (license.getProduct().isBefore(licenseContext.getVersion())) {
            license.setExpired(true);
        }

        if (license.isTimeLimited()) {
            LocalDate expiryDate = license.getExpirationDate();
            LocalDate currentDate = licenseContext.getNow().atZone(ZoneId.systemDefault()).toLocalDate();

            // Expiry applies only when today is strictly after the expiration date: assigned on
            // day 0 gives an expiration date of day 30, so the license first expires on day 31.
            if (currentDate.isAfter(expiryDate)) {
                    license.setExpired(true);
            }
        }
    }

    /**
     * Returns true if at least one store accepted the write. A failed encryption returns false
     * without touching any store, and the store list is rebuilt on each call.
     */
    private boolean saveLicense(NonCommercialLicense license) {
        String string = encryptLicense(license);
        if (null == string) {
            return false;
        }

        String storeId = computeStoreId();
        List<LicenseStore> stores = LicenseStoreFactory.create(Edition.CORE);

        boolean success = false; // write to at least one store

        for (LicenseStore store : stores) {
            try {
                store.write(storeId, string);
                success = true;
            } catch (IOException e) {
                Logger.warn(e, "Warning: store.write failed on {0}", store.toString());
            }
        }
        return success;
    }

    private boolean loadLicense() {
        String storeId = computeStoreId();

        List<LicenseStore> licenseStores = LicenseStoreFactory.create(Edition.CORE);
        String licenseString = null;

        // Stores are tried in factory order, and the first non-null read wins.
        for (LicenseStore store : licenseStores) {
            licenseString = store.read(storeId);
            if (null != licenseString) {
                break;
            }
        }
        if (null == licenseString) {
            return false;
        }
        // A decrypt or parse failure leaves the cache null, so the method reports false.
        license = decryptLicense(licenseString);
        return (null != license);
    }

    private String encryptLicense(NonCommercialLicense instance) {
        // A fresh array is built on every call, so the in-place update below never compounds
        // across calls.
        byte[] iv = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

        byte[] implicitIV = iv;
        String res = null;

        try {
            for (int i = 0; i < implicitIV.length; i++) {
                // Each byte becomes (0 + 20186) % 256 = 218, which is stored as the signed byte
                // -38. decryptLicense must compute the same IV.
                implicitIV[i] = (byte) ((implicitIV[i] + 10 * getSeedYear() + getSeedMonth()) % 256);
            }

            IvParameterSpec IV = new IvParameterSpec(implicitIV);
            SecretKeySpec skeySpec = new SecretKeySpec(encryptionKey, "AES");

            Cipher encrypter = Cipher.getInstance("AES/CBC/PKCS5Padding");
            encrypter.init(Cipher.ENCRYPT_MODE, skeySpec, IV);

            // getBytes and new String in decryptLicense both use the platform default charset, so
            // they only round-trip on matching platforms. Failures are logged and give null.
            byte[] encrypted = encrypter.doFinal(instance.toString().getBytes());
            res = BaseEncoding.base64().encode(encrypted);
        } catch (NoSuchPaddingException | InvalidAlgorithmParameterException | NoSuchAlgorithmException | IllegalBlockSizeException | InvalidKeyException | BadPaddingException ex) {
            Logger.error(ex, "Non Commercial encryption failure");
        }

        return res;
    }

    private NonCommercialLicense decryptLicense(String string) {
        byte[] iv = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        byte[] implicitIV = iv;
        NonCommercialLicense instance = null;

        try {
            for (int i = 0; i < implicitIV.length; i++) {
                implicitIV[i] = (byte) ((implicitIV[i] + 10 * getSeedYear() + getSeedMonth()) % 256);
            }
            IvParameterSpec ivs = new IvParameterSpec(implicitIV);
            SecretKeySpec skspec = new SecretKeySpec(decryptionKey, "AES");
            Cipher decoder = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decoder.init(Cipher.DECRYPT_MODE, skspec, ivs);

            // Malformed Base64 throws IllegalArgumentException, which is caught below, so bad
            // store data yields null rather than an exception.
            byte[] encrypted = BaseEncoding.base64().decode(string);
            byte[] decrypted = decoder.doFinal(encrypted);
            instance = NonCommercialLicense.parse(new String(decrypted));
        } catch (NoSuchAlgorithmException | NoSuchPaddingException |
                IllegalBlockSizeException | InvalidKeyException |
                BadPaddingException | InvalidAlgorithmParameterException |
                IllegalArgumentException e) {
            Logger.error(e, "Non Commercial decryption failed");
        }

        return instance;
    }

    /**
     * Removes the entry from every store. A failing store is logged, and the remaining stores are
     * still tried.
     */
    public void deleteLicense() {
        String storeId = computeStoreId();
        List<LicenseStore> stores = LicenseStoreFactory.create(Edition.CORE);

        for (LicenseStore store : stores) {
            try {
                store.remove(storeId);
            } catch (IOException e) {
                Logger.warn(
                    e,
                    "Warning: store.delete failed on {0}",
                    store.toString()
                );
            }
        }
    }
}
