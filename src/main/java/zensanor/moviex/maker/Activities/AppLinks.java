/*
 * Holds static app-wide settings: an enabled flag, a store developer page URL, and the privacy
 * policy both as an HTML anchor and as a plain URL.
 */
package zensanor.moviex.maker.Activities;

public class AppLinks
{
    public static boolean enabled = true;

    public static String developerUrl = "https://play.google.com/store/apps/developer?id=sample+studio";

    public static String privacyPolicyLink = "<a href='http://privacy-blog.example/2018/08/privacy-policy.html'> ( Privacy Policy )</a>";
    public static String privacyPolicyUrl = "http://privacy-blog.example/2018/08/privacy-policy.html";
}
