package t3.common.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.time.Instant;

import org.junit.jupiter.api.Test;

import app.utils.Edition;

class LicenseCheckTest {

    /**
     * A fixed instant keeps the results independent of the clock.
     */
    private static final Instant NOW = Instant.parse("2024-06-01T12:00:00Z");

    @Test
    void trialRunsForItsLengthAndThenExpires() {
        Version version = new Version(2024, 1, 0);
        // A trial that starts now has every day left and includes the enterprise edition.
        TrialLicense fresh = new TrialLicense(NOW, TrialStore.TRIAL_DAYS, version, NOW);
        assertTrue(fresh.getStatus().isActive());
        assertEquals(TrialStore.TRIAL_DAYS, fresh.getRemainingDays());
        assertTrue(fresh.getEditions().contains(Edition.ENTERPRISE));

        // Thirty-one days back lies past the trial length, so the trial is inactive.
        TrialLicense over = new TrialLicense(NOW.minus(Duration.ofDays(31)), TrialStore.TRIAL_DAYS, version, NOW);
        assertFalse(over.getStatus().isActive());

        // Without a version the trial is only a marker and never active.
        TrialLicense markerOnly = new TrialLicense(NOW, TrialStore.TRIAL_DAYS, null, NOW);
        assertTrue(markerOnly.isTrialOnly());
        assertFalse(markerOnly.getStatus().isActive());
    }

    @Test
    void keysThatDoNotVerifyAreRefused() {
        LicenseManager store = new LicenseManager(new LicenseSettings(2024, 1, 0, NOW, NOW), Edition.ENTERPRISE);
        // The key has the armour lines but does not verify. parseLicense returns the shared NONE
        // instance, not a new object.
        String key = "-----BEGIN LICENSE KEY-----\nYWJj.ZGVm\n-----END LICENSE KEY-----";
        assertFalse(store.isLicenseValid(key));
        assertSame(License.NONE, store.parseLicense(key));
        // Text without the armour is refused as well.
        assertFalse(store.isLicenseValid("not a key"));
    }

    @Test
    void versionsParseAndOrder() {
        // A missing patch part parses as 0.
        assertEquals(new Version(2019, 2, 0), Version.parse("2019.2").get());
        // Parts compare as numbers, so 2 comes before 10.
        assertTrue(Version.parse("2019.2.0").get().isBefore(Version.parse("2019.10.1").get()));
        assertTrue(new Version(2018, 3, 1).isBeforeVersion(2018, 3, 2));
        assertFalse(Version.parse("2019.x").isPresent());
        // Only major and minor are kept, and the patch is dropped.
        assertEquals("2019.2", new Version(2019, 2, 5).toMajorMinorString());
    }
}
