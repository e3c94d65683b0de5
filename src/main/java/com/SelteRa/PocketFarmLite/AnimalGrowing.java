/*
 * Plain data record: type, tile position, progress and a growth speed multiplier.
 */
package com.SelteRa.PocketFarmLite;

public class AnimalGrowing {
	int AnimalType;
	int Positionx;
	int Positiony;
	float Progress;
	float SpeedMultiplier;
}
