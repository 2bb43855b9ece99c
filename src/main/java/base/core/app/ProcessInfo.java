package base.core.app;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** The name of the process this code runs in. */
public final class ProcessInfo {

    public static final ProcessInfo CURRENT = new ProcessInfo(readCurrentName());

    public final String name;

    private ProcessInfo(String name) {
        this.name = name;
    }

    private static String readCurrentName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (name != null && !name.isEmpty()) {
                return name;
            }
        }
        // Older systems: the process name is the first NUL-terminated entry of the command line.
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buf = new byte[256];
            int len = Math.max(in.read(buf), 0);
            int end = 0;
            while (end < len && buf[end] != 0) {
                end++;
            }
            return new String(buf, 0, end, StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            Log.w("ProcessInfo", "process name unavailable", e);
            return "";
        }
    }
}
