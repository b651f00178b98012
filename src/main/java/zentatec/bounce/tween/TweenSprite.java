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
			// size is tweened as a scale factor of the sprite's own size
			returnValues[0] = target.getScaleX();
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
			// Factors below 0.95 are raised to it, so the sprite shrinks by at most 5%.
			if (newValues[0] < minZoom) newValues[0] = minZoom;
			// The factor replaces the last one, so steps do not compound: a tween to 1.1 ends at
			// 1.1 times the width.
			target.setScale(newValues[0]);
			break;
		}
	}
}
