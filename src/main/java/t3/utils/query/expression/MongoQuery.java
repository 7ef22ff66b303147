/*
 * Collects the parts of a parsed SQL SELECT (tables, filter, group keys, HAVING, select items,
 * DISTINCT, sort, skip, limit) and turns them into a MongoDB find query or an aggregation
 * pipeline. Each clause method passes its expression to a clause builder, which validates it and
 * writes the result back through the setters. from must run first, since resolution and building
 * read the table list, and select must run before getNode, which streams the select items. getNode
 * uses a find only for one table without GROUP BY or DISTINCT; joins become $lookup/$unwind stages
 * and grouping a $group with projections.
 */
package t3.utils.query.expression;

import com.mongodb.BasicDBObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.antlr.v4.runtime.ParserRuleContext;
import org.apache.commons.math3.util.Pair;

import app.utils.MongoHelper;
import app.utils.TextUtils;
import t3.utils.aj.query.AggregateOperation;
import t3.utils.aj.query.BaseQuery;
import t3.utils.aj.query.FindQuery;

/**
 * The main parsed query class
 * <p>
 * Handles translating individual queries into the equivalent Mongo Collection, Query and (Aggregation) Pipeline
 */
public class MongoQuery extends ParsedSqlQuery {
    /**
     * JoinClause entries; null until from runs, and entry 0 is the driver of any join.
     */
    private List tables = null;
    private BasicDBObject filter = null;
    /**
     * null means no GROUP BY; any non-null set, even an empty one, forces the aggregation path
     * with a $group stage.
     */
    private Set groupKeys = null;
    private BasicDBObject having = null;
    private List selectItems = null;
    private boolean distinct = false;
    /**
     * Pair(Expression, Integer) entries, in ORDER BY order, giving the sort target and the value
     * stored for it in the sort document.
     */
    private List orderBy = new ArrayList<>();
    private Set aggregates = new HashSet<>();
    /**
     * Set by addAggregates once any aggregate's output name differs from its replaceDots form; it
     * then stays true and switches the final alias projection on and the DISTINCT sort to path
     * names.
     */
    private boolean hasDistinctAggregates = false;
    private Set identifiers = new HashSet<>();
    /**
     * Both stay 0 unless set, and are passed on to the find or aggregation builders.
     */
    private long skip = 0;
    private long limit = 0;

    public MongoQuery(String sql, ParserRuleContext ctx) {
        super(sql, ctx);
    }

    /**
     * Copies references, not contents: both queries share the same table list, aggregate and
     * identifier sets and sort list, so addAggregates or addIdentifiers on either one changes
     * both.
     */
    public MongoQuery(MongoQuery derivedQuery, String sql, ParserRuleContext ctx) {
        super(sql, ctx);
        tables = derivedQuery.tables;
        filter = derivedQuery.filter;
        groupKeys = derivedQuery.groupKeys;
        having = derivedQuery.having;
        aggregates = derivedQuery.aggregates;
        identifiers = derivedQuery.identifiers;
        hasDistinctAggregates = derivedQuery.hasDistinctAggregates;
        selectItems = derivedQuery.selectItems;
        distinct = derivedQuery.distinct;
        orderBy = derivedQuery.orderBy;
        skip = derivedQuery.skip;
        limit = derivedQuery.limit;
    }

    public void from(ExpressionList from) {
        /* set the from clause */
        new FromClause(this).buildFrom(from);
    }

    public void where(Expression where) {
        /* build the our $where clause */
        new WhereClause(this).buildWhere(DocumentExpression.simplifyAnd(where));
    }

    public void groupBy(Expression groupBy) {
        /* build the our $group clause */
        new GroupByClause(this).buildGroupBy(groupBy);
    }

    public void having(Expression having) {
        /* build the our $having clause */
        new HavingClause(this).buildHaving(DocumentExpression.simplifyAnd(having));
    }

    public void select(Expression select) {
        /* process the select clause */
        new SelectClause(this).process(select);
    }

    public void orderBy(Expression orderBy) {
        /* process the order by clause */
        new OrderByClause(this).applyOrderBy(orderBy);
    }

