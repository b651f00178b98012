/*
 * Checks the game rules one at a time inside a single game, started at level 1 of world 1 before
 * the first test and ended after the last, so every test shares that game and its preferences.
 * Star and unlock rules are read by setting state directly, through reflection or by writing
 * preferences, and then calling the game's own methods. Contact rules are tested in small Box2D
 * worlds made just for the check, each wired to a new CollisionListener that is handed the game's
 * ball. All game calls go through harness.call or harness.run so they run on the render thread.
 */
package zentatec.bounce;

import TalroDor.CollisionListener;
import TalroDor.LevelDesigner;

import zentatec.bounce.screens.MenuScreen;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** The rules the jobs rest on, run inside one game that is playing level 1 of world 1. */
public class RulesTest {

    private static GameHarness harness;

    @BeforeClass
    public static void startLevelOne() throws Exception {
        harness = GameHarness.atMenu();
        harness.click("play");
        harness.startLevel(1);
    }

    @AfterClass
    public static void end() throws Exception {
        harness.exit();
    }

    @Test
    public void starsFromTheFinalTimeAtEachOfTheLevelsThresholds() throws Exception {
        // level 1 of world 1: 5, 7 and 10 seconds
        String prices = harness.call(new Callable<String>() {
            public String call() throws Exception {
                String prices = "";
                for (float time : new float[] {4.99f, 5f, 6.99f, 7f, 9.99f, 10f}) {
                    // totalTime is private, so it is set by reflection before each determinePrice
                    // call.
                    java.lang.reflect.Field totalTime = harness.game.gameLevel.getClass().getDeclaredField("totalTime");
                    totalTime.setAccessible(true);
                    totalTime.setFloat(harness.game.gameLevel, time);
                    prices += harness.game.gameLevel.determinePrice();
                }
                return prices;
            }
        });
        // With thresholds 5, 7 and 10 s: 4.99 gives 3 stars, 5 gives 2, 6.99 gives 2, 7 gives 1,
        // 9.99 gives 1 and 10 gives 0, so reaching a threshold exactly already loses that star.
        assertEquals("322110", prices);
    }

    @Test
    public void levelsUnlockWhenTheTotalReachesTheirPriceInEachWorld() throws Exception {
        String unlocked = harness.call(new Callable<String>() {
            public String call() {
                Preferences preferences = harness.game.preferences;
                String unlocked = "";
                for (int total : new int[] {0, 1, 29, 30, 60, 61}) {
                    // Cleared for each total so that flags set for a larger total do not carry
                    // into the next count.
                    preferences.clear();
                    preferences.putInteger("totalPrice", total);
                    harness.game.levelDesigner.updateLevelStatus();
                    int count = 0;
                    // Counts the level flags over both worlds; at 30 stars all 12 levels of world
                    // 1 and the first of world 2 are set, giving 13.
                    for (int world = 1; world <= 2; world++) {
                        for (int level = 1; level <= 12; level++) {
                            if (preferences.getBoolean("levelnr" + level + "worldnr" + world)) count++;
                        }
                    }
                    unlocked += count + " ";
                }
                preferences.clear();
                // Puts back an empty store with world 1, because the tests share this game's
                // preferences.
                preferences.putInteger("worldIndex", 1);
                return unlocked;
            }
        });
        // world 1 costs 1, 2, 4 ... 30 stars; world 2 costs 30, 31, 32 ... 60, 61
        assertEquals("0 1 11 13 23 24 ", unlocked);
    }

    /** One contact of the ball with a body registered as the given kinds; the ball's state after. */
    private static String contact(final String... kinds) throws Exception {
        return harness.call(new Callable<String>() {
            public String call() throws Exception {
                // A new listener is handed the game's ball and its aim flag is turned off, so any
                // contact that turns aiming back on shows in the result.
                CollisionListener listener = new CollisionListener(harness.game.assetManager);
                listener.distributeBall(harness.game.ball);
                harness.game.ball.setApplyForceActive(false);
                // No gravity, and two circles of radius 0.1 placed 0.15 apart overlap, so the
                // single step below starts their contact.
                World world = new World(new Vector2(0, 0), true);
                world.setContactListener(listener);
                Body ball = circle(world, 0f);
                Body other = circle(world, 0.15f);
                // The listener tells bodies apart by their toString text, so each kind is
                // registered with the other body's string.
                listener.defineBallString(ball.toString());
                for (String kind : kinds) {
                    if (kind.equals("box")) listener.defineBoxString(other.toString());
                    if (kind.equals("star")) listener.defineStarString(other.toString());
                    if (kind.equals("friendly")) listener.defineFriendlyBallString(other.toString());
                    if (kind.equals("enemy")) listener.defineEnemyBallString(other.toString());
                }
                world.step(1 / 60f, 8, 3);
                world.dispose();
                // applyForceActive is private, so it is read by reflection after the step.
                boolean aim = GameHarness.<Boolean>field(harness.game.ball, "applyForceActive");
                return "aim " + aim + ", ground " + listener.contactActive() + ", over " + harness.game.ball.getGameOver();
            }
        });
    }

