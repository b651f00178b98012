/*
 * Drives the real game from its main menu through GameHarness, pressing buttons found by their
 * skin style name and checking the stored preferences, the current screen, which music tracks play
 * and which background textures are in use. Each test builds its own harness with atMenu, so it
 * gets a fresh game thread and a new temporary preferences folder. The @After method ends that
 * game before the next test starts one. Clicks run on the render thread, and effects that take a
 * few frames are awaited by polling or sleeping.
 */
package zentatec.bounce;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;

import org.junit.After;
import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Level select, world switch, settings and exit, each from the main menu as a player does. */
public class MenuTest {

    private GameHarness harness;

    @After
    public void end() throws Exception {
        // Ends this test's game and joins its thread, so two games never run side by side.
        harness.exit();
    }

    private Preferences preferences() {
        // The game's own Preferences object; tests read and write it directly, and because each
        // harness gets a new temporary folder it starts with no stored progress.
        return harness.game.preferences;
    }

    @Test
    public void aLockedLevelDoesNotStartAndAnUnlockedOneStartsWithItsMapAndObjects() throws Exception {
        harness = GameHarness.atMenu();
        harness.click("play");
        // settle waits until the level menu has stopped sliding in, so the level buttons are in
        // place before levelButton reads them.
        harness.settle();
        Skin skin = GameHarness.field(harness.game.menuScreen, "skin");
        // A locked level is recognised by its style: the button's style must be the very object
        // that the skin holds as level_closed.
        assertSame(skin.get("level_closed", TextButton.TextButtonStyle.class), harness.levelButton(2).getStyle());
        harness.click(new Callable<Actor>() {
            public Actor call() {
                return harness.levelButton(2);
            }
        });
        // Two seconds after level 2 is pressed the menu must still be the screen, so a locked
        // button starts nothing.
        harness.sleep(2);
        assertSame(harness.game.menuScreen, harness.game.getScreen());

        harness.startLevel(1);
        // Level 1 must come up with 9 boxes, one ground body and the ball at its start.
        harness.assertLevelReady(1, 9);
    }

    @Test
    public void nextWorldNeedsTheLastLevelOfWorldOneAndPreviousWorldGoesBack() throws Exception {
        harness = GameHarness.atMenu();
        harness.click("play");
        harness.click("nextWorld");
        harness.sleep(1);
        // Without the last level of world 1, nextWorld leaves the stored world at 1.
        assertEquals(1, preferences().getInteger("worldIndex"));

        // Sets the flag for level 12 of world 1, in the key form levelnr<level>worldnr<world>,
        // which lets the next press move on to world 2.
        preferences().putBoolean("levelnr12worldnr1", true);
        harness.click("nextWorld");
        assertWorld(2, "world_2_loop", "world_1_loop", "colorBalls1");

        harness.click("previousWorld");
        assertWorld(1, "world_1_loop", "world_2_loop", "flower1");
    }

    /** The stored world, its music alone playing and its first background decoration. */
    private void assertWorld(final int world, final String loop, String otherLoop, String decoration) throws Exception {
        // Polled on the render thread for up to 5 s, since the stored world and the playing track
        // are not yet switched when the click returns.
        harness.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return preferences().getInteger("worldIndex") == world && harness.playing(loop);
            }
        }, 5);
        assertFalse(harness.playing(otherLoop));
        // The first background decoration sprite must use the exact texture that the asset manager
        // loaded for that world.
        assertSame(harness.game.assetManager.get("data/background/" + decoration + ".png", Texture.class), firstDecoration());
    }

    private Texture firstDecoration() throws Exception {
        Array<Sprite> sprites = GameHarness.field(harness.game.background, "spriteBackgroundObject");
        return sprites.first().getTexture();
    }

    @Test
    public void settingsToggleSoundAndMusicAndResetClearsProgress() throws Exception {
        harness = GameHarness.atMenu();
        preferences().putInteger("totalPrice", 20);
        preferences().putBoolean("levelnr3worldnr1", true);
        // Flushed so the fake progress is written to the temporary folder before reset runs.
        preferences().flush();
        harness.click("settings");

        // Each music press flips preferencesMusic and starts or stops the world 1 loop with it.
        harness.click("music");
        assertFalse(preferences().getBoolean("preferencesMusic"));
        assertFalse(harness.playing("world_1_loop"));
        harness.click("music");
        assertTrue(preferences().getBoolean("preferencesMusic"));
        assertTrue(harness.playing("world_1_loop"));

        harness.click("sound");
        assertFalse(preferences().getBoolean("preferencesSound"));
        harness.click("sound");
        assertTrue(preferences().getBoolean("preferencesSound"));

        // Reset removes the total and the level flags but keeps world 1 and both sound settings
        // on, and the settings screen stays up with its back button.
        harness.click("reset");
        harness.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !preferences().contains("totalPrice");
            }
        }, 5);
        assertFalse(preferences().contains("levelnr3worldnr1"));
        assertEquals(1, preferences().getInteger("worldIndex"));
        assertTrue(preferences().getBoolean("preferencesMusic"));
        assertTrue(preferences().getBoolean("preferencesSound"));
        assertNotNull(harness.button("back"));
    }

    @Test
    public void exitEndsTheGameAfterItsFade() throws Exception {
        harness = GameHarness.atMenu();
        harness.click("exit");
        // Still alive right after the click because the game fades out before it ends; it then has
        // 10 s to finish.
        assertTrue("the fade runs first", harness.thread.isAlive());
        harness.thread.join(10000);
        assertFalse(harness.thread.isAlive());
    }
}
