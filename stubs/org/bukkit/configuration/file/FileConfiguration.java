// Stand-in for the Paper server API (no reachable registry serves it): only what LorroTo calls.
package org.bukkit.configuration.file;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** A YAML file read with SnakeYAML; paths are dotted, as "settings.location-radius". */
public class FileConfiguration {
    private final Map<?, ?> root;

    public FileConfiguration(Path file) throws IOException {
        try (Reader in = Files.newBufferedReader(file)) {
            Map<?, ?> loaded = new Yaml().load(in);
            root = loaded == null ? Map.of() : loaded;
        }
    }

    private Object get(String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map<?, ?> map)) return null;
            // Keys are matched as the YAML parser gives them, so a numeric key such as 1 is not
            // found by the path "1"; Bukkit turns every key into a string first.
            node = map.get(key);
        }
        return node;
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number n ? n.intValue() : def;
    }

    public double getDouble(String path, double def) {
        return get(path) instanceof Number n ? n.doubleValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean b ? b : def;
    }
}
