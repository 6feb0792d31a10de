/*
 * Holds three strings set once in the constructor. With getters and no setters, an instance never
 * changes, and no value is checked for null or format.
 */
package zensanor.moviex.maker.Activities;

/**
 * One promoted app of the start screen's strip: its name, package name and icon address.
 */
public class AppInfo {
    private String name;
    private String appPackageName;
    private String icon;

    public AppInfo(String name, String appPackageName, String icon) {
        this.name = name;
        this.appPackageName = appPackageName;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public String getIcon() {
        return icon;
    }
}
