package t3.utils.bson.container;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bson.BSONObject;

import t3.utils.bson.access.ArrayAccessor;
import t3.utils.bson.collection.CollectionType;

/**
 * Adapters of the container types: a list gives its elements, a map or BSON document its
 * key-value entries in order.
 */
public final class ContainerAdapters {
    private ContainerAdapters() {
    }

    /**
     * Null for a type that is no container.
     */
    public static ContainerAdapter forType(Class<?> type) {
        // List is tested first, so a class that is both a list and a map gets the list adapter.
        if (List.class.isAssignableFrom(type)) {
            return LIST;
        }
        // A BSON document shares the map adapter; adapt tells the two apart with instanceof.
        if (Map.class.isAssignableFrom(type) || BSONObject.class.isAssignableFrom(type)) {
            return DOCUMENT;
        }
        return null;
    }

    public static ContainerAdapter forClass(Class<?> type) {
        return forType(type);
    }

    static Adapter adapterFor(Class<?> type) {
        // The cast holds because forType returns only LIST, DOCUMENT or null.
        return (Adapter) forType(type);
    }

    /**
     * Both adapters are shared; their only state is the fixed entries flag.
     */
    private static final Adapter LIST = new Adapter(false);

    private static final Adapter DOCUMENT = new Adapter(true);

    static final class Adapter implements ContainerType, CollectionType, ArrayAccessor {
        private final boolean entries;

        Adapter(boolean entries) {
            this.entries = entries;
        }

        @Override
        public ContainerValue adapt(Object value) {
            Collection<Object> items;
            if (!entries) {
                // The entries are copied into a new list, so later changes to the source value do
                // not show in the view. A null value throws here.
                items = new ArrayList<Object>((List<?>) value);
            } else if (value instanceof Map) {
                items = new ArrayList<Object>(((Map<?, ?>) value).entrySet());
            } else {
                // Anything that is not a Map is cast to BSONObject, so only maps and BSON
                // documents may reach this adapter.
                items = new ArrayList<Object>(((BSONObject) value).toMap().entrySet());
            }
            return new ContainerValue() {
                @Override
                public int getSize() {
                    return items.size();
                }

                @Override
                public Iterator<Object> iterator() {
                    return items.iterator();
                }
            };
        }
    }
}
