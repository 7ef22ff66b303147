/*
 * Aggregation option that is enabled only when the owning composite points at the config database
 * and the system.sessions collection.
 */
package t3.dataman.aggregation;

import app.utils.TextUtils;

class SystemSessionsStage extends OptionSpec {
    final AggregationComposite owner;

    SystemSessionsStage(
        AggregationComposite owner,
        String optionName,
        String text,
        int valueType,
        int optionIndex
    ) {
        super(owner, optionName, text, valueType, optionIndex);
        this.owner = owner;
    }

    @Override
    public boolean isEnabled() {
        // The collection name is trimmed first, so " system.sessions " still matches, while the
        // database name must match exactly.
        return "config".equals(owner.database) &&
            "system.sessions".equals(TextUtils.toStringOrEmpty(owner.collectionName).trim());
    }
}
