package dev.norvaria.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * A JSON file on disk. Reading never fails: a missing file gives the fallback quietly, a broken one
 * gives it with a warning.
 */
public final class JsonFile {
    public static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final Path path;
    private final Consumer<String> warn;

    public JsonFile(Path path, Consumer<String> warn) {
        this.path = path;
        this.warn = warn;
    }

    public <T> T read(Function<JsonElement, T> parse, T fallback) {
        if (!Files.exists(path)) return fallback;
        try {
            T value = parse.apply(JsonParser.parseString(Files.readString(path)));
            if (value != null) return value;
            warn.accept(path + " is empty; using defaults");
        } catch (IOException | JsonParseException e) {
            warn.accept("Could not read " + path + ", using defaults: " + e.getMessage());
        }
        return fallback;
    }

    /**
     * Returns false, after a warning, when the file can't be written.
     */
    public boolean write(Object value) {
        try {
            Files.createDirectories(path.toAbsolutePath().getParent());
            Files.writeString(path, GSON.toJson(value));
            return true;
        } catch (IOException e) {
            warn.accept("Could not write " + path + ": " + e);
            return false;
        }
    }
}
