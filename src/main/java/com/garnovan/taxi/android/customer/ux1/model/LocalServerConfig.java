/*
 * Holds server-supplied configuration arrays and picks the entries that apply to the running app,
 * using the distributor code, build number and language read from DevConstants. The constructor
 * calls clean() on each tile source and pushed text before any filtering runs. Tile sources and
 * pushed texts are filtered by distributor code, platform, inclusive build range and required
 * fields. getTileSourceConfig rotates through the filtered tile sources using the shared
 * sourceCounter. getPushedText prefers an entry in the app's current language over a
 * default-language one.
 */
package com.garnovan.taxi.android.customer.ux1.model;

import com.garnovan.core.lib.utils.DevConstants;

import java.util.ArrayList;

/**
 * Parsed server configuration.
 *
 * Not serializable.
 */
public class LocalServerConfig {

    /**
     * Wildcard value accepted in the distributor code and platform checks of both filters, and in
     * the language check of getPushedText.
     */
    public static final String COMMON_ANY = "any";

    /**
     * Round-robin position for getTileSourceConfig; it only grows and is applied modulo the
     * current filtered count, so it needs no reset when that count changes.
     */
    public int sourceCounter = 0;

    public final TmpServiceVisualSettings[] visual_settings;
    public final TmpServerTileSourceConfig[] tile_sources;
    public final TmpServerExternalTexts1[] pushed_texts;

    /**
     * With three empty arrays, getTileSourceConfig and getPushedText both return null.
     */
    public static LocalServerConfig createEmptyLocalServerConfig() {
        return new LocalServerConfig(new TmpServiceVisualSettings[]{}, new TmpServerTileSourceConfig[]{}, new TmpServerExternalTexts1[]{});
    }

    public LocalServerConfig(
            TmpServiceVisualSettings[] visual_settings,
            TmpServerTileSourceConfig[] tile_sources,
            TmpServerExternalTexts1[] pushed_texts) {
        this.visual_settings = visual_settings;
        this.tile_sources = tile_sources;
        this.pushed_texts = pushed_texts;
        // The arrays are stored as given and their elements are cleaned in place, so a null array
        // or null element throws here.
        for (int i = 0; i< tile_sources.length; i++) {
            tile_sources[i].clean();
        }
        for (int i = 0; i< pushed_texts.length; i++) {
            pushed_texts[i].clean();
        }
    }

    public static final String DEFAULT_LANGUAGE = "default";

    /**
     * An entry of this type is kept only if push_text_id is set; an entry of the
     * dialog_in_menu_pos_1 type is kept only if menu_name is set.
     */
    public static final String PUSH_TEXT_TYPE_open_on_start_once = "open_on_start_once";
    public static final String PUSH_TEXT_TYPE_dialog_in_menu_pos_1 = "dialog_in_menu_pos_1";
    public static final String PUSH_TEXT_TYPE_open_on_start_always = "open_on_start_always";

    /**
     * Accepted only by getPushedText; the tile source filter does not check it, and does not check
     * ALL_PLATFORMS either.
     */
    public static final String ANY_DISTRIBUTOR_CODE = "any_distributor_code";
    public static final String ALL_PLATFORMS = "all";
    public static final String ANDROID_PLATFORM = "android";

    /**
     * Re-runs the filter on every call and returns null if nothing passes; for example, with 3
     * valid sources and a counter of 4 it returns index 1 and leaves the counter at 5.
     */
    public TmpServerTileSourceConfig getTileSourceConfig() {
        TmpServerTileSourceConfig res = null;
        ArrayList<TmpServerTileSourceConfig> all = getAllTileSourceConfigs();

        if (all.size() == 0) {
            res = null;
        } else {
            // changing index each time
            res = all.get(sourceCounter % all.size());
            sourceCounter++;
        }

        return res;

    }