    /**
     * A dynamic circle of radius 0.1 m and density 1 at (x, 0); the shape can be disposed once the
     * fixture has been made.
     */
    private static Body circle(World world, float x) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x, 0f);
        Body body = world.createBody(bodyDef);
        CircleShape shape = new CircleShape();
        shape.setRadius(0.1f);
        body.createFixture(shape, 1f);
        shape.dispose();
        return body;
    }

    @Test
    public void contactsAreCheckedInTheOrderBoxStarFriendlyEnemyOther() throws Exception {
        // Expected results: box wins over enemy, star wins over friendly, and friendly wins over
        // enemy; only an enemy alone ends the game; a body of no registered kind counts as ground
        // and allows aiming again.
        assertEquals("aim true, ground false, over false", contact("box", "enemy"));
        assertEquals("aim false, ground false, over false", contact("star", "friendly"));
        assertEquals("aim true, ground false, over false", contact("friendly", "enemy"));
        assertEquals("aim false, ground false, over true", contact("enemy"));
        assertEquals("aim true, ground true, over false", contact());
    }

    @Test
    public void theGroundFlagStaysUntilTheBallLeavesItsLastGround() throws Exception {
        String flags = harness.call(new Callable<String>() {
            public String call() {
                CollisionListener listener = new CollisionListener(harness.game.assetManager);
                listener.distributeBall(harness.game.ball);
                World world = new World(new Vector2(0, 0), true);
                world.setContactListener(listener);
                Body ball = circle(world, 0f);
                // The ball at 0 overlaps both grounds, at +0.1 and -0.1, and they are made static.
                // The box and the body next to it touch only each other.
                Body ground = circle(world, 0.1f);
                Body otherGround = circle(world, -0.1f);
                ground.setType(BodyDef.BodyType.StaticBody);
                otherGround.setType(BodyDef.BodyType.StaticBody);
                Body box = circle(world, 5f);
                Body nextToTheBox = circle(world, 5.1f);
                listener.defineBallString(ball.toString());
                listener.defineBoxString(box.toString());
                String flags = "";
                for (Body away : new Body[] {null, nextToTheBox, ground, otherGround}) {
                    // Moving a body to 100 times its x puts it far from everything; the first pass
                    // moves nothing and only steps.
                    if (away != null) away.setTransform(away.getPosition().x * 100, 0f, 0f);
                    world.step(1 / 60f, 8, 3);
                    flags += listener.contactActive() + " ";
                }
                world.dispose();
                return flags;
            }
        });
        // on two grounds; a contact without the ball ends; one ground left; none left
        assertEquals("true true true false ", flags);
    }

    @Test
    public void aDesignerMadeForALevelTakesThatLevelsPriceAndTimes() throws Exception {
        float[] priceAndTime = harness.call(new Callable<float[]>() {
            public float[] call() {
                // The designer gets a world of its own, which is disposed before its price and
                // times are read; those values are taken from the designer.
                World world = new World(new Vector2(0, -9.81f), true);
                LevelDesigner designer = new LevelDesigner(world, 1.777f, 1, 4, 350, GameHarness.PIXELTOMETER,
                        harness.game.assetManager, new CollisionListener(harness.game.assetManager), harness.game.preferences);
                world.dispose();
                return new float[] {designer.getLevelPrice(), designer.readTimes()[0]};
            }
        });
        // level 4 of world 1 costs 6 stars, its first time is 6.5 s
        assertEquals(6f, priceAndTime[0], 0f);
        assertEquals(6.5f, priceAndTime[1], 0f);
    }

    @Test
    public void theMenuScreenDisposesWhatItWasHandedIn() throws Exception {
        harness.run(new Runnable() {
            public void run() {
                // Nearly every argument is null apart from a fresh batch, world, font, stage and
                // skin; the test passes if dispose runs without throwing. It runs on the render
                // thread because these objects need the GL context.
                new MenuScreen(null, null, null, null, null, null, null, new SpriteBatch(), new World(new Vector2(), true), null,
                        new BitmapFont(), new Stage(), new Skin(), null, null, null, 0f, 0f, 1).dispose();
            }
        });
    }
}
