package com.SelteRa.PocketFarmLite;

/**
 * Declared by Texture2D; the game keeps no GL buffer objects.
 */
public class BufferObject {
}
