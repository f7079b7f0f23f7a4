// Stand-in for Play services' zzf: the callback that hands a lifecycle buffer its delegate.
package com.google.android.gms.dynamic;

public interface zzf<T extends LifecycleDelegate> {
    void zza(T delegate);
}
