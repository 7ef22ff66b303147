package t3.common.license;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

public enum DefaultTrialPolicy implements TrialPolicy {

    INSTANCE;

    /**
     * Only major.minor 2019.2 grants reactivation; contains depends on MajorMinorVersion equality.
     */
    private final List VERSIONS =
            Collections.unmodifiableList(Lists.newArrayList(
                new MajorMinorVersion(2019, 2))
            );

    @Override
    public boolean grantsTrial(MajorMinorVersion v) {
        return VERSIONS.contains(v);
    }
}
