/*
 * Builds and shows a popup menu over a view: a rounded, elevated card that holds a vertical stack
 * of rows, one per item, separated by thin dividers. Every size is written in dp and multiplied by
 * the display density. Tapping a row runs the caller's callback with that item and then dismisses
 * the popup. For that, each row's click closure captures the single PopupWindow created before the
 * rows are built.
 */
package app.dialog;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import app.resources2.ThemeColors;

import androidx.core.content.ContextCompat;

import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import kotlin.Unit;

import kotlin.collections.ArraysKt;

public abstract class AnchorMenu {
   public static final void showAnchorMenu(final View anchor, final AnchorWindowItem[] menuItems, final Function1<? super AnchorWindowItem, Unit> onItemClick) {
      Intrinsics.checkNotNullParameter(anchor, "<this>");
      Intrinsics.checkNotNullParameter(menuItems, "menuItems");
      Intrinsics.checkNotNullParameter(onItemClick, "onItemClick");
      float density = anchor.getContext().getResources().getDisplayMetrics().density;
      CardView card = new CardView(anchor.getContext());
      card.setRadius(12.0F * density);
      card.setCardElevation(8.0F * density);
      card.setCardBackgroundColor(ContextCompat.getColor(card.getContext(), ThemeColors.menuBackground));
      card.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
      LinearLayout menuContainer = new LinearLayout(anchor.getContext());
      menuContainer.setOrientation(1);
      menuContainer.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
      PopupWindow popupWindow = new PopupWindow(anchor.getContext());
      // The last item's id decides where dividers stop. With an empty array it is null, no rows
      // are added, and an empty card is still shown.
      AnchorWindowItem lastItem = (AnchorWindowItem)ArraysKt.lastOrNull(menuItems);
      String lastId;
      if (lastItem != null) {
         lastId = lastItem.getItemId();
      } else {
         lastId = null;
      }

      for(AnchorWindowItem item : menuItems) {
         addMenuItemRow(menuContainer, item, () -> {
            return invokeAndDismiss(onItemClick, item, popupWindow);
         });
         // No divider follows the row whose id matches lastId.
         if (!Intrinsics.areEqual(lastId, item.getItemId())) {
            // The check compares ids, not positions, so an earlier item that shares the last id
            // also gets no divider. For ids a, b, a, a divider follows only b.
            addDivider(menuContainer);
         }
      }

      card.addView(menuContainer);
      popupWindow.setContentView(card);
      popupWindow.setFocusable(true);
      popupWindow.setBackgroundDrawable(new ColorDrawable(0));
      // The width is fixed at 220 dp; at a density of 2.0 that is 440 px.
      popupWindow.setWidth((int)(220.0F * density));
      popupWindow.setHeight(-2);
      // The x offset centres the popup on the anchor. For example, an anchor 200 px wide and a
      // popup 440 px wide give (200 - 440) / 2 = -120, shifting the popup left. The y offset of
      // minus the anchor height lifts the drop-down so its top lines up with the anchor's top.
      popupWindow.showAsDropDown(anchor, (anchor.getWidth() - popupWindow.getWidth()) / 2, -anchor.getHeight());
   }

   private static final Unit invokeAndDismiss(Function1<? super AnchorWindowItem, Unit> onItemClick, AnchorWindowItem item, PopupWindow popupWindow) {
      // The callback runs before dismissal, so the popup is still showing while it executes.
      onItemClick.invoke(item);
      popupWindow.dismiss();
      return Unit.INSTANCE;
   }

   private static final void addMenuItemRow(ViewGroup group, AnchorWindowItem item, Function0 onClick) {
      float density = group.getContext().getResources().getDisplayMetrics().density;
      LinearLayout row = new LinearLayout(group.getContext());
      row.setOrientation(0);
      row.setGravity(16);
      int hPad = (int)(16.0F * density);
      int vPad = (int)(12.0F * density);
      row.setPadding(hPad, vPad, hPad, vPad);
      TypedValue typedValue = new TypedValue();
      // Resolves the theme's selectable background so that rows show the platform's touch
      // feedback. Passing true follows references through to the final resource id.
      row.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
      row.setBackgroundResource(typedValue.resourceId);
      row.setOnClickListener(view -> {
         invokeCallback(onClick, view);
      });
      int textColor;
      // Danger items use the danger colour for both the label and the icon tint; all other items
      // use the primary text colour.
      if (item.isDanger()) {
         textColor = ContextCompat.getColor(group.getContext(), ThemeColors.danger);
      } else {
         textColor = ContextCompat.getColor(group.getContext(), ThemeColors.textPrimary);
      }

      TextView label = new TextView(group.getContext());
      label.setText(item.getTitle());
      label.setTextSize(16.0F);
      label.setTextColor(textColor);
      // A width of 0 with weight 1 lets the label take all the space the icon leaves, which pushes
      // the icon to the end of the row.
      label.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0F));
      ImageView icon = new ImageView(group.getContext());
      icon.setImageResource(item.getIconResId());
      icon.setColorFilter(textColor);
      int iconSize = (int)(20.0F * density);
      icon.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
      row.addView(label);
      row.addView(icon);
      group.addView(row);
   }

   /**
    * The view argument is ignored; the row only forwards to the closure built in showAnchorMenu.
    */
   private static final void invokeCallback(Function0 onClick, View it) {
      onClick.invoke();
   }

   private static final void addDivider(ViewGroup group) {
      float density = group.getContext().getResources().getDisplayMetrics().density;
      View divider = new View(group.getContext());
      divider.setBackgroundResource(ThemeColors.divider);
      // The divider spans the full width and is 1 dp tall, which is 3 px at a density of 3.0.
      divider.setLayoutParams(new ViewGroup.LayoutParams(-1, (int)(1.0F * density)));
      group.addView(divider);
   }
}
