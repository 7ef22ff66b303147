/*
 * Each constant carries one address string, passed once to the constructor and never changed
 * afterwards. getUrl and toString hand that string back as is. Both getHtmlLink methods escape it
 * for HTML before placing it in an anchor element. Most entries are full web addresses, several
 * differing only in their query string, and three hold bare e-mail addresses.
 */
package app.utils;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * An enum for all external urls, which can also render them
 * as HTML links with escaped href and text.
 */
public enum ExternalLink {

    /**
     * The query parameters after the question mark are part of the stored string. getUrl therefore
     * returns them, and getHtmlLink escapes them along with the rest of the address.
     */
    ANALYTICS_GIVE_US_FEEDBACK("https://vendor.example/feedback/?utm_source=feedback&utm_medium=app&utm_campaign=inapp"),
    ANALYTICS_HOWTO_AGGREGATION_QUERIES("http://vendorio.example/blog/mongodb-aggregation-queries-easily/?utm_source=MCHelpAggScreen&utm_medium=app&utm_campaign=inapp"),
    ANALYTICS_HOWTO_USE_INTELLISHELL("http://vendorio.example/blog/getting-started-with-intellishell/?utm_source=MCHelpIntelliShell&utm_medium=app&utm_campaign=inapp"),
    ANALYTICS_UUID_BEST_PRACTICES("http://blog.vendorio.example/post/100751830478/best-practices-for-uuid-data-in-your-mongodb/?utm_source=PropTabLUUID&utm_medium=app&utm_campaign=inapp"),
    ANALYTICS_HOWTO_INSTALL_LICENSE("https://vendor.example/knowledge-base/articles/app-tips-tricks/?utm_source=help-menu&utm_medium=install-license&utm_campaign=inapp#1-importing-a-license"),
    ANALYTICS_GETTING_STARTED("https://vendor.example/knowledge-base/articles/getting-started/?utm_source=help-menu&utm_medium=getting-started&utm_campaign=inapp"),
    ANALYTICS_HOWTO_QUERY_WITH_SQL("https://vendor.example/knowledge-base/articles/sql-query/?utm_source=help-menu&utm_medium=sql-query&utm_campaign=inapp"),

    T3("https://vendor.example/"),

    /**
     * These purchase and renewal addresses share a host and differ only by path or by the product
     * query value. Nothing here builds an address from parts, so a new edition needs a new
     * constant.
     */
    PRODUCTS("https://vendor.example/buy/"),
    PRODUCTS_HIGHLIGHT_CORE("https://vendor.example/buy/?product=core"),
    PRODUCTS_HIGHLIGHT_PRO("https://vendor.example/buy/?product=pro"),
    PRODUCTS_HIGHLIGHT_ENTERPRISE("https://vendor.example/buy/?product=enterprise"),
    PRODUCTS_RENEW("https://vendor.example/renew/"),
    PRODUCTS_RENEW_CORE("https://vendor.example/renew/core/"),
    PRODUCTS_RENEW_PRO("https://vendor.example/renew/pro/"),
    PRODUCTS_RENEW_ENTERPRISE("https://vendor.example/renew/enterprise/"),
    PRODUCTS_REQUEST_NON_COMMERCIAL("https://vendor.example/discount/non-commercial/"),
    COMPARE_PRODUCTS("https://vendor.example/compare/"),
    UPGRADE_LICENSE("https://vendor.example/upgrade/"),
    UPGRADE_TO_COMMERCIAL_LICENSE("https://vendor.example/upgrade/commercial/"),


    DOWNLOAD_ENTERPRISE("https://vendor.example/buy/?product=enterprise&utm_source=connection-manager&utm_medium=authentication-tab&utm_campaign=inapp"),
    DOWNLOAD_ALL_EDITIONS("https://vendor.example/download/"),
    GIVE_US_FEEDBACK("https://vendor.example/feedback/"),
    STUDIO_3T_OVERVIEW("https://vendor.example/"),
    PRIVACY_POLICY("https://vendor.example/privacy-policy/"),


    /**
     * These three hold plain addresses with no scheme in front. getUrl returns only the address,
     * and getHtmlLink puts that bare address into the href exactly as given.
     */
    SALES_EMAIL("sales@vendor.example"),
    SUPPORT_EMAIL("support@vendor.example"),
    LEGACY_NONCOMM_EMAIL("legacy@vendor.example"),

    TELEMETRY_LEARN_MORE("http://inapp.vendorio.example/app/telemetry/learn-more/"),

    // documentation URLs
    MAP_REDUCE("http://inapp.vendorio.example/app/map-reduce/manual/"),
    SHELL_METHOD_REFERENCE("http://inapp.vendorio.example/app/intellishell/shell-methods-reference/"),
    SQL_TUTORIAL("http://inapp.vendorio.example/app/sql/how-to-query/"),
    INFO_DNS_SEEDLIST("https://docs.mongodb.com/manual/reference/connection-string/#dns-seedlist-connection-format"),
    /**
     * Each pair here names two hosts for a feed ending in feed/atom/. Nothing in this enum picks
     * between the two, so the choice rests with whichever constant the caller reads.
     */
    UNCACHED_BLOG_FEED("https://vendor.example/feed/atom/"),
    CDN_BLOG_FEED("https://blog-feed.vendorio.example/whats-new/category/blog/feed/atom/"),
    UNCACHED_WHATS_NEW("https://welcome-feed-backend.vendorio.example/whats-new/category/in-app-whats-new/feed/atom/"),
    CDN_WHATS_NEW("https://welcome-feed.vendorio.example/whats-new/category/in-app-whats-new/feed/atom/"),

