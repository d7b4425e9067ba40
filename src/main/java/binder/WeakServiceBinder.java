package binder;

import android.os.Binder;

import java.lang.ref.WeakReference;

import kotlin.Metadata;

import nullability.NullableValue;

@Metadata(bv = {}, d1 = {"\0\u001c\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0007\u0018\0*\u0004\b\0\u0010\u00012\u00020\u0002B\u0007\u00a2\u0006\u0004\b\f\u0010\rJ\u0015\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00028\0\u00a2\u0006\u0004\b\u0005\u0010\u0006R\u001e\u0010\n\u001a\n\u0012\u0004\u0012\u00028\0\u0018\u00010\u00078\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b\b\u0010\tR\u0013\u0010\u0003\u001a\u0004\u0018\u00018\08F\u00a2\u0006\u0006\u001a\u0004\b\b\u0010\u000b\u00a8\u0006\u000e"}, d2 = {"Ld1/a;", "T", "Landroid/os/Binder;", "service", "Lkotlin/g2;", "b", "(Ljava/lang/Object;)V", "Ljava/lang/ref/WeakReference;", "a", "Ljava/lang/ref/WeakReference;", "weakService", "()Ljava/lang/Object;", "<init>", "()V", "BDAndroidShared_release"}, k = 1, mv = {1, 5, 1})
public final class WeakServiceBinder<T> extends Binder {
    @NullableValue
    private WeakReference<T> weakService;

    @NullableValue
    public final T getService() {
        T t;
        WeakReference<T> weakReference = this.weakService;
        if (weakReference == null) {
            t = null;
        } else {
            t = weakReference.get();
        }
        return t;
    }

    public final void setService(T t) {
        this.weakService = new WeakReference<>(t);
    }
}
