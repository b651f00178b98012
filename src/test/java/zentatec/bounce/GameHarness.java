package zentatec.bounce;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Runs the real GameClass in the LWJGL3 backend on a thread of its own, with preferences in a
 * temporary folder, and lets a test act on the render thread and press the screen.
 */
public class GameHarness {

    public static final float PIXELTOMETER = 0.18283333f;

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
        // the last test's application is still named there until this one starts
        Gdx.app = null;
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
        if (Thread.currentThread() == thread) return callable.call();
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

    /** The buttons on the stage drawn in the skin style of that name. */
    public Array<TextButton> buttons(String styleName) throws Exception {
        Skin skin = field(game.getScreen(), "skin");
        Class<?> type = skin.has(styleName, TextButton.TextButtonStyle.class) ? TextButton.TextButtonStyle.class : CheckBox.CheckBoxStyle.class;
        return find(skin.get(styleName, type), null);
    }

    /** How many buttons of that style the stage shows, read on the render thread. */
    public int count(final String styleName) throws Exception {
        return call(new Callable<Integer>() {
            public Integer call() throws Exception {
                return buttons(styleName).size;
            }
        });
    }

    /** The first button on the stage drawn in the skin style of that name, or null. */
    public TextButton button(String styleName) throws Exception {
        Array<TextButton> found = buttons(styleName);
        return found.size == 0 ? null : found.first();
    }

    /** The level menu's button for that level, or null. */
    public TextButton levelButton(int level) {
        Array<TextButton> found = find(null, level);
        return found.size == 0 ? null : found.first();
    }

    private Array<TextButton> find(Object style, Object userObject) {
        Array<TextButton> found = new Array<TextButton>();
        for (Actor actor : stage().getActors()) {
            if (actor instanceof Table) {
                for (Actor child : ((Table) actor).getChildren()) {
                    if (child instanceof TextButton && (style == null || ((TextButton) child).getStyle() == style)
                            && (userObject == null || userObject.equals(child.getUserObject()))) {
                        found.add((TextButton) child);
                    }
                }
            }
        }
        return found;
    }

    public void click(final String styleName) throws Exception {
        click(new Callable<Actor>() {
            public Actor call() throws Exception {
                return button(styleName);
            }
        });
    }

    /** Waits for the menu to stop sliding and for its queued clicks to run. */
    public void settle() throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return stage().getRoot().getActions().size == 0;
            }
        }, 10);
    }

    /** Waits for the menu to stop sliding and for the button, then presses it. */
    public void click(final Callable<Actor> button) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return stage().getRoot().getActions().size == 0 && button.call() != null;
            }
        }, 10);
        run(new Runnable() {
            public void run() {
                try {
                    Actor actor = button.call();
                    Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
                    stage().stageToScreenCoordinates(point);
                    touch((int) point.x, (int) point.y);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /** From the level menu: the level's button; waits for the level to run. */
    public void startLevel(final int level) throws Exception {
        click(new Callable<Actor>() {
            public Actor call() {
                return levelButton(level);
            }
        });
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return game.getScreen() == game.gameLevel;
            }
        }, 10);
    }

    /**
     * Presses on the screen's centre, drags by (dx, dy) pixels and releases, in one frame; says
     * whether the ball took the press as an aim.
     */
    public boolean flick(final int dx, final int dy) throws Exception {
        return call(new Callable<Boolean>() {
            public Boolean call() {
                InputProcessor input = Gdx.input.getInputProcessor();
                input.touchDown(640, 400, 0, 0);
                boolean accepted = game.ball.isTouched();
                input.touchDragged(640 + dx, 400 + dy, 0);
                input.touchUp(640 + dx, 400 + dy, 0, 0);
                return accepted;
            }
        });
    }

    /** The bodies in the game's world whose user data is that object. */
    public int bodies(Object userData) throws Exception {
        Array<Body> bodies = new Array<Body>();
        ((World) field(game, "world")).getBodies(bodies);
        int count = 0;
        for (Body body : bodies) {
            if (body.getUserData() == userData) count++;
        }
        return count;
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

    /** On the render thread: the level's index, its boxes, its map's ground and the ball at its start. */
    public void assertLevelReady(final int level, final int boxes) throws Exception {
        run(new Runnable() {
            public void run() {
                try {
                    assertEquals(level, (int) GameHarness.<Integer>field(game.gameLevel, "levelIndex"));
                    assertEquals(boxes, bodies(game.levelDesigner.getBoxSprite()));
                    assertEquals("the map's ground", 1, bodies(null));
                    assertEquals(20f * PIXELTOMETER, game.ball.getPositionVector().x, 0.05f);
                    assertFalse(game.ball.getGameWon());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /** Whether the music track of that name is playing. */
    public boolean playing(String track) {
        return game.assetManager.get("data/sounds/" + track + ".ogg", Music.class).isPlaying();
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        Class<?> type = owner.getClass();
        while (type.getSuperclass() != Object.class && !hasField(type, name)) type = type.getSuperclass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    private static boolean hasField(Class<?> type, String name) {
        for (Field field : type.getDeclaredFields()) {
            if (field.getName().equals(name)) return true;
        }
        return false;
    }
}
