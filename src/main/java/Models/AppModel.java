package Models;

/**
 * One entry of the "more apps" list; icon is a path relative to Config_2.SERVER.
 */
public class AppModel {
    public String title;
    public String packageName;
    public String icon;

    public AppModel(String title, String packageName, String icon) {
        this.title = title;
        this.packageName = packageName;
        this.icon = icon;
    }
}
