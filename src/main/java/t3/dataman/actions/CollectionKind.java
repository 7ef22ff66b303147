/*
 * Four kinds of collection entry; the enum holds only its constants.
 */
package t3.dataman.actions;

enum CollectionKind {
    COLLECTION, VIEW, GRID_FS, INDEX
}
