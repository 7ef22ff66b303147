/*
 * Receives parser callbacks and adds their results to two lists that the caller owns. Each parsed
 * collection becomes a StageDescriptor, and each parse failure becomes an entry in errors, so the
 * caller reads both lists once parsing is done.
 */
package t3.dataman.aggregation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.utils.MutableTriple;

class AggregationCollector extends AbstractQueryParser {
    final List errors;

    final List collections;

    final AggregationComposite owner;

    AggregationCollector(
        AggregationComposite owner,
        String queryText,
        boolean grid,
        List errors,
        List collections
    ) {
        super(queryText, grid);
        this.owner = owner;
        this.errors = errors;
        this.collections = collections;
    }

    @Override
    protected void logDebug(AggregationQueryException collectionError) {
        // Failures are stored, not logged, so the caller finds them in errors.
        errors.add(collectionError);
    }

    @Override
    protected void addCollection(
        String collectionName,
        List queryPages,
        Map aggregationOptions
    ) {
        List stages = new ArrayList(queryPages.size());
        // Stage numbers start at 1, so three pages give stages 1, 2 and 3. Each triple's third
        // value must be a non-null Boolean, because it is unboxed.
        for (int index = 0; index < queryPages.size(); index++) {
            MutableTriple queryPage = (MutableTriple) queryPages.get(index);
            stages.add(
                new StageEntry(
                    index + 1,
                    (String) queryPage.first,
                    (String) queryPage.second,
                    ((Boolean) queryPage.third).booleanValue()
                )
            );
        }
        collections.add(new StageDescriptor(collectionName, stages, aggregationOptions));
    }
}
