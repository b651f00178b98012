/*
 * Builds and runs one level of a two-world physics ball game. It loads the level's tile map, loads
 * the map's objects into a Box2D world, places extra boxes, coins and balls, and owns the level's
 * music and sounds. The world comes from the "worldIndex" preference and the level from
 * levelIndex; levelSetUp turns that pair into a map, start position, finish point, price and three
 * time limits, while changeMenu, levelChange and restartLevel dispose the old map and rebuild
 * around the new one. Each spawned body carries one of four shared sprites as user data, and the
 * cleanup loops find bodies again by comparing against those exact sprite objects. The per-frame
 * drawBalloonsLevel methods show hint balloons and spawn or remove bodies using frame counters
 * kept in fields.
 */
package TalroDor;

import zentatec.bounce.screens.GameLevel;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import java.util.Random;

import net.dermetfan.gdx.physics.box2d.Box2DMapObjectParser;

public class LevelDesigner {

	// Variablendefinition
	private Vector2 ballPosition, finishVector = new Vector2(100, 5);
	private TiledMap map;
	private Array<TiledMap> map1 = new Array<TiledMap>(), map2 = new Array<TiledMap>();
	private OrthogonalTiledMapRenderer mapRenderer;
	private Box2DMapObjectParser parser;
	/**
	 * 0 selects the world's menu map and 1 to 12 select its levels. Any other value matches no
	 * case in levelSetUp, so map, positions, price and times all keep their previous values.
	 */
	private int levelIndex;
	private Music music, music1, music2, musicSlowMo;
	private Sound releaseSound1, releaseSound2, releaseSound3, releaseSound4;
	private float levelWidth;
	private Texture ballTexture, enemyBallTexture, boxTexture, coinTexture;
	private Sprite ballSprite, enemyBallSprite, boxSprite, coinSprite;
	private AssetManager assetManager;
	private Ball ball;
	/**
	 * Enemy ball bodies created by getEnemyBalls, kept so checkEnemyBall can push them upward.
	 * Every method that destroys one of them removes it from this list first, so the list never
	 * holds a destroyed body.
	 */
	private Array<Body> enemyBall;
	private World world;
	private Random random;
	/**
	 * Factor that turns the map-style numbers used below into Box2D world units, e.g. a start x of
	 * 20 becomes 20 * PIXELTOMETER.
	 */
	private float PIXELTOMETER;
	/**
	 * Reused buffer that world.getBodies refills before each scan. The loops iterate this snapshot
	 * rather than the world itself, which is why they can call world.destroyBody while iterating.
	 */
	private Array<Body> tmpBodies;
	private CollisionListener collisionListener;
	private Preferences preferences;
	/**
	 * Row is world minus one, column is level minus one; each entry is the "totalPrice" preference
	 * value that unlocks that level in updateLevelStatus and is reported by getLevelPrice.
	 */
	private Integer[][] levelPriceArray;
	/**
	 * Three time limits per level: a base time, 1.4 times the base and twice the base, all set
	 * together in levelSetUp.
	 */
	private float[] levelTimes;
	private GameLevel gameLevel;
	private int levelPrice;
	/**
	 * frameNumber times the hint balloons; frameNumberBall and frameNumberBall2 count frames
	 * between spawns. Each counter is incremented by the draw method of the current level, once
	 * per call.
	 */
	private int frameNumber, frameNumberBall, frameNumberBall2;
	private TextureAtlas balloons;
	private Sprite balloon1, balloon2, balloon3, balloon4, balloon5, balloon6, balloon7, balloon8, balloon9, balloon10,
			balloon11;

	// Konstruktor der die Level Eigenschaft setzt
	public LevelDesigner(World world, float HWR, int worldIndex, int levelIndex, int CAMERADIVIDENT, float PIXELTOMETER,
			AssetManager assetManager, CollisionListener collisionListener, Preferences preferences) {
		// Initialisiere Variablen
		levelPriceArray = new Integer[2][12];
		enemyBall = new Array<Body>();
		random = new Random();
		tmpBodies = new Array<Body>();
		frameNumberBall = 0;
		frameNumberBall2 = 0;
		levelTimes = new float[3];

		this.assetManager = assetManager;
		this.world = world;
		this.PIXELTOMETER = PIXELTOMETER;
		this.collisionListener = collisionListener;
		this.levelIndex = levelIndex;
		this.preferences = preferences;
		// The width is the same for every level, 300 map units scaled to world units.
		levelWidth = 300 * PIXELTOMETER;

		// Lade Texturen and Sounds
		createBalloonBitmaps();

		// AssetManager.get throws if an asset is not loaded yet, so every file requested in this
		// constructor must already be finished loading before a LevelDesigner is built.
		music1 = assetManager.get("data/sounds/world_1_loop.ogg", Music.class);
		music2 = assetManager.get("data/sounds/world_2_loop.ogg", Music.class);

		releaseSound1 = assetManager.get("data/sounds/world_1_ball_release1.ogg", Sound.class);
		releaseSound2 = assetManager.get("data/sounds/world_1_ball_release2.ogg", Sound.class);
		releaseSound3 = assetManager.get("data/sounds/world_1_ball_release3.ogg", Sound.class);
		releaseSound4 = assetManager.get("data/sounds/world_1_ball_release4.ogg", Sound.class);

		boxTexture = assetManager.get("data/bitmap/box.png", Texture.class);
		boxSprite = new Sprite(boxTexture);
		// The sprite is 0.12 square while the box fixture made in getBox is 0.1 square
		// (half-extent 0.05). The origin is set to the centre so the sprite rotates about the
		// middle, as the body does.
		boxSprite.setSize(0.12f, 0.12f);
		boxSprite.setOrigin(boxSprite.getWidth() / 2, boxSprite.getHeight() / 2);

		coinTexture = assetManager.get("data/bitmap/coin.png", Texture.class);
		coinSprite = new Sprite(coinTexture);
		coinSprite.setSize(0.12f, 0.12f);
		coinSprite.setOrigin(coinSprite.getWidth() / 2, coinSprite.getHeight() / 2);

		enemyBallTexture = assetManager.get("data/bitmap/enemyBall.png", Texture.class);
		enemyBallSprite = new Sprite(enemyBallTexture);
		// The enemy sprite's 0.2 size equals the diameter of the 0.1-radius circle made in
		// getEnemyBalls.
		enemyBallSprite.setSize(0.2f, 0.2f);
		enemyBallSprite.setOrigin(enemyBallSprite.getWidth() / 2, enemyBallSprite.getHeight() / 2);

		ballTexture = assetManager.get("data/bitmap/friendlyBall.png", Texture.class);
		ballSprite = new Sprite(ballTexture);
		// The friendly ball sprite is 0.3 wide, while getFriendlyBalls gives the body a 0.12
		// radius, that is a 0.24 diameter.
		ballSprite.setSize(0.3f, 0.3f);
		ballSprite.setOrigin(ballSprite.getWidth() / 2, ballSprite.getHeight() / 2);

		// music must be non-null before setMusic runs, because setMusic calls music.isPlaying()
		// first. If the world is neither 1 nor 2, this first track stays selected.
		music = music1;
		setMusic();

		// Festlegung der Levelpreise
		levelPriceArray[0][0] = 1;
		// World 1 prices run from 1 to 30 and world 2 prices from 30 to 61. A level unlocks once
		// the stored total reaches its entry here.
		levelPriceArray[0][1] = 2;
		levelPriceArray[0][2] = 4;
		levelPriceArray[0][3] = 6;
		levelPriceArray[0][4] = 9;
		levelPriceArray[0][5] = 12;
		levelPriceArray[0][6] = 15;
		levelPriceArray[0][7] = 18;
		levelPriceArray[0][8] = 21;
		levelPriceArray[0][9] = 24;
		levelPriceArray[0][10] = 27;
		levelPriceArray[0][11] = 30;

		levelPriceArray[1][0] = 30;
		levelPriceArray[1][1] = 31;
		levelPriceArray[1][2] = 32;
		levelPriceArray[1][3] = 35;
		levelPriceArray[1][4] = 38;
		levelPriceArray[1][5] = 41;
		levelPriceArray[1][6] = 44;
		levelPriceArray[1][7] = 47;
		levelPriceArray[1][8] = 50;
		levelPriceArray[1][9] = 53;
		levelPriceArray[1][10] = 60;
		levelPriceArray[1][11] = 61;

		// The level is set up last, once its prices and the sprites of its bodies exist.
		levelSetUp();
		changeMenu();
	}

