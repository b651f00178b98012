/*
 * Single callback through which game code asks its host to show or hide ads.
 */
package zentatec.bounce;

public interface IActivityRequestHandler {
	public void showAds(boolean show);
}
