/*
 * Checks through the game harness that starting the game shows the loading, splash and menu
 * screens in that order with every asset loaded, and that three seconds later the ball is still
 * above the ground.
 */
package zentatec.bounce;

import zentatec.bounce.screens.LoadingScreen;
import zentatec.bounce.screens.MenuScreen;
import zentatec.bounce.screens.SplashScreen;


import org.junit.Test;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest {

    @Test
    public void startGoesFromLoadingThroughSplashToTheMenuWithTheBallOnTheGround() throws Exception {
        final GameHarness harness = GameHarness.atMenu();
        final GameClass game = harness.game;
        assertEquals(Arrays.<Class<?>>asList(LoadingScreen.class, SplashScreen.class, MenuScreen.class), harness.screensShown);
        // A progress of exactly 1 with zero tolerance means the asset manager finished its whole
        // queue before the menu appeared.
        assertEquals(1f, game.assetManager.getProgress(), 0f);
        assertTrue(game.assetManager.isFinished());

        // The three-second wait gives the ball time to fall and bounce before its height is read.
        harness.sleep(3);
        float y = harness.call(new Callable<Float>() {
            public Float call() {
                return game.ball.getPositionVector().y;
            }
        });
        // the ground's top is at 0.5 m and the ball's radius is 0.1 m: it bounces but never sinks
        assertTrue("ball at " + y, y > 0.59f && y < 3f);
        harness.exit();
    }
}