	// Level Aufbau
	private void levelSetUp() {

		// Einstellung für Welt 1
		if (preferences.getInteger("worldIndex") == 1) {
			// The world is read from preferences at every call, so changing "worldIndex" before
			// levelChange or changeMenu switches which set of maps the next set-up uses.
			switch (levelIndex) {
			case 0:
				// Menu
				map = new TmxMapLoader().load("data/maps/menu1.tmx");
				// The menu map gets only a start position; price, times and finishVector keep
				// their earlier values.
				ballPosition = new Vector2(20f * PIXELTOMETER, 7f * PIXELTOMETER);
				break;
			case 1:
				// Welt 1 map 1

				map = new TmxMapLoader().load("data/maps/world_1_map_1.tmx");
				ballPosition = new Vector2(20f * PIXELTOMETER, 7f * PIXELTOMETER);
				finishVector = new Vector2(60f, 5f);
				levelPrice = levelPriceArray[0][0];

				// Example: a base of 5 gives limits of 5, 7 and 10.
				levelTimes[0] = 5;
				levelTimes[1] = levelTimes[0] * 1.4f;
				levelTimes[2] = levelTimes[0] * 2;

				// Each loop builds one vertical stack at a fixed x: i raises a box by 0.12 per
				// step. Here the three loops make stacks of 2, 4 and 3 boxes at x = 27, 35 and 45
				// (times PIXELTOMETER).
				for (int i = 0; i < 2; i++) {
					getBox(i, 0, 27f * PIXELTOMETER, 1.5f * PIXELTOMETER);
				}
				for (int i = 0; i < 4; i++) {
					getBox(i, 0, 35f * PIXELTOMETER, 1.5f * PIXELTOMETER);
				}
				for (int i = 0; i < 3; i++) {
					getBox(i, 0, 45f * PIXELTOMETER, 1.5f * PIXELTOMETER);
				}

				break;
			case 2:
				// Welt 1 map 2

				map = new TmxMapLoader().load("data/maps/world_1_map_2.tmx");
				ballPosition = new Vector2(20f * PIXELTOMETER, 7f * PIXELTOMETER);
				finishVector = new Vector2(60f, 5f);
				levelPrice = levelPriceArray[0][1];

				levelTimes[0] = 5.5f;
				levelTimes[1] = levelTimes[0] * 1.4f;
				levelTimes[2] = levelTimes[0] * 2;

				for (int i = 0; i < 7; i++) {
					getBox(i, 0, 35f * PIXELTOMETER, 2f * PIXELTOMETER);
				}

				break;
			case 3:
				// Welt 1 map 3

				map = new TmxMapLoader().load("data/maps/world_1_map_3.tmx");
				ballPosition = new Vector2(30f * PIXELTOMETER, 7f * PIXELTOMETER);
				finishVector = new Vector2(60f, 5f);
				levelPrice = levelPriceArray[0][2];

				levelTimes[0] = 5.25f;
				levelTimes[1] = levelTimes[0] * 1.4f;
				levelTimes[2] = levelTimes[0] * 2;

				// getCoin spaces coins only 0.012 apart vertically, so these 40 coins start in one
				// tall, tightly packed column that the physics step then has to settle.
				for (int i = 0; i < 40; i++) {
					getCoin(i, 0, 43f * PIXELTOMETER, 2f * PIXELTOMETER);
				}

				break;
			case 4:
				// Welt 1 map 4

				map = new TmxMapLoader().load("data/maps/world_1_map_4.tmx");
				ballPosition = new Vector2(30f * PIXELTOMETER, 7f * PIXELTOMETER);
				finishVector = new Vector2(80f, 5f);
				levelPrice = levelPriceArray[0][3];

				levelTimes[0] = 6.5f;
				levelTimes[1] = levelTimes[0] * 1.4f;
				levelTimes[2] = levelTimes[0] * 2;

				break;
			case 5:
				//Welt 1 map 5

				map = new TmxMapLoader().load("data/maps/world_1_map_5.tmx");
				finishVector = new Vector2(70f, 5f);
				ballPosition = new Vector2(33f * PIXELTOMETER, 7f * PIXELTOMETER);
				levelPrice = levelPriceArray[0][4];

				levelTimes[0] = 6;
				levelTimes[1] = levelTimes[0] * 1.4f;
				levelTimes[2] = levelTimes[0] * 2;

				for (int i = 0; i < 5; i++) {
					getBox(i, 0, 41f * PIXELTOMETER, 1.3f * PIXELTOMETER);
				}

				for (int i = 0; i < 45; i++) {
					getCoin(i, 0, 45f * PIXELTOMETER, 1.3f * PIXELTOMETER);
				}

				for (int i = 0; i < 5; i++) {
					getBox(i, 0, 50f * PIXELTOMETER, 1.3f * PIXELTOMETER);
				}

				break;
			case 6:
				// Welt 1 map 6

				map = new TmxMapLoader().load("data/maps/world_1_map_6.tmx");
				ballPosition = new Vector2(30f * PIXELTOMETER, 7f * PIXELTOMETER);
				finishVector = new Vector2(70f, 5f);
				levelPrice = levelPriceArray[0][5];

				levelTimes[0] = 5;
				levelTimes[1] = levelTimes[0] * 1.4f;
				levelTimes[2] = levelTimes[0] * 2;

				break;
			case 7:
				// Welt 1 map 7

				map = new TmxMapLoader().load("data/maps/world_1_map_7.tmx");
				ballPosition = new Vector2(30f * PIXELTOMETER, 7f * PIXELTOMETER);
				finishVector = new Vector2(70f, 5f);
				levelPrice = levelPriceArray[0][6];

				levelTimes[0] = 6;
				levelTimes[1] = levelTimes[0] * 1.4f;
				levelTimes[2] = levelTimes[0] * 2;

				break;
			case 8:
				// Welt 1 map 8

				map = new TmxMapLoader().load("data/maps/world_1_map_8.tmx");
				ballPosition = new Vector2(30f * PIXELTOMETER, 7f * PIXELTOMETER);
				finishVector = new Vector2(80f, 5f);
				levelPrice = levelPriceArray[0][7];

				levelTimes[0] = 6;
				levelTimes[1] = levelTimes[0] * 1.4f;
				levelTimes[2] = levelTimes[0] * 2;

				break;
			case 9:
				// Welt 1 map 9

				map = new TmxMapLoader().load("data/maps/world_1_map_9.tmx");
				ballPosition = new Vector2(30f * PIXELTOMETER, 7f * PIXELTOMETER);
				finishVector = new Vector2(110f, 5f);
				levelPrice = levelPriceArray[0][8];

				levelTimes[0] = 11;
				levelTimes[1] = levelTimes[0] * 1.4f;
				levelTimes[2] = levelTimes[0] * 2;

				break;
			case 10:
				// Welt 1 map 10

				map = new TmxMapLoader().load("data/maps/world_1_map_10.tmx");
				ballPosition = new Vector2(25f * PIXELTOMETER, 7f * PIXELTOMETER);
				finishVector = new Vector2(186f, 59f);
				levelPrice = levelPriceArray[0][9];

				levelTimes[0] = 19;
				levelTimes[1] = levelTimes[0] * 1.4f;
				levelTimes[2] = levelTimes[0] * 2;

				break;
			case 11:
				// Welt 1 map 11

				map = new TmxMapLoader().load("data/maps/world_1_map_11.tmx");
				ballPosition = new Vector2(25f * PIXELTOMETER, 7f * PIXELTOMETER);
				finishVector = new Vector2(87f, 5f);
				levelPrice = levelPriceArray[0][10];

				levelTimes[0] = 7.5f;
				levelTimes[1] = levelTimes[0] * 1.4f;
				levelTimes[2] = levelTimes[0] * 2;

				// The four enemy balls are also added to the enemyBall list, which is what lets
				// drawBalloonsLevel11 push them back up through checkEnemyBall.
				getEnemyBalls(38f * PIXELTOMETER, 7f * PIXELTOMETER);
				getEnemyBalls(49.5f * PIXELTOMETER, 4f * PIXELTOMETER);
				getEnemyBalls(57f * PIXELTOMETER, 9f * PIXELTOMETER);
				getEnemyBalls(65.5f * PIXELTOMETER, 6f * PIXELTOMETER);

				break;
			case 12:
				// Welt 1 map 12

				map = new TmxMapLoader().load("data/maps/world_1_map_12.tmx");
				ballPosition = new Vector2(25f * PIXELTOMETER, 7f * PIXELTOMETER);
				finishVector = new Vector2(186f, 59f);
				levelPrice = levelPriceArray[0][11];

				levelTimes[0] = 18;
				levelTimes[1] = levelTimes[0] * 1.4f;
				levelTimes[2] = levelTimes[0] * 2;

				break;
			}

		}

		// Einstellungen für Welt 2
		if (preferences.getInteger("worldIndex") == 2) {
			switch (levelIndex) {
			case 0:
				// Menu
				map = new TmxMapLoader().load("data/maps/menu2.tmx");
				ballPosition = new Vector2(20f * PIXELTOMETER, 7f * PIXELTOMETER);
				break;
			case 1:
				// Welt 2 map 1

				map = new TmxMapLoader().load("data/maps/world_2_map_1.tmx");
				ballPosition = new Vector2(20f * PIXELTOMETER, 7f * PIXELTOMETER);
				finishVector = new Vector2(60f, 5f);
				levelPrice = levelPriceArray[1][0];

				levelTimes[0] = 5;
				levelTimes[1] = levelTimes[0] * 1.4f;
				levelTimes[2] = levelTimes[0] * 2;

				for (int i = 0; i < 12; i++) {
					// A negative y offset starts these boxes below the 1.0 base line that getBox
					// adds, at y = 1.0 - 5 * PIXELTOMETER plus 0.12 per box.
					getBox(i, 0, 35f * PIXELTOMETER, -5f * PIXELTOMETER);
				}

				break;
			case 2:
				// Welt 2 map 2

				map = new TmxMapLoader().load("data/maps/world_2_map_2.tmx");
				ballPosition = new Vector2(30f * PIXELTOMETER, 7f * PIXELTOMETER);
				finishVector = new Vector2(75f, 5f);
				levelPrice = levelPriceArray[1][1];

				levelTimes[0] = 5.5f;
				levelTimes[1] = levelTimes[0] * 1.4f;
				levelTimes[2] = levelTimes[0] * 2;

				break;
			case 3:
				// Welt 2 map 3

				map = new TmxMapLoader().load("data/maps/world_2_map_3.tmx");
				ballPosition = new Vector2(20f * PIXELTOMETER, 7f * PIXELTOMETER);
				finishVector = new Vector2(60f, 5f);
				levelPrice = levelPriceArray[1][2];

				levelTimes[0] = 5;
				levelTimes[1] = levelTimes[0] * 1.4f;
				levelTimes[2] = levelTimes[0] * 2;

				for (int i = 0; i < 12; i++) {
					getBox(i, 0, 35f * PIXELTOMETER, -5f * PIXELTOMETER);
				}
				// This loop starts at i = 1, so its 15 boxes begin one 0.12 step higher than the
				// stack above.
				for (int i = 1; i < 16; i++) {
					getBox(i, 0, 45f * PIXELTOMETER, -5f * PIXELTOMETER);
				}

				break;
			case 4:
				// Welt 2 map 4

				map = new TmxMapLoader().load("data/maps/world_2_map_4.tmx");
				ballPosition = new Vector2(41f * PIXELTOMETER, 7f * PIXELTOMETER);
				finishVector = new Vector2(90f, 5f);
				levelPrice = levelPriceArray[1][3];

				for (int i = 0; i < 100; i++) {
					getCoin(i, 0, 40f * PIXELTOMETER, 4f * PIXELTOMETER);
				}

				// This assignment replaces the table value read a few lines earlier, so this level
				// reports a price of 18 instead of levelPriceArray[1][3], which is 35.
				levelPrice = 18;

				levelTimes[0] = 12.5f;
				levelTimes[1] = levelTimes[0] * 1.4f;
				levelTimes[2] = levelTimes[0] * 2;

				break;
			case 5:
				// Welt 2 map 5

				map = new TmxMapLoader().load("data/maps/world_2_map_5.tmx");
				ballPosition = new Vector2(40f * PIXELTOMETER, 7f * PIXELTOMETER);
				finishVector = new Vector2(90f, 5f);
				levelPrice = levelPriceArray[1][4];

				levelTimes[0] = 9;
				levelTimes[1] = levelTimes[0] * 1.4f;
				levelTimes[2] = levelTimes[0] * 2;

				break;
			case 6:
				// Welt 2 map 6

				map = new TmxMapLoader().load("data/maps/world_2_map_6.tmx");
				ballPosition = new Vector2(20f * PIXELTOMETER, 7f * PIXELTOMETER);
				finishVector = new Vector2(60f, 9f);
				levelPrice = levelPriceArray[1][5];

				levelTimes[0] = 5.5f;
				levelTimes[1] = levelTimes[0] * 1.4f;
				levelTimes[2] = levelTimes[0] * 2;

				for (int i = 0; i < 12; i++) {
					getBox(i, 0, 35f * PIXELTOMETER, -5.2f * PIXELTOMETER);
				}
				for (int i = 0; i < 14; i++) {
					getBox(i, 0, 45f * PIXELTOMETER, -5.2f * PIXELTOMETER);
				}
				for (int i = 0; i < 16; i++) {
					getBox(i, 0, 50f * PIXELTOMETER, -5.2f * PIXELTOMETER);
				}

				break;
			case 7:
				// Welt 2 map 7

				map = new TmxMapLoader().load("data/maps/world_2_map_7.tmx");
				ballPosition = new Vector2(22f * PIXELTOMETER, 7f * PIXELTOMETER);
				finishVector = new Vector2(80f, 5f);
				levelPrice = levelPriceArray[1][6];

				levelTimes[0] = 8;
				levelTimes[1] = levelTimes[0] * 1.4f;
				levelTimes[2] = levelTimes[0] * 2;

				break;
			case 8:
				// Welt 2 map 8

				map = new TmxMapLoader().load("data/maps/world_2_map_8.tmx");
				ballPosition = new Vector2(20f * PIXELTOMETER, 7f * PIXELTOMETER);
				finishVector = new Vector2(50f, 16f);
				levelPrice = levelPriceArray[1][7];

				levelTimes[0] = 9.5f;
				levelTimes[1] = levelTimes[0] * 1.4f;
				levelTimes[2] = levelTimes[0] * 2;

				break;
			case 9:
				// Welt 2 map 9

				map = new TmxMapLoader().load("data/maps/world_2_map_9.tmx");
				ballPosition = new Vector2(20f * PIXELTOMETER, 7f * PIXELTOMETER);
				finishVector = new Vector2(60f, 20f);
				levelPrice = levelPriceArray[1][8];

				levelTimes[0] = 13;
				levelTimes[1] = levelTimes[0] * 1.4f;
				levelTimes[2] = levelTimes[0] * 2;

				break;
			case 10:
				// Welt 2 map 10

				map = new TmxMapLoader().load("data/maps/world_2_map_10.tmx");
				ballPosition = new Vector2(25f * PIXELTOMETER, 7f * PIXELTOMETER);
				finishVector = new Vector2(170f, 5f);
				levelPrice = levelPriceArray[1][9];

				levelTimes[0] = 30;
				levelTimes[1] = levelTimes[0] * 1.4f;
				levelTimes[2] = levelTimes[0] * 2;

				break;
			case 11:
				// Welt 2 map 11

				map = new TmxMapLoader().load("data/maps/world_2_map_11.tmx");
				finishVector = new Vector2(160f, 5f);
				ballPosition = new Vector2(33f * PIXELTOMETER, 7f * PIXELTOMETER);
				levelPrice = levelPriceArray[1][10];

				levelTimes[0] = 16.5f;
				levelTimes[1] = levelTimes[0] * 1.4f;
				levelTimes[2] = levelTimes[0] * 2;

				for (int i = 0; i < 10; i++) {
					getBox(i, 0, 60f * PIXELTOMETER, -5f * PIXELTOMETER);
				}
				for (int i = 0; i < 10; i++) {
					getBox(i, 0, 73f * PIXELTOMETER, -5f * PIXELTOMETER);
				}
				for (int i = 0; i < 10; i++) {
					getBox(i, 0, 85f * PIXELTOMETER, -5f * PIXELTOMETER);
				}
				for (int i = 0; i < 10; i++) {
					getBox(i, 0, 100f * PIXELTOMETER, -5f * PIXELTOMETER);
				}
				for (int i = 0; i < 10; i++) {
					getBox(i, 0, 115f * PIXELTOMETER, -5f * PIXELTOMETER);
				}
				for (int i = 0; i < 10; i++) {
					getBox(i, 0, 130f * PIXELTOMETER, -5f * PIXELTOMETER);
				}
				for (int i = 0; i < 10; i++) {
					getBox(i, 0, 140f * PIXELTOMETER, -5f * PIXELTOMETER);
				}
				for (int i = 0; i < 10; i++) {
					getBox(i, 0, 150f * PIXELTOMETER, -5f * PIXELTOMETER);
				}

				break;
			case 12:
				// Welt 2 map 12

				map = new TmxMapLoader().load("data/maps/world_2_map_12.tmx");
				ballPosition = new Vector2(23f * PIXELTOMETER, 7f * PIXELTOMETER);
				finishVector = new Vector2(80f, 16f);
				levelPrice = levelPriceArray[1][11];

				levelTimes[0] = 7.5f;
				levelTimes[1] = levelTimes[0] * 1.4f;
				levelTimes[2] = levelTimes[0] * 2;

				for (int i = 0; i < 12; i++) {
					getBox(i, 0, 35f * PIXELTOMETER, -5.2f * PIXELTOMETER);
				}
				for (int i = 0; i < 14; i++) {
					getBox(i, 0, 40f * PIXELTOMETER, -5.2f * PIXELTOMETER);
				}
				for (int i = 0; i < 16; i++) {
					getBox(i, 0, 45f * PIXELTOMETER, -5.2f * PIXELTOMETER);
				}
				for (int i = 0; i < 18; i++) {
					getBox(i, 0, 50f * PIXELTOMETER, -5.2f * PIXELTOMETER);
				}
				for (int i = 0; i < 18; i++) {
					getBox(i, 0, 55f * PIXELTOMETER, -5.2f * PIXELTOMETER);
				}

				break;
			}
		}

	}

