package com.garrevik.telegraph.fishing.australia.lite.helpers;

public class Converter
{

	// CONVERT WEIGHT FROM g TO kg
	public String convertWeight(int weightGrams)
	{
		// Divides by 1000.0, not 1000, so grams keep their fraction: 1500 gives 1.5, not 1.
		double decimal = (weightGrams / 1000.0);

		return decimal + " kg";
	}

}
