package net.minecraft.network.chat;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;

/**
 * Stand-in for Minecraft's text: a translation key with arguments, or literal text, and a colour.
 * getString() looks the key up in the assets/&lt;namespace&gt;/lang/en_us.json files on the
 * classpath; an unknown key reads as itself.
 */
public final class Component {
    private static final Map<String, String> LANG = load();
    private final String key;
    private final Object[] args;
    private final boolean literal;
    private ChatFormatting style;

    private Component(String key, Object[] args, boolean literal) {
        this.key = key;
        this.args = args;
        this.literal = literal;
    }

    public static Component translatable(String key, Object... args) { return new Component(key, args, false); }

    public static Component literal(String text) { return new Component(text, new Object[0], true); }

    public Component withStyle(ChatFormatting style) {
        this.style = style;
        return this;
    }

    public ChatFormatting getStyle() { return style; }

    public String getString() {
        if (literal) return key;
        Object[] values = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray();
        // The lang text goes through String.format, so any format flag works here, while
        // Minecraft's translations honour only %s, %n$s and %%.
        return String.format(Locale.ROOT, LANG.getOrDefault(key, key), values);
    }

    private static Map<String, String> load() {
        Map<String, String> lang = new HashMap<>();
        try {
            for (URL url : Collections.list(Component.class.getClassLoader().getResources("assets"))) {
                URI uri = url.toURI();
                if (uri.getScheme().equals("jar")) {
                    try {
                        FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException e) {
                        // already open
                    }
                }
                try (Stream<Path> namespaces = Files.list(Path.of(uri))) {
                    // Only en_us files are read, whatever the language, unlike Minecraft, which
                    // loads the selected language over en_us.
                    for (Path file : namespaces.map(n -> n.resolve("lang/en_us.json")).filter(Files::exists).toList()) {
                        JsonParser.parseString(Files.readString(file)).getAsJsonObject().entrySet()
                                .forEach(e -> lang.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return lang;
    }
}