	// Render Level Aufbau
	public void renderLevelDesign(OrthographicCamera camera) {
		// mapRenderer is first built in changeMenu, which the constructor calls, so this works on
		// any constructed object.
		mapRenderer.setView(camera);
		mapRenderer.render();
	}

	public Vector2 getBallPosition() {
		return (ballPosition);
	}

	// Boxen auf dem Spielfeld zur Levelgestaltung
	public void getBox(int i, int j, float x, float y) {
		FixtureDef fixtureDef = new FixtureDef();
		BodyDef bodyDef = new BodyDef();
		PolygonShape boxShape = new PolygonShape();

		boxShape.setAsBox(0.05f, 0.05f);
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		// Example: i = 2, j = 0 and x = 35 * PIXELTOMETER give (35 * PIXELTOMETER, 1.24 + y).
		// Increasing j would move the box right by 0.12 in the same way.
		bodyDef.position.set(j * 0.12f + x, 1.0f + y + i * 0.12f);

		fixtureDef.shape = boxShape;
		fixtureDef.friction = 0.1f;
		fixtureDef.restitution = 0.001f;
		fixtureDef.density = 300f;

		Body box = world.createBody(bodyDef);
		box.createFixture(fixtureDef);
		// The shape is disposed as soon as the fixture exists, because Box2D copies the shape into
		// the fixture when createFixture is called.
		boxShape.dispose();
		box.setUserData(boxSprite);
		// The body's toString value is handed to the collision listener, which uses that string to
		// recognise the body as a box in later contacts.
		collisionListener.defineBoxString(box.toString());
	}

