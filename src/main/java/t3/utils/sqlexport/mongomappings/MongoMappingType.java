/*
 * A catalogue of the ways a source field can be mapped, each constant tying a display text, the
 * mapping class, a test on the kind of the source table's node and a factory that builds the
 * mapping from that table. isApplicableFor runs the test and createMongoMapping the factory, so a
 * caller can offer only the kinds that fit a field and then create the chosen one, while forClass
 * maps a mapping class back to its constant. The icons are fetched when the enum is initialised.
 */
package t3.utils.sqlexport.mongomappings;

import java.util.function.Function;

import org.eclipse.swt.graphics.Image;

import t3.utils.gui.ImageCache;
import app.utils.Tag2;
import t3.utils.sqlexport.schema.ArrayNode;
import t3.utils.sqlexport.schema.DocumentNode;
import t3.utils.sqlexport.schema.ObjectNode;
import t3.utils.sqlexport.schema.ScalarNode;
import t3.utils.sqlexport.schema.SourceTable;

public enum MongoMappingType implements Tag2 {
    SCHEMA("Document",
            SchemaMapping.class,
            (Function<SourceTable, Boolean>) sourceTable -> sourceTable.getNode() instanceof DocumentNode,
            (Function<SourceTable, FieldMapping>) SchemaMapping::new,
            ImageCache.getImage("/t3/dataman/gui/sqlexport/mapping-type-map-schema.png")
    ),
    PRIMITIVE("Column",
            PrimitiveMapping.class,
            (Function<SourceTable, Boolean>) sourceTable -> sourceTable.getNode() instanceof ScalarNode,
            (Function<SourceTable, FieldMapping>) PrimitiveMapping::new,
            ImageCache.getImage("/t3/dataman/gui/sqlexport/mapping-type-single-column.png")
    ),
    OBJECT("Object Fields",
            ObjectMapping.class,
            (Function<SourceTable, Boolean>) sourceTable -> sourceTable.getNode() instanceof ObjectNode,
            (Function<SourceTable, FieldMapping>) ObjectMapping::new,
            ImageCache.getImage("/t3/dataman/gui/sqlexport/mapping-type-map-object-fields.png")
    ),
    /**
     * Both array kinds accept any ArrayNode source, so an array field always offers these two
     * choices.
     */
    ARRAY_ELEMENTS_TO_ROWS("Array Elements To Rows",
            ArrayElementsToRowsMapping.class,
            (Function<SourceTable, Boolean>) sourceTable -> sourceTable.getNode() instanceof ArrayNode,
            (Function<SourceTable, FieldMapping>) ArrayElementsToRowsMapping::new,
            ImageCache.getImage("/t3/dataman/gui/sqlexport/mapping-type-map-array-elements-by-type-to-rows.png")
    ),
    ARRAY_ELEMENTS_TO_COLUMNS("Array Elements To Columns",
            ArrayElementsMapping.class,
            (Function<SourceTable, Boolean>) sourceTable -> sourceTable.getNode() instanceof ArrayNode,
            (Function<SourceTable, FieldMapping>) ArrayElementsMapping::new,
            ImageCache.getImage("/t3/dataman/gui/sqlexport/mapping-type-map-object-fields.png")
    );

    private final String displayText;
    /**
     * Stored as raw Function, so the casts in isApplicableFor and createMongoMapping rely on the
     * typed lambdas given to each constant.
     */
    private final Function applicabilityFunction;
    private final Function creationFunction;
    private final Class mappingClass;
    private final Image iconImage;

    MongoMappingType(String displayText, Class mappingClass, Function applicabilityFunction, Function creationFunction, Image iconImage) {
        this.displayText = displayText;
        this.mappingClass = mappingClass;
        this.applicabilityFunction = applicabilityFunction;
        this.creationFunction = creationFunction;
        this.iconImage = iconImage;
    }

    public String getDisplayText() {
        return displayText;
    }

    public Class getMappingClass() {
        return mappingClass;
    }

    public boolean isApplicableFor(SourceTable sourceTable) {
        // Each test is an instanceof check, so the result is never null and the unboxing cannot
        // fail.
        return (boolean) this.applicabilityFunction.apply(sourceTable);
    }

    public FieldMapping createMongoMapping(SourceTable sourceTable) {
        // Each call builds a new mapping for the given table.
        return (FieldMapping) this.creationFunction.apply(sourceTable);
    }

    public Image getIconImage() {
        return iconImage;
    }

    /**
     * Returns null when no constant's class matches. If two constants shared a class, the later
     * one would win. SCHEMA's factory builds a SchemaMapping, so
     * forClass(SchemaMapping.class) returns SCHEMA.
     */
    public static MongoMappingType forClass(Class clazz) {
        MongoMappingType type = null;
        for (MongoMappingType t : values()) {
            if (t.getMappingClass().equals(clazz)) {
                type = t;
            }
        }
        return type;
    }
}
