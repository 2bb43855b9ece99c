/*
 * Two static helpers: one builds a new one-entry HashMap for event parameters, the other a new
 * Intent for an action.
 */
package base.text.builder.log;

import android.content.Intent;

import java.util.HashMap;

/** Small builders for event params and intents. */
public class LogUtil {

    public static HashMap<String, Object> mapOf(String key, Object value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    public static Intent newIntent(String action) {
        return new Intent(action);
    }
}
