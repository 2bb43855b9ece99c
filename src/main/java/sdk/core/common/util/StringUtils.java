package sdk.core.common.util;

/** String helpers. */
public class StringUtils {

    /** The value as text, or def when it is null. */
    public static String getString(Object value, String def) {
        return value == null ? def : String.valueOf(value);
    }
}
