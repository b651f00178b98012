package zentatec.bounce;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Desktop start: runs the game in a 1280x800 window. The frame rate is capped at 60, because the
 * screens advance the physics and the level timer by a fixed step per frame (TIMESTEP 1/60).
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Bounce");
        config.setWindowedMode(1280, 800);
        config.setForegroundFPS(60);
        new Lwjgl3Application(new GameClass(), config);
    }
}
