/*
 * Runs the menu screen: a live physics scene with the ball, background and level map keeps playing
 * behind a scene2d table, and that one table is rebuilt in place as the main, level-select or
 * settings menu. Each render follows the ball with the camera, eases the zoom from the ball's
 * speed, steps the Box2D world, draws the scene and the stage, and draws blackScreen last, centred
 * on the camera. Every menu switch slides the whole stage up with actionMoveAway, rebuilds the
 * table inside a run action, then slides it back with actionMoveIn. Preferences keyed by level and
 * world hold unlock flags, star counts, the world index and the sound and music switches. show
 * must run before render, because it supplies cameraPosition.
 */
package zentatec.bounce.screens;

import TalroDor.Background;
import TalroDor.Ball;
import TalroDor.CollisionListener;
import TalroDor.LevelDesigner;

import zentatec.bounce.GameClass;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;

public class MenuScreen implements Screen {

	/**
	 * Solver iteration counts handed to world.step on every frame.
	 */
	private static final int VELOCITYITERATION = 8;
	private static final int POSITIONITERATION = 3;
	/**
	 * Fixed physics step; render passes half of it, so the world advances 1/120 s per frame
	 * whatever delta is.
	 */
	private static final float TIMESTEP = 1f / 60f;
	/**
	 * Used in calcCameraPosition to keep the camera 3 * PIXELTOMETER (about 0.55 units) ahead of
	 * the ball on x.
	 */
	private static final float PIXELTOMETER = 0.18283333f;
	/**
	 * Per-frame zoom rates: the zoom-in step is multiplied by the ball's speed, while the zoom-out
	 * step is a flat 0.0004.
	 */
	private static final float CAMERAZOOMSMOOTHNESSIN= 0.0004f;
	private static final float CAMERAZOOMSMOOTHNESSOUT= 0.0004f;
	/**
	 * Divisor for the vertical follow: each frame the camera closes one tenth of its y gap to the
	 * ball.
	 */
	private static final float CAMERASMOOTHNESS = 10f;
	private int counterToRestart;
	/**
	 * Boxed shared loop counter, so that i.toString() works; both createLevelMenu and
	 * clearLevelProcess write to it.
	 */
	private Integer i;
	/**
	 * calcCameraDistance aims cameraDistance at CAMERASCALE times the ball's speed, and it stops
	 * growing the distance once it passes CAMERADISTANCEMAX.
	 */
	private float CAMERASCALE; 
	private float CAMERADISTANCEMAX;
	private float screenWidth;
	private float screenHeight;
	/**
	 * Added to a 0.5 base zoom in render; show starts it at half of the maximum on narrow screens.
	 */
	private float cameraDistance = 0;
	/**
	 * Camera x from the previous frame, kept so each frame's horizontal shift can be handed to the
	 * background.
	 */
	private float previousXCameraPosition = 0;
	/**
	 * Filled again by world.getBodies on every frame, so no new list is built per frame.
	 */
	private Array<Body> tmpBodies = new Array<Body>();
	/**
	 * Camera-minus-ball offset, taken before the camera moves in the same frame; the ball receives
	 * it with the position.
	 */
	private Vector2 cameraDerivation = new Vector2(0, 0);
	private Vector2 cameraPosition;
	/**
	 * Becomes whatever startMusic returns, so render keeps calling startMusic each frame until it
	 * reports true.
	 */
	private boolean musicOn = false;
	private float cameraPositionXDerivation;
	/**
	 * Both actions are replaced with new instances each time a menu is built; listeners read the
	 * fields at click time, so they use the current pair.
	 */
	private MoveToAction actionMoveIn;
	private MoveToAction actionMoveAway;
	private World world;
	private BitmapFont bitmapFont;
	private SpriteBatch batch;
	private AssetManager assetManager;
	private Ball ball;
	private Background background;
	private OrthographicCamera camera;
	private CollisionListener collisionListener;
	private LevelDesigner levelDesigner ;
	private Preferences preferences;
	private GameClass game;
	private Skin skin;
	private Table table;
	private TweenManager tweenManager ;
	private Sprite blackScreen;
	private CheckBox checkBoxMusic;
	private CheckBox checkBoxSound;
	private Stage stage;

