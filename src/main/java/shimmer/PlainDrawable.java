/*
 * A SkeletonMask that adds nothing to its parent class; ShimmerFactory builds it when the config
 * flag it reads is false.
 */
package shimmer;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import com.faltenreich.skeletonlayout.mask.SkeletonMask;

public final class PlainDrawable extends SkeletonMask {
   public PlainDrawable(View view, int cornerRadius) {
      super(view, cornerRadius);
      Intrinsics.checkNotNullParameter(view, "view");
   }
}
