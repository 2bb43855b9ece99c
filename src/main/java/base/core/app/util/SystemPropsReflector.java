package base.core.app.util;

import java.lang.reflect.Method;

/** Cache of the reflective lookup of android.os.SystemProperties (filled by its first user). */
public final class SystemPropsReflector {

    public static Class<?> propsClass;
    /** SystemProperties.getInt(String, int). */
    public static Method getIntMethod;

    private SystemPropsReflector() {
    }
}
