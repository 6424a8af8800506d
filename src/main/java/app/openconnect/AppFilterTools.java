/*
 * Builds one InstalledPackage for every app the package manager reports, holding its label,
 * package name, icon and whether it is a system app, in the package manager's order.
 */
package app.openconnect;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the installed apps for AppFilterActivity.
 */
public class AppFilterTools {

    public static List<InstalledPackage> getInstalledApps(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<InstalledPackage> apps = new ArrayList<>();
        // Flag 0 asks for no extra metadata.
        for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
            InstalledPackage app = new InstalledPackage();
            app.appName = info.loadLabel(packageManager).toString();
            app.packageName = info.packageName;
            app.icon = info.loadIcon(packageManager);
            // A mask test: any app whose flags include FLAG_SYSTEM counts as a system app,
            // whatever its other bits.
            app.isSystemApp = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            apps.add(app);
        }
        return apps;
    }
}
