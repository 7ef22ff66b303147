package t3.utils.sqlexport.mongomappings;

// how object fields are linked to their parent
public enum LinkMode {
    EMBED_OBJECTS,
    LINK_OBJECTS_ON_CHILD,
    LINK_OBJECTS_ON_PARENT
}
