/*
 * Runs one playable level as a libGDX screen: each frame steps a Box2D world, eases an
 * orthographic camera toward the ball, zooms out with the ball's speed, draws the level layers,
 * and drives a Scene2D stage for the HUD and the pause, game-over and win menus. A timer counts
 * simulated time and is compared with three level thresholds to decide how many stars, held in
 * price, the run earns. Star bodies burst from the ball as each threshold passes. On a win the
 * best price per level is saved to Preferences, an unlock flag may be written, a stream of star
 * bodies is spawned and a result menu opens. show() must run before render(), because it creates
 * the sprites, stage, table and tween manager that render() uses.
 */
package zentatec.bounce.screens;

import TalroDor.Background;
import TalroDor.Ball;
import TalroDor.CollisionListener;
import TalroDor.LevelDesigner;

import zentatec.bounce.GameClass;
import zentatec.bounce.tween.TweenSprite;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;

import java.util.Random;

/**
 * Screen whose state lives in mutable fields shared between render(), the click listeners and the
 * tween callbacks, so a menu button can change the timer, price or flags read by the next frame.
 */
public class GameLevel implements Screen {
	private GameClass game;

	private AssetManager assetManager;

	private SpriteBatch batch;
	private Preferences preferences;

	private LevelDesigner levelDesigner;
	private OrthographicCamera camera;

	private Ball ball;
	private Background background;
	private CollisionListener collisionListener;

	private Table table;
	private Skin skin;
	private InputMultiplexer inputMultiplexer;

	private int levelIndex;

	private int worldIndex;
	/**
	 * Upper bound for cameraDistance growth; calcCameraDistance stops adding once the distance is
	 * above it, so the distance can pass it by at most one step.
	 */
	private float CAMERADISTANCEMAX;

	/**
	 * Multiplied by the ball's speed to get the distance the zoom moves toward.
	 */
	private float CAMERASCALE;

	/**
	 * Used as the lowest camera y, raised by cameraDistance, in calcCameraPosition.
	 */
	private float cameraMinX;

	private Sprite blackScreen;
	private Sprite blackScreenUnderTable;

	private Stage stage;

	private MoveToAction actionMoveAway;

	private MoveToAction actionMoveIn;
	private TweenManager tweenManager;
	private Sprite starSprite;
	private Sprite flagSprite;
	/**
	 * Three ascending time limits, indexed 0 to 2, that set the 3-, 2- and 1-star cut-offs.
	 */
	private float[] levelTimes;

	private int screenWidth;

	private int screenHeight;

	/**
	 * Each frame the camera closes one tenth of its gap to the ball.
	 */
	private static final float CAMERASMOOTHNESS = 10f;

	private static final float CAMERAYSMOOTHNESS = 1f;

	private static final float CAMERAZOOMSMOOTHNESSIN = 0.0004f;

	private static final float CAMERAZOOMSMOOTHNESSOUT = 0.0004f;

	private static final int NUMBEROFSTARS = 100;

	/**
	 * Scales the level designer's coordinates into Box2D world units, for example 19 * 0.18283333
	 * ≈ 3.474.
	 */
	private static final float PIXELTOMETER = 0.18283333f;

	private static final int POSITIONITERATION = 3;

	private static final float TIMESTEP = 1f / 60f;

	private static final int VELOCITYITERATION = 8;

	private World world;

	/**
	 * starSubIndex counts won frames modulo 2 so that a star body is spawned every second frame;
	 * starIndex counts those spawns.
	 */
	private int starSubIndex = 0;
	private int starIndex = 0;
	private float cameraDistance = 0f;

	private Vector2 cameraPosition;
	private String levelString;
	private float previousXCameraPosition = 0f;
	private float cameraPositionXDerivation;

	private boolean musicOn = false;

	private boolean gameOver = false;
	private boolean gameWon = false;
	private Body star;
	private Random random = new Random();
	private Array<Body> tmpBodies = new Array<Body>();
	private Vector2 cameraDerivation = new Vector2(0, 0);
	private float tmpTimestep;
	private boolean drawBalloons = true;

	private boolean gameOverOnce = false;
	private boolean gameWonOnce = false;

	private float finalTime;

	private boolean finalTimeMeasurement = true;

	/**
	 * Stars currently earned; the HUD shows this many and determinePrice() sets the final value.
	 */
	private int price = 0;

	private boolean thirdOnce = true;
	private boolean secondOnce = true;
	private boolean firstOnce = true;
	
	private boolean pricingOnce = true;

	private float totalTime;
	
	/**
	 * The saved total before this win, and that total minus this level's previously stored price.
	 */
	private int formerTotalPrice;
	private int formerTotalPriceCleaned;
	
	/**
	 * When false, totalTime stops growing; pause, game over and a win clear it, and resume or
	 * restart set it again.
	 */
	private boolean timerRunning = true;

