/*
 * A SkeletonMask that paints with a linear gradient going from the mask color to baseColor and
 * back, sliding it sideways on a timer so a highlight sweeps across the parent view. start posts a
 * Runnable on a new Handler that shifts the shader's local matrix, invalidates the parent and
 * reposts itself after getDuration(); stop removes it and clears handler. invalidate picks start
 * or stop from whether the parent is attached and visible. durationMillis sets how long one sweep
 * takes, while getDuration() is the repost delay derived from the display refresh rate.
 */
package shimmer;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.view.View;

import kotlin.NoWhenBranchMatchedException;

import com.faltenreich.skeletonlayout.BaseExtensionsKt;
import com.faltenreich.skeletonlayout.mask.SkeletonMask;
import kotlin.Lazy;
import kotlin.LazyKt;

public final class ShimmerDrawable extends SkeletonMask {
   private final int baseColor;
   private final long durationMillis;
   private final ShimmerDirection direction;
   private final int angle;
   private final Lazy durationLazy;
   private final Lazy gradient;
   private Handler handler;
   private Runnable frameCallback;
   private final float gradientLength;
   private final Matrix matrix;

   public ShimmerDrawable(View parent, int cornerRadius, int baseColor, long durationMillis, ShimmerDirection shimmerDirection, int angle) {
      super(parent, cornerRadius);
      Intrinsics.checkNotNullParameter(parent, "parent");
      Intrinsics.checkNotNullParameter(shimmerDirection, "shimmerDirection");
      this.baseColor = baseColor;
      this.durationMillis = durationMillis;
      this.direction = shimmerDirection;
      this.angle = angle;
      // Built on first use from the parent's context.
      this.durationLazy = LazyKt.lazy(() -> computeDuration(parent));
      // Read once at construction, so a parent with width 0 at that moment gives a zero-length
      // gradient and a translation that stays at 0.
      this.gradientLength = (float)parent.getWidth();
      this.matrix = new Matrix();
      // Built on first getGradient call, which createPaint makes.
      this.gradient = LazyKt.lazy(() -> createGradient(this));
   }

   private final float currentTranslation() {
      float progress;
      switch (this.direction) {
         case LEFT_TO_RIGHT:
            progress = this.progress();
            break;
         case RIGHT_TO_LEFT:
            // Reversing progress runs the sweep from the right edge back to the left.
            progress = 1 - this.progress();
            break;
         default:
            throw new NoWhenBranchMatchedException();
      }

      float width = this.gradientLength * (float)2;
      // This works out to progress * 5L - 2L for gradientLength L: with L = 100, progress 0 gives
      // -200, 0.5 gives 50 and 1 gives 300, so the band starts and ends fully outside the view.
      return progress * (this.gradientLength + width - -width) + -width;
   }

   private final float progress() {
      double now = (double)System.currentTimeMillis();
      double duration = (double)this.durationMillis;
      // With durationMillis 1000 and now 12345, cycleStart is 12000 and progress is 0.345; since
      // phase comes from the wall clock, drawables sharing a duration sweep in step.
      double cycleStart = Math.floor(now / duration) * duration;
      return (float)((now - cycleStart) / (duration + cycleStart - cycleStart));
   }

   private final long getDuration() {
      return (Long)this.durationLazy.getValue();
   }

   private final LinearGradient getGradient() {
      return (LinearGradient)this.gradient.getValue();
   }

   private static final long computeDuration(View parent) {
      Context context = parent.getContext();
      Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
      // With refreshRateInSeconds 2.0 this is (long)(500 * 0.9) = 450 ms; the fraction is truncated.
      return (long)(1000.0F / BaseExtensionsKt.refreshRateInSeconds(context) * 0.9F);
   }

   private static final LinearGradient createGradient(ShimmerDrawable drawable) {
      // angle is in degrees; the end point lies gradientLength away along it, so 0 gives (L, 0)
      // and 90 gives (0, L).
      float radians = (float)Math.toRadians((double)drawable.angle);
      return new LinearGradient(
         0.0F,
         0.0F,
         drawable.gradientLength * (float)Math.cos((double)radians),
         drawable.gradientLength * (float)Math.sin((double)radians),
         new int[]{drawable.getColor(), drawable.baseColor, drawable.getColor()},
         null,
         Shader.TileMode.CLAMP
      );
   }

   private final void applyTranslation() {
      // Only x moves; the angle tilts the bands but the sweep is always horizontal.
      this.matrix.setTranslate(this.currentTranslation(), 0.0F);
      this.getPaint().getShader().setLocalMatrix(this.matrix);
      // Makes the parent redraw so the shifted shader shows up.
      this.getParent().invalidate();
   }

   @Override
   protected Paint createPaint() {
      Paint paint = new Paint();
      paint.setShader(this.getGradient());
      paint.setAntiAlias(true);
      return paint;
   }

   @Override
   public void invalidate() {
      // A visibility of 0 is View.VISIBLE, so INVISIBLE, GONE or a detached parent stops the loop.
      if (!BaseExtensionsKt.isAttachedToWindowCompat(this.getParent()) || this.getParent().getVisibility() != 0) {
         this.stop();
         return;
      }

      this.start();
   }

   @Override
   public void start() {
      // A running loop leaves handler set, so repeated start calls do not spawn a second loop.
      if (this.handler == null) {
         // The no-argument Handler binds to the calling thread's Looper, so start must run on a
         // thread that has one.
         this.handler = new Handler();
         this.frameCallback = new Runnable() {
            public void run() {
               ShimmerDrawable.this.applyTranslation();
               Handler current = ShimmerDrawable.this.handler;
               // stop sets handler to null, so the loop ends after the current frame.
               if (current != null) {
                  current.postDelayed(this, ShimmerDrawable.this.getDuration());
               }
            }
         };
         Handler current = this.handler;
         if (current != null) {
            // The first frame runs at once; later frames follow the reposts inside run.
            current.post(this.frameCallback);
         }
      }
   }

   @Override
   public void stop() {
      if (this.frameCallback != null) {
         Handler current = this.handler;
         if (current != null) {
            current.removeCallbacks(this.frameCallback);
         }
      }

      // Clearing handler lets a later start build a fresh loop.
      this.handler = null;
   }
}
