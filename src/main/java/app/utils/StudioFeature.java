/*
 * Lists the features that editions can enable, each with a display text. getEnablingEditions asks
 * each edition kept by EditionUtils.filterEditions whether it has the feature, and
 * getEnablingEditionsAsString joins the full names of those editions into an English list.
 */
package app.utils;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.stream.Collectors;

public enum StudioFeature {
    SCHEMA_EXPLORER("Schema Explorer"),
    COMPARE_AND_SYNC("Compare & Sync"),
    KERBEROS_AND_LDAP_AUTH("Kerberos and LDAP authentication"),
    ENTERPRISE_URI("URI with Kerberos or LDAP authentication"),
    SQL_QUERY("SQL Query"),
    SQL_EXPORT("SQL Export"),
    SQL_IMPORT("SQL Import"),
    SQL_MIGRATION("SQL Migration"),
    QUERY_CODE_GENERATION_CSHARP("Query code generation for C#"),
    QUERY_CODE_GENERATION_JAVA("Query code generation for Java 2.x Driver"),
    QUERY_CODE_GENERATION_JAVA_V3("Query code generation for Java 3.x Driver"),
    QUERY_CODE_GENERATION_JAVASCRIPT("Query code generation for JavaScript"),
    QUERY_CODE_GENERATION_MONGOSHELL("Query code generation for Mongo Shell"),
    QUERY_CODE_GENERATION_PYTHON2("Query code generation for Python"),
    QUERY_CODE_GENERATION_PHP("Query code generation for PHP"),
    MANAGE_UNRESTRICTED_NUMBER_OF_CONNECTIONS("Manage an unrestricted number of connections."),
    ORACLE_DB("Connect to Oracle Database"),
    TASK_SCHEDULING("Task scheduling");

    private final String feature;

    private StudioFeature(String feature) {
        Preconditions.checkNotNull(feature);
        this.feature = feature;
    }

    public String getFeature() {
        return feature;
    }

    /**
     * The dialog key is the constant name itself, so renaming a constant changes its key.
     */
    public String getDialogKey() {
        return name();
    }

    public List<Edition> getEnablingEditions() {
        // The filtered editions are taken in reverse of the order filterEditions returns, and that
        // becomes the order of the result and of the joined string.
        return  Lists.reverse(EditionUtils.filterEditions(Lists.newArrayList(Edition.values())))
                .stream().filter(e -> e.hasFeature(this)).collect(Collectors.toList());
    }

    /**
     * Example: editions A, B and C with conjunction or give "A, B or C"; two editions give "A and
     * B" by default; one gives just its name; none gives an empty string.
     */
    public String getEnablingEditionsAsString(String conjunction) {
        if (conjunction == null) {
            conjunction = "and";
        }
        String result = "";
        Edition[] enablingEditions = getEnablingEditions().toArray(new Edition[0]);
        for (int i = 0; i < enablingEditions.length; ++i) {
            result += enablingEditions[i].getFullAppName();
            // The second-to-last name is followed by the conjunction, earlier names by a comma,
            // and the last by nothing.
            if (i == enablingEditions.length - 2) {
                result += " " + conjunction + " ";
            } else if (i < enablingEditions.length - 1) {
                result += ", ";
            }
        }
        return result;
    }
}
