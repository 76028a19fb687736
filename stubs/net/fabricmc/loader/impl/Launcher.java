package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.classfile.AccessFlags;
import java.lang.classfile.AnnotationValue;
import java.lang.classfile.Attributes;
import java.lang.classfile.ClassFile;
import java.lang.classfile.ClassModel;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;

import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Stand-in for what Fabric Loader and Mixin do at launch. It creates the entrypoints that
 * fabric.mod.json names and, in place of weaving, keeps the TAIL @Inject handlers of the mixins that
 * the mod's mixin configs list; a stand-in target calls tail() as the last thing its method does.
 */
public final class Launcher {
    private record Handler(Class<?> target, String method, Object mixin, Method handler) {}

    private static final List<Handler> HANDLERS = new ArrayList<>();
    private static final JsonObject MOD = json("fabric.mod.json");

    private static JsonObject json(String resource) {
        try (var in = Launcher.class.getClassLoader().getResourceAsStream(resource)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static <T> List<T> entrypoints(String key, Class<T> type) throws ReflectiveOperationException {
        List<T> created = new ArrayList<>();
        // Each entry is read as a plain class name and built with its no-argument constructor;
        // Fabric Loader also accepts an entry written as an object with a value and an adapter, or
        // a reference to a static field or method, and those throw here.
        for (JsonElement name : MOD.getAsJsonObject("entrypoints").getAsJsonArray(key)) {
            created.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
        }
        return created;
    }

    /** Applies the mixins, then creates and starts the client entrypoints. */
    public static void launch() throws Exception {
        for (JsonElement config : MOD.getAsJsonArray("mixins")) {
            JsonObject mixins = json(config.getAsString());
            // Only the client list of each mixin config is read, whereas Mixin also applies the
            // classes in its mixins list on both sides.
            for (JsonElement name : mixins.getAsJsonArray("client")) {
                weave(Class.forName(mixins.get("package").getAsString() + '.' + name.getAsString()));
            }
        }
        for (ClientModInitializer mod : entrypoints("client", ClientModInitializer.class)) mod.onInitializeClient();
    }

    private static void weave(Class<?> mixin) throws Exception {
        ClassModel model;
        try (var in = mixin.getResourceAsStream(mixin.getSimpleName() + ".class")) {
            model = ClassFile.of().parse(in.readAllBytes());
        }
        // @Mixin stays in the class file only, so its target is read from there.
        var value = model.findAttribute(Attributes.runtimeInvisibleAnnotations()).orElseThrow().annotations().stream()
                .filter(a -> a.className().equalsString("Lorg/spongepowered/asm/mixin/Mixin;"))
                .findFirst().orElseThrow().elements().getFirst().value();
        Class<?> target = ((AnnotationValue.OfClass) ((AnnotationValue.OfArray) value).values().getFirst())
                .classSymbol().resolveConstantDesc(MethodHandles.lookup());
        // A mixin class is abstract; a concrete copy of it holds the handlers.
        byte[] concrete = ClassFile.of().transformClass(model, (builder, element) -> {
            if (element instanceof AccessFlags flags) builder.withFlags(flags.flagsMask() & ~ClassFile.ACC_ABSTRACT);
            else builder.with(element);
        });
        Class<?> copy = MethodHandles.privateLookupIn(mixin, MethodHandles.lookup())
                .defineHiddenClass(concrete, true).lookupClass();
        Object instance = copy.getDeclaredConstructor().newInstance();
        for (Method handler : copy.getDeclaredMethods()) {
            Inject inject = handler.getAnnotation(Inject.class);
            // Only TAIL handlers are kept, and only the first At of each is looked at; Mixin also
            // honours other points, such as HEAD and RETURN.
            if (inject == null || !inject.at()[0].value().equals("TAIL")) continue;
            handler.setAccessible(true);
            for (String method : inject.method()) HANDLERS.add(new Handler(target, method, instance, handler));
        }
    }

    public static void tail(Object target, String method, Object... args) {
        for (Handler h : HANDLERS) {
            if (!h.target().isInstance(target) || !h.method().equals(method)) continue;
            Object[] all = Arrays.copyOf(args, args.length + 1);
            // The callback is never cancellable here, whatever the @Inject says; Mixin takes that
            // flag from the annotation's cancellable value.
            all[args.length] = new CallbackInfo(method, false);
            try {
                h.handler().invoke(h.mixin(), all);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