	// Münzen auf dem Spielfeld
	public void getCoin(int i, int j, float x, float y) {
		FixtureDef fixtureDef = new FixtureDef();
		BodyDef bodyDef = new BodyDef();
		CircleShape circleShape = new CircleShape();

		circleShape.setRadius(0.06f);
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		// Same layout as getBox but with a step of 0.012. Example: i = 10 gives y = 1.12 + y.
		bodyDef.position.set(j * 0.012f + x, 1.0f + y + i * 0.012f);

		fixtureDef.shape = circleShape;
		fixtureDef.friction = 0.1f;
		fixtureDef.restitution = 0.05f;
		fixtureDef.density = 5f;

		Body box = world.createBody(bodyDef);
		box.createFixture(fixtureDef);
		circleShape.dispose();
		box.setUserData(coinSprite);
		// Coins are registered with the listener as boxes, not under a separate coin string.
		collisionListener.defineBoxString(box.toString());
	}

	// Gegner Bälle an bestimmten Stellen
	public void getEnemyBalls(float x, float y) {
		FixtureDef fixtureDef = new FixtureDef();
		BodyDef bodyDef = new BodyDef();
		CircleShape circleShape = new CircleShape();

		circleShape.setRadius(0.1f);
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(x, y);

		fixtureDef.shape = circleShape;
		fixtureDef.friction = 0.1f;
		fixtureDef.restitution = 0.7f;
		fixtureDef.density = 2f;

		Body enemyBall = world.createBody(bodyDef);
		enemyBall.createFixture(fixtureDef);
		circleShape.dispose();
		enemyBall.setUserData(enemyBallSprite);
		// Bodies in this list are the only ones that checkEnemyBall moves.
		this.enemyBall.add(enemyBall);
		collisionListener.defineEnemyBallString(enemyBall.toString());
	}

