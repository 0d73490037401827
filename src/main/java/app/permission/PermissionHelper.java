/*
 * Wraps a Context so that permission checks, package lookups and caller-identity tests all go
 * through one object that subclasses can override. Most methods forward straight to Context or
 * PackageManager and pass their results and exceptions through unchanged. checkAppOpsPackage turns
 * a SecurityException into false, and isCallerInstantApp combines the Binder caller uid with
 * InstantApps.
 */
package app.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import com.google.android.gms.common.util.PlatformVersion;

public class PermissionHelper {
    protected final Context context;

    public PermissionHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns PackageManager's granted or denied constant, and also counts as granted when this
     * process itself holds the permission outside any IPC call.
     */
    public int checkCallingPermission(String str) {
        return this.context.checkCallingOrSelfPermission(str);
    }

    /**
     * The first argument is the permission name and the second the package name, in
     * PackageManager.checkPermission order.
     */
    public int checkPackagePermission(String str, String name) {
        return this.context.getPackageManager().checkPermission(str, name);
    }

    /**
     * Returns true only when the uid owns the package; AppOpsManager.checkPackage throws
     * SecurityException on a mismatch, and that becomes false.
     */
    public final boolean checkAppOpsPackage(int uid, String callingPackage) {
        try {
            AppOpsManager appOpsManager = (AppOpsManager) this.context.getSystemService("appops");
            if (appOpsManager != null) {
                appOpsManager.checkPackage(uid, callingPackage);
                return true;
            }
            throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
        } catch (SecurityException unused) {
            return false;
        }
    }

    public ApplicationInfo getApplicationInfo2(String name, int flags) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getApplicationInfo(name, flags);
    }

    public CharSequence getApplicationLabel2(String packageName) throws PackageManager.NameNotFoundException {
        Context context = this.context;
        // Reads ApplicationInfo with flags 0 to resolve the label, so an unknown package throws
        // NameNotFoundException before any label is read.
        return context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(packageName, 0));
    }

    public PackageInfo getPackageInfo2(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getPackageInfo(packageName, flags);
    }

    public boolean isCallerInstantApp() {
        // When the caller is this same process, the cached self-check answers instead of a package
        // lookup.
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
            return InstantApps.isInstantApp2(this.context);
        }
        if (PlatformVersion.isAtLeastO()) {
            // A uid with no name gives false, and other callers on platforms before O also get
            // false.
            String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
            if (nameForUid != null) {
                return this.context.getPackageManager().isInstantApp(nameForUid);
            }
            return false;
        }
        return false;
    }
}
