package app.utils;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public class LambdaUtils {

    /**
     * Tests if the runtime thread stack is running under Junit testing.
     *
     * @return true if the calling thread is running under Junit.
     */
    public static boolean isRunningInJUnit() {
        // Scans the current call stack, so the result depends on the calling thread, not on the
        // whole process.
        for (StackTraceElement element : Arrays.asList(Thread.currentThread().getStackTrace())) {
            if (element.getClassName().startsWith("org.junit.")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Filter the given list by instances of class T
     * and output them typecast into T
     *
     * @param list the list which elements should be filtered
     * @param cls  the filtering class identifier
     * @param <T>  filtering class type
     * @return a list of the original list containing only instances of the requested type
     */
    public static <T> List<T> filterByType(List<?> list, Class<T> cls) {
        // Null elements are dropped because isInstance is false for null.
        return list.stream()
                .filter(cls::isInstance)
                .map(cls::cast)
                .collect(Collectors.toList());
    }

    /**
     * A convenience method to filter a list for distinct objects.
     *
     * @param list the input list.
     * @return the distinct values of the input list, in the order they appear inside the input list.
     */
    public static <T> List<T> distinctList(List<T> list) {
        // Uses equals and keeps the first occurrence of each value.
        return list.stream().distinct().collect(Collectors.toList());
    }

    public static Runnable noOpRunnable() {
        return () -> {
        };
    }

    public static <T> Consumer<T> noOpConsumer() {
        return t -> {
        };
    }

    public static <T, U> BiConsumer<T, U> noOpBiConsumer() {
        return (t, u) -> {
        };
    }

    public static <V1, V2, V3> TriConsumer<V1, V2, V3> noOpTriConsumer() {
        return (v1, v2, v3) -> {
        };
    }

    /**
     * Convert a collection to a map by using a key function.
     *
     * @param collection The input collection of values that will appear in the map.
     * @param keyFunction The function that translates each value into a key.
     * @param <K> The type of keys.
     * @param <V> The type of values
     * @return a map of key / value pairs.
     */
    public static <K, V> Map<K, V> toMapByKey(Collection<V> collection, Function<V, K> keyFunction) {
        // Throws IllegalStateException when two values map to the same key, and
        // NullPointerException on a null value.
        return collection.stream()
                .collect(Collectors.toMap(keyFunction, Function.identity()));
    }

    /**
     * Creates a supplier that just returns the given value.
     *
     * @param value The value every call to the returned supplier will return.
     * @param <V> The type of value.
     * @return A supplier that just returns the given value.
     */
    public static <V> Supplier<V> constantSupplier(V value) {
        return () -> value;
    }

    /**
     * Searches through the chain of causes for a throwable of the given type.
     *
     * @param throwable The throwable to search through.
     * @param causeClass The class of cause
     * @param <T> The type of cause
     * @return The cause if it is found, otherwise null.
     */
    public static <T extends Throwable> T findCause(Throwable throwable, Class<T> causeClass) {
        // Follows getCause until null; the throwable itself is tested first, so it can be the
        // returned result.
        while (throwable != null) {
            if (causeClass.isInstance(throwable)) {
                return causeClass.cast(throwable);
            }
            throwable = throwable.getCause();
        }
        return null;
    }
}