	/**
	 * Stores the shared objects created elsewhere and records the window size at construction;
	 * resize later uses that size as the virtual size to fit into the window.
	 */
	public MenuScreen(Ball ball, Background background, CollisionListener collisionListener, LevelDesigner levelDesigner, AssetManager assetManager, GameClass game, Preferences preferences, SpriteBatch batch, World world, OrthographicCamera camera, BitmapFont bitmapFont, Stage stage, Skin skin, Table table, Sprite blackScreen, TweenManager tweenManager, float CAMERADISTANCEMAX, float CAMERASCALE, int worldIndex) {
		
		this.ball=ball;
		this.background=background;
		this.collisionListener=collisionListener;
		this.levelDesigner=levelDesigner;
		this.assetManager=assetManager;
		this.game=game;
		this.preferences=preferences;
		this.batch=batch;
		this.world=world;
		this.camera=camera;
		this.bitmapFont=bitmapFont;
		this.stage=stage;
		this.skin=skin;
		this.table=table;
		this.blackScreen=blackScreen;
		this.tweenManager=tweenManager;
		this.CAMERADISTANCEMAX=CAMERADISTANCEMAX;
		this.CAMERASCALE=CAMERASCALE;
		
		
		screenWidth=Gdx.graphics.getWidth();
		screenHeight=Gdx.graphics.getHeight();
		
	}

	@Override
	public void render(float delta) {

		// GL-stuff
		Gdx.gl.glClearColor(0, 0, 0, 1);
		// Also clears the coverage buffer when the backbuffer uses NV coverage sampling; otherwise
		// that bit is 0 and adds nothing.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT | (Gdx.graphics.getBufferFormat().coverageSampling ? GL20.GL_COVERAGE_BUFFER_BIT_NV : 0));

		// Camera position must be worked out before the zoom and before the world step, because
		// both this frame's drawing and the ball hand-off read it.
		calcCameraPosition();

		calcCameraDistance();

		// Steps with half of TIMESTEP, so motion does not follow the real frame time.
		world.step(TIMESTEP / 2, VELOCITYITERATION, POSITIONITERATION);

		// The camera is moved and updated only at the end of render, so this projection still
		// comes from the previous frame's camera.
		batch.setProjectionMatrix(camera.combined);

		// The ball receives the new position, offset and zoom distance before anything is drawn.
		distributeCameraPosition(cameraPosition);

		batch.begin();

		// draw the background
		drawBackground();

		// draw the bodies behind the map
		drawBodies(delta);

		// draw the ball
		drawEntitySprites(delta);

		// Ends the first pass so the map and stage, drawn next, land on top of the background,
		// bodies and ball.
		batch.end();

		batch.begin();

		// draw the map
		drawMap();

		stage.draw();

		batch.end();

		// Third pass keeps blackScreen above everything else drawn this frame.
		batch.begin();

		// Recentred on every frame, because the camera moves with the ball and the cover would
		// otherwise drift out of view.
		blackScreen.setPosition(camera.position.x - blackScreen.getWidth() / 2,
				camera.position.y - blackScreen.getHeight() / 2);

		blackScreen.draw(batch);

		batch.end();

		 // Starts music only when the stored switch is on and it is not yet playing.
		 if(musicOn==false && preferences.getBoolean("preferencesMusic")){
		 musicOn=levelDesigner.startMusic();
		 }

		// position the camera
		camera.position.set(cameraPosition.x, cameraPosition.y, 0);
		// Example: a cameraDistance of 0.2 gives a zoom of 0.7, so more of the world fits on
		// screen.
		camera.zoom = 0.5f + cameraDistance;
		camera.update();

		// Tweens advance after drawing, so fade callbacks such as Gdx.app.exit or a level start
		// run from here.
		tweenManager.update(delta);

		// update the stage
		stage.act(delta);

		// update the ball's velocity
		ball.setLinearVelocity();

	}

