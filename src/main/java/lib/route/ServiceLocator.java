package lib.route;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out the providers the application registers at start, by their interface.
 */
public class ServiceLocator {

    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }

    /**
     * Returns null when nothing is registered for the type.
     */
    public <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }
}
