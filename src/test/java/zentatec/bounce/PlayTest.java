/*
 * Plays levels of world 1 in the real game: each test starts a new harness at a chosen level,
 * sends presses and drags through the screen's input processor on the render thread, and reads the
 * ball, the level timer, the star buttons and the world's bodies, some through reflection on
 * private fields. The game advances on its own thread, so anything that depends on time is awaited
 * with waitUntil or real sleeps rather than with stepped frames. Enemy balls are counted twice,
 * once in the level designer's list and once by user data among the world's bodies, so that a list
 * and a world out of step show up.
 */
package zentatec.bounce;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;

import org.junit.After;
import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Playing a level: aiming and flicking, the timer and stars, pause, game over and the music. */
public class PlayTest {

    /**
     * Metres per pixel; the ball starts at (20, 7) pixels times this factor.
     */
    private static final float PIXELTOMETER = GameHarness.PIXELTOMETER;
    private GameHarness harness;

    @After
    public void end() throws Exception {
        harness.exit();
    }

    private void startLevel(int level) throws Exception {
        harness = GameHarness.atMenu();
        // A level is reachable once the level before it in world 1 is flagged; for example
        // startLevel(11) sets levelnr10worldnr1, and level 1 needs no flag.
        if (level > 1) {
            harness.game.preferences.putBoolean("levelnr" + (level - 1) + "worldnr1", true);
        }
        harness.click("play");
        harness.startLevel(level);
    }

    /**
     * Must be passed to harness.call, since the timer belongs to the render thread.
     */
    private final Callable<Float> time = new Callable<Float>() {
        public Float call() {
            return harness.game.gameLevel.getTime();
        }
    };

    private Vector2 velocity() throws Exception {
        return harness.call(new Callable<Vector2>() {
            public Vector2 call() {
                // Copied on the render thread so the test checks the velocity as it was at that
                // moment.
                return new Vector2(harness.game.ball.getVelocityVector());
            }
        });
    }

