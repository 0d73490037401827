/*
 * Implements NetworkState by turning the platform default LocaleList into a LocaleSnapshot of
 * LocaleItem values, and by parsing language tags into Locale objects. The snapshot is cached
 * together with the LocaleList it came from, under the lock, and rebuilt only when
 * LocaleList.getDefault() hands back a different object.
 */
package locale;

import N8.p_2;

import android.os.LocaleList;
import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

import l1.u_2;

public final class LocaleResolver implements NetworkState {
   private final u_2 lock = new u_2();
   private LocaleSnapshot cachedLocales;
   private LocaleList lastList;

   @Override
   public LocaleSnapshot currentLocales() {
      LocaleList list = LocaleList.getDefault();
      synchronized (this.lock) {
         LocaleSnapshot cached = this.cachedLocales;
         // The comparison is by identity, so an equal but distinct LocaleList still causes a
         // rebuild.
         if (cached != null && list == this.lastList) {
            return cached;
         } else {
            int size = list.size();
            ArrayList<LocaleItem> items = new ArrayList<>(size);

            for (int index = 0; index < size; index++) {
               items.add(new LocaleItem(list.get(index)));
            }

            LocaleSnapshot snapshot = new LocaleSnapshot(items);
            this.lastList = list;
            this.cachedLocales = snapshot;
            return snapshot;
         }
      }
   }

   @Override
   public Locale parseLocale(String tag) {
      // Locale.forLanguageTag does not throw on an ill-formed tag, and the check below only logs,
      // so a locale is returned either way.
      Locale locale = Locale.forLanguageTag(tag);
      if (p_2.b(locale.toLanguageTag(), "und")) {
         Log.e(LogTags.tag(), "The language tag " + tag + " is not well-formed. Locale is resolved to Undetermined. Note that underscore '_' is not a valid subtag delimiter and must be replaced with '-'.");
      }

      return locale;
   }
}
