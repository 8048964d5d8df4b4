/*
 * Keeps one process-wide message language, which is "en" until setLanguage changes it.
 */
package ObraZo;

/**
 * Holds the language the driver's messages are given in.
 */
public class Localizer {

    private static String language = "en";

    public static void setLanguage(String language) {
        Localizer.language = language;
    }
}
