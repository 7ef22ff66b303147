/*
 * Walks a parsed script and, for each aggregate call on a collection, turns its arguments into a
 * list of stage records plus an options map, then hands them to the owning parser through
 * addCollection. enterNode accepts two forms: a stage array with optional options, or one object
 * literal per stage. buildStage turns each stage object into an operator name, dedented source and
 * enabled flag. applyDisabledStages then inserts stages found in a separate array of disabled
 * stages. Any error raised while building is caught in enterNode and passed to the parser's
 * logDebug, so a malformed call records nothing.
 */
package t3.dataman.aggregation;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTree;
import org.pmw.tinylog.Logger;

import app.utils.MutableTriple;
import app.utils.TextUtils;
import t3.utils.parser.ArrayLiteralExpressionContext;
import t3.utils.parser.ObjectLiteralExpressionContext;
import t3.utils.parser.ArgumentsExpressionContext;
import t3.utils.parser.ExprContext;
import t3.utils.parser.ParseTreeUtils;
import t3.utils.parser.PropertyEntry;
import t3.utils.parser.ScriptVisitor;

/**
 * Utility visitor class to extract the collection and aggregation
 * from db.collection.aggregate(...) or db.collection.aggregate([...], ... ) call expressions.
 */
public class AggregateCallVisitor extends ScriptVisitor {
	/**
	 * The owning parser supplies the source text and the disableStages flag, and receives both the
	 * results and any errors.
	 */
	final AbstractQueryParser parser;
	
	AggregateCallVisitor(AbstractQueryParser parser) {
		// The parser's source text goes to the base visitor; the ParseTreeUtils calls below read
		// node text from that same source.
		super(parser.source);
		this.parser = parser;
	}
	
    /**
     * db.{collection name}.aggregate([pipeline], options)
     * db.{collection name}.aggregate(stage 1, stage 2, ...)
     */
    @Override
    public void enterNode(ArgumentsExpressionContext callContext) {
         // ignore db.runCommand call
         if (callContext.getOperand().getText().equals("db.runCommand")) {
            Logger.warn("found a db.runCommand call(.) ignoring...");
            return;
         }
    	 // Calls whose collection name comes out empty are skipped without recording anything.
    	 String collectionName = TextUtils.toStringOrEmpty(extractCollectionArg(callContext, "aggregate"));
    	 if (collectionName.isEmpty()) {
    		 return;
    	 }
    	 
         try {
        	 // Each argument passes through resolveIdentifier before the type checks below, so
        	 // those checks test the resolved nodes rather than the raw argument expressions.
        	 List<ParseTree> arguments = ((List<ExprContext>) ParseTreeUtils.getListItems(callContext)).stream()
        			 .map(this::resolveIdentifier)
        			 .collect(Collectors.toList());
        	 
        	 List<ObjectLiteralExpressionContext> stages = null;	 
        	 Map<String, Object> options = Collections.emptyMap();
        	 // A call with no arguments yields an empty stage list and still reaches
        	 // addCollection, with only any disabled stages found in the script.
        	 if (arguments.isEmpty()) {
        		 Logger.debug("empty aggregate command");
        		 stages = Collections.emptyList();	
        	 } else if (arguments.get(0) instanceof ArrayLiteralExpressionContext) {
        		 Logger.debug("db.{0}.aggregate( [array], <possible options>)", collectionName);
        		 // db.collection.aggregate([stage 1, stage 2, ...], options)
        		 if (arguments.size() > 1) {
        			 try {
						options = collectProperties((ObjectLiteralExpressionContext)arguments.get(1));
						Logger.debug("aggregate options found");
        			 } catch (ClassCastException e) {
        				 throw new IllegalArgumentException("2nd argument (options) should be an object literal", e);
        			 }
        		 }
        		 ArrayLiteralExpressionContext stageCollection = (ArrayLiteralExpressionContext)arguments.get(0);
        		 final List<ParseTree> stageList = ((List<ExprContext>) ParseTreeUtils.getEnclosedItems(stageCollection)).stream()
        				 .map(this::resolveIdentifier)
        				 .collect(Collectors.toList());
        		 // An empty stage array is rejected unless the parser has disableStages set; e.g.
        		 // aggregate([]) throws here when disableStages is false and passes with no
        		 // enabled stages when it is true.
        		 if (!parser.disableStages && stageList.isEmpty()) {
        			 throw new IllegalArgumentException("query has no stages");
        		 }
                 try {
                     // The cast runs on each element inside the stream, so a single non-object
                     // element fails the whole call.
                     stages = stageList.stream().map(ObjectLiteralExpressionContext.class::cast).collect(Collectors.toList());
                 } catch (ClassCastException e) {
                     throw new IllegalArgumentException("all stages must be object literals", e);
                 }
        		 if (arguments.size() > 2) {
        			 Logger.warn("db.{0}.aggregate([stages], {options}, more args): extra args ignored", collectionName);
        		 }
        	 } else if (arguments.stream()
        			 .allMatch(ObjectLiteralExpressionContext.class::isInstance)) {
        		 // db.collection.aggregate(stage 1, stage2, ...) syntax
        		 Logger.debug("db.{0}.aggregate({stage 1 obj}, {stage 2 obj}...", collectionName);
        		 // Reached only when every argument is an object literal; each argument becomes
        		 // one stage, in call order.
        		 stages = arguments.stream()
        				 .map(ObjectLiteralExpressionContext.class::cast)
        				 .collect(Collectors.toList());
        	 } else {
        		 // arguments that are not all object literals
        		 throw new IllegalArgumentException("invalid aggregate call signature, wrong arguments");
        	 }
                   
             if (stages == null) {
                 throw new NullPointerException("no stages found");
             }

        	 // dedent stage sources
        	 List<MutableTriple> statements = stages.stream()
        			 .map((s) -> buildStage(s, true))
        			 .collect(Collectors.toList());

        	 // find and add disabled stages
        	 applyDisabledStages(statements);
             // Enabled stage records are built first and applyDisabledStages inserts disabled ones
             // by their stated position, so the list passed here holds both kinds.
             parser.addCollection(collectionName, statements, convertMap(options));
         } catch (Exception ex) {
            // Every failure above ends here, including the IllegalArgumentExceptions for bad
            // signatures and an IllegalStateException from buildStage: the error is logged through
            // the parser together with the collection name, and addCollection is not reached.
            parser.logDebug(new AggregationQueryException(parser, collectionName,  ex));
         }
    }

