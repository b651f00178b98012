package zentatec.bounce;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Runs the real GameClass in the LWJGL3 backend on a thread of its own, with preferences in a
 * temporary folder, and lets a test act on the render thread and press the screen.
 */
public class GameHarness {

    public final CopyOnWriteArrayList<Class<?>> screensShown = new CopyOnWriteArrayList<Class<?>>();
    public final GameClass game = new GameClass() {
        @Override
        public void setScreen(Screen screen) {
            screensShown.add(screen.getClass());
            super.setScreen(screen);
        }
    };
    public final Thread thread;
    private volatile Throwable crash;

    public GameHarness() throws Exception {
        final Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(1280, 800);
        config.setForegroundFPS(60);
        File prefs = java.nio.file.Files.createTempDirectory("bounce-prefs").toFile();
        config.setPreferencesConfig(prefs.getAbsolutePath(), Files.FileType.Absolute);
        thread = new Thread(new Runnable() {
            public void run() {
                try {
                    new Lwjgl3Application(game, config);
                } catch (Throwable t) {
                    crash = t;
                }
            }
        });
        thread.start();
    }

    /** Starts the game and waits for the main menu. */
    public static GameHarness atMenu() throws Exception {
        GameHarness harness = new GameHarness();
        harness.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return harness.game.getScreen() == harness.game.menuScreen && harness.game.menuScreen != null;
            }
        }, 60);
        return harness;
    }

    /** Runs the call on the render thread and returns its result. */
    public <T> T call(final Callable<T> callable) throws Exception {
        final Object[] result = new Object[1];
        final Exception[] error = new Exception[1];
        final CountDownLatch done = new CountDownLatch(1);
        while (Gdx.app == null) {
            checkAlive();
            Thread.sleep(50);
        }
        Gdx.app.postRunnable(new Runnable() {
            public void run() {
                try {
                    result[0] = callable.call();
                } catch (Exception e) {
                    error[0] = e;
                }
                done.countDown();
            }
        });
        while (!done.await(100, TimeUnit.MILLISECONDS)) {
            checkAlive();
        }
        if (error[0] != null) throw error[0];
        @SuppressWarnings("unchecked") T t = (T) result[0];
        return t;
    }

    public void run(final Runnable runnable) throws Exception {
        call(new Callable<Object>() {
            public Object call() {
                runnable.run();
                return null;
            }
        });
    }

    public void waitUntil(Callable<Boolean> condition, float seconds) throws Exception {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (!call(condition)) {
            if (System.currentTimeMillis() > end) fail("condition not reached in " + seconds + " s");
            Thread.sleep(20);
        }
    }

    public void sleep(float seconds) throws Exception {
        Thread.sleep((long) (seconds * 1000));
        checkAlive();
    }

    private void checkAlive() {
        if (crash != null) throw new AssertionError("the game crashed", crash);
        if (!thread.isAlive()) fail("the game has ended");
    }

    /** The stage that receives input on the current screen. */
    public Stage stage() {
        InputProcessor processor = Gdx.input.getInputProcessor();
        if (processor instanceof InputMultiplexer) {
            processor = ((InputMultiplexer) processor).getProcessors().get(0);
        }
        return (Stage) processor;
    }

    /** The first button on the stage drawn in the skin style of that name, or null. */
    public TextButton button(String styleName) throws Exception {
        Skin skin = field(game.getScreen(), "skin");
        Object style = skin.get(styleName, TextButton.TextButtonStyle.class);
        for (Actor actor : stage().getActors()) {
            if (actor instanceof Table) {
                for (Actor child : ((Table) actor).getChildren()) {
                    if (child instanceof TextButton && ((TextButton) child).getStyle() == style) {
                        return (TextButton) child;
                    }
                }
            }
        }
        return null;
    }

    /** Waits for the menu to stop sliding and for the styled button, then presses it. */
    public void click(final String styleName) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return stage().getRoot().getActions().size == 0 && button(styleName) != null;
            }
        }, 10);
        run(new Runnable() {
            public void run() {
                try {
                    Actor actor = button(styleName);
                    Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
                    stage().stageToScreenCoordinates(point);
                    touch((int) point.x, (int) point.y);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /** A press and release at one screen point, through the screen's input processor. */
    public static void touch(int x, int y) {
        Gdx.input.getInputProcessor().touchDown(x, y, 0, 0);
        Gdx.input.getInputProcessor().touchUp(x, y, 0, 0);
    }

    public void exit() throws Exception {
        if (thread.isAlive()) {
            Gdx.app.exit();
            thread.join(20000);
        }
        assertTrue("the game should end", !thread.isAlive());
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
