package androidx.work.impl.utils.taskexecutor;

import android.os.Handler;
import android.os.Looper;

import androidx.work.impl.utils.SerialExecutor;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.concurrent.Executor;

/**
 * A {@link TaskExecutor} implementation that has a {@link SerialExecutor} attached to a
 * background {@link Executor}, and {@link Handler} attached to the main {@code Looper}.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class WorkManagerTaskExecutor implements TaskExecutor {

    private final Handler mainHandler;
    private final SerialExecutor serialExecutor;
    private final Executor mainThreadExecutor;


    public WorkManagerTaskExecutor(@NonNull Executor executor) {
        mainHandler = new Handler(Looper.getMainLooper());

        // Goes through postToMainThread, so work handed to this executor is always queued on the
        // main Handler and never runs inline, even when the caller is already on the main thread.
        mainThreadExecutor = new Executor() {
            @Override
            public void execute(@NonNull Runnable command) {
                postToMainThread(command);
            }
        };
        // executeOnBackgroundThread hands every task to this wrapper rather than to the given
        // executor directly.
        serialExecutor = new SerialExecutor(executor);
    }

    @Override
    public Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }

    @Override
    @NonNull
    public SerialExecutor getBackgroundExecutor() {
        return serialExecutor;
    }

    @Override
    public void executeOnBackgroundThread(Runnable runnable) {
        serialExecutor.execute(runnable);
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