	// Freundliche Bälle an bestimmten Stellen
	public void getFriendlyBalls(float x, float y) {
		FixtureDef fixtureDef = new FixtureDef();
		BodyDef bodyDef = new BodyDef();
		CircleShape circleShape = new CircleShape();

		circleShape.setRadius(0.12f);
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(x, y);

		fixtureDef.shape = circleShape;
		fixtureDef.friction = 0.1f;
		fixtureDef.restitution = 0.8f;
		fixtureDef.density = 100f;

		Body enemyBall = world.createBody(bodyDef);
		enemyBall.createFixture(fixtureDef);
		circleShape.dispose();
		enemyBall.setUserData(ballSprite);
		// Friendly balls are not put in any list; the cleanup methods find them only through
		// ballSprite as user data.
		collisionListener.defineFriendlyBallString(enemyBall.toString());
	}

	// Münzen an bestimmten Stellen
	public void getCoins(float x, float y) {
		FixtureDef fixtureDef = new FixtureDef();
		BodyDef bodyDef = new BodyDef();
		CircleShape circleShape = new CircleShape();

		circleShape.setRadius(0.06f);
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(x, y);

		fixtureDef.shape = circleShape;
		fixtureDef.friction = 0.1f;
		fixtureDef.restitution = 0.05f;
		// Unlike getCoin, the position here is used unchanged and the density is 2 instead of 5.
		// The listener registration is the same.
		fixtureDef.density = 2;

		Body box = world.createBody(bodyDef);
		box.createFixture(fixtureDef);
		circleShape.dispose();
		box.setUserData(coinSprite);
		collisionListener.defineBoxString(box.toString());
	}

	public float getWidth() {
		return (levelWidth);
	}

