// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.dataentity.resource;

import java.text.MessageFormat;

/**
 * Texts: the default text (no translations); with args, {0}-style placeholders are filled.
 */
public class ResManager {

    public static String loadKDString(String text, String resId, String sysType, Object... args) {
        return args == null || args.length == 0 ? text : MessageFormat.format(text, args);
    }
}
