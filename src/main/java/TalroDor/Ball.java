/*
 * Owns the player's Box2D circle body and turns a touch-drag into a launch. touchDown slows the
 * ball and nearly removes gravity, touchDragged measures the drag from the touch-down point, and
 * touchUp clamps that drag and applies it as a force. After a launch, applyForceActive stays false
 * until CollisionListener sets it again on contact; touchDown also accepts touches while the
 * listener reports ground contact. The owner must call bringCameraPositionToBall so touches map
 * into world space, and calls draw each frame to choose the ball's sprite and set the game-over
 * and game-won flags.
 */
package TalroDor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import java.util.Random;

public class Ball extends InputAdapter {

    //Animation
    private TextureAtlas ballAtlasLEye;
    private TextureAtlas ballAtlasREye;
    private TextureAtlas ballAtlasTongue;

    private int i;
    private Vector2 initPosition;
    private float initPositionX;
    private float initPositionY;
    private float length;
    private int ratio;

    //stores the velocity while paused
    private float savedVelocityX;
    private float savedVelocityY;
    private float CAMERADIVIDENT;

    //Force Sensitivity
    private float DRAGGEDLENGTHPOWERMULTIPLIER = 3000f;
        //Slowmotion
        private float SLOWMOSCALE = 1.3f;

    private float PIXELTOMETER;
    /**
     * Latest touch point in world units. touchDown and touchDragged write it, and drawArrow reads
     * it to place the touch marker.
     */
    public Vector2 screenPositionInMeter;

    private Vector2 cameraPosition;
    private Vector2 cameraDerivation;

    private Sprite tmpSprite;

    /**
     * calcScreenInMeter scales screen offsets by cameraDistance + 1, so the default of 0 leaves
     * them unscaled.
     */
    private float cameraDistance = 0f;

    private int ballIndex;
    private int textureIndex;
    Random random;

    private Sprite ballInactiveSprite;
    private Texture ballTexture;
    private Sprite ballSprite;

    private Sprite isTouchedSprite;
    private Sprite arrowSprite;

    //collision
    private CollisionListener collisionListener;

    //position
    private Vector2 draggedLength;
    /**
     * Touch-down point. Drags are measured from here rather than from the previous drag event, so
     * draggedLength always covers the whole drag so far.
     */
    private Vector2 lastPos;

    //control gameplay
    private Boolean isTouched;
    /**
     * True while a launch is allowed. touchUp clears it, CollisionListener sets it again, and
     * ballTexture shows the inactive sprite while it is false.
     */
    private Boolean applyForceActive;
    private Boolean gameOver;
    private Boolean gameWon;

    //tech stuff
    private LevelDesigner levelDesigner;
    private AssetManager assetManager;
    private SpriteBatch batch;
    private World world;
    private FixtureDef fixtureDef;
    private BodyDef bodyDef;
    private float radius;
    private CircleShape circleShape;
    public Vector2 initBallPosition;
    private float ballStartPositionX;
    private float ballStartPositionY;
    private TextureAtlas arrowAtlas;
    private TextureAtlas ballAtlasEar;
    private Body ball;
    /**
     * Cap applied to each force component in touchUp; increaseMaximumSpeed replaces it.
     */
    private float MAXDRAGGEDLENGTH = 1500f;

    private boolean alreadyTouched;
    private boolean alreadyDragged;

    private Vector2 velocityVector;

    private boolean left;

    private boolean initBallPositionSet;

    /**
     * Shared by ballTexture, where it starts at 60, and arrowTexture, which sets it to 29. Once an
     * arrow has been drawn, the ball animation therefore wraps after frame 28.
     */
    private int numPics;
    private int ballPictureSpeed;

    private Preferences preferences;


