package t3.utils.completion;

/**
 * How a reference link was written in the source, which decides how its name is looked up.
 */
public enum ReferenceKind {

    /**
     * any simple expression
     */
    Expression,
    /**
     * dot chain expression
     */
    Identifier,
    /**
     * x['y'] type expression
     */
    MemberIndexAccess,
    /**
     * db.get[Sister|Sibling]DB("name")
     */
    DatabaseGetSiblingOrSisterDB,
    /**
     * db.getCollection("name")
     */
    DatabaseGetCollection
}
