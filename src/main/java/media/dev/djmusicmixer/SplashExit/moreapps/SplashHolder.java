package media.dev.djmusicmixer.SplashExit.moreapps;

/**
 * One app of the start screen's more-apps strip: its name, store url and icon url.
 */
public class SplashHolder {
    private final String name;
    private final String url;
    private final String icon;

    public SplashHolder(String name, String url, String icon) {
        this.name = name;
        this.url = url;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
