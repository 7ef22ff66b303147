package t3.utils.sqlexport.mongomappings;

/**
 * A key column that the relationship adds to its table and numbers itself.
 */
public class OwnKeyMapping implements KeyMapping {
    private final TableMapping relationship;

    public OwnKeyMapping(TableMapping relationship) {
        this.relationship = relationship;
    }

    @Override
    public String getKeyName() {
        return relationship.getKeyName();
    }

    @Override
    public void setKeyName(String keyName) {
        // The relationship turns a blank name into "id" and notifies its owner.
        relationship.setKeyName(keyName);
    }
}
