/*
 * Tag function that writes to a DataLayer. It pushes each map in the list held by the VALUE
 * parameter, then passes a clear-prefix string to dataLayer.zzlm if one is present. Either
 * parameter may be missing or equal to zzgk.zzbif(), and that step is then skipped. The static
 * initializer builds the keys from enum toString values.
 */
package unnamed;

import com.google.android.gms.internal.zzbh;
import com.google.android.gms.internal.zzbi;
import com.google.android.gms.internal.zzbt;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.zzgk;

import java.util.List;
import java.util.Map;

public final class DataLayerWriteFunction extends TagFunction {
   public static final String FUNCTION_ID;
   public static final String VALUE_KEY = zzbi.VALUE.toString();
   public static final String CLEAR_PREFIX_KEY;
   public final DataLayer dataLayer;

   public DataLayerWriteFunction(DataLayer dataLayer) {
      super(FUNCTION_ID, VALUE_KEY);
      this.dataLayer = dataLayer;
   }

   @Override
   public final void zzz(Map<String, zzbt> parameters) {
      zzbt value = parameters.get(VALUE_KEY);
      // The test is by identity, so only that exact zzgk.zzbif() instance counts as absent.
      if (value != null && value != zzgk.zzbif()) {
         Object entries = zzgk.zzi(value);
         if (entries instanceof List) {
            // Elements that are not maps are skipped, and a value that is not a list pushes
            // nothing; for example, [{a:1}, "x", {b:2}] pushes two maps in order.
            for (Object entry : (List)entries) {
               if (entry instanceof Map) {
                  Map update = (Map)entry;
                  this.dataLayer.push(update);
               }
            }
         }
      }

      // Runs after the pushes, so new entries are in the layer before any prefix clearing.
      zzbt clearPrefix = parameters.get(CLEAR_PREFIX_KEY);
      if (clearPrefix != null && clearPrefix != zzgk.zzbif()) {
         String prefix = zzgk.zzd(clearPrefix);
         // Compared by reference with zzgk.zzbik(), so only that exact instance suppresses the
         // call.
         if (prefix != zzgk.zzbik()) {
            this.dataLayer.zzlm(prefix);
         }
      }

   }

   static {
      FUNCTION_ID = zzbh.DATA_LAYER_WRITE.toString();
      CLEAR_PREFIX_KEY = zzbi.CLEAR_PERSISTENT_DATA_LAYER_PREFIX.toString();
   }
}
