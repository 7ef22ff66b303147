/*
 * Product editions, each holding an immutable feature set. PRO adds its own features to CORE's
 * set, and ENTERPRISE adds its own to PRO's, so every higher edition includes all lower-edition
 * features. AppSupport gates features through hasFeature, and the constants also supply display
 * names and numeric software ids.
 */
package app.utils;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.EnumSet;
import java.util.Set;

public enum Edition {

  CORE(
          EnumSet.of(
                  StudioFeature.QUERY_CODE_GENERATION_MONGOSHELL,
                  StudioFeature.MANAGE_UNRESTRICTED_NUMBER_OF_CONNECTIONS
          )
  ),

  /**
   * Reads CORE's set, which works because enum constants are initialized in declaration order and
   * CORE comes first.
   */
  PRO(Sets.union(CORE.getFeatures(),
          EnumSet.of(
                  StudioFeature.COMPARE_AND_SYNC,
                  StudioFeature.SCHEMA_EXPLORER,
                  StudioFeature.SQL_QUERY,
                  StudioFeature.SQL_EXPORT,
                  StudioFeature.SQL_IMPORT,
                  StudioFeature.QUERY_CODE_GENERATION_CSHARP,
                  StudioFeature.QUERY_CODE_GENERATION_JAVA,
                  StudioFeature.QUERY_CODE_GENERATION_JAVA_V3,
                  StudioFeature.QUERY_CODE_GENERATION_JAVASCRIPT,
                  StudioFeature.QUERY_CODE_GENERATION_PYTHON2,
                  StudioFeature.QUERY_CODE_GENERATION_PHP)
  )
  ),

  ENTERPRISE(Sets.union(PRO.getFeatures(),
          EnumSet.of(
                  StudioFeature.KERBEROS_AND_LDAP_AUTH,
                  StudioFeature.ENTERPRISE_URI,
                  StudioFeature.ORACLE_DB,
                  StudioFeature.SQL_MIGRATION,
                  StudioFeature.TASK_SCHEDULING
          )
  ));

  private final Set<StudioFeature> features;

  Edition(Set<StudioFeature> features) {
    // Copies the live Sets.union view into an immutable set, fixing each edition's features at
    // construction.
    this.features = ImmutableSet.copyOf(features);
  }

  public String getFullAppName(){
    return AppSupport.getName() + " " + toString();
  }

  @Override
  public String toString() {
    switch (this){
      case ENTERPRISE:
        return "Enterprise";
      case CORE:
        return "Core";
      case PRO:
        return "Pro";
      default:
        return super.toString();
    }
  }

  public boolean hasFeature(StudioFeature studioFeature) {
    return features.contains(studioFeature);
  }

  public Set<StudioFeature> getFeatures() { return features; }

  /**
   * Fixed numeric id per edition. The final throw is reached only for a constant that has no case
   * here.
   */
  public int getSoftwareId() {
    switch (this) {
      case ENTERPRISE: return 5;
      case PRO: return 7;
      case CORE: return 2;
    }

    throw new IllegalArgumentException("Unhandled switch statement.");
  }

}