    public Ball(World world, float HWR, float CAMERADIVIDENT, LevelDesigner levelDesigner, float PIXELTOMETER, AssetManager assetManager, CollisionListener collisionListener, SpriteBatch batch, Preferences preferences){
        //game properties
        ballIndex = 1;
        textureIndex = 1;
        isTouched = false;
        applyForceActive = true;
        alreadyTouched = false;
        alreadyDragged = false;
        gameOver = false;
        gameWon = false;
        left = false;
        initBallPositionSet = false;
        numPics = 60;
        ballPictureSpeed = 0;

        //Vectors
        draggedLength = new Vector2(0f,0f);
        lastPos = new Vector2(0f,0f);
        screenPositionInMeter = new Vector2();
        cameraPosition = new Vector2(0f, 0f);
        cameraDerivation = new Vector2(0f, 0f);
        random = new Random();

        //externals
        this.CAMERADIVIDENT = CAMERADIVIDENT;
        this.PIXELTOMETER = PIXELTOMETER;
        this.levelDesigner = levelDesigner;
        this.assetManager = assetManager;
        this.collisionListener = collisionListener;
        this.batch = batch;
        this.world = world;
        this.preferences = preferences;

    //Atlas images and textures
        arrowAtlas = assetManager.get("data/animation/arrow_animation/arrow.atlas", TextureAtlas.class);
        ballAtlasEar = assetManager.get("data/animation/ball_animation_standard/anim.atlas", TextureAtlas.class);

        ballInactiveSprite = new Sprite(assetManager.get("data/bitmap/ballInactive.png", Texture.class));
        ballInactiveSprite.setSize(0.2f, 0.2f);
        ballInactiveSprite.setOrigin(ballInactiveSprite.getWidth() / 2f, ballInactiveSprite.getHeight() / 2f);

        // This texture is loaded directly rather than through the AssetManager, so this class's
        // dispose releases it.
        ballTexture = new Texture("data/bitmap/ball.png");

        ballSprite = new Sprite(ballTexture);
        ballSprite.setSize(0.2f, 0.2f);
        ballSprite.setOrigin(ballSprite.getWidth()/2f, ballSprite.getHeight()/2f);

        isTouchedSprite = new Sprite(assetManager.get("data/bitmap/is_touched.png", Texture.class));
        isTouchedSprite.setSize(0.4f, 0.4f);
        isTouchedSprite.setOrigin(isTouchedSprite.getWidth()/2f, isTouchedSprite.getHeight()/2f);

        arrowSprite = new Sprite(arrowAtlas.findRegion("anim_", 1));

    //Ball body
        fixtureDef = new FixtureDef();
        bodyDef = new BodyDef();

        radius = 0.1f;
        circleShape = new CircleShape();
        circleShape.setRadius(radius);

        bodyDef.type = BodyDef.BodyType.DynamicBody;
        initBallPosition = levelDesigner.getBallPosition();
        // Captures the first level's start so nextLevel can return to it even after the level
        // designer has been swapped.
        if(!initBallPositionSet) {
            ballStartPositionX = initBallPosition.x;
            ballStartPositionY = initBallPosition.y;
            initBallPositionSet = true;
        }
        // The centre is offset by the radius in both axes, so the designer's ball position acts as
        // the lower-left corner of the circle's bounding box.
        bodyDef.position.set(initBallPosition.x + radius, initBallPosition.y + radius);

        fixtureDef.shape = circleShape;
        fixtureDef.friction = 0.1f;
        fixtureDef.restitution = 0.85f;
        fixtureDef.density = 100f;

        ball = world.createBody(bodyDef);
        ball.createFixture(fixtureDef);
        // Box2D copies the shape into the fixture, so the shape can be freed once the fixture
        // exists.
        circleShape.dispose();
        ball.setActive(true);
        ball.setUserData(ballSprite);
        // The listener matches bodies by their toString form, so it learns the ball's string here,
        // before any contact can occur.
        collisionListener.defineBallString(ball.toString());
        // Fixed velocity that draw applies whenever the ball is left of x = 1.
        velocityVector = new Vector2(5f, 0f);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Touches count only while a launch is allowed or the ball rests on ground, and never
        // after the level is won. Velocity is divided by 1.3, so 6.5 becomes 5, and a gravity
        // scale of 0.001 holds the ball almost still while aiming.
        if ((applyForceActive || collisionListener.contactActive()) && !gameWon){
            final float slowMoVelocityX = ball.getLinearVelocity().x/SLOWMOSCALE;
            final float slowMoVelocityY = ball.getLinearVelocity().y/SLOWMOSCALE;
            screenPositionInMeter = calcScreenInMeter(screenX, screenY);
            draggedLength.x = 0f;
            draggedLength.y = 0f;
            lastPos.x = screenPositionInMeter.x;
            lastPos.y = screenPositionInMeter.y;
            isTouched = true;
            ball.setLinearVelocity(slowMoVelocityX, slowMoVelocityY);
            ball.setGravityScale(0.001f);

            if (preferences.getBoolean("preferencesMusic")) {
                levelDesigner.pauseMusic();
            }
            alreadyTouched = true;
        }
        // Returning false leaves the event unhandled, so any later input processors still receive
        // it.
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (isTouched) {
            // Clearing the flag means a second launch needs a fresh contact reported by
            // CollisionListener.
            applyForceActive = false;
            ball.setActive(true);
            // Zeroing the velocity first makes the launch depend only on the drag, not on motion
            // kept through the slow-motion phase.
            ball.setLinearVelocity(0f, 0f);

            // Each component is capped on its own, so a diagonal drag can exceed the cap. With the
            // default of 1500, the force can reach a length of about 2121.
            if (draggedLength.x < -MAXDRAGGEDLENGTH) {
                draggedLength.x = -MAXDRAGGEDLENGTH;
            } else if (draggedLength.x > MAXDRAGGEDLENGTH) {
                draggedLength.x = MAXDRAGGEDLENGTH;
            }
            if (draggedLength.y < -MAXDRAGGEDLENGTH) {
                draggedLength.y = -MAXDRAGGEDLENGTH;
            } else if (draggedLength.y > MAXDRAGGEDLENGTH) {
                draggedLength.y = MAXDRAGGEDLENGTH;
            }

            ball.applyForceToCenter(draggedLength, true);
            ball.setGravityScale(1f);
            isTouched = false;
            if (preferences.getBoolean("preferencesMusic")) {
                levelDesigner.restartMusic();
            }
            if (preferences.getBoolean("preferencesSound")) {
                levelDesigner.releaseSound();
            }

            // The flag latches once a released force longer than 500 is seen; nothing in this
            // class resets it.
            if (!alreadyDragged && draggedLength.len() > 500f) {
                alreadyDragged = true;
            }
        }
        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
            // Force points from the touch-down point toward the finger: touch-down at (2, 1) and
            // finger at (2.2, 0.9) give (600, -300). This runs even without an accepted touch, but
            // touchUp applies the result only when isTouched is set.
            screenPositionInMeter = calcScreenInMeter(screenX, screenY);
            draggedLength.x = -DRAGGEDLENGTHPOWERMULTIPLIER*(lastPos.x-screenPositionInMeter.x);
            draggedLength.y = -DRAGGEDLENGTHPOWERMULTIPLIER*(lastPos.y-screenPositionInMeter.y);

            screenPositionInMeter = calcScreenInMeter(screenX, screenY);
        return false;
    }

