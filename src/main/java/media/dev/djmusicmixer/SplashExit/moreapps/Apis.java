package media.dev.djmusicmixer.SplashExit.moreapps;

import java.util.ArrayList;

/**
 * The more-app lists shown by the start and exit screens, and the ratings the exit grid picks from.
 */
public class Apis {
    public static ArrayList<SplashHolder> splash_apps_list = new ArrayList<>();
    public static ArrayList<ExitHolder> exit_apps_list = new ArrayList<>();
    public static String[] rating = {"4.3", "4.5", "4.6", "4.8", "5.0"};
}
