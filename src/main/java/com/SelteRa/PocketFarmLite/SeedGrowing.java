/*
 * Holds one growing seed's type, progress, speed and tile position.
 */
package com.SelteRa.PocketFarmLite;

public class SeedGrowing 
{
	float SpeedMultiplier;
	float Progress;
	int SeedType;
	int Positionx;
	int Positiony;
}