    public void draw() {
        // A new sprite is built and attached as the body's user data on each call, so the user
        // data always carries the current frame.
        ballSprite = ballTexture();
        ballSprite.setSize(0.2f, 0.2f);
        ballSprite.setOrigin(ballSprite.getWidth() / 2f, ballSprite.getHeight() / 2f);
        ball.setUserData(ballSprite);

        // Left of x = 1 the velocity is overwritten with (5, 0), which pushes the ball back to the
        // right.
        if (ball.getPosition().x < 1f){
            ball.setLinearVelocity(velocityVector);
        }

        // Dropping below one PIXELTOMETER in height ends the game. Winning divides x by
        // PIXELTOMETER and compares it with the designer's finish line.
        if (ball.getPosition().y < 1f*PIXELTOMETER) {
            gameOver = true;
        }
        if (ball.getPosition().x/PIXELTOMETER > levelDesigner.getFinishVector().x) {
            gameWon = true;
        }
        // Once the level is won, each call keeps 95% of the horizontal speed: 10 falls to about
        // 4.9 after 14 calls, and vertical speed is left to gravity.
        if (gameWon) {
            slowDown();
        }
    }

    public void drawArrow() {
        if (isTouched){
            // Centres the marker on the touch point; using its width for both offsets works
            // because the sprite is square.
            isTouchedSprite.setPosition(screenPositionInMeter.x - isTouchedSprite.getWidth()/2f , screenPositionInMeter.y - isTouchedSprite.getWidth()/2);
            isTouchedSprite.draw(batch);

            arrowSprite = arrowTexture();
            arrowSprite.setSize(0.5f, 0.2f);
            // The arrow starts half a ball width right of the body centre, and its origin sits
            // half a ball back to the left. For the 0.2-square ball sprite, the rotation therefore
            // pivots on the body centre.
            arrowSprite.setPosition(ball.getPosition().x + ballSprite.getWidth()/2f, ball.getPosition().y - arrowSprite.getHeight()/2f);
            arrowSprite.setOrigin(-ballSprite.getHeight()/2f, arrowSprite.getHeight()/2f);
            arrowSprite.setRotation(calcRotation());
            arrowSprite.draw(batch);
        }
    }

