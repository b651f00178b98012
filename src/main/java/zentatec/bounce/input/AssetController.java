/*
 * Wraps an AssetManager to queue every sound, music track, texture and atlas the game uses, and
 * reports how far loading has progressed. load only enqueues the work. The caller must keep
 * calling the manager's update, as LoadingScreen does each frame, until getProgressOfLoading
 * reaches 1.
 */
package zentatec.bounce.input;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class AssetController {
    private AssetManager assetManager;

    public AssetController(AssetManager assetManager){
        this.assetManager = assetManager;
    }

    /**
     * Fraction from 0 to 1 of queued assets finished, taken straight from
     * AssetManager.getProgress.
     */
    public float getProgressOfLoading(){
        return this.assetManager.getProgress();
    }

    /**
     * Paths here must match those later fetched with assetManager.get, such as
     * data/bitmap/blackScreen.png in GameClass; a mismatch only surfaces at that get call.
     */
    public void load(){
        // Music entries are streamed when played, while Sound entries are decoded fully into
        // memory, so the looping tracks are loaded as Music.
        assetManager.load("data/sounds/world_1_loop.ogg", Music.class);
        assetManager.load("data/sounds/world_1_loop_slowmo.ogg", Music.class);
        assetManager.load("data/sounds/world_2_loop.ogg", Music.class);
        assetManager.load("data/sounds/world_2_loop_slowmo.ogg", Music.class);

        assetManager.load("data/sounds/world_1_ball_hit_environment.ogg", Sound.class);
        assetManager.load("data/sounds/world_1_box_hit.ogg", Sound.class);
        assetManager.load("data/sounds/world_1_ball_release1.ogg", Sound.class);
        assetManager.load("data/sounds/world_1_ball_release2.ogg", Sound.class);
        assetManager.load("data/sounds/world_1_ball_release3.ogg", Sound.class);
        assetManager.load("data/sounds/world_1_ball_release4.ogg", Sound.class);
        assetManager.load("data/sounds/button.ogg", Sound.class);

        assetManager.load("data/background/background1.png", Texture.class);
        assetManager.load("data/background/background2.png", Texture.class);
        assetManager.load("data/background/flower1.png", Texture.class);
        assetManager.load("data/background/flower2.png", Texture.class);
        assetManager.load("data/background/colorBalls1.png", Texture.class);
        assetManager.load("data/background/colorBalls2.png", Texture.class);
        assetManager.load("data/bitmap/box.png", Texture.class);
        assetManager.load("data/bitmap/enemyBall.png", Texture.class);
        assetManager.load("data/bitmap/friendlyBall.png", Texture.class);
        assetManager.load("data/bitmap/is_touched.png", Texture.class);
        assetManager.load("data/bitmap/flag.png", Texture.class);
        assetManager.load("data/bitmap/star.png", Texture.class);
        assetManager.load("data/bitmap/blackScreen.png", Texture.class);
        assetManager.load("data/bitmap/ballInactive.png", Texture.class);
        assetManager.load("data/bitmap/coin.png", Texture.class);
        assetManager.load("data/animation/arrow_animation/arrow.atlas", TextureAtlas.class);
        assetManager.load("data/animation/ball_animation_standard/anim.atlas", TextureAtlas.class);
        assetManager.load("data/animation/balloons/balloon.atlas", TextureAtlas.class);

        // One update call starts loading at once, but it loads only part of the queue, so the rest
        // depends on later update calls.
        assetManager.update();
    }
}
