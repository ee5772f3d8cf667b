/*
 * String predicate registered under the ENDS_WITH function name that tests whether the first
 * string ends with the second.
 */
package unnamed;

import com.google.android.gms.internal.zzbh;
import com.google.android.gms.internal.zzbt;

import java.util.Map;

public final class EndsWithFunction extends StringPredicateFunction {
    public static final String functionName_ = zzbh.ENDS_WITH.toString();

    public EndsWithFunction() {
        super(functionName_);
    }

    /**
     * The args map is ignored, and an empty suffix always matches.
     */
    public final boolean zza(String value, String suffix, Map<String, zzbt> args) {
        return value.endsWith(suffix);
    }
}
