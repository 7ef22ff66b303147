/*
 * Checks that every dataset name a context or value node refers to is defined by an enclosing
 * context, and collects each failure into result. run must come first because it builds the
 * ConfigQuery index that visitContext consults. Names flow downward as sets: each context adds its
 * own names to a copy, so siblings never see each other's names.
 */
package t3.utils.docexport;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.math3.util.Pair;

/**
 * Visits the tree and records the dataset names that are referenced outside their scope.
 */
class ValidationVisitor {
    final ValidationResult result = new ValidationResult();
    private ConfigQuery index;

    public void run(DatasetConfiguration config) {
        this.index = new ConfigQuery(config);
        visit(config.getRoot(), Collections.emptySet());
    }

    private void visit(ConfigMutation node, Set namesAlreadyDefined) {
        if (node instanceof AbstractContextNode) {
            visitContext((AbstractContextNode) node, namesAlreadyDefined);
        } else if (node instanceof ObjectField) {
            visitObject((ObjectField) node, namesAlreadyDefined);
        } else if (node instanceof ValueFromSqlColumnNode) {
            visitValue((ValueFromSqlColumnNode) node, namesAlreadyDefined);
        }
    }

    private void visitContext(AbstractContextNode node, Set nonTransitiveParentContextNames) {
        final Set parentContextNames = new HashSet(nonTransitiveParentContextNames);
        final DatasetGroup context = node.getContext();

        //joins between contexts
        if (this.index.getParentJoin(context) != null &&
                !parentContextNames.contains(context.getParentDatasetOfJoin())) {
            // Reached when a non-root context's parentDatasetOfJoin is not defined by any
            // enclosing context; its own datasets are added only afterwards, so it cannot join to
            // itself.
            result.valid = false;
            result.invalidContextNodes.add(node);
            result.invalidNames.add(context.getParentDatasetOfJoin());
        }

        //joins inside same context
        parentContextNames.add(context.getMainDataset().getName());
        // Each relation's parent must be the main dataset, an earlier relation in this order, or
        // an enclosing name. With main orders, customers (parent orders) then addresses (parent
        // customers) pass, but addresses listed first would flag customers.
        for(Object rawRelation : context.getAncestorNames()) {
            DatasetRelation relation = (DatasetRelation) rawRelation;
            if (!parentContextNames.contains(relation.getParentDatasetName())) {
                result.valid = false;
                result.invalidContextNodes.add(node);
                result.invalidNames.add(relation.getParentDatasetName());
            }
            parentContextNames.add(relation.getDataset().getName());
        }

        if (node.getContext() != null) {
            visit(node.getContent(), new HashSet(parentContextNames));
        }
    }

    private void visitValue(ValueFromSqlColumnNode node, Set currentlyDefinedNames) {
        String name = node.getColumnReference().getDatasetName();
        // Value nodes only read the names in scope; object fields pass the same set to every
        // child.
        if (!currentlyDefinedNames.contains(name)) {
            result.valid = false;
            result.invalidValueNodes.add(node);
            result.invalidNames.add(name);
        }
    }

    private void visitObject(ObjectField node, Set currentlyDefinedNames) {
        for(Object rawPair : node.getFields()) {
            Pair pair = (Pair) rawPair;
            visit((ConfigMutation) pair.getValue(),currentlyDefinedNames);
        }
    }

}
