package t3.common.license;

/**
 * Decides which major.minor versions may reactivate a trial.
 */
public interface TrialPolicy {

    /**
     * Tells whether a trial exists for this version.
     */
    boolean grantsTrial(MajorMinorVersion v);
}
