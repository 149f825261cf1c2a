package com.pribevan.mars.core.common.ujrandom;

/**
 * Random numbers for the protocol's proto string ("r,666-r,3"), kept within 0..665 so both parts
 * stay non-negative.
 */
public class Random
{
	private static final java.util.Random _random = new java.util.Random();

	public static int GetRandom()
	{
		// Gives 0..665 inclusive; the bound 666 is never returned.
		return _random.nextInt(666);
	}
}
