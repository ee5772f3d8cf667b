/*
 * Releasable store of zzdkf items, filled singly or from an ItemBuffer, read by index as zzdkl.
 */
package unnamed;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.internal.zzdkf;
import com.google.android.gms.internal.zzdkl;

public interface ResultStore extends Releasable {
    zzdkl getItem(int i);
    void addItem(zzdkf item);
    void clear();
    void load(ItemBuffer<zzdkf> buffer);
}