	public boolean startMusic() {
		boolean isLoaded;

		// The result reports only whether either world's loop file is loaded, not which one is
		// playing. Whatever track music currently points to is started.
		if (assetManager.isLoaded("data/sounds/world_1_loop.ogg")
				|| assetManager.isLoaded("data/sounds/world_2_loop.ogg")) {
			music.play();
			music.setLooping(true);
			isLoaded = true;
		} else {
			isLoaded = false;
		}

		return (isLoaded);
	}

	public void pauseMusic() {
		if (music != null) {
			music.pause();

			// The slow-motion track is chosen only when music is set. For any other world value,
			// musicSlowMo keeps its previous track or stays null, and then nothing is started
			// below.
			if (preferences.getInteger("worldIndex") == 1) {
				musicSlowMo = assetManager.get("data/sounds/world_1_loop_slowmo.ogg", Music.class);
			} else if (preferences.getInteger("worldIndex") == 2) {
				musicSlowMo = assetManager.get("data/sounds/world_2_loop_slowmo.ogg", Music.class);
			}
		}

		// The world's slow-motion track plays, looping like the world's loop, until restartMusic
		// pauses it again.
		if (musicSlowMo != null) {
			musicSlowMo.setLooping(true);
			musicSlowMo.play();
		}
	}

	public void restartMusic() {
		// Both tracks must exist: if pauseMusic has never picked a slow-motion track, this does
		// nothing and does not resume the main loop.
		if (music != null && musicSlowMo != null) {
			musicSlowMo.pause();
			music.play();
		}
	}

	public Vector2 getFinishVector() {
		return (finishVector);
	}

	public void releaseSound() {
		// nextInt(4) gives 0 to 3. Values 1, 2 and 3 play the first three sounds, and 0 falls to
		// the default branch, so the fourth sound is picked for 0.
		switch (new Random().nextInt(4)) {
		case 1:
			releaseSound1.play(1f);
			break;
		case 2:
			releaseSound2.play(1f);
			break;
		case 3:
			releaseSound3.play(1f);
			break;
		default:
			releaseSound4.play(1f);
		}
	}

	public void distributeBall(Ball ball) {
		this.ball = ball;
	}

	public Boolean drawBalloonsLevel1(SpriteBatch batch, float x, float y) {
		// Returns true while a hint is shown: the first balloon before the ball is touched, the
		// second after touching until it is dragged. Once it is dragged, it returns false and
		// draws nothing.
		Boolean alreadyTouched = ball.alreadyTouched();
		Boolean alreadyDragged = ball.alreadyDragged();

		if (!alreadyTouched) {
			balloon1.setPosition(x + 0.1f, y + 0.1f);
			balloon1.setSize(1.5f, 1.5f);
			balloon1.draw(batch);
		} else {
			if (!alreadyDragged) {

				balloon2.setPosition(x + 0.1f, y + 0.1f);
				balloon2.setSize(1.5f, 1.5f);
				balloon2.draw(batch);
			} else {
				return (false);
			}
		}

		return (true);
	}

	public Boolean drawBalloonsLevel2(SpriteBatch batch, float x, float y) {
		return (true);
	}

	public Boolean drawBalloonsLevel4(SpriteBatch batch, float x, float y) {
		return (true);
	}

	public Boolean drawBalloonsLevel5(SpriteBatch batch, float x, float y) {
		Boolean shown = false;
		// frameNumber is set back to 0 only in levelChange, so this balloon is drawn on the first
		// 199 calls after a level change and the method returns false from then on.
		frameNumber++;
		if (frameNumber < 200) {
			balloon3.setPosition(x + 0.1f, y + 0.1f);
			balloon3.setSize(1.5f, 1.5f);
			balloon3.draw(batch);
			shown = true;
		}
		return (shown);
	}

	public Boolean drawBalloonsLevel6(SpriteBatch batch, float x, float y) {
		return (true);
	}

	public Boolean drawBalloonsLevel7(SpriteBatch batch, float x, float y) {
		Boolean shown = false;
		frameNumber++;
		// Same timing rule as level 5, but the hint lasts 399 frames.
		if (frameNumber < 400) {
			balloon4.setPosition(x + 0.1f, y + 0.1f);
			balloon4.setSize(1.5f, 1.5f);
			balloon4.draw(batch);
			shown = true;
		}
		return (shown);
	}

	public Boolean drawBalloonsLevel8(SpriteBatch batch, float x, float y) {
		frameNumberBall++;
		if (frameNumberBall == 10) {
			frameNumberBall = 0;
			// Every tenth call a coin drops at a random spot. Example: nextInt(14) = 0 gives x =
			// 43 and nextInt(14) = 13 gives x = 56, while y is 29 or 30 (all times PIXELTOMETER).
			// Coins that fall below y = 1.0 are then destroyed.
			getCoins(PIXELTOMETER * (random.nextInt(14) + 50 - 7), PIXELTOMETER * (random.nextInt(2) + 30 - 1));
		}
		destroyObjectsWithLowY();

		return (true);
	}

	public Boolean drawBalloonsLevel9(SpriteBatch batch, float x, float y) {
		return (true);
	}

	public Boolean drawBalloonsLevel10(SpriteBatch batch, float x, float y) {
		frameNumber++;
		frameNumberBall++;
		// Two hints in sequence: balloon6 on frames 1 to 299, balloon7 on frames 300 to 599, then
		// none.
		if (frameNumber < 300) {
			balloon6.setPosition(x + 0.1f, y + 0.1f);
			balloon6.setSize(1.5f, 1.5f);
			balloon6.draw(batch);
		} else if (frameNumber < 600) {
			balloon7.setPosition(x + 0.1f, y + 0.1f);
			balloon7.setSize(1.5f, 1.5f);
			balloon7.draw(batch);
		}
		if (frameNumberBall == 10) {
			frameNumberBall = 0;
			// A friendly ball appears every ten frames at x from 165 to 174 and y from 75 to 84
			// (times PIXELTOMETER). Balls that pass x = -1.0 are destroyed right after.
			getFriendlyBalls(PIXELTOMETER * (random.nextInt(10) + 170 - 5),
					PIXELTOMETER * (random.nextInt(10) + 80 - 5));
		}
		destroyObjectsWithLowX();
		return (true);
	}

	public Boolean drawBalloonsLevel11(SpriteBatch batch, float x, float y) {
		frameNumber++;
		if (frameNumber < 200) {
			balloon8.setPosition(x + 0.1f, y + 0.1f);
			balloon8.setSize(1.5f, 1.5f);
			balloon8.draw(batch);
		}

		checkEnemyBall();

		return (true);
	}