    /**
     * Turns a stage object into (operator, dedented source, enabled). An object with the single
     * property $match yields the unquoted name, the dedented source of that property and the given
     * flag. Zero or several properties throw IllegalStateException, which enterNode's catch
     * reports.
     */
    protected MutableTriple buildStage(ObjectLiteralExpressionContext stageContext, boolean enabled) {
        List<PropertyEntry> props = ParseTreeUtils.getPropertyEntries(stageContext, source);
        if (props.size() != 1) {
            throw new IllegalStateException("all stages should have exactly one element");
        }
        PropertyEntry prop = props.get(0);
        return new MutableTriple(unquote(prop.propertyName), AbstractQueryParser.dedent(prop.source), enabled);
    }

    protected void applyDisabledStages(List<MutableTriple> statements) {
        // Looks up each disabled-stage key through lookupContext and keeps a non-null match; when
        // the script defines none, the statement list is left unchanged.
        Optional<? extends ParseTree> disabledC = AbstractQueryParser.DISABLED_STAGE_KEYS.stream()
                .map(this::lookupContext)
                .filter(Objects::nonNull)
                .findAny();
        if (!disabledC.isPresent()) {
            return;
        }

        ParserRuleContext disabledCtx = (ParserRuleContext) disabledC.get();

        // Only an array literal is accepted; any other value is logged at debug level and ignored,
        // so the enabled stages stay as they are.
        if (!(disabledCtx instanceof ArrayLiteralExpressionContext)) {
            Logger.debug("{0} is expected to be of type ArrayLiteralExpressionContext but is {1} Ignoring...\n" +
                            "{2}", "__3tsoftwarelabs_disabled_aggregation_stages", disabledCtx.getClass(),
                    ParseTreeUtils.getSourceText(disabledCtx, source));
            return;
        }

        ((List<ExprContext>) ParseTreeUtils.getEnclosedItems((ArrayLiteralExpressionContext) disabledCtx))
                .stream()
                .map(this::resolveIdentifier)
                .filter(ObjectLiteralExpressionContext.class::isInstance)
                .map(ObjectLiteralExpressionContext.class::cast)
                .map((o) -> {
                    // Each disabled-stage object becomes a map from property name to that
                    // property's value node. Duplicate property names make toMap throw
                    // IllegalStateException, which is not caught here and so ends in enterNode's
                    // catch.
                    Map<String, ParserRuleContext> map = ((List<PropertyEntry>) ParseTreeUtils.getPropertyEntries(o, source))
                            .stream()
                            .collect(Collectors.toMap((p) -> p.propertyName, (p) -> p.accessor.getOperand()));
                    Logger.debug("Parsing disabled stage: {0}",
                            ParseTreeUtils.getSourceText(map.get("source"), source));
                    return map;
                })
                .filter((m) -> (m.containsKey("stage")))
                .filter((m) -> (m.get("source") instanceof ObjectLiteralExpressionContext))
                .forEach((m) -> {
                    // Only entries with a stage key and an object-literal source get this far. The
                    // 1-based stage number becomes an insertion index, clamped to 0 below and to
                    // the list size above: with two statements, stage 2 inserts at index 1, stage
                    // 0 at index 0 and stage 9 appends at index 2. Entries are inserted in array
                    // order, so each insert shifts the positions seen by later ones.
                    try {
                        int index = Math.max(
                                Integer.parseInt(ParseTreeUtils.getSourceText(m.get("stage"), source)) - 1,
                                0);
                        statements.add(Math.min(statements.size(), index),
                                buildStage((ObjectLiteralExpressionContext) m.get("source"), false));
                    } catch (NumberFormatException e) {
                        // A non-integer stage value such as 2.5 skips only that entry; other
                        // failures from buildStage are not caught here.
                        Logger.debug("Error while parsing disabled stages, 'index' is not a parsable integer {0}", e);
                    }
                });
    }
}