	@Override
	public void resize(int width, int height) {
        // Fits the size recorded at construction into the new window while keeping its aspect. For
        // example, 1280x720 into 1920x1200 scales by min(1.5, 1.67) = 1.5 to 1920x1080, leaving a
        // 60-pixel band above and below.
        Vector2 size = Scaling.fit.apply(screenWidth, screenHeight, width, height);
        int viewportX = (int)(width - size.x) / 2;
        int viewportY = (int)(height - size.y) / 2;
        int viewportWidth = (int)size.x;
        int viewportHeight = (int)size.y;
        Gdx.gl.glViewport(viewportX, viewportY, viewportWidth, viewportHeight);
        // The stage always lays out in 1280x800 logical units inside the letterboxed area, and
        // apply(true) centres its camera.
        stage.getViewport().setWorldSize(1280, 800);
        stage.getViewport().setScreenBounds(viewportX, viewportY, viewportWidth, viewportHeight);
        stage.getViewport().apply(true);

		
    }

	@Override
	public void show() {

		// render reads and changes this vector on every frame, so it must be set here first.
		cameraPosition = levelDesigner.getBallPosition();

		// hand the camera position to the ball
		distributeCameraPosition(cameraPosition);
		
	    collisionListener.distributeBall(ball);

		// Input goes to the stage only, so the menu buttons are the only things that respond.
		Gdx.input.setInputProcessor(stage);

		// create the start screen menu
		createMainMenu();

		
		// Jumps blackScreen's tween value straight to 0, so returning to this screen after a fade
		// to 1 starts out uncovered.
		Tween.set(blackScreen, 0).target(0).start(tweenManager);
		counterToRestart = 0;

		// Windows narrower than 900 pixels start half zoomed out. For example, a maximum of 0.4
		// gives a distance of 0.2 and a zoom of 0.7.
		if (Gdx.graphics.getWidth()<900){
			cameraDistance=CAMERADISTANCEMAX*0.5f;
		}
	}

