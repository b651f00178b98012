/*
 * Plays levels through a harness that starts at the menu, pushing the ball right until it wins,
 * then checks the saved preferences and the win menu's buttons. The first test checks that the
 * stars, the total and the unlock are stored, and that next opens level two with its timer reset.
 * The second test seeds a better earlier result and forces a slow time. It then checks that
 * nothing is overwritten, that next stays hidden, and that menu resets the world. Each test
 * assigns harness, which end exits afterwards.
 */
package zentatec.bounce;

import com.badlogic.gdx.Preferences;

import org.junit.After;
import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Winning a level, then the next level or the way back to the menu. */
public class WinTest {

    private static final float PIXELTOMETER = GameHarness.PIXELTOMETER;
    private GameHarness harness;

    /**
     * Runs after every test and calls exit unconditionally, so each test must assign harness
     * first.
     */
    @After
    public void end() throws Exception {
        harness.exit();
    }

    /** Flicks the ball to the right until it passes the finish, then waits for the win menu. */
    private void reachFinish() throws Exception {
        // Forty seconds of wall-clock time bound the loop, and the assertion inside fails the test
        // once that deadline passes.
        long end = System.currentTimeMillis() + 40000;
        while (!harness.call(new Callable<Boolean>() {
            public Boolean call() {
                return harness.game.ball.getGameWon();
            }
        })) {
            assertTrue("the ball never passed the finish", System.currentTimeMillis() < end);
            // The ball is flicked again every 0.3 seconds until getGameWon turns true.
            harness.flick(250, -200);
            harness.sleep(0.3f);
        }
        // A win does not mean the win menu exists yet, so the test waits, with a limit of 10,
        // until the restart button is found.
        harness.waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return harness.button("restart") != null;
            }
        }, 10);
    }

    @Test
    public void aWinSavesItsStarsUnlocksTheLevelAndNextStartsTheNextLevel() throws Exception {
        harness = GameHarness.atMenu();
        Preferences preferences = harness.game.preferences;
        harness.click("play");
        harness.startLevel(1);
        reachFinish();

        // The keys combine level and world numbers. A first win on level 1 stores one to three
        // stars, and the total equals that because no other level is scored here.
        int stars = preferences.getInteger("levelnr1worldnr1price");
        assertTrue(stars + " stars", stars >= 1 && stars <= 3);
        assertEquals(stars, preferences.getInteger("totalPrice"));
        assertTrue(preferences.getBoolean("levelnr1worldnr1"));
        // Exactly one badge named after the earned star count is expected.
        assertEquals(1, harness.count("starWon" + stars));

        harness.click("next");
        harness.assertLevelReady(2, 7);
        // Runnable.run cannot throw checked exceptions, so they are wrapped in a RuntimeException.
        harness.run(new Runnable() {
            public void run() {
                try {
                    // A time under 0.1 shows the timer restarted for level 2 instead of carrying
                    // on from level 1.
                    assertTrue(harness.game.gameLevel.getTime() < 0.1f);
                    assertEquals(3, harness.buttons("star").size);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    @Test
    public void aWorseResultIsNotSavedNextNeedsTheUnlockAndMenuReturnsToTheMainMenu() throws Exception {
        harness = GameHarness.atMenu();
        Preferences preferences = harness.game.preferences;
        // Seeds a stored best of 3 stars on level 6, with a total of 3, and unlocks only level 5,
        // so the new result can be compared with it.
        preferences.putBoolean("levelnr5worldnr1", true);
        preferences.putInteger("levelnr6worldnr1price", 3);
        preferences.putInteger("totalPrice", 3);
        preferences.flush();
        harness.click("play");
        harness.startLevel(6);
        harness.run(new Runnable() {
            public void run() {
                try {
                    // slower than the level's third time: no stars
                    java.lang.reflect.Field totalTime = harness.game.gameLevel.getClass().getDeclaredField("totalTime");
                    totalTime.setAccessible(true);
                    // The field is set through reflection before the finish is reached, so the win
                    // is scored with a time of 100.
                    totalTime.setFloat(harness.game.gameLevel, 100f);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        reachFinish();

        // A zero-star result is worse than the stored 3, so both the level's stars and the total
        // stay unchanged.
        assertEquals(3, preferences.getInteger("levelnr6worldnr1price"));
        assertEquals(3, preferences.getInteger("totalPrice"));
        assertFalse("level 6 costs 12 stars", preferences.getBoolean("levelnr6worldnr1"));
        assertNull(harness.button("next"));
        assertEquals("no star badge", 0, harness.count("starWon1") + harness.count("starWon2") + harness.count("starWon3"));

        harness.click("menu");
        // Polls, with a limit of 5, until the game's screen is menuScreen before the menu is
        // checked.
        harness.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return harness.game.getScreen() == harness.game.menuScreen;
            }
        }, 5);
        assertEquals(1, harness.count("play"));
        harness.run(new Runnable() {
            public void run() {
                try {
                    // Returning to the menu must set levelIndex back to 0, leave only one body and
                    // put the ball at an x of 20 pixels converted to metres.
                    assertEquals(0, (int) GameHarness.<Integer>field(harness.game.levelDesigner, "levelIndex"));
                    assertEquals("the menu map's ground", 1, harness.bodies(null));
                    assertEquals(20f * PIXELTOMETER, harness.game.ball.getPositionVector().x, 0.1f);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        assertSame(harness.game.menuScreen, harness.game.getScreen());
    }
}
