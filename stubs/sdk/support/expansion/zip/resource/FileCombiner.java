// Stand-in for the APK expansion (obb) zip reader (sdk.support.expansion.zip.resource.FileCombiner):
// it indexes which zip file holds each entry; files added later override earlier ones.
package sdk.support.expansion.zip.resource;

import java.io.IOException;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileCombiner {
    /** Entry name -> path of the zip file that provides it. */
    public final Map<String, String> entries = new LinkedHashMap<>();

    public FileCombiner(String zipPath) throws IOException {
        addFile(zipPath);
    }

    /** Indexes the file entries of one more zip; throws IOException when it is no readable zip. */
    public void addFile(String zipPath) throws IOException {
        try (ZipFile zip = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> all = zip.entries();
            while (all.hasMoreElements()) {
                ZipEntry entry = all.nextElement();
                if (!entry.isDirectory()) {
                    entries.put(entry.getName(), zipPath);
                }
            }
        }
    }
}