    OPERATOR_QUICK_REFERENCE("https://vendor.example/knowledge-base/articles/mongodb-aggregation-operators-stages/?utm_source=aggregation-editor&utm_medium=app&utm_campaign=inapp/"),
    AGGREGATION_TUTORIAL("https://vendor.example/knowledge-base/articles/build-mongodb-aggregation-queries/?utm_source=aggregation-editor&utm_medium=app&utm_campaign=inapp/"),
    KNOWLEDGE_BASE("https://vendor.example/knowledge-base/"),

    MIGRATION_FROM_SQL_TUTORIAL("https://vendor.example/knowledge-base/articles/sql-to-mongodb-migration/"),
    MIGRATION_TO_SQL_TUTORIAL("https://vendor.example/knowledge-base/articles/mongodb-to-sql-migration/?utm_source=mongodb-sql&utm_medium=dialog&utm_campaign=inapp"),
    /**
     * escapeHtml4 leaves the # and the fragment after it unchanged, so the rendered anchor still
     * points at that section of the page.
     */
    MIGRATION_FROM_SQL_TUTORIAL_IMPORT_UNIT("https://vendor.example/knowledge-base/articles/sql-to-mongodb-migration/#add-import-units"),

    MONGODB_DOCS_METHOD_REFERENCE_BASE("https://docs.mongodb.com/manual/reference/method/"),

    ERROR_SERVER_URL("https://er.vendorio.example/"),
    LICENSE_REGISTRATION_URL("https://lr.vendorio.example/"),

    //Non-commercial phase out announcement:
    LEGACY_NONCOMM_PHASEOUT_BUY_CORE_A("https://vendor.example/buy/?product=core&utm_source=legacy-0&utm_medium=app&utm_campaign=inapp"),
    LEGACY_NONCOMM_PHASEOUT_BUY_PRO_A("https://vendor.example/buy/?product=pro&utm_source=legacy-0&utm_medium=app&utm_campaign=inapp"),
    LEGACY_NONCOMM_PHASEOUT_BUY_ENTERPRISE_A("https://vendor.example/buy/?product=enterprise&utm_source=legacy-0&utm_medium=app&utm_campaign=inapp"),

    //The non-commercial phase out announcement:
    LEGACY_NONCOMM_PHASEOUT_BUY_CORE_B("https://vendor.example/buy/?product=core&utm_source=legacy-1&utm_medium=app&utm_campaign=inapp"),
    LEGACY_NONCOMM_PHASEOUT_BUY_PRO_B("https://vendor.example/buy/?product=pro&utm_source=legacy-1&utm_medium=app&utm_campaign=inapp"),
    LEGACY_NONCOMM_PHASEOUT_BUY_ENTERPRISE_B("https://vendor.example/buy/?product=enterprise&utm_source=legacy-1&utm_medium=app&utm_campaign=inapp"),
    LEGACY_NONCOMM_PHASEOUT_DISCOUNT("https://vendor.example/discount/legacy/?utm_source=legacy-1&utm_medium=app&utm_campaign=inapp"),

    LEGACY_NONCOMM_PHASEOUT_BUY_BANNER("https://vendor.example/buy/?utm_source=6-0-update&utm_medium=app&utm_campaign=banner");


    /**
     * Two constants may hold equal strings, as some entries here do. Lookups by address cannot
     * rely on the address being unique.
     */
    private final String url;

    ExternalLink(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * @return A basic HTML link for this external link with just href and the link text, escaped.
     */
    public String getHtmlLink() {
        // The raw url is passed as the label, so the visible text is the address itself. It must
        // not be pre-escaped, because the overload escapes both arguments and would turn &amp;
        // into &amp;amp;.
        return getHtmlLink(url);
    }

    /**
     * @param text The link string
     * @return A basic HTML link for this external link with just href and the given link text, escaped.
     */
    public String getHtmlLink(String text) {
        // escapeHtml4 turns & into &amp; and " into &quot;. For example,
        // ?product=core&utm_source=x becomes ?product=core&amp;utm_source=x inside the attribute,
        // which browsers decode back. No quote in the stored string can close the href early.
        String href = StringEscapeUtils.escapeHtml4(url);
        // Commons Lang returns null for null input, and String.format prints a null argument as
        // the word null. A null text therefore yields an anchor labelled null rather than an
        // exception.
        text = StringEscapeUtils.escapeHtml4(text);
        return String.format("<a href=\"%s\">%s</a>", href, text);
    }

    @Override
    public String toString() {
        // name() and valueOf still work on the constant names. valueOf cannot turn an address back
        // into a constant.
        return this.getUrl();
    }
}
