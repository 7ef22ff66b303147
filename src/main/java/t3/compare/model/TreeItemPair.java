/*
 * Extends a comparison config with the source and target tree items it came from and a highlight
 * colour. The first two constructors take a colour from the front of a caller-supplied list, paint
 * both items' backgrounds with it and rotate the list, so consecutive pairs get different colours.
 * The third constructor rebuilds a config with no items or colour.
 */
package t3.compare.model;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.TreeItem;

import app.comparison.CollectionConfig;
import app.comparison.CompareMode;
import app.comparison.ComparisonConfig;
import app.comparison.FieldMatchList;
import t3.utils.navigator.CollectionNode;

public class TreeItemPair extends ComparisonConfig {

    private final TreeItem sourceItem;
    private final TreeItem targetItem;
    private Color highlightColor;

    public TreeItemPair(TreeItem sourceItem, String sourceFilter, String sourceProjection, TreeItem targetItem, String targetFilter, String targetProjection, boolean compareOnId, FieldMatchList compareFields, CompareMode compareMode, FieldMatchList comparisonFields, FieldMatchList ignoreFields, List highlightColors) {
        // Both items' data must be CollectionNode objects. Their database and collection names,
        // together with the given filter and projection, form the source and target configs.
        super(new CollectionConfig(((CollectionNode) sourceItem.getData()).getDatabaseName(), ((CollectionNode) sourceItem.getData()).getName(), sourceFilter, sourceProjection), new CollectionConfig(((CollectionNode) targetItem.getData()).getDatabaseName(), ((CollectionNode) targetItem.getData()).getName(), targetFilter, targetProjection), compareOnId, compareFields, compareMode, comparisonFields, ignoreFields);
        this.sourceItem = sourceItem;
        this.targetItem = targetItem;

        // Each pair takes the next colour of the shared list
        highlightColor = (Color) highlightColors.get(0);
        if (this.sourceItem != null)
            this.sourceItem.setBackground(highlightColor);
        if (this.targetItem != null)
            this.targetItem.setBackground(highlightColor);
        // Rotating by 1 moves the last element to the front. With a list [A, B, C] this pair takes
        // A and leaves [C, A, B], so the next pair takes C.
        Collections.rotate(highlightColors, 1);

    }

    public TreeItemPair(TreeItem sourceItem, CollectionConfig leftKey, TreeItem targetItem, CollectionConfig rightKey, boolean compareOnId, FieldMatchList compareFields, CompareMode compareMode, FieldMatchList comparisonFields, FieldMatchList ignoreFields, int batchSize, boolean optimiseUpdates, boolean numbersAreDifferent, double doubleRoundingError, List highlightColors) {
        // The super call receives copy() results of both keys rather than the caller's objects.
        super(leftKey.copy(), rightKey.copy(), compareOnId, compareFields, compareMode, comparisonFields, ignoreFields, batchSize, optimiseUpdates, numbersAreDifferent, doubleRoundingError);
        this.sourceItem = sourceItem;
        this.targetItem = targetItem;

        // A colour is taken and the list rotated only when both items are non-null. Otherwise
        // highlightColor stays null and the list is left as it was.
        if (this.sourceItem != null && targetItem != null) {
            highlightColor = (Color) highlightColors.get(0);
            if (this.sourceItem != null)
                this.sourceItem.setBackground(highlightColor);
            if (this.targetItem != null)
                this.targetItem.setBackground(highlightColor);
            Collections.rotate(highlightColors, 1);
        }

    }

    public TreeItemPair(ComparisonConfig comparisonConfig) {
        // The source and target configs are passed exactly as the given config returns them. Both
        // items and the highlight colour stay null, and no background is set.
        super(comparisonConfig.getSourceConfig(), comparisonConfig.getTargetConfig(), comparisonConfig.isMatchOnId(), comparisonConfig.getMatchFields(), comparisonConfig.getCompareMode(), comparisonConfig.getComparisonFields(), comparisonConfig.getIgnoredFields(), comparisonConfig.getBatchSize(), comparisonConfig.isNumbersEqual(), comparisonConfig.isCompareFloatsWithTolerance(), comparisonConfig.getFloatComparisonTolerance());

        sourceItem = null;
        targetItem = null;
    }

    public TreeItem getSourceItem() {
        return sourceItem;
    }

    public TreeItem getTargetItem() {
        return targetItem;
    }

    public Color getHighlightColor() {
        return highlightColor;
    }
}
