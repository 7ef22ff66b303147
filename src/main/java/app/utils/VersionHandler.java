/*
 * Reads and writes an object's fields for one serialized version. readField returns false for a
 * field name it does not handle, so the caller can log and skip that field.
 */
package app.utils;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public interface VersionHandler {
    boolean readField(Object object, String fieldName, HierarchicalStreamReader reader, UnmarshallingContext context);

    void writeField(Object object, HierarchicalStreamWriter writer, MarshallingContext context);
}
