/*
 * Holds app-wide mutable static values, including the current video's path, which the share screen
 * reads.
 */
package zensanor.moviex.maker.Activities;

public class AppConfig {

    public static int lastSlideIndex = 1;
    public static String appName = "Photo Video Maker";
    public static String altAppName = "XX Video Maker";
    public static String videoPath = "";
}
