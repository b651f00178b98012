/*
 * Shows a ten-frame loading animation that tracks asset loading, then hands control to the splash
 * screen. Constructing this screen starts the load through AssetController. Each render call then
 * advances the AssetManager one step and picks the frame for the current progress. The animation
 * atlas is loaded directly rather than through the manager, so it can be drawn at once, and it is
 * disposed here along with the shared batch.
 */
package zentatec.bounce.screens;

import zentatec.bounce.GameClass;
import zentatec.bounce.input.AssetController;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;

public class LoadingScreen implements Screen {


    private SpriteBatch batch;
    private AssetManager assetManager;
    private TextureAtlas textureAtlas;
    /**
     * Frames run in order from loadingScreen2 to loadingScreen11; index i covers progress from
     * i/10 up to (i+1)/10.
     */
    private Array<Sprite> sprite = new Array<Sprite>();
    private AssetController assetController;
    private GameClass game;


    public LoadingScreen(AssetController assetController, AssetManager assetManager, GameClass game, SpriteBatch batch, int width, int height) {

        this.batch = batch;
        this.assetManager = assetManager;
        this.assetController = assetController;
        // Queueing happens in the constructor, so loading begins when GameClass.create builds this
        // screen, before it is shown.
        this.assetController.load();
        this.game = game;

        this.textureAtlas = new TextureAtlas("data/animation/loading_animation/anim.atlas");

        this.sprite.add(new Sprite(textureAtlas.findRegion("loadingScreen2")));
        this.sprite.add(new Sprite(textureAtlas.findRegion("loadingScreen3")));
        this.sprite.add(new Sprite(textureAtlas.findRegion("loadingScreen4")));
        this.sprite.add(new Sprite(textureAtlas.findRegion("loadingScreen5")));
        this.sprite.add(new Sprite(textureAtlas.findRegion("loadingScreen6")));
        this.sprite.add(new Sprite(textureAtlas.findRegion("loadingScreen7")));
        this.sprite.add(new Sprite(textureAtlas.findRegion("loadingScreen8")));
        this.sprite.add(new Sprite(textureAtlas.findRegion("loadingScreen9")));
        this.sprite.add(new Sprite(textureAtlas.findRegion("loadingScreen10")));
        this.sprite.add(new Sprite(textureAtlas.findRegion("loadingScreen11")));

        // Each frame is stretched to the pixel size passed in at construction and is not updated
        // on resize.
        sprite.get(0).setSize(width, height);
        sprite.get(1).setSize(width, height);
        sprite.get(2).setSize(width, height);
        sprite.get(3).setSize(width, height);
        sprite.get(4).setSize(width, height);
        sprite.get(5).setSize(width, height);
        sprite.get(6).setSize(width, height);
        sprite.get(7).setSize(width, height);
        sprite.get(8).setSize(width, height);
        sprite.get(9).setSize(width, height);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batch.begin();
        // Updating before reading progress means every comparison below sees the same value within
        // one frame.
        assetManager.update();

        // Progress picks the frame in tenths: for example, 0.35 fails the checks for 0.1 to 0.3
        // and passes < 0.4, drawing sprite 3 (loadingScreen5).
        if(this.assetController.getProgressOfLoading() < 0.1){
            sprite.get(0).draw(batch);
        }
        else if(this.assetController.getProgressOfLoading() < 0.2){
            sprite.get(1).draw(batch);
        }
        else if(this.assetController.getProgressOfLoading() < 0.3){
            sprite.get(2).draw(batch);
        }
        else if(this.assetController.getProgressOfLoading() < 0.4){
            sprite.get(3).draw(batch);
        }
        else if(this.assetController.getProgressOfLoading() < 0.5){
            sprite.get(4).draw(batch);
        }
        else if(this.assetController.getProgressOfLoading() < 0.6){
            sprite.get(5).draw(batch);
        }
        else if(this.assetController.getProgressOfLoading() < 0.7){
            sprite.get(6).draw(batch);
        }
        else if(this.assetController.getProgressOfLoading() < 0.8){
            sprite.get(7).draw(batch);
        }
        else if(this.assetController.getProgressOfLoading() < 0.9){
            sprite.get(8).draw(batch);
        }
        else if(this.assetController.getProgressOfLoading() < 1){
            sprite.get(9).draw(batch);
        }
        else if(this.assetController.getProgressOfLoading() == 1){
            this.game.setScreen(game.splashScreen);
        }
        batch.end();
    }

    @Override
    public void resize(int width, int height) {
        // calculate new viewport
        Vector2 size = Scaling.fit.apply(800, 480, width, height);
        int viewportX = (int) (width - size.x) / 2;
        int viewportY = (int) (height - size.y) / 2;
        int viewportWidth = (int) size.x;
        int viewportHeight = (int) size.y;
        Gdx.gl.glViewport(viewportX, viewportY, viewportWidth, viewportHeight);
    }

    @Override
    public void show() {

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
        // This is the batch GameClass created and shares, so after disposal GameClass must use a
        // new batch, as createObjects does.
        batch.dispose();
        textureAtlas.dispose();   //animation
    }
}
