package t3.common.license;

import com.google.common.io.BaseEncoding;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.List;

import org.pmw.tinylog.Logger;

import t3.common.lic.store.LicenseStore;
import t3.common.lic.store.LicenseStoreFactory;
import t3.utils.settings.AppSettings;
import app.utils.Edition;

/**
 * Keeps the trial record of one edition in the license stores. A full trial runs TRIAL_DAYS, a
 * restricted one (a reactivation) RESTRICTED_DAYS. Every trial started is also noted in the
 * settings, so a record that vanished from the stores reads as tampered rather than as "no trial
 * yet".
 */
public class TrialStore {

    static final int TRIAL_DAYS = 30;
    static final int RESTRICTED_DAYS = 7;
    /**
     * Tag in the first field of each record; load skips records with any other tag.
     */
    private static final String FORMAT = "t1";

    private final LicenseSettings settings;
    private final Edition edition;

    public TrialStore(LicenseSettings settings, Edition edition) {
        this.settings = settings;
        this.edition = edition;
    }

    String computeStoreId() {
        // One id per edition, not per version, so a later version finds the earlier trial record.
        String uid = "TR/" + edition.getSoftwareId();
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(uid.getBytes(StandardCharsets.UTF_8));
            return BaseEncoding.base64().encode(digest).toLowerCase().replaceAll("[^a-zA-Z0-9.-]", "-");
        } catch (NoSuchAlgorithmException e) {
            Logger.error(e, "MD5 not found");
            return uid.replaceAll("[^a-zA-Z0-9.-]", "-");
        }
    }

    /**
     * The stored trial, or NONE; NONE is marked tampered when the settings note a trial that the
     * stores no longer hold.
     */
    public License getLicense() {
        TrialLicense trial = load();
        if (trial == null) {
            // The flag on NoLicense.INSTANCE is set or cleared on every call. It is true only when
            // the settings note a trial that no store holds.
            NoLicense.INSTANCE.setTampered(AppSettings.getInstance().getLatestTrialVersion() != null);
            return License.NONE;
        }
        return trial;
    }

    /**
     * True once the trial has been renewed.
     */
    public boolean hasTrialFlag() {
        TrialLicense trial = load();
        return trial != null && trial.isActivated();
    }

    /**
     * Starts a restricted trial when the trial state was tampered with, else a full one.
     */
    public void startTrialWithOptions(boolean tampered) {
        if (tampered) {
            startRestrictedTrial();
        } else {
            startTrial();
        }
    }

    /**
     * Starts a full trial for this version; over an earlier trial it counts as a renewal.
     */
    public void startTrial() {
        // Any readable record counts toward a renewal, even an expired or restricted one.
        boolean renewal = load() != null;
        TrialLicense trial = new TrialLicense(settings.getNow(), TRIAL_DAYS, settings.getVersion(), settings.getNow());
        trial.setActivated(renewal);
        save(trial);
    }

    /**
     * Starts a short trial tied to this version.
     */
    public void startRestrictedTrial() {
        // Replaces any earlier record; activated stays false.
        TrialLicense trial = new TrialLicense(settings.getNow(), RESTRICTED_DAYS, settings.getVersion(), settings.getNow());
        trial.setLocked2(true);
        save(trial);
    }

    /**
     * Marks the stored trial as over; nothing happens without one.
     */
    public void expireTrial() {
        TrialLicense trial = load();
        if (trial != null) {
            trial.setExpired2(true);
            // Uses write, not save, so expiring a trial does not note a new trial in the settings.
            write(trial);
        }
    }

    public void clearTrial() {
        for (LicenseStore store : stores()) {
            try {
                // Each store is cleared; failures are logged and the rest still tried. The note in
                // the settings stays, so a later getLicense gives NONE marked tampered.
                store.remove(computeStoreId());
            } catch (IOException e) {
                Logger.warn(e, "Warning: store.delete failed on {0}", store.toString());
            }
        }
    }

    private List<LicenseStore> stores() {
        return (List<LicenseStore>) LicenseStoreFactory.create(edition);
    }

    private void save(TrialLicense trial) {
        write(trial);
        // Noted even when every store write failed, so a record missing later reads as tampered.
        AppSettings.getInstance().addTrialForVersion(settings.getVersion());
        AppSettings.getInstance().save();
    }

    private void write(TrialLicense trial) {
        // Seven '|'-separated fields in the order load reads them, for example
        // t1|<millis>|30|3.2.1|false|false|false. A record without a version keeps an empty fourth
        // field.
        String record = String.join("|", FORMAT,
                Long.toString(trial.getStartTime().toEpochMilli()),
                Integer.toString(trial.getTrialLength()),
                trial.getLicenseKey() == null ? "" : trial.getLicenseKey().toFullString(),
                Boolean.toString(trial.isExpired2()),
                Boolean.toString(trial.isActivated()),
                Boolean.toString(trial.isLocked2()));
        String encoded = BaseEncoding.base64().encode(record.getBytes(StandardCharsets.UTF_8));
        for (LicenseStore store : stores()) {
            try {
                store.write(computeStoreId(), encoded);
            } catch (IOException e) {
                Logger.warn(e, "Warning: store.write failed on {0}", store.toString());
            }
        }
    }

    /**
     * The first store holding a readable record wins; null when none does.
     */
    TrialLicense load() {
        for (LicenseStore store : stores()) {
            String encoded = store.read(computeStoreId());
            if (encoded == null) {
                continue;
            }
            try {
                // A limit of -1 keeps trailing empty fields, so a complete record always splits
                // into 7.
                String[] f = new String(BaseEncoding.base64().decode(encoded), StandardCharsets.UTF_8).split("\\|", -1);
                if (f.length != 7 || !FORMAT.equals(f[0])) {
                    continue;
                }
                TrialLicense trial = new TrialLicense(Instant.ofEpochMilli(Long.parseLong(f[1])), Integer.parseInt(f[2]),
                        Version.parse(f[3]).orElse(null), settings.getNow());
                trial.setExpired2(Boolean.parseBoolean(f[4]));
                trial.setActivated(Boolean.parseBoolean(f[5]));
                trial.setLocked2(Boolean.parseBoolean(f[6]));
                return trial;
            } catch (IllegalArgumentException e) {
                Logger.warn(e, "Unreadable trial record in {0}", store.toString());
            }
        }
        return null;
    }
}
