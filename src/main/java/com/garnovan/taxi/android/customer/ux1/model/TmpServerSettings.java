/*
 * Groups the visual settings, tile source and pushed text arrays into one object; any unset array
 * stays null.
 */
package com.garnovan.taxi.android.customer.ux1.model;

public class TmpServerSettings
{
	public TmpServiceVisualSettings3[] visual_settings;
	public TmpServerTileSourceConfig[] tile_sources;
	public TmpServerExternalTexts1[] pushed_texts;
}
