/*
 * An XStream converter that writes a VERSION child ahead of an object's fields and, when reading,
 * picks a field handler by the version it finds. Subclasses fill a map from Integer version to a
 * Supplier of VersionHandler in populateConverters. The highest key becomes the version marshal
 * writes, while unmarshal accepts any version present in the map.
 */
package app.utils;

import com.google.common.collect.ImmutableMap;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.pmw.tinylog.Logger;

public abstract class VersionedConverter implements Converter {
    private final ImmutableMap converters;
    private final int currentVersion;
    private final Class type;

    protected VersionedConverter(Class type) {
        // Called only to fail early: a type without a public no-argument constructor throws
        // IllegalArgumentException here, at construction time.
        newInstance(type);
        this.type = type;
        Map converters = new HashMap();
        this.populateConverters(converters);
        this.converters = ImmutableMap.copyOf(converters);
        // An empty map makes max() empty, and getAsInt then throws NoSuchElementException, so at
        // least one version must be registered. With keys 1, 2 and 4 the current version is 4.
        this.currentVersion = this.converters.keySet().stream().mapToInt((i) -> {
            return (Integer) i;
        }).max().getAsInt();
    }

    private Object newInstance(Class clazz) {
        try {
            Constructor constructor = clazz.getConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("Unable to invoke parameterless constructor.", e);
        }
    }

    protected abstract void populateConverters(Map converters);

    public final void marshal(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
        object = this.beforeMarshal(object);
        writer.startNode("VERSION");
        writer.setValue(Integer.toString(this.currentVersion));
        writer.endNode();
        Supplier supplier = (Supplier) this.converters.get(this.currentVersion);
        ((VersionHandler) supplier.get()).writeField(object, writer, context);
    }

    public final Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        reader.moveDown();
        int version = Integer.parseInt(reader.getValue());
        Supplier supplier = (Supplier) this.converters.get(version);
        Object object = this.newInstance(this.type);
        // A version with no supplier yields a fresh default instance; no fields are read and
        // afterUnmarshal is not called.
        if (supplier == null) {
            return object;
        } else {
            VersionHandler handler = (VersionHandler) supplier.get();
            // The first moveUp leaves the VERSION node. Each pass then enters one sibling, hands
            // it to the handler and steps back out, so fields are read in document order.
            for (reader.moveUp(); reader.hasMoreChildren(); reader.moveUp()) {
                reader.moveDown();
                // A false result is logged and the field is skipped, so the read does not fail.
                if (!handler.readField(object, reader.getNodeName(), reader, context)) {
                    Logger.warn("Ignored value: {0}:{1}", reader.getNodeName(), reader.getValue());
                }
            }

            return this.afterUnmarshal(object);
        }
    }

    protected Object beforeMarshal(Object object) {
        return object;
    }

    protected Object afterUnmarshal(Object object) {
        return object;
    }

    public boolean canConvert(Class clazz) {
        return this.type.equals(clazz);
    }
}
