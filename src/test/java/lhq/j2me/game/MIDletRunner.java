/*
 * Replaces JUnit's method call with a statement that runs the test in a new copy of the game. The
 * statement clears the game's record store and builds a MIDlet class loader over the game classes,
 * the test classes and JUnit. It points the resource loader at that loader and calls the method on
 * a test instance loaded through it. Success or not, the copy's Engine is stopped afterwards, so
 * its loop doesn't run on into the next test.
 */
package lhq.j2me.game;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;

import javax.microedition.rms.RecordStore;

import org.junit.Assert;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.util.MIDletResourceLoader;

/**
 * Runs each test method in a new copy of the game: the test class is loaded again through
 * MicroEmulator's MIDlet class loader, which also rewrites the game's resource look-ups, so every
 * test starts from fresh static state. The emulator itself (device, memory RMS) is started once.
 */
public class MIDletRunner extends BlockJUnit4ClassRunner {

    /**
     * Shared by every test in the JVM, created once in the static block.
     */
    private static Common common;

    static {
        // Starts the emulator without a window. Common's getInstance is not public, so it is
        // reached by reflection. Any failure there makes class loading fail for every test.
        Headless.main(new String[0]);
        try {
            Method instance = Common.class.getDeclaredMethod("getInstance");
            instance.setAccessible(true);
            common = (Common) instance.invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public MIDletRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Statement methodInvoker(final FrameworkMethod method, Object test) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                try {
                    // Clears saved progress so each test starts with none; deleting throws when
                    // the store does not exist yet.
                    RecordStore.deleteRecordStore("paopaoang");
                } catch (Exception e) {
                    // no saved game yet
                }
                ClassLoader parent = MIDletRunner.class.getClassLoader();
                // createMIDletClassLoader is not public either, and each call builds a fresh
                // loader for this test.
                Method create = Common.class.getDeclaredMethod("createMIDletClassLoader", boolean.class);
                create.setAccessible(true);
                MIDletClassLoader loader = (MIDletClassLoader) create.invoke(common, true);
                // The root of the game classes is the folder one level above game/main.class.
                URL classes = parent.getResource("game/main.class");
                loader.addURL(new URL(classes, ".."));
                // The test classes and JUnit are added so the copy loads its helpers and
                // assertions through the same loader.
                loader.addURL(MIDletRunner.class.getProtectionDomain().getCodeSource().getLocation());
                loader.addURL(Assert.class.getProtectionDomain().getCodeSource().getLocation());
                MIDletResourceLoader.classLoader = loader;
                // Loading the test class by name through the new loader gives it, and every game
                // class it reaches, static state of its own.
                Class<?> copy = loader.loadClass(getTestClass().getName());
                try {
                    copy.getMethod(method.getName()).invoke(copy.newInstance());
                } catch (InvocationTargetException e) {
                    // Unwraps the reflective call so JUnit reports the test's own failure.
                    throw e.getCause();
                } finally {
                    // Engine is loaded through the same loader, so the copy's singleton is stopped
                    // rather than the runner's own.
                    Class<?> engine = loader.loadClass(Engine.class.getName());
                    engine.getMethod("stop").invoke(engine.getMethod("getInstance").invoke(null));
                }
            }
        };
    }
}
