package shimmer;

import N8.p_2;

import android.view.View;

/**
 * A static placeholder that adds nothing to the base beyond the corner radius.
 */
public final class PlainDrawable extends BaseShimmer {
   public PlainDrawable(View view, int cornerRadius) {
      p_2.g(view, "view");
      super(view, cornerRadius);
   }
}
