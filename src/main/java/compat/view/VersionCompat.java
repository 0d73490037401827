/*
 * Maps an int value to a replacement that depends on the running API level, in two passes, with -1
 * always passed through.
 */
package compat.view;

import android.os.Build;

/**
 * Maps values to fallbacks that are supported on older API levels.
 */
public abstract class VersionCompat {
    static int mapLegacyValue(int value) {
        if (value == -1) {
            return value;
        } else {
            int result = value;
            // Below API 34, 21, 23 and 26 become 6, 22, 24 and 27 become 4, and 25 becomes 0;
            // other values are kept.
            if (Build.VERSION.SDK_INT < 34){
                switch (value) {
                    case 21:
                    case 23:
                    case 26:
                        result = 6;
                        break;
                    case 22:
                    case 24:
                    case 27:
                        result = 4;
                        break;
                    case 25:
                        result = 0;
                        break;
                    default:
                        break;
                }
            }
            
            // This pass runs on the first pass's result, but that pass's outputs 6, 4 and 0 never
            // match here, so 23 on API 29 ends as 6.
            if (Build.VERSION.SDK_INT < 30) {
                if (result == 12) {
                    result = 1;
                } else if (result == 13) {
                    result = 6;
                } else if (result == 16) {
                    result = 1;
                } else if (result == 17) {
                    result = 0;
                }
                
            }
            
            return result;
        }
    }
}
