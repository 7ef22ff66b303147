/*
 * Maps each sortable or searchable attribute to its field name in the GridFS files document;
 * toString returns that name, so SIZE yields "length" in filters and sort keys.
 */
package t3.utils.gridfs.model;

public enum SortField {
    ID("_id"), NAME("filename"), TYPE("contentType"), SIZE("length"), CHUNK_SIZE("chunkSize"),
    UPLOAD_DATE("uploadDate"), ALIASES("aliases"), MD5("md5"), METADATA("metadata");

    private String fieldName;

    private SortField(String fieldName) {
        this.fieldName = fieldName;
    }

    @Override
    public String toString() {
        return fieldName;
    }
}
