/*
 * Picks the mask for a view from config: when config.j() is true it builds a ShimmerDrawable,
 * passing c(), g(), i(), h() and f() as corner radius, base color, duration, direction and angle;
 * otherwise a PlainDrawable with only c() as its corner radius. DEFAULT is the only instance,
 * since the constructor is private.
 */
package shimmer;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import com.faltenreich.skeletonlayout.a_2;

import kotlin.NoWhenBranchMatchedException;

public final class ShimmerFactory {
   public static final ShimmerFactory DEFAULT = new ShimmerFactory();

   private ShimmerFactory() {
   }

   public final BaseShimmer create(View view, a_2 config) {
      Intrinsics.checkNotNullParameter(view, "view");
      Intrinsics.checkNotNullParameter(config, "config");
      boolean shimmer = config.j();
      if (shimmer) {
         return new ShimmerDrawable(view, config.c(), config.g(), config.i(), config.h(), config.f());
      } else if (!shimmer) {
         return new PlainDrawable(view, config.c());
      } else {
         throw new NoWhenBranchMatchedException();
      }
   }
}
