package t3.common.license;

import com.google.common.base.Preconditions;

/**
 * Immutable status; title and description must not be null.
 */
public class LicenseStatus {

    private final String title;
    private final String description;
    private final boolean expired;

    private LicenseStatus(boolean expired, String title, String description) {
        Preconditions.checkNotNull(title);
        Preconditions.checkNotNull(description);
        this.expired = expired;
        this.description = description;
        this.title = title;
    }

    /**
     * Active statuses always carry an empty description.
     */
    public static LicenseStatus active(String title) {
       return new LicenseStatus(false, title, "");
    }

    public static LicenseStatus expiredWith(String title, String description) {
        return new LicenseStatus(true, title, description);
    }

    public String getTitle() {
        return title;
    }

    public boolean hasExpired() {
        return expired;
    }

    public boolean isActive() {
        return !expired;
    }

    public String getDescription() {
        return description;
    }
}
