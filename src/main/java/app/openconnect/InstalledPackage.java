/*
 * Plain holder for one installed app's name, package, icon and system flag.
 */
package app.openconnect;

import android.graphics.drawable.Drawable;

public class InstalledPackage {
    public String appName = "";
    public String packageName = "";
    public Drawable icon;
    public boolean isSystemApp;
}
