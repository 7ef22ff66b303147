package app.utils;

import java.util.Objects;

/**
 * Represents an operation that accepts three input arguments and returns no
 * result.  This is the three-arity specialization of {@link java.util.function.Consumer}.
 * Unlike most other functional interfaces, {@code TriConsumer} is expected
 * to operate via side-effects.
 */
@FunctionalInterface
public interface TriConsumer<V1, V2, V3> {

    /**
     * Performs this operation on the given arguments.
     *
     * @param v1 the first input argument
     * @param v2 the second input argument
     * @param v3 the third input argument
     */
    void accept(V1 v1, V2 v2, V3 v3);

    /**
     * Returns a composed {@code TriConsumer} that performs, in sequence, this
     * operation followed by the {@code after} operation. If performing either
     * operation throws an exception, it is relayed to the caller of the
     * composed operation.  If performing this operation throws an exception,
     * the {@code after} operation will not be performed.
     *
     * @param after the operation to perform after this operation
     * @return a composed {@code TriConsumer} that performs in sequence this
     * operation followed by the {@code after} operation
     * @throws NullPointerException if {@code after} is null
     */
    default TriConsumer<V1, V2, V3> andThen(TriConsumer<? super V1, ? super V2, ? super V3> after) {
        // Checked here so a null argument fails when composing, not later on the first call.
        Objects.requireNonNull(after);

        return (V1 i1, V2 i2, V3 i3) -> {
            // If this call throws, after is skipped and the exception reaches the caller.
            accept(i1, i2, i3);
            after.accept(i1, i2, i3);
        };
    }
}
