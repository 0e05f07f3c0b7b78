/*
 * Process-wide singleton that holds the app name, the icon and the status-bar icon resource names.
 * The notification code reads these when it builds each alarm intent, so they must be set before
 * scheduling, or those extras are null.
 */
package jp.co.evrinia.libtlcore.resource;

public class ResourceNameHolder {

    private static ResourceNameHolder instance = new ResourceNameHolder();

    private String statusBarIcon;

    private String icon;

    private String appName;

    private ResourceNameHolder() {
    }

    public static ResourceNameHolder getInstance() {
        return instance;
    }

    public String getStatusBarIcon() {
        return statusBarIcon;
    }

    public void setStatusBarIcon(String statusBarIcon) {
        this.statusBarIcon = statusBarIcon;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void doNothing(String s) {
    }
}
