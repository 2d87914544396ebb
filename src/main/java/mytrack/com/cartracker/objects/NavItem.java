package mytrack.com.cartracker.objects;

/**
 * A drawer row: its title and icon resource.
 */
public class NavItem {
    String title;
    int resIcon;

    public NavItem(String title, int resIcon) {
        this.title = title;
        this.resIcon = resIcon;
    }

    public String getTitle() {
        return title;
    }

    public int getResIcon() {
        return resIcon;
    }
}
