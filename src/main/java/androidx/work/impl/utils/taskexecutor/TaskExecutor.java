package androidx.work.impl.utils.taskexecutor;

import androidx.work.impl.utils.SerialExecutor;

import androidx.annotation.RestrictTo;

import java.util.concurrent.Executor;

/**
 * Interface for describing an executor that can be used to execute tasks in (and interact with)
 * the background.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface TaskExecutor {

    /**
     * Access the main thread executor.
     *
     * @return An {@link Executor} backed by the main thread.
     */
    Executor getMainThreadExecutor();

    /**
     * Access the {@link SerialExecutor} attached to a background task executor.
     *
     * @return {@link SerialExecutor} attached to a background task executor.
     */
    SerialExecutor getBackgroundExecutor();

    /**
     * Run a task on the internal background {@link Executor}
     *
     * @param runnable The {@link Runnable} to execute in the background
     */
    void executeOnBackgroundThread(Runnable runnable);

    /**
     * Post an action to the main thread.
     *
     * @param runnable The {@link Runnable} to be executed on the main thread.
     */
    void postToMainThread(Runnable runnable);
}