    public void setTables(List tables) {
        this.tables = tables;
    }
    public void setFilter(BasicDBObject filter) {
        this.filter = filter;
    }
    public void setGroupKeys(Set groupKeys) {
        this.groupKeys = groupKeys;
    }
    public void setHaving(BasicDBObject having) {
        this.having = having;
    }
    public void addAggregates(Set aggregates) {
        aggregates.forEach((Consumer<AggregateFunction>) aggregate -> {
            hasDistinctAggregates |= isAliased(aggregate);
            this.aggregates.add(aggregate);
        });
    }
    public void addIdentifiers(Set identifiers) {
        this.identifiers.addAll(identifiers);
    }
    public void setSelectItems(List items) {
        this.selectItems = items;
    }
    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }
    public void setOrderBy(List orderBy) {
        this.orderBy = orderBy;
    }
    public void setSkip(long skip) {
        this.skip = skip;
    }
    public void setLimit(long limit) {
        this.limit = limit;
    }

    public String getCollection() {
        return getSingleTable().getName();
    }

    public String getAlias() {
        return getSingleTable().getAlias();
    }

    public List getTables() {
        return tables;
    }

    public BasicDBObject getFilter() {
        return filter;
    }

    public Set getGroupKeys() {
        return groupKeys;
    }

    public BasicDBObject getHaving() {
        return having;
    }

    public Set getAggregates() {
        return aggregates;
    }

    public Set getIdentifiers() {
        return identifiers;
    }

    public List getSelectItems() {
        return selectItems;
    }

    public List getOrderBy() {
        return orderBy;
    }

    public boolean isDistinct() {
        return distinct;
    }

    public long getSkip() {
        return skip;
    }

    public long getLimit() {
        return limit;
    }

    @Override
    public BaseQuery getNode() {
        // Example: a single-table SELECT a ... WHERE ... becomes a find; adding GROUP BY, DISTINCT
        // or a second table switches to an aggregation pipeline.
        if (isSingleCollection() && groupKeys == null && !distinct) {
            return buildFindQuery();
        } else {
            return buildAggregation();
        }
    }
    private FindQuery buildFindQuery() {
        BasicDBObject projection = buildProjection();
        FindQuery query = FindQuery
                .forCollection(null, getCollection())
                .findWith(filter, projection)
                .sortBy(buildSortDocument())
                .skip(Long.valueOf(skip).intValue())
                .limit(Long.valueOf(limit).intValue());
        query.setDescription("SQL Query (as find query)");
        markIdExclusion(query, projection);
        return query;
    }

    private BasicDBObject buildProjection() {
        BasicDBObject projection = new BasicDBObject();
        Boolean[] includesId = { false };
        // Only Identifier items are projected; aggregates and other items are skipped here.
        // Example: SELECT a, b.c gives {a: "$a", b.c: "$b.c", _id: 0}.
        selectItems.stream()
                .filter(i -> { return i instanceof Identifier; })
                .forEach(i -> {
                    String identifier = ((Identifier) i).getIdentifier();
                    String source = "$" + ((Identifier) i).getIdentifier();
                    includesId[0] |= identifier.equals("_id") || identifier.startsWith("_id.");
                    projection.append(identifier, source);
                });
        // _id is hidden only when something else was projected and no selected name is _id or
        // starts with _id.
        if (!projection.isEmpty() && !includesId[0]) {
            projection.append("_id", 0);
        }
        // null, rather than an empty document, signals that no projection applies.
        return !projection.isEmpty() ? projection : null;
    }

    private void applyProjection(AggregateOperation aggregate) {
        BasicDBObject projection = buildProjection();
        aggregate.setProjection(projection);
        markIdExclusion(aggregate, projection);
    }

    private void markIdExclusion(BaseQuery query, BasicDBObject projection) {
        if (projection != null) {
            Object includeId = projection.get("_id");
            // Only a numeric 0 counts; a projection that copies _id from a field path leaves the
            // flag unset.
            if (includeId instanceof Number && ((Number) includeId).longValue() == 0) {
                query.setExcludesId(true);
            }
        }
    }

    private AggregateOperation buildAggregation() {
        AggregateOperation aggregateOperation = buildSourceStages();
        BasicDBObject aggregateOptions = MongoHelper.aggregationOptionsToDocument(aggregateOperation.getAggregationOptions());
        // allowDiskUse is forced on through a document round trip of the current options, letting
        // MongoDB spill large group and sort stages to temporary files.
        aggregateOptions.put("allowDiskUse", true);
        aggregateOperation.setAggregationOptions(
                MongoHelper.parseAggregationOptions(aggregateOptions));

        aggregateOperation.setFilter(filter);
        // Grouping takes precedence; DISTINCT alone projects first and then deduplicates, and a
        // plain join gets only a sort and a projection.
        if (groupKeys != null) {
            buildGroupStage(aggregateOperation);
        } else if(distinct) {
            applyProjection(aggregateOperation);
            buildDistinctStages(aggregateOperation);
        } else {
            aggregateOperation.setSort(buildSortDocument());
            applyProjection(aggregateOperation);
        }
        aggregateOperation.setDescription("SQL Query (as aggregation query)");
        return aggregateOperation
                .skip(Long.valueOf(skip).intValue())
                .limit(Long.valueOf(limit).intValue());
    }

    private AggregateOperation buildSourceStages() {
        AggregateOperation aggregate;
        if (isSingleCollection()) {
            aggregate = AggregateOperation.onCollection(null, getCollection());
        } else {
            // The first table drives the pipeline and every later table is joined onto its
            // documents; the assert is checked only when assertions are enabled.
            JoinClause driverTable = (JoinClause)tables.get(0);
            assert(driverTable.getJoinType() == JoinType.CROSS);

            // wrap each driver document in a field named after the driver table
            aggregate = AggregateOperation.onCollection(null, driverTable.getName());
            // Wrapping each driver document under its effective name puts every table's fields
            // behind a table prefix, matching the prefixed names that canResolve requires.
            aggregate.addStage(
                    "wrap driver table",
                    "$project",
                            MongoHelper.newDocument(
                            "_id", 0,
                            driverTable.getEffectiveName(), "$$ROOT"
                        )
            );
            // Later tables are joined in list order, each as a $lookup into an array field named
            // after the table, followed by a $unwind that turns each match into its own row.
            tables.stream()
                    .skip(1)
                    .forEach((Consumer<JoinClause>) table -> {
                        // Only LEFT sets this to false; the $unwind below passes preserveNull ==
                        // false, so only LEFT joins keep driver rows that found no match.
                        boolean preserveNull = true;
                        switch (table.getJoinType()) {
                            // $lookup treats a missing localField as null and matches foreign
                            // documents whose foreignField is missing or null, so while neither
                            // side holds non_existing_field every driver row pairs with every
                            // document of the table.
                            case CROSS:
                                /* lookup will embed the join table as a field of the driver collection */
                                aggregate.addStage(
                                        String.format("%s (lookup)", table.toString()),
                                        "$lookup",
                                                MongoHelper.newDocument(
                                                "localField", driverTable.qualify("non_existing_field"),
                                                "from", table.getName(),
                                                "foreignField", "non_existing_field",
                                                "as", table.getEffectiveName()
                                        )
                                );
                                break;
                            case LEFT:
                                preserveNull = false;
                                /* intentional fall-through */
                            case INNER:
                                /* lookup will embed the join table as a field of the driver collection */
                                Pair<Identifier, Identifier> joinKeys = table.getJoinKeys();
                                // The local side is the second key's full identifier, a path
                                // inside the wrapped documents; the foreign side is the first
                                // key's getFieldName in the joined collection.
                                Identifier driver = joinKeys.getFirst();
                                Identifier joined = joinKeys.getSecond();
                                aggregate.addStage(
                                        String.format("%s (lookup)", table.toString()),
                                        "$lookup",
                                                MongoHelper.newDocument(
                                                "localField", joined.getIdentifier(),
                                                "from", table.getName(),
                                                "foreignField", driver.getFieldName(),
                                                "as", table.getEffectiveName()
                                        )
                                );
                        }
                        /* now we expand the $lookup result into separate embedded documents for every row that matched the join condition */
                        aggregate.addStage(
                                String.format("%s (unwind)", table.toString()),
                                "$unwind",
                                        MongoHelper.newDocument(
                                        "path", "$" + table.getEffectiveName(),
                                        "preserveNullAndEmptyArrays", preserveNull == false
                                )
                        );
                    });
        }
        return aggregate;
    }

    private void buildGroupStage(AggregateOperation aggregate) {
        /* create the group specification */
        BasicDBObject group = new BasicDBObject();
        // Group keys become fields of the group _id named by replaceDots and read from the
        // original path, e.g. key a.b gives a field named replaceDots("a.b") with value "$a.b".
        BasicDBObject groupId = new BasicDBObject();
        group.append("_id", groupId);
        groupKeys.stream()
                .forEach((Consumer<Identifier>) key -> {
                    /* build the _id expression */
                    groupId.append(
                            fieldPath(key),
                            "$" + key.getIdentifier());
                });
        // Working copies, so the query's own sets stay untouched; after the select pass they hold
        // only items the query collected that the select list lacks.
        Set remainingAggregates = new HashSet<>(aggregates);
        Set remainingIdentifiers = new HashSet<>(identifiers);
        /* remove any group-key children */
        remainingIdentifiers.removeIf((Predicate<Identifier>) i -> { return groupKeys.stream().anyMatch((Predicate<Identifier>) k -> k.isParentOf(i)); });

        /* build the group aggregates */
        selectItems.stream()
                .forEach(item -> {
                    if (item instanceof Identifier) {
                        // Selected identifiers get no accumulator; the projection below reads them
                        // from _id.
                        remainingIdentifiers.remove(item);
                    } else if (item instanceof AggregateFunction) {
                        AggregateFunction aggregate1 = (AggregateFunction) item;
                        // Each selected aggregate gets an accumulator named by its replaceDots
                        // output name.
                        group.append(aggregatePath(aggregate1), aggregate1.toAccumulator());
                        remainingAggregates.remove(aggregate1);
                    }
                });

        /* Add any remaining (support) aggregates */
        remainingAggregates.forEach((Consumer<AggregateFunction>) aggregate1 -> {
            // Aggregates the query collected that the select list lacks are still computed, under
            // the same replaceDots naming.
            group.append(aggregatePath(aggregate1), aggregate1.toAccumulator());
        });

        aggregate.addStage("group", "$group", group);

        /* build the (final) projection */

        /* when aggregates or keys outside the select list remain, or aggregates are aliased,
         * the aggregates are renamed by a separate, final projection
         */
        boolean avoidAliasing = !(remainingIdentifiers.isEmpty() && remainingAggregates.isEmpty() && !hasDistinctAggregates);

        // First projection: selected keys are read back from _id and aggregates from their group
        // fields, followed by every remaining aggregate and identifier under its output name.
        BasicDBObject projection = new BasicDBObject();
        Boolean[] includesId = { false };
        // Appends and records whether any target name is _id or below it, which decides the _id: 0
        // exclusion below.
        BiConsumer<String, String> append = (k, v) -> {
            projection.append(k, v);
            includesId[0] |= k.equals("_id") || k.startsWith("_id.");
        };
        selectItems.forEach(item -> {
            if (item instanceof Identifier) {
                Identifier key = (Identifier) item;
                append.accept(key.getIdentifier(), "$_id." + fieldPath(key));
            } else if (item instanceof AggregateFunction) {
                AggregateFunction aggregate1 = (AggregateFunction) item;
                // When the alias stage follows, aggregates take their output name here and are
                // renamed back later; otherwise they keep the replaceDots path directly.
                append.accept(avoidAliasing ? aggregate1.getOutputName() : aggregatePath(aggregate1), "$" + aggregatePath(aggregate1));
            }
        });

        /* add projections for any aggregates & keys that are not selected */
        remainingAggregates.forEach((Consumer<AggregateFunction>) agg -> {
            append.accept(agg.getOutputName(), "$" + aggregatePath(agg));
        });
        remainingIdentifiers.forEach((Consumer<Identifier>) id -> {
            append.accept(id.getIdentifier(), "$_id." + fieldPath(id));
        });

        // Hides _id only when no projected name is _id or below it, and flags the operation the
        // same way markIdExclusion does for plain projections.
        if (!includesId[0]) {
            projection.append("_id", 0);
            aggregate.setExcludesId(true);
        }
        aggregate.setProjection(projection);

        /* add the having match condition */
        if (having != null) {
            // HAVING becomes a $match stage on the grouped output.
            aggregate.addStage("having", "$match", having);
        }

        // With DISTINCT the sort is set later by buildDistinctStages instead.
        if (!distinct) {
            aggregate.setSort(buildSortDocument());
        }

        // If any aggregate or identifier is left unselected, or any aggregate is aliased, this
        // stage rebuilds each row from the select list alone, renaming each aggregate from its
        // output name back to its replaceDots path.
        if (avoidAliasing) {
            /* add a projection that mimics the final result and removes any aggregates/keys that are not selected */
            BasicDBObject borrowedExcludeJunk = new BasicDBObject();
            if (!includesId[0]) {
                borrowedExcludeJunk.append("_id", 0);
            }
            selectItems.stream().filter(i -> {
                return !remainingAggregates.contains(i) && !remainingIdentifiers.contains(i);
            }).forEach(item -> {
                if (item instanceof Identifier) {
                    Identifier key = (Identifier) item;
                    borrowedExcludeJunk.append(key.getIdentifier(), "$" + key.getIdentifier());
                } else if (item instanceof AggregateFunction) {
                    AggregateFunction aggregate1 = (AggregateFunction) item;
                    borrowedExcludeJunk.append(aggregatePath(aggregate1), "$" + aggregate1.getOutputName());
                }
            });
            aggregate.addStage("alias/hide aggregates/identifiers", "$project", borrowedExcludeJunk);
        }

        if (distinct)
            buildDistinctStages(aggregate);
    }

    private static String fieldPath(Identifier id) {
        return TextUtils.replaceDots(id.getIdentifier());
    }
    private static String aggregatePath(AggregateFunction fn) {
        return TextUtils.replaceDots(fn.getOutputName());
    }
    /**
     * True when replaceDots changes the output name, so the group field name and the output name
     * differ.
     */
    private static boolean isAliased(AggregateFunction fn) {
        return !fn.getOutputName().equals(aggregatePath(fn));
    }

    private JoinClause getSingleTable() {
        if (tables.size() != 1)
            throw new IllegalArgumentException("SQL query references more than one collection");
        return (JoinClause) tables.get(0);
    }

    public boolean canResolve(String identifier) {
        // With one table any name resolves; with several it must start with some table's effective
        // name and a dot, e.g. for tables o and u, o.id resolves and id does not.
        if (isSingleCollection())
            return true;

        for (JoinClause table : (List<JoinClause>) tables) {
            if (identifier.startsWith(String.format("%s.", table.getEffectiveName())))
                return true;
        }
        return false;
    }
    private boolean isSingleCollection() {
        return tables.size() == 1;
    }
    private void buildDistinctStages(AggregateOperation aggregate) {
        // Deduplication groups on whole rows, keeping one copy of each row, then restores that
        // copy as the row. Each group holds a single row.
        aggregate.addStage("distinct (group)", "$group", new BasicDBObject("_id", "$$ROOT").append("distinct", new BasicDBObject("$first", "$$ROOT")));
        aggregate.addStage("distinct (unwind)", "$unwind", new BasicDBObject("path", "$distinct").append("preserveNullAndEmptyArrays", false));
        aggregate.addStage("distinct (replaceRoot)", "$replaceRoot", new BasicDBObject("newRoot", "$distinct"));

        /* sort on the aliased aggregate names when aggregates were aliased */
        aggregate.setSort(
                hasDistinctAggregates
                        ? buildAliasedSortDocument()
                        : buildSortDocument()
        );
    }

    public BasicDBObject buildSortDocument() {
        return buildSort(false);
    }
    public BasicDBObject buildAliasedSortDocument() {
        return buildSort(true);
    }
    public BasicDBObject buildSort(boolean aliasAggregates) {
        if (!hasSort())
            return null;
        BasicDBObject sort = new BasicDBObject();
        // BasicDBObject keeps insertion order, so sort keys follow ORDER BY order; a repeated
        // target keeps its first position with the last direction.
        orderBy.forEach((Consumer<Pair>) pair -> {
            Expression output = (Expression) pair.getFirst();
            Integer order = (Integer) pair.getSecond();
            String target = null;
            if (output instanceof AggregateFunction) {
                AggregateFunction aggregate = (AggregateFunction) output;
                // Aliased sorting uses the replaceDots path that aggregates carry after the alias
                // stage; otherwise the output name is used.
                target = aliasAggregates
                        ? aggregatePath(aggregate)
                        : aggregate.getOutputName();
            } else if (output instanceof Identifier) {
                target = ((Identifier) output).getIdentifier();
            }
            sort.put(target, order);
        });
        return sort;
    }
    public boolean hasSort() {
        return (orderBy.isEmpty() == false);
    }
}
