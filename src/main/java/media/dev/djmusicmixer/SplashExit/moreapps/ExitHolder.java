package media.dev.djmusicmixer.SplashExit.moreapps;

/**
 * One app of the exit screen's grid: its name, store url, icon url and shown rating.
 */
public class ExitHolder {
    private final String name;
    private final String url;
    private final String icon;
    private final String rating;

    public ExitHolder(String name, String url, String icon, String rating) {
        this.name = name;
        this.url = url;
        this.icon = icon;
        this.rating = rating;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getRating() {
        return rating;
    }
}