	public GameLevel(Ball ball, Background background,
			CollisionListener collisionListener, LevelDesigner levelDesigner,
			AssetManager assetManager, GameClass game,
			Preferences preferences, SpriteBatch batch, World world,
			OrthographicCamera camera, BitmapFont bitmapFont, Stage stage,
			Skin skin, Table table, Sprite blackScreen,
			TweenManager tweenManager, int worldIndex,
			float CAMERADISTANCEMAX, float CAMERASCALE, float cameraMinX) {
		// The stage, skin, table, blackScreen and tweenManager stored here are replaced by new
		// objects in show().
		this.ball = ball;
		this.background = background;
		this.collisionListener = collisionListener;
		this.levelDesigner = levelDesigner;
		this.assetManager = assetManager;
		this.game = game;
		this.preferences = preferences;
		this.batch = batch;
		this.world = world;
		this.camera = camera;
		this.stage = stage;
		this.skin = skin;
		this.table = table;
		this.blackScreen = blackScreen;
		this.tweenManager = tweenManager;
		this.worldIndex = worldIndex;
		this.CAMERADISTANCEMAX = CAMERADISTANCEMAX;
		this.CAMERASCALE = CAMERASCALE;
		this.cameraMinX = cameraMinX;

		screenWidth = Gdx.graphics.getWidth();
		screenHeight = Gdx.graphics.getHeight();

		// Needs levelDesigner, so it must follow the field assignments above.
		readTimes();
	}

	@Override
	public void render(float delta) {

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT
				| (Gdx.graphics.getBufferFormat().coverageSampling ? GL20.GL_COVERAGE_BUFFER_BIT_NV
						: 0));

		// While the ball is touched, physics and the timer advance at one tenth speed, so 60
		// touched frames add only 0.1 to totalTime instead of 1.0.
		if (ball.isTouched()) {
			tmpTimestep = TIMESTEP / 10;
		} else {
			tmpTimestep = TIMESTEP;
		}
		// The camera target is updated before the physics step, so it follows the ball's position
		// from the previous frame.
		calcCameraPosition();
		calcCameraDistance();

		// Each frame advances the world by half of tmpTimestep, which is 1/120 s normally.
		world.step(tmpTimestep / 2, VELOCITYITERATION, POSITIONITERATION);

		if (timerRunning == true) {
			// The timer adds the fixed step rather than delta, so it measures simulated time
			// independent of the real frame rate.
			totalTime += tmpTimestep;
		}

		// The camera is updated only at the end of render(), so this frame is drawn with the
		// matrix computed at the end of the previous one.
		batch.setProjectionMatrix(camera.combined);
		distributeCameraPosition(cameraPosition);
		batch.begin();
		drawBackground();
		flagSprite.draw(batch);
		drawBodies(delta);
		ball.draw();

		batch.end();

		// level design above
		batch.begin();
		drawMap();
		batch.end();
		// Runs every frame, but it can only fire while totalTime grows past a threshold.
		createStarSplash();
		// Stays off once the level's balloon method has returned false, until distributeLevelIndex
		// turns it back on.
		if (drawBalloons == true) {
			batch.begin();
			drawBalloons();
			batch.end();
		}

		blackScreen.setPosition(camera.position.x - blackScreen.getWidth() / 2,
				camera.position.y - blackScreen.getHeight() / 2);

		// Both overlays are centred on the camera; this one is drawn below the arrow and stage, so
		// menus stay visible over it.
		blackScreenUnderTable.setPosition(camera.position.x
				- blackScreen.getWidth() / 2, camera.position.y
				- blackScreen.getHeight() / 2);

		batch.begin();
		blackScreenUnderTable.draw(batch);
		batch.end();

		batch.begin();
		ball.drawArrow();
		batch.end();

		batch.begin(); // stage is above the stars and above the levels
		// Each separate begin/end pair draws a layer above the one before: world, map, balloons,
		// underlay, arrow, stage, then the full overlay.
		stage.draw();
		batch.end();

		// black screen is drawn above the stage
		blackScreen.setPosition(camera.position.x - blackScreen.getWidth() / 2,
				camera.position.y - blackScreen.getHeight() / 2);
		batch.begin();
		blackScreen.draw(batch);
		batch.end();

		camera.position.set(cameraPosition.x, cameraPosition.y, 0);
		// A distance of 0 gives zoom 1; a larger distance shows more of the level.
		camera.zoom = 1 + cameraDistance;
		camera.update();

		tweenManager.update(delta);
		stage.act(delta);

		gameOver = ball.getGameOver();
		// gameOverOnce makes the menu open once per attempt, even though ball.getGameOver() stays
		// true on later frames, until setGameOverOnce() rearms it.
		if (gameOver == true && gameOverOnce == false) {
			timerRunning = false;
			creatingGameOverMenu();
			gameOver = false;
			ball.standStill();
			// Moves the camera one smoothing step back along x, so its x ends where it was before
			// this frame's follow step.
			cameraPosition.x = cameraPosition.x - cameraDerivation.x
					/ CAMERASMOOTHNESS;
			gameOverOnce = true;
		}