    public boolean isTouched(){
        return isTouched;
    }

    public float calcRotation(){
        // atan covers only -90 to 90 degrees, so drags with a negative x get 180 added: a drag of
        // (-100, 100) gives -45 + 180 = 135 degrees. A zero x with non-zero y gives an infinite
        // quotient and ±90 degrees.
        float rotationDeg = (float) (Math.atan(draggedLength.y/draggedLength.x)* 360.0 / 2.0 / Math.PI);
        if (draggedLength.x < 0f) {
            rotationDeg = (float) (180.0 + Math.atan(draggedLength.y/draggedLength.x)* 360.0 / 2.0 / Math.PI);
        }
        return rotationDeg;
    }
    
    public Sprite ballTexture(){
        // Each call advances one frame. Past numPics - 1 the index restarts at 0 and textureIndex
        // is redrawn from 0 to 100.
        if (applyForceActive) {
            ballIndex = ballIndex + 1;
            if (ballIndex > (numPics - 1)) {
                textureIndex = random.nextInt(101);
                ballIndex = 0;
            }
            if (textureIndex < 102) {
                tmpSprite = new Sprite(ballAtlasEar.findRegion("anim_", ballIndex));
            } else if (textureIndex >= 40 && textureIndex < 60) {
                tmpSprite = new Sprite(ballAtlasLEye.findRegion("anim_", ballIndex));
            } else if (textureIndex >= 60 && textureIndex < 80) {
                tmpSprite = new Sprite(ballAtlasLEye.findRegion("anim_", ballIndex));
            } else if (textureIndex > 80) {
                tmpSprite = new Sprite(ballAtlasLEye.findRegion("anim_", ballIndex));
            } else {
                tmpSprite = new Sprite(ballAtlasLEye.findRegion("anim_", ballIndex));
            }
        } else {
            // While launching is disabled, the single inactive sprite is reused instead of
            // building a new one.
            tmpSprite = ballInactiveSprite;
        }

        return tmpSprite;
    }

    public Sprite arrowTexture() {
        i = 0;
        numPics = 29;
        // Integer division gives 3000 / 29 = 103. Bands (103j, 103(j+2)] overlap, so the last
        // matching j wins: length 250 matches j = 1 and j = 2 and gives frame 3. Lengths over 3000
        // give frame 29, and length 0 keeps frame 0; the drag is not clamped until release.
        ratio = 3000/numPics;
        length = draggedLength.len();

        for (int j = 0; j < numPics; j++) {
            if (length > ratio*j && length <= ratio*(j+2)) {
                i = j + 1;
            }
            if (length > 3000f) {
                i = numPics;
            }
                
        }
        return new Sprite(arrowAtlas.findRegion("anim_", i));
    }

    public Vector2 getPositionVector(){
        return ball.getPosition();
    }

    public Vector2 getVelocityVector(){
        return ball.getLinearVelocity();
    }

    private Vector2 calcScreenInMeter(int screenX, int screenY){
        // Offsets from the screen centre are divided by CAMERADIVIDENT and by the fixed factors
        // 1.22 and 1.02, scaled by cameraDistance + 1 and shifted by the camera position. y is
        // negated because screen y grows downward.
        return new Vector2((((screenX - Gdx.graphics.getWidth()/2) / CAMERADIVIDENT)/1.22f) * (cameraDistance+1)  + cameraPosition.x, ((-(screenY - Gdx.graphics.getHeight()/2)/ CAMERADIVIDENT)/1.02f) * (cameraDistance+1) + cameraPosition.y);
    }

