package base.core.app.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Named time marks; getDuration is the time since a mark. */
public class PerfTracker {
    private static final PerfTracker INSTANCE = new PerfTracker();
    private final Map<String, Long> marks = new ConcurrentHashMap<>();

    public static PerfTracker getInstance() {
        return INSTANCE;
    }

    public void markTime(String name, long timeMillis) {
        marks.put(name, timeMillis);
    }

    /** Now minus the mark of name, in ms; null when name was never marked. */
    public Long getDuration(String name) {
        Long mark = marks.get(name);
        return mark == null ? null : System.currentTimeMillis() - mark;
    }
}
