package t3.common.license;

import java.util.EnumSet;

import app.utils.Edition;

/**
 * Singleton, so the tampered flag is shared state for the whole JVM.
 */
public enum NoLicense implements License {
    INSTANCE;

    /**
     * Changes to this flag affect every holder of License.NONE.
     */
    private boolean isTampered;

    @Override
    public String getName() {
        return isTampered ? "NONE-TAMPERED" : "NONE";
    }

    @Override
    public <T> T accept(LicenseVisitor<T> visitor) {
        return visitor.visitNone(this);
    }

    @Override
    public EnumSet getEditions() {
        return EnumSet.noneOf(Edition.class);
    }

    @Override
    public boolean isNone() {
        return true;
    }

    @Override
    public LicenseStatus getStatus() {
        // Always reported as inactive, so it never wins an active-first selection.
        return LicenseStatus.expiredWith("You have no license installed yet.", "We could not find any license on your system.");
    }

    public void setTampered(boolean tampered) {
        isTampered = tampered;
    }

    public boolean isTampered() {
        return isTampered;
    }
}
