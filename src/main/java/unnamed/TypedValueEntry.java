/*
 * Pairs a ValueHolder key with a zzbt value and reports their combined zzdcr size.
 */
package unnamed;

import com.google.android.gms.internal.zzbt;

public final class TypedValueEntry {
    public zzbt value;
    public ValueHolder<zzbt> key;

    public TypedValueEntry(ValueHolder<zzbt> key, zzbt value) {
        this.key = key;
        this.value = value;
    }

    public final int getSize() {
        // The key's held value must be non-null, while a null value adds 0; for example, a key
        // size of 10 with a null value gives 10.
        int size = this.key.get().zzdcr();
        return size + (this.value == null ? 0 : this.value.zzdcr());
    }

    public final ValueHolder<zzbt> getKey() {
        return this.key;
    }

    public final zzbt getValue() {
        return this.value;
    }
}
