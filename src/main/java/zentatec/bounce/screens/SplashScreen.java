package zentatec.bounce.screens;

import zentatec.bounce.GameClass;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Shown once every asset has loaded: draws the first backdrop for a short while, then has the
 * game build its objects and open the main menu.
 */
public class SplashScreen implements Screen {

    private static final float DURATION = 1.5f;

    private AssetManager assetManager;
    private GameClass game;
    private SpriteBatch batch;
    private Sprite splash;
    private float shownTime;
    private boolean menuLoaded = false;

    public SplashScreen(AssetManager assetManager, GameClass game) {
        this.assetManager = assetManager;
        this.game = game;
    }

    @Override
    public void show() {
        batch = new SpriteBatch();
        splash = new Sprite(assetManager.get("data/background/background1.png", Texture.class));
        splash.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        shownTime = 0f;
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batch.begin();
        splash.draw(batch);
        batch.end();

        shownTime += delta;
        // loadMenu disposes this screen, so nothing here may run after it.
        if (shownTime > DURATION && !menuLoaded) {
            menuLoaded = true;
            game.loadMenu();
        }
    }

    @Override
    public void resize(int width, int height) {
        Gdx.gl.glViewport(0, 0, width, height);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {
        if (batch != null) {
            batch.dispose();
        }
    }
}
