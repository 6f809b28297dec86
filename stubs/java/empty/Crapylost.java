/*
 * Stand-in for the app's string-hiding helper empty.Crapylost: decodes nothing. SimboossEncryption
 * looks its argument up in the settings file /empty/crapylost.properties (a classpath resource,
 * stubs/resources/empty/crapylost.properties) and returns the address set for it there, or the
 * argument unchanged when none is set.
 */
package empty;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Crapylost {

    private static Properties settings;

    public static synchronized String SimboossEncryption(String str) {
        if (settings == null) {
            settings = new Properties();
            try (InputStream in = Crapylost.class.getResourceAsStream("/empty/crapylost.properties")) {
                if (in != null) {
                    settings.load(in);
                }
            } catch (IOException e) {
                // no settings: every argument comes back unchanged
            }
        }
        return settings.getProperty(str, str);
    }
}