    public void bringCameraPositionToBall(Vector2 cameraPosition, Vector2 cameraDerivation, float cameraDistance) {
        // The vectors are kept by reference, so later changes the caller makes to them show up
        // here without another call.
        this.cameraPosition = cameraPosition;
        this.cameraDerivation = cameraDerivation;
        this.cameraDistance = cameraDistance;
    }

    public void setApplyForceActive(boolean newBoolean){
        applyForceActive = newBoolean;
    }

    /**
     * Read-and-clear: returns true once after gameOver is set, then false until it is set again.
     */
    public boolean getGameOver(){
        boolean returnBoolean;
        if (gameOver) {
            returnBoolean = true;
            gameOver = false;
        } else {
            returnBoolean = false;
        }
        gameOver = false;
        return returnBoolean;
    }

    public void setGameOver(){
        gameOver = true;
    }

    public boolean getGameWon() {
        return gameWon;
    }

    public void setLinearVelocity(){
        // In roughly 2 calls out of 999 the ball gets an upward push of 600. Otherwise its
        // horizontal speed is set to 0.5 along the current heading, and vertical speed is kept.
        if (random.nextInt(999) < 2) {
            ball.applyForceToCenter(0f, 600f, true);
        } else {
            if (!left) {
                ball.setLinearVelocity(0.5f, ball.getLinearVelocity().y);
            } else  {
                ball.setLinearVelocity(-0.5f, ball.getLinearVelocity().y);
            }
            random.nextInt(999);
        }
        // The heading turns left past x = 30 and back right below x = 5, so the ball paces between
        // the two.
        if (ball.getPosition().x > 30f) {
            left = true;
        }
        if (ball.getPosition().x < 5f) {
            left = false;
        }
    }

    public void slowDown(){
        ball.setLinearVelocity(ball.getLinearVelocity().x*0.95f, ball.getLinearVelocity().y);
    }

    public void pause() {
        // Saves the velocity for resume. Calling pause twice in a row saves the zero velocity left
        // by the first call.
        savedVelocityX = ball.getLinearVelocity().x;
        savedVelocityY = ball.getLinearVelocity().y;

        ball.setLinearVelocity(0f, 0f);
        ball.setGravityScale(0.001f);
    }

    public void resume() {
        ball.setGravityScale(1f);
        ball.setLinearVelocity(savedVelocityX, savedVelocityY);
    }

    public Boolean alreadyTouched() {
        return alreadyTouched;
    }

    public Boolean alreadyDragged() {
        return alreadyDragged;
    }

    public void increaseMaximumSpeed(int newSpeed) {
        MAXDRAGGEDLENGTH = newSpeed;
    }

    public void dispose(){
        arrowAtlas.dispose();
        ballAtlasEar.dispose();
        // the eye atlases are never loaded
        if (ballAtlasLEye != null) {
            ballAtlasLEye.dispose();
        }
        if (ballAtlasREye != null) {
            ballAtlasREye.dispose();
        }
        ballTexture.dispose();
        // Also disposes the world and batch handed to the constructor, so no other code may use
        // them after this call.
        world.dispose();
        batch.dispose();
    }

    public void restartPosition() {
        ball.setLinearVelocity(0f, 0f);
        // Uses the current designer's ball position without the radius offset that the constructor
        // adds.
        ball.setTransform(new Vector2(levelDesigner.getBallPosition().x , levelDesigner.getBallPosition().y), 0f);
        gameWon = false;
        gameOver = false;
    }

    public void resetPosition() {
        // Uses the values from distributeInitPosition, which are 0 if that method was never
        // called; gameOver is left unchanged.
        ball.setTransform(new Vector2(initPositionX, initPositionY), 0f);
        ball.setLinearVelocity(new Vector2(0f, 0f));
        gameWon = false;
    }

    public void nextLevel(LevelDesigner levelDesigner) {
        this.levelDesigner = levelDesigner;
        ball.setLinearVelocity(0f, 0f);
        // Returns to the start captured in the constructor, not to the new designer's ball
        // position.
        ball.setTransform(new Vector2(ballStartPositionX , ballStartPositionY), 0f);
        gameWon = false;
        gameOver = false;
    }

    public void distributeInitPosition(Vector2 initPosition) {
        initPositionX = initPosition.x;
        initPositionY = initPosition.y;
    }

    public void standStill() {
        ball.setLinearVelocity(0f, 0f);
    }
}