		gameWon = ball.getGameWon();
		if (gameWon == true) {
			// Builds the Preferences key for this level, for example "levelnr3worldnr1" for level
			// 3 of world 1.
			levelString = "levelnr";
			levelString += levelIndex;
			levelString += "worldnr";
			levelString += preferences.getInteger("worldIndex");

			// The price is saved only on the first won frame; resetTime() rearms this for the next
			// run.
			if (finalTimeMeasurement == true) {
				finalTimeMeasurement = false;
				timerRunning = false;
				finalTime = getTime();
				determinePrice();
				formerTotalPrice = preferences.getInteger("totalPrice");
			formerTotalPriceCleaned = 	formerTotalPrice - preferences.getInteger(levelString+"price");

				// True only when the new price beats the stored one for this level. With a total
				// of 10, a stored price of 1 and a new price of 3, the adjusted total is 9 and 10
				// < 12, so the total becomes 12. With a stored price of 3 and a new price of 1, 10
				// < 8 fails and nothing changes.
				if (formerTotalPrice < formerTotalPriceCleaned + price) {
					preferences.putInteger("totalPrice", formerTotalPriceCleaned + price);
					preferences.putInteger(levelString + "price", price);
				}
				preferences.flush();
			}

			// Sets the unlock flag when the saved total is at least the level's required price,
			// since with integers total + 1 > required means total >= required.
			if (preferences.getInteger("totalPrice") + 1 > levelDesigner
					.getLevelPrice()) {
				preferences.putBoolean(levelString, true);
			}
			preferences.flush();
			// Called on every won frame; each call is one tick of the star stream and menu timing.
			gameWon();
		}
	}

	@Override
	public void resize(int width, int height) {
		// Calculate new viewport
		Vector2 size = Scaling.fit.apply(screenWidth, screenHeight, width,
				height);
		int viewportX = (int) (width - size.x) / 2;
		int viewportY = (int) (height - size.y) / 2;
		int viewportWidth = (int) size.x;
		int viewportHeight = (int) size.y;
		Gdx.gl.glViewport(viewportX, viewportY, viewportWidth, viewportHeight);
		// The stage always lays out in a 1280x800 world; apply(true) centres its camera on it.
		stage.getViewport().setWorldSize(1280, 800);
		stage.getViewport().setScreenBounds(viewportX, viewportY, viewportWidth,
				viewportHeight);
		stage.getViewport().apply(true);

	}

	@Override
	public void show() {

		// The camera starts on the ball's start position from the level designer.
		cameraPosition = levelDesigner.getBallPosition();
		
		distributeCameraPosition(cameraPosition);

		collisionListener.distributeBall(ball);

		levelDesigner.distributeBall(ball);

		flagSprite = new Sprite(assetManager.get("data/bitmap/flag.png",
				Texture.class));
		flagSprite.setSize(10 * PIXELTOMETER, 14 * PIXELTOMETER);
		// The finish point is in level units and is scaled by PIXELTOMETER into world units.
		flagSprite.setPosition(levelDesigner.getFinishVector().x
				* PIXELTOMETER, levelDesigner.getFinishVector().y
				* PIXELTOMETER);

		stage = new Stage();

		skin = new Skin(Gdx.files.internal("data/ui/menuSkin.json"),
				new TextureAtlas("data/ui/button.atlas"));
		table = new Table(skin);
		table.debug();
		table.debugTable();
		stage.addActor(table);

		// Every run starts with three stars in the HUD.
		price = 3;

		createHUDTable(price);

		setInputMultiplexer();

		blackScreen = new Sprite(assetManager.get(
				"data/bitmap/blackScreen.png", Texture.class));
		blackScreen.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		
		blackScreenUnderTable = new Sprite(assetManager.get(
				"data/bitmap/blackScreen.png", Texture.class));
		blackScreenUnderTable.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		// transition
		tweenManager = new TweenManager();
		Tween.registerAccessor(Sprite.class, new TweenSprite());

		// Sets TweenSprite value 0 of the overlay to 1 now, then tweens it to 0 over 2 s after a
		// 0.5 s delay; updating by Float.MIN_VALUE applies the starting value at once.
		Tween.set(blackScreen, 0).target(1.0f)
				.start(tweenManager);
		Tween.to(blackScreen, 0, 2.0f).delay(0.5f)
				.target(0.0f).start(tweenManager);
		tweenManager.update(Float.MIN_VALUE);
		
		Tween.set(blackScreenUnderTable, 0).target(1.0f)
		.start(tweenManager);
Tween.to(blackScreenUnderTable, 0, 2.0f).delay(0.5f)
		.target(0.0f).start(tweenManager);
tweenManager.update(Float.MIN_VALUE);

		starSprite = new Sprite(assetManager
				.get("data/bitmap/star.png", Texture.class));
		starSprite.setSize(0.1f, 0.1f);
		starSprite.setOrigin(starSprite.getWidth() / 2,
				starSprite.getHeight() / 2);

		// On windows under 900 pixels wide the zoom starts at 75 % of the maximum, so with a
		// maximum of 2 the camera zoom begins at 2.5.
		if(Gdx.graphics.getWidth() < 900){
			cameraDistance = 0.75f*CAMERADISTANCEMAX;
			timerRunning = true;
		}
	}

	private void setInputMultiplexer() {
		inputMultiplexer = new InputMultiplexer();
		// The stage is added first, so UI touches reach the buttons before the ball; the
		// multiplexer passes an event to the ball only when the stage does not handle it.
		inputMultiplexer.addProcessor(stage);
		inputMultiplexer.addProcessor(ball);
		// Catches the back key so that pressing it does not close the application.
		Gdx.input.setCatchBackKey(true);
		Gdx.input.setInputProcessor(inputMultiplexer);
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		// Also disposes objects handed in through the constructor, including the batch, world and
		// asset manager.
		stage.dispose();
		batch.dispose();
		world.dispose();
		skin.dispose();
		ball.dispose();
		background.dispose();
		levelDesigner.dispose();
		collisionListener.dispose();
		assetManager.dispose();
	}

	/**
	 * Shows as many star icons as i; values outside 0 to 3 leave the table unchanged.
	 */
	public void createHUDTable(int i) {
		if (i == 3) {
			createHUDTable3();
		} else if (i == 2) {
			createHUDTable2();
		} else if (i == 1) {
			createHUDTable1();
		} else if (i == 0) {
			createHUDTable0();
		}
	}

	public void createHUDTable3() {

		// reset() removes the previous HUD or menu cells before the new layout is added.
		table.reset();
		table.setFillParent(true);

		actionMoveAway = new MoveToAction();
		// Move actions of 0.25 s; only actionMoveIn is added to the stage, by the pause button.
		actionMoveAway.setPosition(0, stage.getHeight());
		actionMoveAway.setDuration(0.25f);

		actionMoveIn = new MoveToAction();
		actionMoveIn.setPosition(0, 0);
		actionMoveIn.setDuration(0.25f);

		TextButton buttonPause = new TextButton("", skin, "pause");
		buttonPause.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Pausing stops the ball and the timer, then replaces the HUD with the pause menu
				// in the same table.
				ball.pause();
				timerRunning = false;
				creatingMenu();
				stage.addAction(actionMoveIn);

			}
		});

		TextButton star1 = new TextButton("", skin, "star");
		TextButton star2 = new TextButton("", skin, "star");
		TextButton star3 = new TextButton("", skin, "star");

		// The pause button sits top left, with the star icons in a row after it.
		table.add(buttonPause).width(80).height(80).spaceRight(470);
		table.add(star1).width(60).height(60).spaceRight(20);
		table.add(star2).width(60).height(60).spaceRight(20);
		table.add(star3).width(60).height(60);
		table.top().left();

	}

	public void createHUDTable2() {

		table.reset();
		table.setFillParent(true);

		actionMoveAway = new MoveToAction();
		actionMoveAway.setPosition(0, stage.getHeight());
		actionMoveAway.setDuration(0.25f);

		actionMoveIn = new MoveToAction();
		actionMoveIn.setPosition(0, 0);
		actionMoveIn.setDuration(0.25f);

		TextButton buttonPause = new TextButton("", skin, "pause");
		buttonPause.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				ball.pause();
				timerRunning = false;
				creatingMenu();
				stage.addAction(actionMoveIn);

			}
		});

		TextButton star1 = new TextButton("", skin, "star");
		TextButton star2 = new TextButton("", skin, "star");

		// With fewer stars the pause button's right spacing is larger.
		table.add(buttonPause).width(80).height(80).spaceRight(510);
		table.add(star1).width(60).height(60).spaceRight(20);
		table.add(star2).width(60).height(60).spaceRight(20);
		table.top().left();

	}

	public void createHUDTable1() {

		table.reset();
		table.setFillParent(true);

		actionMoveAway = new MoveToAction();
		actionMoveAway.setPosition(0, stage.getHeight());
		actionMoveAway.setDuration(0.25f);

		actionMoveIn = new MoveToAction();
		actionMoveIn.setPosition(0, 0);
		actionMoveIn.setDuration(0.25f);

		TextButton buttonPause = new TextButton("", skin, "pause");
		buttonPause.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				ball.pause();
				timerRunning = false;
				creatingMenu();
				stage.addAction(actionMoveIn);
			}

		});

		TextButton star1 = new TextButton("", skin, "star");

		table.add(buttonPause).width(80).height(80).spaceRight(550);
		table.add(star1).width(60).height(60).spaceRight(20);
		table.top().left();

	}

	public void createHUDTable0() {

		table.reset();
		table.setFillParent(true);

		actionMoveAway = new MoveToAction();
		actionMoveAway.setPosition(0, stage.getHeight());
		actionMoveAway.setDuration(0.25f);

		actionMoveIn = new MoveToAction();
		actionMoveIn.setPosition(0, 0);
		actionMoveIn.setDuration(0.25f);

		TextButton buttonPause = new TextButton("", skin, "pause");
		buttonPause.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {

				ball.pause();
				timerRunning = false;
				creatingMenu();
				stage.addAction(actionMoveIn);

			}
		});

		// With no stars, only the pause button is shown.
		table.add(buttonPause).width(80).height(80).spaceRight(470);
		table.top().left();

	}

	/**
	 * Replaces the HUD with a column of resume, restart, menu and exit buttons.
	 */
	public void creatingMenu() {

		table.reset();
		actionMoveAway = new MoveToAction();
		actionMoveAway.setPosition(0, stage.getHeight());
		actionMoveAway.setDuration(0.25f);

		actionMoveIn = new MoveToAction();
		actionMoveIn.setPosition(0, 0);
		actionMoveIn.setDuration(0.25f);

		TextButton resumeButton = new TextButton("", skin, "resume");
		resumeButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {

				ball.resume();
				timerRunning = true;
				// Rebuilds the HUD with the price reached before pausing.
				createHUDTable(price);
			}
		});

		TextButton restartButton = new TextButton("", skin, "restart");
		restartButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Restart destroys the star bodies, restarts the background, and resets the price
				// to 3 and the timer to zero before rebuilding the HUD.
				game.restartLevel();
				destroyStars();
				background.restart();
				createHUDTable(price);
				gameWon = false;
				ball.resume();
				price = 3;
				resetTime();
				timerRunning = true;
				createHUDTable(price);

			}
		});

		TextButton menuButton = new TextButton("", skin, "menu");
		menuButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				playButtonSound();
				// Tweens the full overlay to 1 over 1 s; the callback then destroys the stars,
				// switches to the menu and sets the timer running again.
				Tween.to(blackScreen, 0, 1.0f)
						.target(1.0f).start(tweenManager)
						.setCallback(new TweenCallback() {

							@Override
							public void onEvent(int type, BaseTween<?> source) {
								destroyStars();
								game.startMenuFromLevel();
								timerRunning = true;
							}
						});

			}
		});

		TextButton exitButton = new TextButton("", skin, "exit");
		exitButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				Gdx.app.exit();
			}

		});

		table.add(resumeButton).width(300).height(100).spaceBottom(20).row();
		table.add(restartButton).width(300).height(100).spaceBottom(20).row();
		table.add(menuButton).width(300).height(100).spaceBottom(20).row();
		table.add(exitButton).width(300).height(100).spaceBottom(20).row();

	}

	public void creatingGameOverMenu() {


		// The underlay starts at 0 and rises to 1 over 0.5 s behind the menu buttons.
		Tween.set(blackScreenUnderTable, 0)
		.target(0.0f).start(tweenManager);
		Tween.to(blackScreenUnderTable, 0, 0.5f)
				.target(1.0f).start(tweenManager);

		table.reset();
		actionMoveAway = new MoveToAction();
		actionMoveAway.setPosition(0, stage.getHeight());
		actionMoveAway.setDuration(0.25f);

		actionMoveIn = new MoveToAction();
		actionMoveIn.setPosition(0, 0);
		actionMoveIn.setDuration(0.25f);

		TextButton restartButton = new TextButton("", skin, "restart");
		restartButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Lowers the underlay back to 0 and restarts the run with a full price and a zero
				// timer.
				game.restartLevel();
				ball.resume();
				Tween.to(blackScreenUnderTable, 0, 0.5f)
				.target(0.0f).start(tweenManager);
				timerRunning = true;
				resetTime();
				price = 3;
				createHUDTable(price);
			}
		});

		TextButton menuButton = new TextButton("", skin, "menu");
		menuButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				playButtonSound();
				Tween.to(blackScreen, 0, 1.0f)
						.target(1.0f).start(tweenManager)
						.setCallback(new TweenCallback() {

							@Override
							public void onEvent(int type, BaseTween<?> source) {
								game.startMenuFromLevel();
							}
						});

			}
		});

		TextButton exitButton = new TextButton("", skin, "exit");
		exitButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				Gdx.app.exit();
			}

		});

		table.add(restartButton).width(300).height(100).spaceBottom(20).row();
		table.add(menuButton).width(300).height(100).spaceBottom(20).row();
		table.add(exitButton).width(300).height(100).spaceBottom(20).row();

	}

	public void drawBodies(float delta) {
		world.getBodies(tmpBodies);
		// Any body whose user data is a Sprite is drawn centred on the body and rotated from
		// radians to degrees. Every star shares starSprite, so that one sprite is moved and drawn
		// once for each star body.
		for (Body b : tmpBodies) {
			if (b.getUserData() != null && b.getUserData() instanceof Sprite) {

				Sprite sprite = (Sprite) b.getUserData();
				sprite.setPosition(b.getPosition().x - sprite.getWidth() / 2,
						b.getPosition().y - sprite.getHeight() / 2);
				sprite.setRotation(b.getAngle() * MathUtils.radiansToDegrees);
				sprite.draw(batch);
			}
		}
	}

	public void drawBackground() {
		background.draw();
	}

	public void drawMap() {
		levelDesigner.renderLevelDesign(camera);
	}

	private void distributeCameraPosition(Vector2 cameraPosition) {
		// Passes the shared camera vectors and distance to the ball.
		ball.bringCameraPositionToBall(cameraPosition,
				cameraDerivation, cameraDistance);
	}

	private void distributeXCameraPosition() {
		background.bringCameraPositionToBackground(cameraPositionXDerivation);
	}

	private void calcCameraDistance() {
		// The target distance is CAMERASCALE times the ball's speed. With a scale of 0.1 and a
		// speed of 10 the target is 1, so a distance of 0.5 grows by 10 * 0.0004 = 0.004 this
		// frame. At or above the target it shrinks by 0.0004, so at rest it can settle up to
		// 0.0004 below 0.
		if ((cameraDistance < CAMERASCALE
				* ball.getVelocityVector().len())
				&& cameraDistance <= CAMERADISTANCEMAX) {
			cameraDistance += (ball.getVelocityVector().len())
					* CAMERAZOOMSMOOTHNESSIN;
		}
		else if (cameraDistance >= CAMERASCALE
				* ball.getVelocityVector().len()) {

			cameraDistance -= CAMERAZOOMSMOOTHNESSOUT;
		}
	}

	private void calcCameraPosition() {
		// The gap from the ball to the camera. With the camera at x 10 and the ball at 12 the gap
		// is -2, so the camera moves to 10.2.
		cameraDerivation.x = cameraPosition.x - ball.getPositionVector().x;
		cameraDerivation.y = cameraPosition.y - ball.getPositionVector().y;

		// Horizontal following stops when the ball is within 19 units of the left edge or 20 units
		// of the right edge, both scaled by PIXELTOMETER, so the camera does not scroll past the
		// level's sides.
		if ((ball.getPositionVector().x > 19 * PIXELTOMETER)
				&& (ball.getPositionVector().x < levelDesigner.getWidth()
						- 20 * PIXELTOMETER)) {
			cameraPosition.x -= cameraDerivation.x / CAMERASMOOTHNESS;
		}

		cameraPosition.y -= cameraDerivation.y / CAMERASMOOTHNESS;

		// The camera is kept no lower than cameraMinX plus the current zoom distance.
		if (cameraPosition.y < (cameraMinX + CAMERAYSMOOTHNESS * cameraDistance)) {
			cameraPosition.y = cameraMinX + CAMERAYSMOOTHNESS
					* cameraDistance;
		}
		// distribution for background to make parallaxscrolling
		cameraPositionXDerivation = previousXCameraPosition
				- cameraPosition.x;
		previousXCameraPosition = cameraPosition.x;
		distributeXCameraPosition();
	}

	private void gameWon() {
		starSubIndex++;
		// Starting from zero, stars are spawned on every second call while starIndex is 1 to 99,
		// so 99 star bodies are spawned. On call 200 starIndex reaches 100 and the result menu
		// opens once.
		if (starSubIndex == 2) {
			starIndex++;
			starSubIndex = 0;
			if (starIndex < NUMBEROFSTARS) {
				FixtureDef fDef = new FixtureDef();
				BodyDef bDef = new BodyDef();
				PolygonShape shape = new PolygonShape();
				shape.setAsBox(0.01f, 0.01f);
				bDef.type = BodyDef.BodyType.DynamicBody;
				bDef.position.set(
						(levelDesigner.getFinishVector().x + 3)
								* PIXELTOMETER,
						(levelDesigner.getFinishVector().y + 7)
								* PIXELTOMETER);

				// This second position replaces the finish-based one, so each star starts at the
				// ball.
				bDef.position.set(ball.getPositionVector().x,
						ball.getPositionVector().y);
				fDef.shape = shape;
				fDef.friction = 0.1f;
				fDef.restitution = 0.3f;
				fDef.density = 0.1f;
				star = world.createBody(bDef);
				star.createFixture(fDef);
				shape.dispose();
				star.setUserData(starSprite);
				// Each velocity component is a random integer from -4 to 3.
				star.setLinearVelocity(new Vector2(random.nextInt(8) - 4,
						random.nextInt(8) - 4));
				collisionListener.defineStarString(star.toString());
			}else if (starIndex == NUMBEROFSTARS && gameWonOnce == false) {
				gameWonOnce = true;
				// Level 12 gets the game-over menu, which has no next button.
				if (levelIndex == 12 ) {
					// game over menu
					creatingGameOverMenu();
				} else {
					// game won Menu
					gameWonMenu();
					// render() rebuilds the full key on every won frame, so this shorter value
					// lasts only until the next frame.
					levelString = "levelnr";
					levelString += levelIndex;
				}
			}
		}

	}

	public void gameWonMenu() {

		Tween.set(blackScreenUnderTable, 0)
		.target(0.0f).start(tweenManager);
		Tween.to(blackScreenUnderTable, 0, 0.5f)
				.target(1.0f).start(tweenManager);

		table.reset();
		actionMoveAway = new MoveToAction();
		actionMoveAway.setPosition(0, stage.getHeight());
		actionMoveAway.setDuration(0.25f);

		actionMoveIn = new MoveToAction();
		actionMoveIn.setPosition(0, 0);
		actionMoveIn.setDuration(0.25f);

		// The starWon3 style is the default. Only a price of 1 or 2 replaces it, and a run without
		// stars shows no badge.
		TextButton starWon = new TextButton("", skin, "starWon3");
		if (price == 1) {
			starWon = new TextButton("", skin, "starWon1");
		} else if (price == 2) {

			starWon = new TextButton("", skin, "starWon2");
		}

		// With price 0 no badge row is added.
		if (price > 0) {
			table.add(starWon).width(300).height(100).spaceBottom(20).row();
		}

		TextButton nextButton = new TextButton("", skin, "next");

		nextButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				destroyStars();
				game.nextLevel();
				
				Tween.to(blackScreenUnderTable, 0, 0.5f)
				.target(0.0f).start(tweenManager);
				
				// Uses the price earned in the finished run.
				createHUDTable(price);
			}

		});

		// The next button appears only if this level's unlock flag was stored in render().
		if (preferences.getBoolean(levelString)) {
			table.add(nextButton).width(300).height(100).spaceBottom(20).row();
		}

		TextButton restartButton = new TextButton("", skin, "restart");
		restartButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				destroyStars();
				game.restartLevel();
				
				Tween.to(blackScreenUnderTable, 0, 0.5f)
				.target(0.0f).start(tweenManager);
				
				createHUDTable(price);
				// The HUD is built once with the old price, then again with a full price after the
				// timer reset.
				price = 3;
				resetTime();
				createHUDTable(price);

			}
		});

		TextButton menuButton = new TextButton("", skin, "menu");
		menuButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				playButtonSound();
				Tween.to(blackScreen, 0, 1.0f)
						.target(1.0f).start(tweenManager)
						.setCallback(new TweenCallback() {

							@Override
							public void onEvent(int type, BaseTween<?> source) {
								destroyStars();
								game.startMenuFromLevel();
								
								Tween.to(blackScreenUnderTable, 0, 0.5f)
								.target(0.0f).start(tweenManager);
							}
						});

			}
		});

		TextButton exitButton = new TextButton("", skin, "exit");
		exitButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				Gdx.app.exit();
			}

		});

		table.add(restartButton).width(300).height(100).spaceBottom(20).row();
		table.add(menuButton).width(300).height(100).spaceBottom(20).row();
		table.add(exitButton).width(300).height(100).spaceBottom(20).row();

	}

	public void playButtonSound() {
		// getBoolean returns false for a missing key, so the sound stays off until the setting is
		// saved.
		if (preferences.getBoolean("preferencesSound") == true) {
			Sound buttonSound = assetManager.get(
					"data/sounds/button.ogg", Sound.class);
			buttonSound.play();
		}
	}

	private void drawBalloons() {
		// Reads the world index from Preferences rather than the worldIndex field. Levels with no
		// case leave drawBalloons as it is and draw nothing.
		if (preferences.getInteger("worldIndex") == 1) {
			switch (levelIndex) {
			case 1:
				drawBalloons = levelDesigner.drawBalloonsLevel1(batch,
						ball.getPositionVector().x,
						ball.getPositionVector().y);
				break;
			case 2:
				drawBalloons = levelDesigner.drawBalloonsLevel2(batch,
						ball.getPositionVector().x,
						ball.getPositionVector().y);
				break;
			case 4:
				drawBalloons = levelDesigner.drawBalloonsLevel4(batch,
						ball.getPositionVector().x,
						ball.getPositionVector().y);
				break;
			case 5:
				drawBalloons = levelDesigner.drawBalloonsLevel5(batch,
						ball.getPositionVector().x,
						ball.getPositionVector().y);
				break;
			case 6:
				drawBalloons = levelDesigner.drawBalloonsLevel6(batch,
						ball.getPositionVector().x,
						ball.getPositionVector().y);
				break;
			case 7:
				drawBalloons = levelDesigner.drawBalloonsLevel7(batch,
						ball.getPositionVector().x,
						ball.getPositionVector().y);
				break;
			case 8:
				drawBalloons = levelDesigner.drawBalloonsLevel8(batch,
						ball.getPositionVector().x,
						ball.getPositionVector().y);
				break;
			case 9:
				drawBalloons = levelDesigner.drawBalloonsLevel9(batch,
						ball.getPositionVector().x,
						ball.getPositionVector().y);
				break;
			case 10:
				drawBalloons = levelDesigner.drawBalloonsLevel10(batch,
						ball.getPositionVector().x,
						ball.getPositionVector().y);
				break;
			case 11:
				drawBalloons = levelDesigner.drawBalloonsLevel11(batch,
						ball.getPositionVector().x,
						ball.getPositionVector().y);
				break;
			case 12:
				drawBalloons = levelDesigner.drawBalloonsLevel12(batch,
						ball.getPositionVector().x,
						ball.getPositionVector().y);
				break;
			}
		} else if (preferences.getInteger("worldIndex") == 2) {

			switch (levelIndex) {
			case 8:
				// World 2 levels 8 and 9 use the methods numbered 210 and 211.
				drawBalloons = levelDesigner.drawBalloonsLevel210(batch,
						ball.getPositionVector().x,
						ball.getPositionVector().y);
				break;
			case 9:
				drawBalloons = levelDesigner.drawBalloonsLevel211(batch,
						ball.getPositionVector().x,
						ball.getPositionVector().y);
				break;
			}
		}
	}

	public void distributeLevelIndex(int levelIndex) {
		this.levelIndex = levelIndex;
		// Re-enables balloons for the new level after an earlier method returned false.
		drawBalloons = true;
	}

	// destroy stars
	public void destroyStars() {
		// Loops over a copy of the world's body list, so destroying bodies does not disturb the
		// loop. A body is destroyed only if its user data is the same object as starSprite.
		world.getBodies(tmpBodies);
		for (Body b : tmpBodies) {
			if (b.getUserData() == starSprite) {
				world.destroyBody(b);
			}
		}
	}

	public void setGameOverOnce() {
		// Rearms the game-over and win checks and the star counter for a new attempt; starSubIndex
		// is not reset.
		timerRunning = false;
		gameOverOnce = false;
		gameWonOnce = false;
		starIndex = 0;
	}

	// resetTimer
	public void resetTime() {
		// Clears the timer, rearms the one-time win save and the three star-threshold checks, and
		// starts the timer.
		totalTime = 0f;
		finalTimeMeasurement = true;
		firstOnce = true;
		secondOnce = true;
		thirdOnce = true;
		pricingOnce = true;
		timerRunning = true;
	}

	public float getTime() {
		return totalTime;
	}


	public int determinePrice() {
		// With levelTimes {20, 30, 40}, a time of 25 fails the first check and passes the second,
		// so the price is 2; 40 or more gives 0.
		if (totalTime < levelTimes[0]) {
			price = 3;
		} else if (totalTime < levelTimes[1]) {
			price = 2;
		} else if (totalTime < levelTimes[2]) {
			price = 1;
		} else {
			price = 0;
		}
		return price;
	}

	public void createStarSplash() {
		// At most one branch fires per frame, and each threshold fires once. Crossing
		// levelTimes[0] bursts 3 stars and the HUD drops to 2. The price field follows the HUD,
		// and the final count comes from determinePrice().
		if (totalTime > levelTimes[0] && thirdOnce == true) {
				price = 2;
				singleStar();
				singleStar();
				singleStar();
				thirdOnce = false;
				createHUDTable(price);
						
		} else if (totalTime > levelTimes[1] && secondOnce == true) {
	
			
			price = 1;
			singleStar();
			singleStar();
			secondOnce = false;
			createHUDTable(price);
					
		} else if (totalTime > levelTimes[2] && firstOnce == true) {
			
			
			price = 0;
			singleStar();
			createHUDTable(price);
			firstOnce = false;
		}
	}

	public void readTimes() {
		// The returned array must have at least three entries, since indexes 0 to 2 are read.
		levelTimes = levelDesigner.readTimes();
	}

	public void singleStar() {
		FixtureDef fDef = new FixtureDef();
		BodyDef bDef = new BodyDef();
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(0.01f, 0.01f);
		bDef.type = BodyDef.BodyType.DynamicBody;
		// Overwritten by the next statement, so the star starts at the ball's position.
		bDef.position.set((levelDesigner.getFinishVector().x + 3)
				* PIXELTOMETER,
				(levelDesigner.getFinishVector().y + 7)
						* PIXELTOMETER);

		bDef.position.set(ball.getPositionVector().x,
				ball.getPositionVector().y);
		fDef.shape = shape;
		fDef.friction = 0.1f;
		fDef.restitution = 0.3f;
		fDef.density = 0.1f;
		star = world.createBody(bDef);
		// Passes the new body's string form to the collision listener before its fixture is made.
		collisionListener.defineStarString(star.toString());
		star.createFixture(fDef);
		shape.dispose();
		star.setUserData(starSprite);
		// Gives a random integer velocity from -4 to 3 on each axis, so the three or two or one
		// star bursts spread out.
		star.setLinearVelocity(new Vector2(random.nextInt(8) - 4, random
				.nextInt(8) - 4));
	}

}
