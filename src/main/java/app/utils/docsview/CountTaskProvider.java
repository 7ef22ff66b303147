package app.utils.docsview;

import java.util.function.BiConsumer;

import t3.utils.async.Job;

/**
 * Makes the job that counts the results of a view; the job hands the count, or the error, to the
 * consumer.
 */
public interface CountTaskProvider {
    /**
     * The consumer is a raw BiConsumer, so its argument types are not checked at compile time.
     */
    Job createTask(BiConsumer consumer);
}