    @Test
    public void aFlickFollowsTheDragAndTheGroundLetsThePlayerAimAgain() throws Exception {
        startLevel(1);
        // Input y grows downward, so a drag of (60, -150) is right and up on screen; the launch
        // must also point right and up, and the first press is accepted because the ball is
        // resting.
        assertTrue(harness.flick(60, -150));
        Vector2 velocity = velocity();
        assertTrue("right and up: " + velocity, velocity.x > 0 && velocity.y > 0);
        harness.sleep(0.1f);
        // A tenth of a second later the ball is in the air, so a press is not taken as an aim.
        assertFalse("no new aim in the air", harness.flick(0, 0));

        // Flicks again and again until one is accepted, which happens once the ball is back on the
        // ground; that flick's drag is left and up.
        harness.waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return harness.flick(-60, -150);
            }
        }, 5);
        velocity = velocity();
        assertTrue("left and up: " + velocity, velocity.x < 0 && velocity.y > 0);
    }

    @Test
    public void crossingEachOfTheLevelsTimesLowersTheStars() throws Exception {
        startLevel(1);
        // The level's three time thresholds: times[0] ends three stars, times[1] ends two,
        // times[2] ends the last.
        final float[] times = harness.game.levelDesigner.readTimes();
        assertEquals(3, harness.count("star"));
        for (int stars = 2; stars >= 0; stars--) {
            final int expected = stars;
            harness.waitUntil(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return harness.buttons("star").size == expected;
                }
            }, 20);
            float now = harness.call(time);
            // Each star must go within 0.5 s after its threshold; with level 1's 5, 7 and 10 s,
            // two stars must appear between 5 and 5.5 s.
            assertTrue(now + " s for " + stars + " stars", now > times[2 - stars] && now < times[2 - stars] + 0.5f);
        }
    }

    @Test
    public void pauseStopsTheBallAndTheTimerResumeGoesOnRestartStartsAgain() throws Exception {
        startLevel(1);
        // The ball is set moving first, so that pause has something to stop.
        harness.flick(100, -100);
        harness.click("pause");
        float paused = harness.call(time);
        harness.sleep(0.5f);
        // While paused the timer must not move at all, hence a tolerance of zero.
        assertEquals(paused, harness.call(time), 0f);
        assertEquals(0f, velocity().len(), 0.01f);

        harness.click("resume");
        harness.sleep(0.5f);
        assertTrue(harness.call(time) > paused);
        // After resume the ball moves again, which shows that pause kept its motion instead of
        // dropping it.
        assertTrue(velocity().len() > 0.1f);

        harness.click("pause");
        harness.click("restart");
        // Restart sets the timer back near zero, the ball back to its start and the stars back to
        // three.
        assertTrue(harness.call(time) < 0.1f);
        Vector2 position = harness.call(new Callable<Vector2>() {
            public Vector2 call() {
                return new Vector2(harness.game.ball.getPositionVector());
            }
        });
        assertEquals(20f * PIXELTOMETER, position.x, 0.05f);
        assertEquals(7f * PIXELTOMETER, position.y, 0.05f);
        assertEquals(3, harness.count("star"));
    }

    @Test
    public void fallingBelowTheLineShowsTheGameOverMenuOnce() throws Exception {
        startLevel(1);
        // the placeholder map's ground runs the whole level, so the ball is dropped past its end
        harness.run(new Runnable() {
            public void run() {
                try {
                    Body body = GameHarness.field(harness.game.ball, "ball");
                    // Puts the ball at height 0, keeping its x and zeroing its angle, which is
                    // below the line that ends the game.
                    body.setTransform(body.getPosition().x, 0f, 0f);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        gameOverMenuShownOnce();
    }

    @Test
    public void touchingAnEnemyBallShowsTheGameOverMenuOnce() throws Exception {
        // Level 11 has enemy balls. The loop flicks right and slightly up every half second until
        // the game-over menu's restart button appears, giving up after 30 s.
        startLevel(11);
        long end = System.currentTimeMillis() + 30000;
        while (harness.call(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return harness.button("restart") == null;
            }
        })) {
            assertTrue("the ball never reached an enemy ball", System.currentTimeMillis() < end);
            harness.flick(150, -40);
            harness.sleep(0.5f);
        }
        gameOverMenuShownOnce();

        harness.click("restart");
        // After restart the designer lists four enemy balls and the world holds four, so the old
        // ones were removed rather than added to.
        assertEquals("the restarted level's four", "4 4", enemies());
    }

    @Test
    public void enemyBallsThatLeaveLevel12OnTheLeftAreDestroyed() throws Exception {
        startLevel(12);
        // Waits until level 12 has at least one enemy ball listed; the string starts with the
        // listed count.
        harness.waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !enemies().startsWith("0 ");
            }
        }, 5);
        harness.run(new Runnable() {
            public void run() {
                try {
                    Array<Body> listed = GameHarness.field(harness.game.levelDesigner, "enemyBall");
                    // Moves the first listed enemy ball to x = -2 m, left of the level's start.
                    listed.first().setTransform(-2f, 1f, 0f);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        harness.sleep(0.2f);
        // After 0.2 s no listed ball may remain left of -1 m, and the list and the world must
        // agree, so the ball went from both.
        assertEquals("none left of the level", "", harness.call(new Callable<String>() {
            public String call() throws Exception {
                String left = "";
                for (Body body : GameHarness.<Array<Body>>field(harness.game.levelDesigner, "enemyBall")) {
                    if (body.getPosition().x < -1f) left += body.getPosition();
                }
                return left;
            }
        }));
        String[] listedAndInWorld = enemies().split(" ");
        assertEquals(listedAndInWorld[1], listedAndInWorld[0]);
    }

    /** The enemy balls that the level designer lists, and those in the world. */
    private String enemies() throws Exception {
        return harness.call(new Callable<String>() {
            public String call() throws Exception {
                Array<Body> listed = GameHarness.field(harness.game.levelDesigner, "enemyBall");
                // Enemy bodies in the world are found by identity of their user data with the
                // designer's enemy sprite.
                return listed.size + " " + harness.bodies(harness.game.levelDesigner.getEnemyBallSprite());
            }
        });
    }

    /**
     * The game-over menu has restart and menu but no resume, and half a second later its restart
     * button is still the same object, so the menu is built once and not rebuilt each frame.
     */
    private void gameOverMenuShownOnce() throws Exception {
        Callable<TextButton> restart = new Callable<TextButton>() {
            public TextButton call() throws Exception {
                return harness.button("restart");
            }
        };
        harness.waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return harness.button("restart") != null;
            }
        }, 5);
        TextButton shown = harness.call(restart);
        assertEquals(0, harness.count("resume"));
        assertEquals(1, harness.count("menu"));
        harness.sleep(0.5f);
        assertSame("built once", shown, harness.call(restart));
    }

    @Test
    public void aimingSwitchesToTheSlowMotionTrackWhileMusicIsOn() throws Exception {
        startLevel(1);
        final Callable<String> state = new Callable<String>() {
            public String call() {
                // Reports whether the main loop and the slow-motion loop play, as two words in
                // that order.
                return harness.playing("world_1_loop") + " " + harness.playing("world_1_loop_slowmo");
            }
        };
        final Callable<String> press = new Callable<String>() {
            public String call() throws Exception {
                Gdx.input.getInputProcessor().touchDown(640, 400, 0, 0);
                return state.call();
            }
        };
        Callable<String> release = new Callable<String>() {
            public String call() throws Exception {
                Gdx.input.getInputProcessor().touchUp(640, 400, 0, 0);
                return state.call();
            }
        };
        // A press on the screen's centre swaps to the slow-motion track, and the release swaps
        // back.
        assertEquals("false true", harness.call(press));
        assertEquals("true false", harness.call(release));

        harness.game.preferences.putBoolean("preferencesMusic", false);
        // Repeats the press until the ball takes it as an aim; with music off that accepted press
        // leaves the main loop playing and the slow-motion track silent.
        harness.waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                harness.call(press);
                return harness.game.ball.isTouched();
            }
        }, 5);
        assertEquals("true false", harness.call(state));
        assertEquals("true false", harness.call(release));
    }
}
