package zentatec.bounce.tween;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.g2d.Sprite;

public class TweenSprite implements TweenAccessor<Sprite>
{
	public static final int ALPHA = 0x00;
	public static final int SIZE  = 0x01;

	@Override
	public int getValues(Sprite target, int tweenType, float[] returnValues)
	{
		int numberOfReturnValues = 1;
		switch (tweenType)
		{
		case ALPHA:
			returnValues[0] = target.getColor().a;
			break;
		case SIZE:
			// size is tweened as a scale factor relative to the current size
			returnValues[0] = 1f;
			break;
		default:
			// -1 reports an unsupported tween type.
			numberOfReturnValues = -1;
			break;
		}
		return numberOfReturnValues;
	}

	@Override
	public void setValues(Sprite target, int tweenType, float[] newValues)
	{
		switch (tweenType)
		{
		case ALPHA:
			target.setColor(target.getColor().r, target.getColor().g, target.getColor().b, newValues[0]);
			break;
	
		case SIZE:
			final float minZoom = 0.95f;
			// Factors below 0.95 are raised to it, so one step shrinks by at most 5%.
			if (newValues[0] < minZoom) newValues[0] = minZoom;
			// Each call multiplies the current size, so steps compound: two steps of 1.1 give 1.21
			// times the width.
			target.setSize(target.getWidth() * newValues[0], target.getHeight() * newValues[0]);
			break;
		}
	}
}