	public Boolean drawBalloonsLevel12(SpriteBatch batch, float x, float y) {
		frameNumber++;
		frameNumberBall++;

		if (frameNumber < 300) {
			balloon9.setPosition(x + 0.1f, y + 0.1f);
			balloon9.setSize(1.5f, 1.5f);
			balloon9.draw(batch);
		}
		if (frameNumberBall == 14) {
			frameNumberBall = 0;
			// Every fourteenth call adds an enemy ball at x from 165 to 174 and y from 77 to 86
			// (times PIXELTOMETER). Because it goes through getEnemyBalls, it also joins the
			// enemyBall list.
			getEnemyBalls(PIXELTOMETER * (random.nextInt(10) + 170 - 5), PIXELTOMETER * (random.nextInt(10) + 82 - 5));
		}

		destroyObjectsWithLowX();

		return (true);
	}

	public Boolean drawBalloonsLevel210(SpriteBatch batch, float x, float y) {
		// Before the ball is touched, a friendly ball is added every 20 frames. After it is
		// touched, the second counter takes over with one every 150 frames, and the first counter
		// stops where it was.
		if (!ball.isTouched()) {
			frameNumberBall++;
			if (frameNumberBall == 20) {
				frameNumberBall = 0;
				getFriendlyBalls(PIXELTOMETER * 30, PIXELTOMETER * 40);
			}
		} else {
			frameNumberBall2++;
			if (frameNumberBall2 == 150) {
				frameNumberBall2 = 0;
				getFriendlyBalls(PIXELTOMETER * 25, PIXELTOMETER * 40);
			}
		}
		destroyObjectsWithLowY();
		// Downward speed of every ball is capped at 2 after the cleanup, so they fall slowly from
		// their spawn height.
		limitYVelocity();

		return (true);
	}

	public Boolean drawBalloonsLevel211(SpriteBatch batch, float x, float y) {
		if (!ball.isTouched()) {
			frameNumberBall++;
			if (frameNumberBall == 20) {
				frameNumberBall = 0;
				getFriendlyBalls(PIXELTOMETER * 30, PIXELTOMETER * 40);
				getFriendlyBalls(PIXELTOMETER * 40, PIXELTOMETER * 40);
				getFriendlyBalls(PIXELTOMETER * 50, PIXELTOMETER * 60);
			}
		} else {
			frameNumberBall2++;
			// Same pattern as drawBalloonsLevel210, but each spawn adds three balls and the
			// touched rate is one burst every 200 frames.
			if (frameNumberBall2 == 200) {
				frameNumberBall2 = 0;
				getFriendlyBalls(PIXELTOMETER * 30, PIXELTOMETER * 40);
				getFriendlyBalls(PIXELTOMETER * 40, PIXELTOMETER * 40);
				getFriendlyBalls(PIXELTOMETER * 50, PIXELTOMETER * 60);
			}
		}
		destroyObjectsWithLowY();
		limitYVelocity();

		return (true);
	}

	private void checkEnemyBall() {
		for (Body enemyBallForCheck : enemyBall) {
			// An enemy ball that drops below y = 1.0 * PIXELTOMETER gets its horizontal speed set
			// to 0 and is pushed straight up. It gets 15 past x = 66 * PIXELTOMETER and 6 before
			// that, so the last ball jumps higher.
			if (enemyBallForCheck.getPosition().y < 1.0f * PIXELTOMETER) {
				if (enemyBallForCheck.getPosition().x > 66 * PIXELTOMETER) {
					enemyBallForCheck.setLinearVelocity(0, 15);
				} else {
					enemyBallForCheck.setLinearVelocity(0, 6);
				}
			}
		}
	}

	private void checkEnemyBallDispose() {
		for (Body enemyBallForCheck : enemyBall) {
			if (enemyBallForCheck.getPosition().y < 1.0f * PIXELTOMETER) {
				enemyBallForCheck.setActive(false);
			}
		}
	}

	public void createBalloonBitmaps() {
		// Every region name must exist in the atlas; the sprites are built once here and then only
		// moved and resized by the draw methods.
		balloons = assetManager.get("data/animation/balloons/balloon.atlas", TextureAtlas.class);
		balloon1 = new Sprite(balloons.findRegion("world1_level1_first"));
		balloon2 = new Sprite(balloons.findRegion("world1_level1_second"));
		balloon3 = new Sprite(balloons.findRegion("world1_level2_first"));
		balloon4 = new Sprite(balloons.findRegion("world1_level4_first"));
		balloon5 = new Sprite(balloons.findRegion("world1_level5_first"));
		balloon6 = new Sprite(balloons.findRegion("world1_level6_first"));
		balloon7 = new Sprite(balloons.findRegion("world1_level6_second"));
		balloon8 = new Sprite(balloons.findRegion("world1_level7_first"));
		balloon9 = new Sprite(balloons.findRegion("world1_level12_first"));
		balloon10 = new Sprite(balloons.findRegion("world1_level12_second"));
		balloon11 = new Sprite(balloons.findRegion("world1_level12_third"));
	}

	public void dispose() {
		// The balloon atlas, the four release sounds, the track music currently points to, the
		// renderer and three textures are released here.
		balloons.dispose();
		releaseSound1.dispose();
		releaseSound2.dispose();
		releaseSound3.dispose();
		releaseSound4.dispose();
		music.dispose();

		mapRenderer.dispose();
		boxTexture.dispose();
		ballTexture.dispose();
		enemyBallTexture.dispose();
	}

