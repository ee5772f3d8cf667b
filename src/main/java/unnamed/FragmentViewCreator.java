/*
 * Lifecycle action that fills a container with the view made by the wrapped fragment's
 * onCreateView, using the stored inflater, parent and saved state. getState always reports 2.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.LifecycleDelegate;
import com.google.android.gms.dynamic.zza;

public final class FragmentViewCreator implements LifecycleAction {
   public LayoutInflater inflater;
   public FrameLayout container;
   public Bundle savedState;
   public ViewGroup parent;
   public zza fragmentWrapper;

   public FragmentViewCreator(zza fragmentWrapper, FrameLayout container, LayoutInflater inflater, ViewGroup parent, Bundle savedState) {
      this.fragmentWrapper = fragmentWrapper;
      this.container = container;
      this.inflater = inflater;
      this.parent = parent;
      this.savedState = savedState;
   }

   @Override
   public final int getState() {
      return 2;
   }

   @Override
   public final void run(LifecycleDelegate delegate) {
      // Clearing first leaves the new view as the only child; without it, repeated runs would
      // stack views in the container.
      this.container.removeAllViews();
      // The delegate parameter is unused; the fragment is reached through
      // zza.zzb(fragmentWrapper).
      this.container.addView(zza.zzb(this.fragmentWrapper).onCreateView(this.inflater, this.parent, this.savedState));
   }
}
