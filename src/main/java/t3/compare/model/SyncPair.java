/*
 * Holds one compared document pair: its diff type, a collection config for each side, and the
 * value that identifies the document on each side. The keys are final, while the diff type and
 * both values can be changed after construction.
 */
package t3.compare.model;

import app.comparison.CollectionConfig;
import app.utils.document.DiffType;

public class SyncPair {

    private DiffType diffType;
    private final CollectionConfig leftKey;
    private final CollectionConfig rightKey;
    private Object leftValue;
    private Object rightValue;

    public SyncPair(DiffType diffType, CollectionConfig leftKey, CollectionConfig rightKey, Object leftValue, Object rightValue) {
        this.diffType = diffType;
        this.leftKey = leftKey;
        this.rightKey = rightKey;
        this.leftValue = leftValue;
        this.rightValue = rightValue;
    }

    public DiffType getDiffType() {
        return diffType;
    }

    public void setDiffType(DiffType diffType) {
        this.diffType = diffType;
    }

    public CollectionConfig getLeftKey() {
        return leftKey;
    }

    public CollectionConfig getRightKey() {
        return rightKey;
    }

    public Object getLeftValue() {
        return leftValue;
    }

    public Object getRightValue() {
        return rightValue;
    }

    public void setLeftValue(Object leftValue) {
        this.leftValue = leftValue;
    }

    public void setRightValue(Object rightValue) {
        this.rightValue = rightValue;
    }

    public String getLeftPath() {
        // The path is built as database, a dot, collection, a slash, then the value. For example
        // shop, orders and 42 give "shop.orders/42". A null value becomes "shop.orders/null"
        // through string concatenation.
        return getLeftKey().getDatabaseName() + "." + getLeftKey().getCollectionName() + "/" + leftValue;
    }

    public String getRightPath() {
        return getRightKey().getDatabaseName() + "." + getRightKey().getCollectionName() + "/" + rightValue;
    }
}
