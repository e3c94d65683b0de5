/*
 * Plain data for one touch: current, start and end positions, and an id.
 */
package com.SelteRa.PocketFarmLite;

public class Touch {
	boolean Used;
	float Positionx ;
	float Positiony ;
	float StartPositionx ;
	float StartPositiony ;
	float EndPositionx ;
	float EndPositiony ;
	int event_id ;
}