    /**
     * Checks run in order and && short-circuits, so once add is false the later checks, including
     * parsing the build number, are skipped.
     */
    public ArrayList<TmpServerTileSourceConfig> getAllTileSourceConfigs() {

        ArrayList<TmpServerTileSourceConfig> all = new ArrayList<TmpServerTileSourceConfig>();

        for (int i = 0; i < tile_sources.length; i++) {

            TmpServerTileSourceConfig info = tile_sources[i];

            boolean add = true;

            add = add && (COMMON_ANY.equals(info.app_distributor_code) ||
                    DevConstants.env_app_distributor_promo_code.equals(info.app_distributor_code));

            add = add && (COMMON_ANY.equals(info.platform) || ANDROID_PLATFORM.equals(info.platform));

            // Build bounds are inclusive, and env_app_build is parsed only when a bound is set; a
            // non-numeric build string throws NumberFormatException there.
            add = add && (info.app_min_build == null ||
                    Integer.parseInt(DevConstants.env_app_build) >= info.app_min_build.intValue());

            add = add && (info.app_max_build == null ||
                    Integer.parseInt(DevConstants.env_app_build) <= info.app_max_build.intValue());

            add = add && info.source_code != null;
            add = add && info.source_url != null;
            add = add && info.source_tile_format != null;

            add = add && info.min_zoom_level != null;
            add = add && info.max_zoom_level != null;
            // Both zoom levels must lie in 1..25 inclusive; for example min 3 and max 18 pass,
            // while min 20 and max 10 fail the comparison below.
            add = add && info.min_zoom_level != null &&
                    info.min_zoom_level.intValue() >= 1 &&
                    info.min_zoom_level.intValue() <= 25;
            add = add && info.max_zoom_level != null &&
                    info.max_zoom_level.intValue() >= 1 &&
                    info.max_zoom_level.intValue() <= 25;
            // Reached with add true only when both zoom values are non-null, so unboxing cannot
            // fail here.
            add = add && info.max_zoom_level.intValue()
                            >=
                    info.min_zoom_level.intValue();

            if (add) {
                all.add(info);
            }
        }

        return all;
    }

    /**
     * push_text_type must be non-null, or the equals call throws; among matching entries the last
     * one in the app language wins, otherwise the last default or any entry, otherwise the result
     * is null.
     */
    public TmpServerExternalTexts1 getPushedText(String push_text_type) {

        TmpServerExternalTexts1 res_lang_def = null;
        TmpServerExternalTexts1 res_lang_current = null;

        for (int i = 0; i < pushed_texts.length; i++) {

            TmpServerExternalTexts1 info = pushed_texts[i];

            boolean add = true;

            add = add && (ANY_DISTRIBUTOR_CODE.equals(info.app_distributor_code) ||
                    COMMON_ANY.equals(info.app_distributor_code) ||
                    DevConstants.env_app_distributor_promo_code.equals(info.app_distributor_code));

            add = add && (ALL_PLATFORMS.equals(info.platform) || COMMON_ANY.equals(info.platform) || ANDROID_PLATFORM.equals(info.platform));

            add = add && (info.app_min_build == null ||
                    Integer.parseInt(DevConstants.env_app_build) >= info.app_min_build.intValue());

            add = add && (info.app_max_build == null ||
                    Integer.parseInt(DevConstants.env_app_build) <= info.app_max_build.intValue());

            add = add && (!PUSH_TEXT_TYPE_open_on_start_once.equals(info.push_text_type) ||
                    info.push_text_id != null);

            add = add && (!PUSH_TEXT_TYPE_dialog_in_menu_pos_1.equals(info.push_text_type) ||
                    info.menu_name != null);

            // The type match is checked last, so every entry still goes through the build checks
            // first.
            add = add && push_text_type.equals(info.push_text_type);

            if (add) {
                // The two language checks are independent, and an entry in any other language is
                // ignored; later matches overwrite earlier ones.
                if (DEFAULT_LANGUAGE.equals(info.lang) || COMMON_ANY.equals(info.lang)) {
                    res_lang_def = info;
                }
                if (DevConstants.env_app_lang.equals(info.lang)) {
                    res_lang_current = info;
                }
            }
        }

        if (res_lang_current == null) {
            if (res_lang_def == null) {
                res_lang_current = null;
            } else {
                res_lang_current = res_lang_def;
            }
        }

        return res_lang_current;
    }

}
