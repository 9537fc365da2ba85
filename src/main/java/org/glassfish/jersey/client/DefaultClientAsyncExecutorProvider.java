/*
 * Supplies pool sizes for the client's asynchronous executor, which the ThreadPoolExecutorProvider
 * base class builds under the jersey-client-async-executor name. The configured size is resolved
 * on first use. A positive value gives a fixed pool whose core and maximum sizes are equal, while
 * zero or a negative value removes the upper limit and leaves no core threads.
 */
package org.glassfish.jersey.client;

import java.util.logging.Logger;

import org.glassfish.jersey.client.internal.LocalizationMessages;
import org.glassfish.jersey.internal.util.collection.LazyValue;
import org.glassfish.jersey.internal.util.collection.Value;
import org.glassfish.jersey.internal.util.collection.Values;
import org.glassfish.jersey.spi.ThreadPoolExecutorProvider;

/**
 * A managed executor service provider for client asynchronous tasks.
 */
@ClientAsyncExecutor
class DefaultClientAsyncExecutorProvider extends ThreadPoolExecutorProvider {

    private static final Logger LOGGER = Logger.getLogger(DefaultClientAsyncExecutorProvider.class.getName());

    private final LazyValue<Integer> asyncThreadPoolSize;

    /**
     * Create the new client executor service provider.
     * @param poolSize client async thread pool size.
     */
    public DefaultClientAsyncExecutorProvider(final int poolSize) {
        super("jersey-client-async-executor");

        // The size is held in a lazy value, so the choice and its config-level log message happen
        // at the first pool-size query rather than at construction.
        asyncThreadPoolSize = Values.lazy(new Value<Integer>() {
            @Override
            public Integer get() {
                final Integer threadPoolSize;
                if (poolSize <= 0) {
                    LOGGER.config(LocalizationMessages.IGNORED_ASYNC_THREADPOOL_SIZE(poolSize));
                    // Integer.MAX_VALUE serves as the unbounded maximum.
                    threadPoolSize = Integer.MAX_VALUE;
                } else {
                    LOGGER.config(LocalizationMessages.USING_FIXED_ASYNC_THREADPOOL(poolSize));
                    threadPoolSize = poolSize;
                }
                return threadPoolSize;
            }
        });
    }

    @Override
    protected int getMaximumPoolSize() {
        return asyncThreadPoolSize.get();
    }

    @Override
    protected int getCorePoolSize() {
        final Integer maximumPoolSize = getMaximumPoolSize();
        // For example, poolSize 8 gives core 8 and maximum 8, while poolSize 0 gives maximum
        // Integer.MAX_VALUE and core 0.
        return maximumPoolSize != Integer.MAX_VALUE ? maximumPoolSize : 0;
    }
}
