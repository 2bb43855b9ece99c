/*
 * Lenient conversions of untyped values to boolean, String or int, with a fallback in place of an
 * exception. OnlineConfig.getInt reads its int params through toIntOr.
 */
package base.core.app.util;

/** Conversions of values returned by reflective calls. */
public final class ReflectUtil {

    private ReflectUtil() {
    }

    public static boolean toBooleanOr(Object value, boolean fallback) {
        // A real Boolean is taken as it is. Other values go by trimmed text: " TRUE " gives true,
        // while "yes" or null gives the fallback.
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        String text = value == null ? "" : value.toString().trim();
        if ("true".equalsIgnoreCase(text)) {
            return true;
        }
        if ("false".equalsIgnoreCase(text)) {
            return false;
        }
        return fallback;
    }

    /** String form of the value, "" for null. */
    public static String toStringSafe(Object value) {
        return value == null ? "" : value.toString();
    }

    public static int toIntOr(Object value, int fallback) {
        // Numbers are narrowed by intValue: 3.9 gives 3, and a Long outside the int range wraps.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value == null) {
            return fallback;
        }
        try {
            // Text is trimmed and parsed: " 42 " gives 42, while "4.2" or a value beyond the int
            // range gives the fallback.
            return Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
