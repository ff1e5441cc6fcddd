/*
 * Robolectric tests that build each activity in the manifest, each concrete Dialog in the dialog
 * package, and each concrete Fragment and BaseQuickAdapter subclass found by walking the compiled
 * class directory. Each test catches any Throwable and passes it to inflationCause, which walks
 * the cause chain for a missing resource, an inflation error, a missing or wrongly typed bound
 * view, or a cast to a view or LayoutParams class. Only those are collected and asserted empty;
 * anything else is printed with its root cause. plainValue and itemList fill reflective
 * constructor arguments with the host activity, zero-like values or default-constructed objects.
 */
package com.obronex.ysproject;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Looper;
import android.view.InflateException;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.obronex.ysproject.ui.user.setting.AboutActivity;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every activity of the manifest, every dialog, fragment and adapter item inflates its layout with
 * the bound views of the right type (no missing resource, inflate error or wrong view/LayoutParams
 * class). Other failures (extras or data the caller always gives) are printed, not counted.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensInflateTest {

    @Before
    public void setUp() {
        AppTestSupport.freshStart(true);
        // MediaPlayer.create plays any media here (the live screen starts a silent keep-alive track)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void everyActivityInflates() throws Exception {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(packageName, PackageManager.GET_ACTIVITIES).activities;
        List<String> failures = new ArrayList<>();
        for (ActivityInfo info : activities) {
            // Loaded outside the try, so a manifest entry that is not an Activity subclass stops
            // the whole test instead of being recorded.
            Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
            // Starts as null so the catch can tell whether buildActivity itself threw before any
            // activity existed.
            ActivityController<? extends Activity> controller = null;
            try {
                controller = Robolectric.buildActivity(cls, intent);
                // setup() drives create, start, resume and visible, so an exception from onCreate,
                // where the layout is normally set, lands in the catch.
                controller.setup();
                // Runs main-looper tasks due within the next 500 ms, so work posted during startup
                // also counts.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            } catch (Throwable e) {
                Throwable cause = inflationCause(e);
                // A child under android.R.id.content shows that a layout was set before the
                // failure.
                ViewGroup content = controller == null ? null : controller.get().findViewById(android.R.id.content);
                boolean inflated = content != null && content.getChildCount() > 0;
                System.out.println("SCREEN " + info.name + " -> " + (cause != null ? "INFL " : "OTHER ") + inflated + " " + e + " | root: " + root(e));
                // Example: onCreate sets the layout, then throws a NullPointerException reading a
                // missing extra. The cause is null but inflated is true, so binding is run again.
                // A bound id absent from the layout then surfaces as "Required view" and the
                // screen fails; a successful bind leaves it printed only.
                if (cause == null && inflated) {
                    // a later step failed: the bound views must still be there
                    try {
                        ButterKnife.bind(controller.get());
                    } catch (Throwable bindError) {
                        cause = inflationCause(bindError);
                    }
                }
                if (cause != null) {
                    failures.add(info.name + ": " + cause);
                }
            }
        }
        // The message lists one line per failing class, so a single run reports every broken
        // screen.
        assertTrue(failures.size() + " screens fail to inflate:\n" + String.join("\n", failures), failures.isEmpty());
    }

    @Test
    public void everyDialogInflates() throws Exception {
        // One real activity gives every dialog a Context with a window; a failure here stops the
        // test.
        Activity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Resolved relative to MyApp's package, so this is the compiled dialog directory; toURI to
        // File needs classes on disk, not in a jar.
        File dir = new File(MyApp.class.getResource("dialog").toURI());
        List<String> failures = new ArrayList<>();
        for (String file : dir.list()) {
            // Names containing '$' are nested or anonymous classes and are not tried.
            if (!file.endsWith(".class") || file.contains("$")) {
                continue;
            }
            Class<?> cls = Class.forName("com.obronex.ysproject.dialog." + file.replace(".class", ""));
            // getConstructors returns only public constructors, so a dialog with none is skipped
            // rather than counted.
            if (!Dialog.class.isAssignableFrom(cls) || Modifier.isAbstract(cls.getModifiers())
                    || cls.getConstructors().length == 0) {
                continue;
            }
            // the first constructor, with the host for a Context and plain values for the rest
            Constructor<?> constructor = cls.getConstructors()[0];
            Class<?>[] types = constructor.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // Example: a (Context, String, int) constructor receives the host, "" and 0.
                args[i] = plainValue(types[i], host);
            }
            try {
                ((Dialog) constructor.newInstance(args)).show();
                // Runs work that show() posted, so failures from deferred setup are caught here
                // too.
                shadowOf(Looper.getMainLooper()).idle();
            } catch (Throwable e) {
                Throwable cause = inflationCause(e);
                System.out.println("DIALOG " + cls.getName() + " -> " + (cause != null ? "INFL " : "OTHER ") + e + " | root: " + root(e));
                if (cause != null) {
                    failures.add(cls.getName() + ": " + cause);
                }
            }
        }
        assertTrue(failures.size() + " dialogs fail to inflate:\n" + String.join("\n", failures), failures.isEmpty());
    }

    @Test
    public void everyFragmentInflates() throws Exception {
        // The directory holding MyApp.class; Files.walk below also descends into every
        // sub-package.
        File root = new File(MyApp.class.getResource("MyApp.class").toURI()).getParentFile();
        List<String> failures = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root.toPath())) {
            // The stream is turned into an Iterable through a method reference so a plain for loop
            // can call methods that throw checked exceptions.
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith("Fragment.class"))::iterator) {
                // Example: root/ui/home/HomeFragment.class relativizes to ui/home/HomeFragment and
                // becomes com.obronex.ysproject.ui.home.HomeFragment.
                String name = "com/obronex/ysproject/" + root.toPath().relativize(file).toString().replace(".class", "");
                Class<?> cls = Class.forName(name.replace('/', '.'));
                // getConstructor is called inside the try below, so a fragment without a public
                // no-argument constructor is printed as OTHER, not counted.
                if (!Fragment.class.isAssignableFrom(cls) || Modifier.isAbstract(cls.getModifiers())) {
                    continue;
                }
                // each fragment in a fresh host, as a screen that shows it would hold it
                try {
                    // A new host for each fragment keeps one fragment's failure or leftover state
                    // away from the next.
                    AppCompatActivity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
                    host.getSupportFragmentManager().beginTransaction()
                            .add(android.R.id.content, (Fragment) cls.getConstructor().newInstance()).commitNow();
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                } catch (Throwable e) {
                    Throwable cause = inflationCause(e);
                    System.out.println("FRAGMENT " + cls.getName() + " -> " + (cause != null ? "INFL " : "OTHER ") + e + " | root: " + root(e));
                    if (cause != null) {
                        failures.add(cls.getName() + ": " + cause);
                    }
                }
            }
        }
        assertTrue(failures.size() + " fragments fail to inflate:\n" + String.join("\n", failures), failures.isEmpty());
    }

    @Test
    public void everyAdapterItemInflates() throws Exception {
        // Unlike fragments, all adapters share this one host.
        Activity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        File root = new File(MyApp.class.getResource("MyApp.class").toURI()).getParentFile();
        List<String> failures = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root.toPath())) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith("Adapter.class"))::iterator) {
                String name = "com/obronex/ysproject/" + root.toPath().relativize(file).toString().replace(".class", "");
                Class<?> cls = Class.forName(name.replace('/', '.'));
                if (!BaseQuickAdapter.class.isAssignableFrom(cls) || Modifier.isAbstract(cls.getModifiers())
                        || cls.getConstructors().length == 0) {
                    continue;
                }
                // one plain item of the adapter's type, bound into a fresh item view
                try {
                    Constructor<?> constructor = cls.getConstructors()[0];
                    Class<?>[] types = constructor.getParameterTypes();
                    Object[] args = new Object[types.length];
                    for (int i = 0; i < types.length; i++) {
                        // List parameters get a one-item list so position 0 exists for binding;
                        // every other parameter uses plainValue.
                        args[i] = types[i] == List.class ? itemList(cls) : plainValue(types[i], host);
                    }
                    BaseQuickAdapter adapter = (BaseQuickAdapter) constructor.newInstance(args);
                    RecyclerView parent = new RecyclerView(host);
                    parent.setLayoutManager(new LinearLayoutManager(host));
                    parent.setAdapter(adapter);
                    // getItemViewType(0) picks the layout for multi-type adapters,
                    // onCreateViewHolder inflates it, and onBindViewHolder binds the plain item
                    // into it.
                    RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
                    adapter.onBindViewHolder(holder, 0);
                } catch (Throwable e) {
                    Throwable cause = inflationCause(e);
                    // matches() needs the whole message: "Resource ID #0x0" matches through the 0
                    // branch. A null message becomes "null" and never matches, so it keeps any
                    // cause found above.
                    if (String.valueOf(e.getMessage()).matches("Resource ID #0x(0|f{5}\\w+)")) {
                        // no layout: a plain item of no registered type, or a plain 0 layout argument
                        cause = null;
                    }
                    System.out.println("ADAPTER " + cls.getName() + " -> " + (cause != null ? "INFL " : "OTHER ") + e + " | root: " + root(e));
                    if (cause != null) {
                        failures.add(cls.getName() + ": " + cause);
                    }
                }
            }
        }
        assertTrue(failures.size() + " adapter items fail to inflate:\n" + String.join("\n", failures), failures.isEmpty());
    }

    /** A list holding one item of the adapter's item type (made with its no-argument constructor). */
    private static List<Object> itemList(Class<?> adapter) {
        // Only the direct superclass is read: class FooAdapter extends BaseQuickAdapter<Foo, VH>
        // yields Foo. An adapter extending another adapter class without type arguments, or with a
        // type variable first, falls to the else branch.
        Type type = adapter.getGenericSuperclass();
        List<Object> list = new ArrayList<>();
        if (type instanceof ParameterizedType
                && ((ParameterizedType) type).getActualTypeArguments()[0] instanceof Class) {
            // A null host means plainValue tries only the fixed cases and a public no-argument
            // constructor; it returns null if the item type has none.
            Object item = plainValue((Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0], null);
            list.add(item);
        } else {
            // A null item still keeps the list at size 1, so position 0 can be asked for its view
            // type.
            list.add(null);
        }
        return list;
    }

    private static Object plainValue(Class<?> type, Activity host) {
        // Checked first, so a Context, Activity or the host's own class as a parameter receives
        // the host.
        if (host != null && type.isInstance(host)) {
            return host;
        } else if (type == String.class) {
            return "";
        } else if (type == boolean.class) {
            return false;
        } else if (type == int.class) {
            return 0;
        } else if (type == long.class) {
            return 0L;
        } else if (type == List.class) {
            return new ArrayList<>();
        }
        // Any other type tries a public no-argument constructor; an interface, or a boxed type
        // such as Integer, ends as null.
        try {
            return type.getConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /** Whether a ClassCastException's target is a view or LayoutParams class. */
    private static boolean castToView(String message) {
        // The optional "class " matches both ClassCastException message forms, "X cannot be cast
        // to a.B" and "class X cannot be cast to class a.B (...)"; the capture stops at the first
        // space or parenthesis.
        Matcher matcher = Pattern.compile("cannot be cast to (?:class )?([\\w.$]+)").matcher(message);
        try {
            // With no match the target is Object, which is neither a view nor LayoutParams, so the
            // result is false.
            Class<?> target = matcher.find() ? Class.forName(matcher.group(1)) : Object.class;
            return View.class.isAssignableFrom(target) || ViewGroup.LayoutParams.class.isAssignableFrom(target);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    static Throwable root(Throwable e) {
        while (e.getCause() != null && e.getCause() != e) e = e.getCause();
        return e;
    }

    /** The resource, inflation or view-cast problem behind a failure, or null. */
    static Throwable inflationCause(Throwable e) {
        // The outermost match wins: a RuntimeException wrapping an InflateException that wraps a
        // NotFoundException returns the InflateException.
        for (Throwable t = e; t != null; t = t.getCause()) {
            String message = String.valueOf(t.getMessage());
            // && binds tighter than ||, so castToView is consulted only for a ClassCastException.
            if (t instanceof Resources.NotFoundException || t instanceof InflateException
                    || t instanceof ClassCastException && castToView(message)
                    || message.contains("Required view") || message.contains("was of the wrong type")) {
                return t;
            }
            if (t.getCause() == t) {
                break;
            }
        }
        return null;
    }
}
