/*
 * Plain record holding one farmer command with its positions and item choices.
 */
package com.SelteRa.PocketFarmLite;

public class FarmerCommandStruct 
{
	int positionx;
	int positiony;
	Common.FarmerCommand Command;
	int BuyItem;
	int PlantItem;
	int SelectionX;
	int SelectionY;
}
