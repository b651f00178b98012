/*
 * Top-level libGDX game that drives the app from asset loading to play. create builds the shared
 * SpriteBatch, AssetManager and AssetController and shows LoadingScreen, whose construction queues
 * every asset. Once loading ends and loadMenu is called, createObjects builds the physics world,
 * camera, UI pieces and the shared Ball, Background and LevelDesigner, then hands them to both
 * MenuScreen and GameLevel. The remaining methods switch between those two screens, each time
 * pushing a level index into LevelDesigner and resetting the level timer. createObjects reads
 * loaded textures, so it must not run before the AssetManager finishes.
 */
package zentatec.bounce;

import TalroDor.Background;
import TalroDor.Ball;
import TalroDor.CollisionListener;
import TalroDor.LevelDesigner;

import zentatec.bounce.input.AssetController;
import zentatec.bounce.screens.GameLevel;
import zentatec.bounce.screens.LoadingScreen;
import zentatec.bounce.screens.MenuScreen;
import zentatec.bounce.screens.SplashScreen;
import zentatec.bounce.tween.TweenSprite;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class GameClass extends Game {

    /**
     * Play starts at world 1, level 0; startLevelFromMenu overwrites both values, while nextLevel
     * only advances levelIndex.
     */
    private int worldIndex = 1, levelIndex = 0;
    public Background background;
    public Ball ball;
    public MenuScreen menuScreen;
    public GameLevel gameLevel;
    public CollisionListener collisionListener;
    public LevelDesigner levelDesigner;
    public SpriteBatch batch;

    public AssetManager assetManager;
    public AssetController assetController;
    public LoadingScreen loadingScreen;
    public SplashScreen splashScreen;
    public Preferences preferences;
    private int width, height;
    private Stage stage;
    private Skin skin;
    private Table table;
    private World world;
    private OrthographicCamera camera;
    private BitmapFont bitmapFont;
    private Sprite blackScreen;
    private TweenManager tweenManager;
    private IActivityRequestHandler handler;
    private Runtime rt;
    /**
     * Passed unchanged, along with CAMERADIVIDENT and HWR, into the constructors of LevelDesigner,
     * Ball and Background.
     */
    private static final float PIXELTOMETER = 0.18283333f;
    private static final int CAMERADIVIDENT = 350;
    /**
     * These hold zero until createObjects sets them from the screen width, and they reach the
     * screens only through their constructors.
     */
    private float CAMERADISTANCEMAX, CAMERASCALE;
    private float cameraMinX;
    private static final float HWR = 1.777f;

    @Override
    public void create() {
        // Pixel size at startup, used to size the loading frames and later to choose the camera
        // settings in createObjects.
        width = Gdx.graphics.getWidth();
        height = Gdx.graphics.getHeight();

        batch = new SpriteBatch();

        assetManager = new AssetManager();
        assetController = new AssetController(assetManager);
        loadingScreen = new LoadingScreen(assetController, assetManager, this, batch, width, height);
        splashScreen = new SplashScreen(assetManager, this);

        this.setScreen(loadingScreen);
    }


    /**
     * Advances one level within the current world; the index is not checked here, so staying in
     * range is left to LevelDesigner.levelChange. The background restarts and the level loads
     * before the screen is shown and its timer reset.
     */
    public void nextLevel() {
        this.levelIndex++;
        this.background.restart();
        this.levelDesigner.levelChange(levelIndex);
        this.setScreen(gameLevel);
        this.gameLevel.resetTime();
    }

    public void restartLevel() {
        this.levelDesigner.restartLevel();
        this.ball.resetPosition();
        this.gameLevel.resetTime();
    }

    /**
     * Disposing LoadingScreen also disposes the SpriteBatch made in create, which is why
     * createObjects builds a new one. Nulling both screens lets them be collected before the game
     * objects are allocated.
     */
    public void loadMenu() {
        this.loadingScreen.dispose();
        this.splashScreen.dispose();

        this.loadingScreen = null;
        this.splashScreen = null;

        System.gc();

        createObjects();
        this.setScreen(menuScreen);
    }

    /**
     * Unlike nextLevel, this also calls changeSkin on the background and setGameOverOnce on
     * GameLevel before the timer reset.
     */
    public void startLevelFromMenu(int world, int level) {
        this.background.changeSkin();
        this.levelIndex = level;
        this.worldIndex = world;
        this.background.restart();
        this.levelDesigner.levelChange(levelIndex);
        this.setScreen(gameLevel);
        this.gameLevel.setGameOverOnce();
        this.gameLevel.resetTime();
    }

    /**
     * Resets LevelDesigner to index 0 before showing the menu.
     */
    public void startMenuFromLevel() {
        this.levelDesigner.levelChange(0);
        this.setScreen(menuScreen);
        gameLevel.resetTime();
    }

    public void createObjects(){
        // The sound and music flags are written as true on every call, overwriting any saved
        // choice.
        preferences = Gdx.app.getPreferences("preferences");
        preferences.putBoolean("preferencesSound", true);
        preferences.flush();
        preferences.putBoolean("preferencesMusic", true);
        preferences.flush();
        // getInteger returns 0 for a missing key, so on a first run, or with any value other than
        // 1 or 2, world 1 is stored.
        if(preferences.getInteger("worldIndex") != 1 && preferences.getInteger("worldIndex") != 2){
            this.preferences.putInteger("worldIndex", 1);
            this.preferences.flush();
        }

        // smaller screens get a wider camera range
        if(width < 900) {
            CAMERADISTANCEMAX = 0.5f;
            CAMERASCALE = 0.5f;
            cameraMinX = 1.1f;
        } else {
            CAMERADISTANCEMAX = 0.3f;
            CAMERASCALE = 0.2f;
            cameraMinX = 1.37f;
        }

        batch = new SpriteBatch();

        // Standard downward gravity along negative y; the second argument lets resting bodies
        // sleep.
        world = new World(new Vector2(0, -9.81f), true);
        collisionListener = new CollisionListener(assetManager);
        world.setContactListener(collisionListener);
        camera = new OrthographicCamera(3.3246753f, 2f);
        // Construction order matters: Ball and Background both take the LevelDesigner, and
        // Background also takes the Ball, so each must already exist.
        levelDesigner = new LevelDesigner(world, HWR, worldIndex, 0, CAMERADIVIDENT, PIXELTOMETER, assetManager, collisionListener, this.preferences);
        ball = new Ball(world, HWR, CAMERADIVIDENT, this.levelDesigner, PIXELTOMETER, assetManager, collisionListener, batch,  this.preferences);
        background = new Background(CAMERADIVIDENT, worldIndex, PIXELTOMETER, this.levelDesigner, this.ball, assetManager, batch, this.preferences);

        this.bitmapFont = new BitmapFont(Gdx.files.internal("data/font/font.fnt"), Gdx.files.internal("data/font/font.png"), false);
        this.stage = new Stage();
        this.skin = new Skin(Gdx.files.internal("data/ui/menuSkin.json"), new TextureAtlas("data/ui/button.atlas"));
        this.table = new Table(skin);
        // assetManager.get throws if the texture has not finished loading, which is why this
        // method runs only after LoadingScreen.
        this.blackScreen = new Sprite(assetManager.get("data/bitmap/blackScreen.png", Texture.class));
        this.blackScreen.setSize(3f, 2f);
        this.tweenManager = new TweenManager();
        // Registers TweenSprite in the tween engine's global registry so that Sprite targets such
        // as blackScreen can be animated by tweenManager.
        Tween.registerAccessor(Sprite.class, new TweenSprite());

        this.world.setContactListener(this.collisionListener);

        // LevelDesigner receives the Ball here and the GameLevel below only once they exist,
        // closing the loops made by passing LevelDesigner into their constructors.
        this.levelDesigner.distributeBall(this.ball);


        // Both screens share the same ball, world, camera, stage, batch and tween manager, so
        // state left by one screen is seen by the other.
        menuScreen = new MenuScreen(ball, background, collisionListener, this.levelDesigner, assetManager, this, this.preferences,
                batch, world, camera, bitmapFont, stage, skin, table, blackScreen, tweenManager, CAMERADISTANCEMAX, CAMERASCALE, worldIndex);

        gameLevel = new GameLevel(ball, background, collisionListener, this.levelDesigner, assetManager, this, this.preferences,
                batch, world, camera, bitmapFont, stage, skin, table, blackScreen, tweenManager, worldIndex, CAMERADISTANCEMAX, CAMERASCALE, cameraMinX);
        this.levelDesigner.distributeGameLevel(gameLevel);
    }
}
