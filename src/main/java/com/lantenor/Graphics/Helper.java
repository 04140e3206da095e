package com.lantenor.Graphics;

import java.util.Random;

/**
 * Static math helpers.
 */
public class Helper
{
	private static Random sRandom = new Random();

	/**
	 * Random int in [min, max): max is excluded, so randomInt(0, count) is a list index.
	 */
	public static int randomInt(int min, int max)
	{
		return min + sRandom.nextInt(max - min);
	}

	/**
	 * Random float in [min, max).
	 */
	public static float randomFloat(float min, float max)
	{
		return min + sRandom.nextFloat() * (max - min);
	}

	/**
	 * value clamped to [min, max].
	 */
	public static float limitRangeFloat(float min, float max, float value)
	{
		if (value < min)
		{
			return min;
		}
		if (value > max)
		{
			return max;
		}
		return value;
	}
}