	private void createMainMenu() {
		// reset drops the previous menu's cells and settings, because all three menus share this
		// one table.
		table.reset();
		table.setFillParent(true);

		table.setWidth(100f);

		actionMoveAway = new MoveToAction();
		// These actions are added to the stage, so they move the root group with the whole menu:
		// up by one stage height to leave, back to 0 to return, 0.25 s each.
		actionMoveAway.setPosition(0, stage.getHeight());
		actionMoveAway.setDuration(0.25f);

		actionMoveIn = new MoveToAction();
		actionMoveIn.setPosition(0, 0);
		actionMoveIn.setDuration(0.25f);


		// The buttons have empty text, so their look comes only from the named skin style.
		TextButton buttonPlay = new TextButton("", skin, "play");
		TextButton buttonSettings = new TextButton("", skin, "settings");
		TextButton buttonExit = new TextButton("", skin, "exit");
		TextButton generalSign = new TextButton("", skin, "sign");
		

		// click-listener for the exit-button, this method is used for most of the
		// other buttons
		buttonExit.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {

				playButtonSound();

				// Moves blackScreen's tween value to 1 over one second and exits only when that
				// tween completes.
				Tween.to(blackScreen, 0, 1).target(1).start(tweenManager).setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						Gdx.app.exit();
					}
				});

			}
		});

		buttonPlay.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {

				playButtonSound();

				// The sequence makes the rebuild wait until the slide-out has finished, then
				// slides the new menu back in.
				stage.addAction(Actions.sequence(actionMoveAway, Actions.run(new Runnable() {
					@Override
					public void run() {
						createLevelMenu();
						stage.addAction(actionMoveIn);
					}
				})));

			}
		});

		buttonSettings.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {

				playButtonSound();

				stage.addAction(Actions.sequence(actionMoveAway, Actions.run(new Runnable() {
					@Override
					public void run() {
						createSettingsMenu();
						stage.addAction(actionMoveIn);
					}
				})));

			}
		});

		// add the chosen actors to the table
		
		table.add(generalSign).width(800).height(232f).spaceBottom(20f).row();

		table.add(buttonPlay).width(300).height(100f).spaceBottom(20f).row();
		table.add(buttonSettings).width(300).height(100f).spaceBottom(20f).row();
		table.add(buttonExit).width(300).height(100f).row();
		
		// Raises the menu by one fifteenth of the stage height, about 53 units for an 800-high
		// stage.
		table.setPosition(0, stage.getHeight() / 15f);

		// add the table to the stage
		stage.addActor(table);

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

		// These objects came in through the constructor, so disposing them here ends their use for
		// any other holder as well.
		skin.dispose();

		// dispose the world object
		world.dispose();

		// dispose of the stage!
		stage.dispose();

		// dispose the bitmapfont
		bitmapFont.dispose();

		// dispose the spritebatch
		batch.dispose();

	}

	/**
	 * Draws only bodies whose user data is a Sprite, centring each sprite on its body and turning
	 * the body's radian angle into degrees.
	 */
	public void drawBodies(float delta) {
		world.getBodies(tmpBodies);

		for (Body body : tmpBodies) {
			if (body.getUserData() != null && body.getUserData() instanceof Sprite) {
				Sprite sprite = (Sprite) body.getUserData();
				sprite.setPosition(body.getPosition().x - sprite.getWidth() / 2, body.getPosition().y - sprite.getHeight() / 2);
				sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
				sprite.draw(batch);
			}
		}
	}

	public void drawEntitySprites(float delta) {

		ball.draw();
	}

	public void drawBackground() {
		background.draw();
	}

	public void drawMap() {
		levelDesigner.renderLevelDesign(camera);
	}

	/**
	 * Hands the ball the position vector itself, with the current offset and zoom distance.
	 */
	private void distributeCameraPosition(Vector2 cameraPosition) {
		ball.bringCameraPositionToBall(cameraPosition, cameraDerivation, cameraDistance);
	}

	/**
	 * Passes the background this frame's x shift, as computed in calcCameraPosition.
	 */
	private void distributeXCameraPosition() {
		
		background.bringCameraPositionToBackground(cameraPositionXDerivation);
	}

	/**
	 * The target distance is CAMERASCALE times the ball's speed. For example, with a scale of 0.02
	 * and a speed of 10 the target is 0.2, and below it the distance grows by 10 * 0.0004 = 0.004
	 * per frame. At or above the target it shrinks by 0.0004 per frame. Between the maximum and
	 * the target neither branch applies, so it holds still. With the ball at rest the target is 0,
	 * so the distance keeps falling.
	 */
	private void calcCameraDistance() {

		// work out the camera zoom distance from the ball's speed

		if (cameraDistance < (CAMERASCALE * ball.getVelocityVector().len())&& cameraDistance<=CAMERADISTANCEMAX) {
			cameraDistance = cameraDistance + ball.getVelocityVector().len() * CAMERAZOOMSMOOTHNESSIN;

		} else if (cameraDistance >= (CAMERASCALE * ball.getVelocityVector().len())) {
			cameraDistance = cameraDistance - CAMERAZOOMSMOOTHNESSOUT;
		}

	}

	/**
	 * The offset is measured against the old camera spot; x then snaps to the ball while y eases
	 * in. For example, a camera at y=10 with the ball at y=5 gives an offset of 5 and a new y of
	 * 9.5.
	 */
	private void calcCameraPosition() {
			
		// get the difference between camera position and body position = derivation
		cameraDerivation.x = cameraPosition.x - ball.getPositionVector().x;
		cameraDerivation.y = cameraPosition.y - ball.getPositionVector().y;

		// keep the camera a fixed offset ahead of the ball
		cameraPosition.x = ball.getPositionVector().x + 3 * PIXELTOMETER;
		// divide the distance between Ball and Camera by CAMERASMOOTHNES
		cameraPosition.y = cameraPosition.y - cameraDerivation.y / CAMERASMOOTHNESS;

		// Previous x minus new x: a move of 0.1 to the right gives -0.1. On the first frame the
		// previous x is 0, so the value is minus the full x.
		cameraPositionXDerivation=previousXCameraPosition-cameraPosition.x;
		
		previousXCameraPosition=cameraPosition.x;
		
		distributeXCameraPosition();
				
	}

	private void createLevelMenu() {
		
		// Refreshes the level data first, before the preference lookups below build the buttons.
		levelDesigner.updateLevelStatus();
		
		table.setFillParent(true);

		table.setWidth(100f);

		table.reset();

		actionMoveAway = new MoveToAction();
		actionMoveAway.setPosition(0, stage.getHeight());
		actionMoveAway.setDuration(0.25f);

		actionMoveIn = new MoveToAction();
		actionMoveIn.setPosition(0, 0);
		actionMoveIn.setDuration(0.25f);

		Array<TextButton> buttonLevel = new Array<TextButton>();

		// Builds levels 1 to 12. For level 3 in world 1, "levelnr2worldnr1" decides whether it is
		// locked and "levelnr3worldnr1price" picks the star style; a value of 2 selects
		// "level3-2". Level 1 is never shown as locked.
		for (i = 1; i < 13; i++) {

			TextButton button;
			String levelString = "levelnr";
			String levelStringMod = "levelnr";

			levelString = levelString + Integer.toString(i - 1) + "worldnr";
			levelStringMod = levelStringMod + (i).toString() + ("worldnr");

			// A missing worldIndex is read as 0 by libGDX Preferences, so the keys would end in 0.
			levelString = levelString + (preferences.getInteger("worldIndex"));
			levelStringMod = levelStringMod + (preferences.getInteger("worldIndex"));

			if (preferences.getBoolean(levelString) == false && i != 1) { // locked level
				button = new TextButton("", skin, "level_closed");

			} else if (preferences.getInteger(levelStringMod + "price") == 1) { // one star
				button = new TextButton("", skin, "level" + i + "-1");

			} else if (preferences.getInteger(levelStringMod + "price") == 2) { // two stars
				button = new TextButton("", skin, "level" + i + "-2");

			} else if (preferences.getInteger(levelStringMod + "price") == 3) { // 3 stars
				button = new TextButton("", skin, "level" + i + "-3");

			} else { // no stars
				button = new TextButton("", skin, "level" + i);

			}

			// Records the level number on the button; the listeners below carry their own fixed
			// number.
			button.setUserObject(i);

			// Each case adds a listener that checks the matching unlock flag and, after a
			// one-second fade, calls game.startLevelFromMenu with 1 and that level's number.
			switch (i) {

			// click-listener for the level-select button (only starts the level if the
			// previous one is completed)
			case 1:
				button.addListener(new ClickListener() {
					public void clicked(InputEvent event, float x, float y) {

						// Queues the work as a stage action, so it runs on the next stage.act and
						// not inside the click dispatch.
						stage.addAction(Actions.run(new Runnable() {

							@Override
							public void run() {

								playButtonSound();

								// Level 1 is always open in world 1; in any later world it needs
								// "levelnr2worldnr" for the world before it.
								if (preferences.getInteger("worldIndex") == 1
										|| preferences.getBoolean("levelnr2worldnr" + (preferences.getInteger("worldIndex") - 1))) {

									Tween.to(blackScreen, 0, 1).target(1).start(tweenManager).setCallback(new TweenCallback() {
										@Override
										public void onEvent(int type, BaseTween<?> source) {

											game.startLevelFromMenu(1, 1);

										}
									});
								}

							}
						}));
					}
				});
				break;

			case 2:
				button.addListener(new ClickListener() {
					public void clicked(InputEvent event, float x, float y) {

						stage.addAction(Actions.run(new Runnable() {

							@Override
							public void run() {

								playButtonSound();

								// A level opens only once the flag for the level before it is set
								// in the current world; cases 3 to 12 follow the same pattern.
								if (preferences.getBoolean("levelnr1worldnr" + (preferences.getInteger("worldIndex")))) {
									Tween.to(blackScreen, 0, 1).target(1).start(tweenManager).setCallback(new TweenCallback() {
										@Override
										public void onEvent(int type, BaseTween<?> source) {
											game.startLevelFromMenu(1, 2);

										}
									});
								}
							}
						}));
					}
				});
				break;

			case 3:
				button.addListener(new ClickListener() {
					public void clicked(InputEvent event, float x, float y) {

						stage.addAction(Actions.run(new Runnable() {

							@Override
							public void run() {

								playButtonSound();

								if (preferences.getBoolean("levelnr2worldnr" + (preferences.getInteger("worldIndex")))) {
									Tween.to(blackScreen, 0, 1).target(1).start(tweenManager).setCallback(new TweenCallback() {
										@Override
										public void onEvent(int type, BaseTween<?> source) {
											game.startLevelFromMenu(1, 3);

										}
									});
								}
							}
						}));
					}
				});
				break;

			case 4:
				button.addListener(new ClickListener() {
					public void clicked(InputEvent event, float x, float y) {

						stage.addAction(Actions.run(new Runnable() {

							@Override
							public void run() {

								playButtonSound();

								if (preferences.getBoolean("levelnr3worldnr" + (preferences.getInteger("worldIndex")))) {
									Tween.to(blackScreen, 0, 1).target(1).start(tweenManager).setCallback(new TweenCallback() {
										@Override
										public void onEvent(int type, BaseTween<?> source) {
											game.startLevelFromMenu(1, 4);

										}
									});
								}
							}
						}));
					}
				});
				break;

			case 5:
				button.addListener(new ClickListener() {
					public void clicked(InputEvent event, float x, float y) {

						stage.addAction(Actions.run(new Runnable() {

							@Override
							public void run() {

								playButtonSound();

								if (preferences.getBoolean("levelnr4worldnr" + (preferences.getInteger("worldIndex")))) {
									Tween.to(blackScreen, 0, 1).target(1).start(tweenManager).setCallback(new TweenCallback() {
										@Override
										public void onEvent(int type, BaseTween<?> source) {
											game.startLevelFromMenu(1, 5);

										}
									});
								}
							}
						}));
					}
				});
				break;

			case 6:
				button.addListener(new ClickListener() {
					public void clicked(InputEvent event, float x, float y) {

						stage.addAction(Actions.run(new Runnable() {

							@Override
							public void run() {

								playButtonSound();

								if (preferences.getBoolean("levelnr5worldnr" + (preferences.getInteger("worldIndex")))) {
									Tween.to(blackScreen, 0, 1).target(1).start(tweenManager).setCallback(new TweenCallback() {
										@Override
										public void onEvent(int type, BaseTween<?> source) {
											game.startLevelFromMenu(1, 6);

										}
									});
								}
							}
						}));
					}
				});
				break;

			case 7:
				button.addListener(new ClickListener() {
					public void clicked(InputEvent event, float x, float y) {

						stage.addAction(Actions.run(new Runnable() {

							@Override
							public void run() {

								playButtonSound();

								if (preferences.getBoolean("levelnr6worldnr" + (preferences.getInteger("worldIndex")))) {
									Tween.to(blackScreen, 0, 1).target(1).start(tweenManager).setCallback(new TweenCallback() {
										@Override
										public void onEvent(int type, BaseTween<?> source) {
											game.startLevelFromMenu(1, 7);

										}
									});
								}
							}
						}));
					}
				});
				break;

			case 8:
				button.addListener(new ClickListener() {
					public void clicked(InputEvent event, float x, float y) {

						stage.addAction(Actions.run(new Runnable() {

							@Override
							public void run() {

								playButtonSound();

								if (preferences.getBoolean("levelnr7worldnr" + (preferences.getInteger("worldIndex")))) {
									Tween.to(blackScreen, 0, 1).target(1).start(tweenManager).setCallback(new TweenCallback() {
										@Override
										public void onEvent(int type, BaseTween<?> source) {
											game.startLevelFromMenu(1, 8);

										}
									});
								}
							}
						}));
					}
				});
				break;

			case 9:
				button.addListener(new ClickListener() {
					public void clicked(InputEvent event, float x, float y) {

						stage.addAction(Actions.run(new Runnable() {

							@Override
							public void run() {

								playButtonSound();

								if (preferences.getBoolean("levelnr8worldnr" + (preferences.getInteger("worldIndex")))) {
									Tween.to(blackScreen, 0, 1).target(1).start(tweenManager).setCallback(new TweenCallback() {
										@Override
										public void onEvent(int type, BaseTween<?> source) {
											game.startLevelFromMenu(1, 9);

										}
									});
								}
							}
						}));
					}
				});
				break;

			case 10:
				button.addListener(new ClickListener() {
					public void clicked(InputEvent event, float x, float y) {

						stage.addAction(Actions.run(new Runnable() {

							@Override
							public void run() {

								playButtonSound();

								if (preferences.getBoolean("levelnr9worldnr" + (preferences.getInteger("worldIndex")))) {
									Tween.to(blackScreen, 0, 1).target(1).start(tweenManager).setCallback(new TweenCallback() {
										@Override
										public void onEvent(int type, BaseTween<?> source) {
											game.startLevelFromMenu(1, 10);

										}
									});
								}
							}
						}));
					}
				});
				break;

			case 11:
				button.addListener(new ClickListener() {
					public void clicked(InputEvent event, float x, float y) {

						stage.addAction(Actions.run(new Runnable() {

							@Override
							public void run() {

								playButtonSound();

								if (preferences.getBoolean("levelnr10worldnr" + (preferences.getInteger("worldIndex")))) {
									Tween.to(blackScreen, 0, 1).target(1).start(tweenManager).setCallback(new TweenCallback() {
										@Override
										public void onEvent(int type, BaseTween<?> source) {
											game.startLevelFromMenu(1, 11);

										}
									});
								}
							}
						}));
					}
				});
				break;

			case 12:
				button.addListener(new ClickListener() {
					public void clicked(InputEvent event, float x, float y) {

						stage.addAction(Actions.run(new Runnable() {

							@Override
							public void run() {

								playButtonSound();

								if (preferences.getBoolean("levelnr11worldnr" + (preferences.getInteger("worldIndex")))) {
									Tween.to(blackScreen, 0, 1).target(1).start(tweenManager).setCallback(new TweenCallback() {
										@Override
										public void onEvent(int type, BaseTween<?> source) {
											game.startLevelFromMenu(1, 12);

										}
									});
								}
							}
						}));
					}
				});
				break;

			}

			buttonLevel.add(button);

		}

		TextButton buttonBack = new TextButton("", skin, "back");
		// back to main menu

		buttonBack.addListener(new ClickListener() {

			public void clicked(InputEvent event, float x, float y) {

				playButtonSound();

				stage.addAction(Actions.sequence(actionMoveAway, Actions.run(new Runnable() {
					@Override
					public void run() {
						createMainMenu();
						stage.addAction(actionMoveIn);
					}
				})));

			}
		});

		// Starts a new row after the 4th, 8th and 12th buttons, which gives a 4x3 grid.
		for (int j = 0; j < 12; j++) {

			table.add(buttonLevel.get(j)).width(150).height(150).pad(10f);

			if (j == 3 || j == 7 || j == 11 || j == 15) {
				table.row();
			}

		}

		TextButton buttonNextWorld = new TextButton("", skin, "nextWorld");
		buttonNextWorld.addListener(new ClickListener() {

			public void clicked(InputEvent event, float x, float y) {

				playButtonSound();

				// Moving forward is possible only from world 1, and only after "levelnr12worldnr1"
				// is set.
				if (preferences.getInteger("worldIndex") == 1 && preferences.getBoolean("levelnr12worldnr" + (preferences.getInteger("worldIndex")))) {
					stage.addAction(Actions.sequence(actionMoveAway, Actions.run(new Runnable() {
						@Override
						public void run() {
							// The world index is stored before the rebuild, so createLevelMenu
							// reads the new value; the background, music and menu then switch to
							// match.
							preferences.putInteger("worldIndex", 2);
							preferences.flush();
							createLevelMenu();
							stage.addAction(actionMoveIn);
							background.changeSkin();
							levelDesigner.setMusic();
							levelDesigner.changeMenu() ;
						}
					})));
				}

			}
		});

		TextButton buttonPreviousWorld = new TextButton("", skin, "previousWorld");
		buttonPreviousWorld.addListener(new ClickListener() {

			public void clicked(InputEvent event, float x, float y) {
				playButtonSound();

				// Going back to world 1 has no unlock condition.
				if (preferences.getInteger("worldIndex") == 2) {
					stage.addAction(Actions.sequence(actionMoveAway, Actions.run(new Runnable() {
						@Override
						public void run() {
							preferences.putInteger("worldIndex", 1);
							preferences.flush();
							createLevelMenu();
							stage.addAction(actionMoveIn);
							background.changeSkin();
							levelDesigner.setMusic();
							levelDesigner.changeMenu() ;
						}
					})));
				}

			}
		});

		// Bottom row spans four columns to match the grid: back arrow 1, back button 2, forward
		// arrow 1.
		table.row();
		table.add(buttonPreviousWorld).width(100).height(100).colspan(1);
		table.add(buttonBack).width(300).height(100).colspan(2);
		table.add(buttonNextWorld).width(100).height(100).colspan(1);

		stage.addActor(table);
	}

	

	/**
	 * Builds the settings menu in the shared table, with sound and music check boxes plus reset
	 * and back buttons; the slide actions are replaced the same way as in the other menus.
	 */
	public void createSettingsMenu() {

		table.setFillParent(true);

		table.setWidth(100f);

		table.reset();

		actionMoveAway = new MoveToAction();
		actionMoveAway.setPosition(0, stage.getHeight());
		actionMoveAway.setDuration(0.25f);

		actionMoveIn = new MoveToAction();
		actionMoveIn.setPosition(0, 0);
		actionMoveIn.setDuration(0.25f);
		
		TextButton buttonBack = new TextButton("", skin, "back");
		TextButton buttonReset = new TextButton("", skin, "reset");
		buttonReset.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				playButtonSound();
				stage.addAction(Actions.run(new Runnable() {

					@Override
					public void run() {
						// Clears every stored key, then restores the defaults: world 1, with music
						// and sound on.
						preferences.clear();
						preferences.flush();
						preferences.putInteger("worldIndex", 1);
						preferences.putBoolean("preferencesMusic", true);
						preferences.putBoolean("preferencesSound", true);
						preferences.flush();
						}
				}));

				
			}
		});
		
		
		
		checkBoxSound = new CheckBox("", skin, "sound");
		checkBoxMusic = new CheckBox("", skin, "music");
		
		// The boxes show the stored switches when the menu is built.
		if(preferences.getBoolean("preferencesSound")){
			checkBoxSound.setChecked(true) ;
		} else{
			checkBoxSound.setChecked(false) ;
		}
		if(preferences.getBoolean("preferencesMusic")){
			checkBoxMusic.setChecked(true) ;
		} else{
			checkBoxMusic.setChecked(false) ;
		}
		

		
		// click-listener for the back follwed by back to main menu

		buttonBack.addListener(new ClickListener() {

			public void clicked(InputEvent event, float x, float y) {

				playButtonSound();

				stage.addAction(Actions.sequence(actionMoveAway, Actions.run(new Runnable() {
					@Override
					public void run() {
						createMainMenu();
						stage.addAction(actionMoveIn);
					}
				})));

			}
		});
		
		checkBoxMusic.addListener(new ClickListener() {

			public void clicked(InputEvent event, float x, float y) {

				playButtonSound();
				
				// Flips the stored music switch and stops or starts the music to match; musicOn is
				// not changed here.
				if(preferences.getBoolean("preferencesMusic")){
				preferences.putBoolean("preferencesMusic", false) ;
				preferences.flush();
				levelDesigner.stopMusic() ;
				} else {
					preferences.putBoolean("preferencesMusic", true);
					levelDesigner.startMusic() ;
					preferences.flush();
				}
			}
		});
		
		
		checkBoxSound.addListener(new ClickListener() {

			public void clicked(InputEvent event, float x, float y) {

				playButtonSound();

				// Flips the stored sound switch, which playButtonSound reads on every click.
				if(preferences.getBoolean("preferencesSound")){
					preferences.putBoolean("preferencesSound", false) ;
					preferences.flush();
					} else {
						preferences.putBoolean("preferencesSound", true) ;
						preferences.flush();
						
					
				}

			}
			

		});
		

		// Cell 0 of a CheckBox holds its check image, which is sized here to the same 300x100 as
		// the buttons.
		checkBoxSound.getCells().get(0).size(300, 100);
		checkBoxMusic.getCells().get(0).size(300, 100);
		
		
		table.add(checkBoxSound).width(300).height(100f).spaceBottom(20f).colspan(4);
		table.row();
		table.add(checkBoxMusic).width(300).height(100f).spaceBottom(20f).colspan(4);
		
		table.row();
		
		table.add(buttonReset).width(300).height(100f).spaceBottom(20f).colspan(4);
		
		table.row();
		table.add(buttonBack).width(300).height(100f).spaceBottom(20f).colspan(4);

		stage.addActor(table);

	}
	
	
	public void playButtonSound() {
		
		// Plays the click only when sound is switched on; AssetManager.get throws if the sound has
		// not been loaded.
		if (preferences.getBoolean("preferencesSound")==true){
		Sound buttonSound=assetManager.get("data/sounds/button.ogg", Sound.class);
		
		buttonSound.play();
		}		
	}

	 /**
	  * Sets the keys "level1" to "level16" to false, flushing after each one; these keys have a
	  * different form from the "levelnr...worldnr..." keys read by the level menu.
	  */
	 public void clearLevelProcess(){
	 for (i=1;i<17;i++){
	 String s="level";
	 s=s+i.toString();
	
	 preferences.putBoolean(s,false);
	 preferences.flush();
	
	 }
	 }

	
}
