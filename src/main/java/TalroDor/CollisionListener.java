/*
 * Sorts Box2D contacts that involve the ball by comparing each body's toString form with strings
 * registered through the define methods, and reports results to the Ball given by distributeBall.
 * defineBallString and distributeBall must both be called before the world steps, because a
 * matching contact calls into the ball. Bodies registered in no list count as ground and are
 * tracked, so contactActive stays true while the ball touches at least one of them.
 */
package TalroDor;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.utils.Array;

public class CollisionListener implements ContactListener {

    private String ballString;
    private Array<String> starString = new Array<String>();
    private Array<String> boxString = new Array<String>();
    private Ball ball;
    private Sound ballHitEnvironment;
    private Sound boxHit;
    private Array<String> enemyBallString = new Array<String>();
    private Boolean contactActive = false;
    private Array<String> friendlyBallString = new Array<String>();
    private Array<String> groundString = new Array<String>();


    public CollisionListener(AssetManager assetManager) {

    }

    @Override
    public void beginContact(Contact contact) {
        // Fixture order within a contact is arbitrary, so every test checks both bodies.
        Body a = contact.getFixtureA().getBody();
        Body b = contact.getFixtureB().getBody();
        //If one of the list is the ball do stuff
        if (a.toString().equals(ballString) || b.toString().equals(ballString)) {

            //Box contact re-enables applying force
            if (boxString.contains(a.toString(), false) || boxString.contains(b.toString(), false)) {
                ball.setApplyForceActive(true);
            } else if (starString.contains(a.toString(), false) || starString.contains(b.toString(), false)) {
                // Star contacts only print a message and leave launch state untouched.
                System.out.println("test");

            } else if (friendlyBallString.contains(a.toString(), false) || friendlyBallString.contains(b.toString(), false)) {
                ball.setApplyForceActive(true);
            } else if (enemyBallString.contains(a.toString(), false) || enemyBallString.contains(b.toString(), false)) {
                // Touching an enemy ball sets game over, which Ball.getGameOver reports once.
                ball.setGameOver();
            } else {
                // Any other body counts as ground: it re-enables launching and is recorded as
                // touched.
                ball.setApplyForceActive(true);
                contactActive = true;
                // The other body's string is added even when already present. Two contacts with
                // the same body add two entries, and each endContact removes one.
                groundString.add(a.toString().equals(ballString) ? b.toString() : a.toString());
            }
        }
    }

    @Override
    public void endContact(Contact contact) {
        Body a = contact.getFixtureA().getBody();
        Body b = contact.getFixtureB().getBody();
        // The flag is cleared only once the ball has left the last ground it touched.
        if (a.toString().equals(ballString) || b.toString().equals(ballString)) {
            // removeValue drops only the first equal entry, which keeps the count per contact.
            // This runs for every body the ball leaves, but a string not in the list changes
            // nothing.
            groundString.removeValue(a.toString().equals(ballString) ? b.toString() : a.toString(), false);
            contactActive = groundString.size > 0;
        }
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {

    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {

    }

    public void defineBallString(String string) {
        this.ballString = string;
    }

    public void defineStarString(String string){
        this.starString.add(string);
    }

    public void defineBoxString (String string) {
        this.boxString.add(string);
    }

    public void defineEnemyBallString (String string) {
        this.enemyBallString.add(string);
    }

    public void defineFriendlyBallString (String string) {
        this.friendlyBallString.add(string);
    }

    public void distributeBall(Ball ball) {
        this.ball = ball;
    }

    public boolean contactActive() {
        return contactActive;
    }

    /**
     * Ground entries and the ball string are not cleared here, so contactActive keeps its state
     * across a reset.
     */
    public void resetStrings() {
        starString.clear();
        boxString.clear();
        enemyBallString.clear();
        friendlyBallString.clear();
    }

    public void dispose() {

    }
}
