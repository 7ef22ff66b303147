/*
 * Bundles a property-assignment node with the value text given to it, reading the property's name
 * text once at construction.
 */
package t3.utils.parser;

public class PropertyEntry {
    public final String propertyName;
    public final String source;
    public final PropertyExpressionAssignmentContext accessor;
    public PropertyEntry(final PropertyExpressionAssignmentContext accessor, final String source) {
        this.source = source;
        this.accessor = accessor;
        this.propertyName = accessor.getPropertyName().getText();
    }
}
