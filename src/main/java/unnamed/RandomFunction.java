/*
 * Macro function registered under RANDOM that returns a random whole number between the min and
 * max arguments. It falls back to the range 0 to 2147483647 when either bound is absent or
 * unconvertible, or when min is not at most max. zzbfh returns false.
 */
package unnamed;

import com.google.android.gms.internal.zzbh;
import com.google.android.gms.internal.zzbi;
import com.google.android.gms.internal.zzbt;
import com.google.android.gms.tagmanager.zzgk;

import java.util.Map;

public final class RandomFunction extends MacroFunction {
    public static final String functionName = zzbh.RANDOM.toString();
    public static final String minKey_ = zzbi.MIN.toString();
    public static final String maxKey_ = zzbi.MAX.toString();

    public RandomFunction() {
        super(functionName);
    }

    public final boolean zzbfh() {
        return false;
    }

    public final zzbt zzx(Map<String, zzbt> args) {
        zzbt minValue = args.get(minKey_);
        zzbt maxValue = args.get(maxKey_);
        double min;
        double max;
        // Both keys must be present and neither value may be the zzgk.zzbil() instance, otherwise
        // the default range is used.
        if(minValue != null && minValue != zzgk.zzbil() && maxValue != null && maxValue != zzgk.zzbil()) {
            TypedNumber minNumber = zzgk.zze(minValue);
            TypedNumber maxNumber = zzgk.zze(maxValue);
            // A conversion result equal to zzgk.zzbij() for either bound also selects the default
            // range.
            if(minNumber != zzgk.zzbij() && maxNumber != zzgk.zzbij()) {
                min = minNumber.doubleValue();
                max = maxNumber.doubleValue();
                // The negated form also catches NaN bounds, since any comparison with NaN is
                // false.
                if(!(min <= max)) {
                    min = 0.0D;
                    max = 2.147483647E9D;
                }
            } else {
                min = 0.0D;
                max = 2.147483647E9D;
            }
        } else {
            min = 0.0D;
            max = 2.147483647E9D;
        }

        // Rounding lets max itself come out. Example: min 1 and max 3 give a draw in [1, 3), which
        // rounds to 1, 2 or 3, with 2 twice as likely as each end.
        return zzgk.zzam(Math.round(Math.random() * (max - min) + min));
    }
}
