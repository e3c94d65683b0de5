package com.SelteRa.PocketFarmLite;

/**
 * Declared by MyApp; the game reports no errors.
 */
public class ErrorReporter {
}
