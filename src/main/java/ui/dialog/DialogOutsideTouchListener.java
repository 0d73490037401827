/*
 * Touch listener for a dialog that leaves touches inside the content view alone and forwards
 * touches outside it to the dialog. The content bounds are offset by the insets captured at
 * construction, and the dialog's onTouchEvent result becomes the listener's return value.
 */
package ui.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class DialogOutsideTouchListener implements View.OnTouchListener {
   private final Dialog dialog;
   private final int left;
   private final int top;
   private final int touchSlop;

   /**
    * Only the left and top insets are kept; they are added to the content view's own left and top.
    */
   public DialogOutsideTouchListener(Dialog dialog, Rect insets) {
      this.dialog = dialog;
      this.left = insets.left;
      this.top = insets.top;
      this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
   }

   public boolean onTouch(View view, MotionEvent event) {
      View content = view.findViewById(16908290);
      // E.g. insets left 16 and top 24 with content at 0,0 sized 300 by 200 give the rectangle
      // 16,24 to 316,224, so a touch at 10,50 falls outside.
      int contentLeft = this.left + content.getLeft();
      int contentRight = contentLeft + content.getWidth();
      int contentTop = this.top + content.getTop();
      int contentBottom = contentTop + content.getHeight();
      boolean handled;
      if ((new RectF((float)contentLeft, (float)contentTop, (float)contentRight, (float)contentBottom)).contains(event.getX(), event.getY())) {
         // Returning false means this listener does not consume inside touches.
         handled = false;
      } else {
         // Touches outside the content are passed to the dialog, with ACTION_UP turned into ACTION_OUTSIDE
         MotionEvent outsideEvent = MotionEvent.obtain(event);
         if (event.getAction() == 1) {
            outsideEvent.setAction(4);
         }

         view.performClick();
         handled = this.dialog.onTouchEvent(outsideEvent);
      }

      return handled;
   }
}
