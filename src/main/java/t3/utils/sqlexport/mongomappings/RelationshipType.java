/*
 * The four kinds of relationship a mapping can have to its parent's table, each tying a display
 * text, the implementing class, a factory and an icon. createRelationship returns a new instance
 * from the factory, isApplicableFor filters kinds by whether a node class is a holder or a related
 * node, and forClass maps a relationship class back to its constant.
 */
package t3.utils.sqlexport.mongomappings;

import java.util.function.Supplier;

import org.eclipse.swt.graphics.Image;

import t3.utils.gui.ImageCache;
import app.utils.Tag2;

public enum RelationshipType implements Tag2 {
    EMBED("Embed",
            EmbedRelationship.class,
            EmbedRelationship::new,
            ImageCache.getImage("/t3/dataman/gui/sqlexport/relationship-type-embed.png")
    ),
    /**
     * The display texts show which side holds the foreign key: the child table for LINK_ON_CHILD
     * and the parent table for LINK_ON_PARENT.
     */
    LINK_ON_CHILD("Table, PK \u2190 FK",
            LinkOnChildRelationship.class,
            LinkOnChildRelationship::new,
            ImageCache.getImage("/t3/dataman/gui/sqlexport/relationship-type-link-on-child.png")
    ),
    LINK_ON_PARENT("Table, FK \u2192 PK",
            LinkOnParentRelationship.class,
            LinkOnParentRelationship::new,
            ImageCache.getImage("/t3/dataman/gui/sqlexport/relationship-type-link-on-parent.png")
    ),
    DETACH("Table, No Link",
            DetachRelationship.class,
            DetachRelationship::new,
            ImageCache.getImage("/t3/dataman/gui/sqlexport/relationship-type-detach.png")
    )
    ;

    private final String displayText;
    /**
     * Raw Supplier, so the cast in createRelationship relies on each factory building a
     * Relationship.
     */
    private final Supplier creationFunction;
    private final Class relationshipClass;
    private final Image iconImage;

    RelationshipType(String displayText, Class relationshipClass, Supplier creationFunction, Image iconImage) {
        this.displayText = displayText;
        this.relationshipClass = relationshipClass;
        this.creationFunction = creationFunction;
        this.iconImage = iconImage;
    }

    public String getDisplayText() {
        return displayText;
    }

    public Class getRelationshipClass() {
        return relationshipClass;
    }

    /**
     * Holder nodes accept all four types. Related nodes accept only DETACH and LINK_ON_CHILD.
     * RelationshipHolder is tested first, so a class implementing both interfaces is treated as a
     * holder. A class implementing neither gets false.
     */
    public boolean isApplicableFor(Class nodeClass) {
        boolean applicable = false;
        if (RelationshipHolder.class.isAssignableFrom(nodeClass)) {
            applicable = HolderRelationship.class.isAssignableFrom(this.relationshipClass);
        }
        else if (RelatedNode.class.isAssignableFrom(nodeClass)) {
            applicable = RelatedRelationship.class.isAssignableFrom(this.relationshipClass);
        }
        return applicable;
    }

    public Relationship createRelationship() {
        // Each call returns a fresh instance with no parent set, so onBound runs when it is first
        // given one.
        return (Relationship) this.creationFunction.get();
    }

    public Image getIconImage() {
        return iconImage;
    }

    public static RelationshipType forClass(Class clazz) {
        // Starting at DETACH means an unmatched or null class yields DETACH, unlike
        // MongoMappingType.forClass, which yields null.
        RelationshipType type = DETACH;
        for (RelationshipType t : values()) {
            if (t.getRelationshipClass().equals(clazz)) {
                type = t;
            }
        }
        return type;
    }
}