	public void levelChange(int newLevelIndex) {
		// Order matters: spawned bodies are destroyed and their strings cleared before levelSetUp
		// places the new level's bodies and registers them again. Unlike restartLevel, this also
		// removes bodies whose user data is null.
		world.getBodies(tmpBodies);
		for (Body body : tmpBodies) {
			if (body.getUserData() == enemyBallSprite || body.getUserData() == ballSprite
					|| body.getUserData() == boxSprite || body.getUserData() == coinSprite || body.getUserData() == null) {
				world.destroyBody(body);
			}
		}
		enemyBall.clear();
		levelIndex = newLevelIndex;
		collisionListener.resetStrings();
		map.dispose();
		mapRenderer.dispose();
		// levelSetUp loads the new map, so the renderer and parser can only be rebuilt after it.
		// Both use a scale of 1/350, meaning one map pixel is 1/350 of a world unit, so the drawn
		// tiles and the loaded bodies match.
		levelSetUp();
		if (preferences.getInteger("worldIndex") == 1) {
			mapRenderer = new OrthogonalTiledMapRenderer(map, 1 / 350f);
			parser = new Box2DMapObjectParser(1 / 350f);
			parser.load(world, map);
		} else if (preferences.getInteger("worldIndex") == 2) {
			mapRenderer = new OrthogonalTiledMapRenderer(map, 1 / 350f);
			parser = new Box2DMapObjectParser(1 / 350f);
			parser.load(world, map);
		}
		// ball and gameLevel are dereferenced from here on, so distributeBall and
		// distributeGameLevel must have run before any level change.
		ball.distributeInitPosition(ballPosition);
		ball.restartPosition();
		ball.resetPosition();
		gameLevel.distributeLevelIndex(levelIndex);
		// Resetting this counter lets the new level's timed hint balloons show from their first
		// frame.
		frameNumber = 0;
		ball.resume();
		gameLevel.setGameOverOnce();
		ball.standStill();
	}

	public void restartLevel() {
		// Unlike levelChange, bodies whose user data is null stay in the world, so the map bodies
		// already loaded by the parser remain and are not loaded again.
		world.getBodies(tmpBodies);
		for (Body body : tmpBodies) {
			if (body.getUserData() == enemyBallSprite || body.getUserData() == ballSprite
					|| body.getUserData() == boxSprite || body.getUserData() == coinSprite) {
				world.destroyBody(body);
			}
		}
		enemyBall.clear();
		collisionListener.resetStrings();
		// Only frameNumberBall is reset. frameNumber and frameNumberBall2 keep counting, so timed
		// hints that already ran out do not reappear after a restart.
		frameNumberBall = 0;
		gameLevel.setGameOverOnce();
		ball.standStill();
		// The renderer and parser are not rebuilt here: the renderer takes the map that levelSetUp
		// loads again in place of the old one. Only the boxes, coins and balls tagged with the four
		// sprites are removed and then placed again by levelSetUp.
		map.dispose();
		levelSetUp();
		mapRenderer.setMap(map);
	}

	public Sprite getBoxSprite() {
		return (boxSprite);
	}

	public Sprite getEnemyBallSprite() {
		return (enemyBallSprite);
	}

	public void distributeGameLevel(GameLevel gameLevel) {
		this.gameLevel = gameLevel;
		// The current index is passed on at once, so gameLevel starts in step with this object.
		gameLevel.distributeLevelIndex(levelIndex);
	}

	public void destroyObjectsWithLowX() {
		world.getBodies(tmpBodies);
		for (Body body : tmpBodies) {
			if (body.getUserData() == enemyBallSprite || body.getUserData() == ballSprite) {
				// The limit is -1.0 world units, not scaled by PIXELTOMETER, unlike the spawn
				// positions. Only enemy and friendly balls are tested, so boxes and coins are
				// never removed here.
				if (body.getPosition().x < -1.0f) {
					// Removing from the list first keeps enemyBall free of destroyed bodies. For
					// friendly balls, which are not in the list, this has no effect.
					enemyBall.removeValue(body, true);
					world.destroyBody(body);
				}
			}
		}
	}

	public void destroyObjectsWithLowY() {
		world.getBodies(tmpBodies);
		for (Body body : tmpBodies) {
			if (body.getUserData() == enemyBallSprite || body.getUserData() == ballSprite
					|| body.getUserData() == coinSprite) {
				// The threshold is 1.0 world units. Coins are included here but boxes are never
				// removed by this method.
				if (body.getPosition().y < 1.0f) {
					enemyBall.removeValue(body, true);
					world.destroyBody(body);
				}
			}
		}
	}

	public void limitYVelocity() {
		world.getBodies(tmpBodies);
		for (Body body : tmpBodies) {
			if (body.getUserData() == enemyBallSprite || body.getUserData() == ballSprite) {
				// Only downward speeds faster than 2 are clamped to -2. Upward speed and
				// horizontal speed are left unchanged.
				if (body.getLinearVelocity().y < -2.0f) {
					body.setLinearVelocity(body.getLinearVelocity().x, -2f);
				}
			}
		}
	}

	public void stopMusic() {
		music.stop();
	}

	public void setMusic() {
		// The old track is paused before the reference is switched; once music points elsewhere,
		// it could not be paused any more.
		if (music.isPlaying()) {
			music.pause();
		}
		if (preferences.getInteger("worldIndex") == 1) {
			music = music1;
			music.setVolume(0.5f);
		} else if (preferences.getInteger("worldIndex") == 2) {
			music = music2;
			music.setVolume(0.75f);
		}
		// restartMusic pauses a slow-motion track if one was started, then the world's loop is
		// played and set to loop.
		restartMusic();
		music.play();
		music.setLooping(true);
	}

	public void changeMenu() {
		// The first call, from the constructor, comes before any renderer exists.
		map.dispose();
		if (mapRenderer != null) {
			mapRenderer.dispose();
		}
		// Both worlds build the renderer and parser the same way; the branch only keeps a world
		// value other than 1 or 2 from loading anything after the old map has been disposed.
		if (preferences.getInteger("worldIndex") == 1) {
			levelSetUp();
			mapRenderer = new OrthogonalTiledMapRenderer(map, 1 / 350f);
			parser = new Box2DMapObjectParser(1 / 350f);
			parser.load(world, map);
		} else if (preferences.getInteger("worldIndex") == 2) {
			levelSetUp();
			mapRenderer = new OrthogonalTiledMapRenderer(map, 1 / 350f);
			parser = new Box2DMapObjectParser(1 / 350f);
			parser.load(world, map);
		}
	}

	public int getLevelPrice() {
		return (levelPrice);
	}

	public float[] readTimes() {
		return (levelTimes);
	}

	public void updateLevelStatus() {
		for (int i = 1; i < 3; i++) {
			// Covers both worlds and levels 1 to 12. Example: j = 3 and i = 2 give the key
			// "levelnr3worldnr2", which is compared against levelPriceArray[1][2], that is 32.
			for (int j = 1; j < 13; j++) {
				String levelString = "levelnr";
				levelString += j;
				levelString += "worldnr";
				levelString += i;
				// A level is only ever set to unlocked here, never back to locked. So a lower
				// total later does not lock levels that were unlocked before.
				if (preferences.getInteger("totalPrice") >= levelPriceArray[i - 1][j - 1]) {
					preferences.putBoolean(levelString, true);
				}
			}
		}
	}

}
