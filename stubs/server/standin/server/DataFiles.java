// Part of the stand-in for the app's servers: finds and reads the data files in stubs/server/data.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The tables shipped as data (rates.json, vn.json). They are looked for in the folder named by the
 * system property standin.data, else in stubs/server/data above the working directory,
 * else above the place the server's classes were loaded from.
 */
final class DataFiles {

    private DataFiles() {
    }

    static JsonObject read(String name) {
        List<File> tried = new ArrayList<>();
        for (File dir : candidates()) {
            File file = new File(dir, name);
            tried.add(file);
            if (file.isFile()) {
                try (Reader in = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
                    JsonElement e = new JsonParser().parse(in);
                    if (!e.isJsonObject()) {
                        throw new IllegalStateException(file + " does not hold a JSON object");
                    }
                    System.out.println("[data] " + file);
                    return e.getAsJsonObject();
                } catch (IOException e) {
                    throw new IllegalStateException("cannot read " + file, e);
                }
            }
        }
        throw new IllegalStateException("data file " + name + " not found; tried " + tried);
    }

    private static List<File> candidates() {
        List<File> dirs = new ArrayList<>();
        String property = System.getProperty("standin.data");
        if (property != null) {
            dirs.add(new File(property));
        }
        addUpwards(dirs, new File(System.getProperty("user.dir")).getAbsoluteFile());
        try {
            addUpwards(dirs, new File(DataFiles.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (URISyntaxException | RuntimeException ignored) {
            // no code source: the other places only
        }
        return dirs;
    }

    private static void addUpwards(List<File> dirs, File start) {
        for (File d = start; d != null; d = d.getParentFile()) {
            dirs.add(new File(d, "stubs/server/data"));
            if (d.getName().equals("server")) {
                dirs.add(new File(d, "data"));
            }
        }
    }

    // ---- reading the trees ----

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static List<JsonObject> objects(JsonObject o, String key) {
        List<JsonObject> list = new ArrayList<>();
        JsonElement e = o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                if (item.isJsonObject()) {
                    list.add(item.getAsJsonObject());
                }
            }
        }
        return list;
    }
}
