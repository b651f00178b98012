/*
 * Renders a level backdrop plus a row of 20 decorative tiles whose textures depend on the
 * worldIndex preference: 1 picks the flower set and any other value the colour-ball set for tiles.
 * The owner passes the camera's horizontal change through bringCameraPositionToBackground. draw
 * then moves every tile back by two thirds of that value before drawing it, while the backdrop
 * stays fixed at the origin. The constructor and restart both build the tiles through changeSkin
 * and then record the first tile's width.
 */
package TalroDor;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

import java.util.Random;

public class Background {

    private Sprite tmpSprite;
    /**
     * Rebuilt from scratch by changeSkin and holds the 20 tiles, laid out left to right.
     */
    private Array<Sprite> spriteBackgroundObject = new Array<Sprite>();
    private Random random = new Random();
    /**
     * Last camera change handed in. draw applies it again on every call until it is replaced, so
     * the caller must refresh it each frame; a value of zero stops the drift.
     */
    private float cameraPositionXDerivation;
    private LevelDesigner levelDesigner;
    private Ball ball;
    private SpriteBatch batch;
    private AssetManager assetManager;
    private float PIXELTOMETER;
    Preferences preferences;
    private Sprite spriteBackground;

    private float spriteObjectWidth;

    public Background(float CAMERADIVIDENT, int worldIndex, float PIXELTOMETER, LevelDesigner levelDesigner, Ball ball, AssetManager assetManager, SpriteBatch batch, Preferences preferences) {
        this.levelDesigner = levelDesigner;
        this.ball = ball;
        this.batch = batch;
        this.assetManager = assetManager;
        this.PIXELTOMETER = PIXELTOMETER;
        this.preferences = preferences;
        if (preferences.getInteger("worldIndex") == 1) {
            spriteBackground = new Sprite(assetManager.get("data/background/background1.png", Texture.class));
        } else if (preferences.getInteger("worldIndex") == 2) {
            spriteBackground = new Sprite(assetManager.get("data/background/background2.png", Texture.class));
        }
        // The backdrop is 1% wider than the level (a 100-wide level gives 101) and 120 units times
        // PIXELTOMETER tall, anchored at the origin.
        spriteBackground.setSize(levelDesigner.getWidth()*1.01f, 120f * PIXELTOMETER);
        spriteBackground.setPosition(0f,0f);
        changeSkin();
        // changeSkin must run first because get(0) needs a non-empty list, which its 20-pass loop
        // provides.
        spriteObjectWidth = spriteBackgroundObject.get(0).getWidth();
    }

    public void draw() {
        spriteBackground.draw(batch);
        for (Sprite sprite : spriteBackgroundObject) {
            // With a camera change of 0.3 each tile moves 0.2 to the left on this call; a negative
            // change moves tiles to the right.
            sprite.setX(sprite.getX() - cameraPositionXDerivation/1.5f);
            sprite.draw(batch);
        }
    }

    public void bringCameraPositionToBackground(float cameraPositionXDerivation) {
        this.cameraPositionXDerivation = cameraPositionXDerivation;
    }

    public void restart() {
        spriteBackgroundObject.clear();
        changeSkin();
        spriteObjectWidth = spriteBackgroundObject.get(0).getWidth();
    }

    public void dispose() {

    }

    public void changeSkin() {
        spriteBackgroundObject.clear();
        // Even indices take the first texture of the pair and odd indices the second, so the row
        // alternates; a coin flip mirrors about half the tiles horizontally.
        for (int i = 0; i < 20; i++) {
            if ((i&1) == 0) {
                if (preferences.getInteger("worldIndex") == 1) {
                    tmpSprite = new Sprite(assetManager.get("data/background/flower1.png", Texture.class));
                } else {
                    tmpSprite = new Sprite(assetManager.get("data/background/colorBalls1.png", Texture.class));
                }
            } else {
                if (preferences.getInteger("worldIndex") == 1) {
                    tmpSprite = new Sprite(assetManager.get("data/background/flower2.png", Texture.class));
                } else {
                    tmpSprite = new Sprite(assetManager.get("data/background/colorBalls2.png", Texture.class));
                }
            }
            if (random.nextInt(2) == 0) {
                tmpSprite.flip(true, false);
            }
            // Tiles are 15.01 wide but placed every 15, so neighbours overlap slightly. Tile 0
            // starts at -40 and tile 19 at 245 (times PIXELTOMETER), so the row spans -40 to
            // 260.01 at height 2.
            tmpSprite.setSize(15.01f * PIXELTOMETER, 15.01f * PIXELTOMETER);
            tmpSprite.setPosition(i*15f*PIXELTOMETER - 40f*PIXELTOMETER, 2f*PIXELTOMETER);
            spriteBackgroundObject.add(tmpSprite);
            // The backdrop is rebuilt on every pass as well, so after this method it matches the
            // current worldIndex.
            if (preferences.getInteger("worldIndex") == 1) {
                spriteBackground = new Sprite(assetManager.get("data/background/background1.png", Texture.class));
            } else if (preferences.getInteger("worldIndex") == 2) {
                spriteBackground = new Sprite(assetManager.get("data/background/background2.png", Texture.class));
            }
            spriteBackground.setSize(levelDesigner.getWidth()*1.01f, 120f * PIXELTOMETER);
            spriteBackground.setPosition(0f,0f);
        }
    }
}
