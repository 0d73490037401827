/*
 * Wraps a java.util.Locale so that two items count as equal when Labels.toTag gives the same
 * string for their locales, and hashCode and toString reuse that string. The String constructor
 * hands the tag to the resolver from LocaleProvider.resolver() for parsing, and
 * CURRENT.getCurrent() returns element 0 of that resolver's currentLocales().
 */
package locale;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class LocaleItem {
   public static final LocaleItem.Current CURRENT = new LocaleItem.Current(null);
   private final Locale locale;

   public LocaleItem(String languageTag) {
      this(LocaleProvider.resolver().parseLocale(languageTag));
   }

   public LocaleItem(Locale locale) {
      this.locale = locale;
   }

   public final Locale getLocale() {
      return this.locale;
   }

   public final String getTag() {
      return Labels.toTag(this.locale);
   }

   @Override
   public boolean equals(Object other) {
      if (other == null) {
         return false;
      } else if (!(other instanceof LocaleItem)) {
         return false;
      } else {
         boolean equal;
         if (this == other) {
            equal = true;
         } else {
            // Two items holding distinct Locale objects are equal whenever their tags match, which
            // keeps equals consistent with hashCode below.
            equal = Intrinsics.areEqual(this.getTag(), ((LocaleItem)other).getTag());
         }

         return equal;
      }
   }

   @Override
   public int hashCode() {
      return this.getTag().hashCode();
   }

   @Override
   public String toString() {
      return this.getTag();
   }

   public static final class Current {
      public Current(DefaultConstructorMarker marker) {
         this();
      }

      private Current() {
      }

      public final LocaleItem getCurrent() {
         // Asks the resolver on each call, so the result follows whatever snapshot
         // currentLocales() returns at that moment.
         return LocaleProvider.resolver().currentLocales().get(0);
      }
   }
}
