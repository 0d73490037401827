package shimmer;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

/**
 * A static placeholder that adds nothing to the base beyond the corner radius.
 */
public final class PlainDrawable extends BaseShimmer {
   public PlainDrawable(View view, int cornerRadius) {
      Intrinsics.checkNotNullParameter(view, "view");
      super(view, cornerRadius);
   }
}
