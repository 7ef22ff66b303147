/*
 * Adapts two Consumers to Guava's FutureCallback, so lambdas can react to a future's outcome: the
 * result goes to successConsumer and the Throwable goes to failureConsumer.
 */
package app.utils;

import com.google.common.util.concurrent.FutureCallback;

import java.util.function.Consumer;

import javax.annotation.Nullable;

final class ConsumerFutureCallback implements FutureCallback {

    final Consumer successConsumer;
    final Consumer failureConsumer;

    ConsumerFutureCallback(Consumer successConsumer, Consumer failureConsumer) {
        this.successConsumer = successConsumer;
        this.failureConsumer = failureConsumer;
    }

    @Override
    public void onSuccess(@Nullable Object t) {
        // The result may be null, and it is passed on unchanged.
        successConsumer.accept(t);
    }

    @Override
    public void onFailure(Throwable thrwbl) {
        failureConsumer.accept(thrwbl);
    }
    
}
