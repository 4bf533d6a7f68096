/*
 * Builds screen configurations from a model string: each one holds a list of Bounds entries and a
 * list of FontTask effects, and each effect pairs a numeric code with its label. The constructor
 * fills a catalog of code-label pairs, and every effect built later copies its name from that
 * catalog through findEffectName. loadConfig takes a four-character code from the model string and
 * maps it to an index in codes. For a matching index it builds a fixed set of entries and effects;
 * otherwise it falls back to buildDefaultConfig. Both paths overwrite the shared config field and
 * return that same object.
 */
package com.example.led.effect;

import java.util.ArrayList;
import java.util.List;

/**
 * Each config is rebuilt from scratch on every call, so a caller holding an earlier result keeps
 * that object while the field moves on to the new one.
 */
public final class ScreenConfigLoader {
    /**
     * Catalog of 40 FontTask code-name pairs filled by the constructor; it is a raw List, so each
     * read casts to FontTask, and findEffectName scans it in insertion order.
     */
    List effects = null;
    /**
     * Last configuration built; reassigned by buildDefaultConfig and by each explicit case of
     * loadConfig, and null until the first of those runs.
     */
    public FontGroups config = null;

    /**
     * Builds four Bounds entries and all 40 catalog codes in catalog order, giving the same result
     * as case 9 of loadConfig; used for short, unmatched or last-index codes.
     */
    private FontGroups buildDefaultConfig() {
        // 默认配置：4组尺寸 1024x512, 1024x384, 2048x256, 4096x128，全部特效
        config = new FontGroups(this);
        Bounds b1 = new Bounds(this);
        b1.left = 1024; b1.top = 512; b1.right = 512; b1.bottom = 512;
        config.entries.add(b1);
        Bounds b2 = new Bounds(this);
        b2.left = 1024; b2.top = 384; b2.right = 512; b2.bottom = 384;
        config.entries.add(b2);
        Bounds b3 = new Bounds(this);
        b3.left = 2048; b3.top = 256; b3.right = 1024; b3.bottom = 256;
        config.entries.add(b3);
        Bounds b4 = new Bounds(this);
        b4.left = 4096; b4.top = 128; b4.right = 2048; b4.bottom = 128;
        config.entries.add(b4);
        // Same 40 codes in the same order as the constructor's catalog; a code added here without
        // a catalog entry would get a null name.
        int[] defaultEffects = {0, 255, 252, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 44, 23, 24, 22, 21, 28, 29, 43, 34, 25, 36, 37, 38, 39, 40, 41, 42};
        // Each code becomes a fresh FontTask whose name is copied from the catalog, so results
        // keeps the order of this array.
        for (int i = 0; i < defaultEffects.length; i++) {
            FontTask e = new FontTask(this);
            e.count = defaultEffects[i];
            e.name = findEffectName(defaultEffects[i]);
            config.results.add(e);
        }
        return config;
    }

    /**
     * Linear search of the catalog for the first entry whose count equals the given code,
     * returning its name. Catalog codes are unique, so the first match is the only one. Example:
     * 44 sits at position 23, after 0, 255, 252 and 1 through 20, so it is found on the 24th
     * comparison.
     */
    private String findEffectName(int count) {
        for (int j = 0; j < effects.size(); j++) {
            if (((FontTask)effects.get(j)).count == count) {
                return ((FontTask)effects.get(j)).name;
            }
        }
        // Reached for a code absent from the catalog; callers store this null as the effect name
        // without checking it.
        return null;
    }

    /**
     * An entry's position in this array selects the switch case in loadConfig, so reordering or
     * inserting entries changes which layout each code gets; the last entry, at index 10, maps to
     * the default layout.
     */
    String[] codes = {"6WA0", "6WA1", "6WA2", "6WB1", "6WB2", "6WC1", "6WC2", "6WD1", "6WD2", "6WE1", "6WE2"};

    /**
     * Takes a model string, possibly wrapped in double quotes, and returns the configuration
     * matched to characters 3 through 6 of it. Example: "AB16WB2xyz" yields the code "6WB2", which
     * is at index 4, giving three entries and 40 effects; "AB16WZ9" matches nothing and gets the
     * default.
     */
    public final FontGroups loadConfig(String n) {
        // A string under seven characters cannot hold the code at positions 3 to 6, so it falls
        // back to the default before substring is reached.
        if (n == null || n.equals("") || n.length() < 7) {
            return buildDefaultConfig();
        }
        // Quotes are removed everywhere, not just at the ends, so code positions are counted on
        // the stripped text. A double quote is not special in a regex, so it is matched literally.
        String n2 = n.replaceAll("\"", "");
        // Checked again because stripping quotes can shorten the text below seven characters.
        if (n2.length() < 7) {
            return buildDefaultConfig();
        }
        // Takes indices 3 through 6 inclusive; these are always in range because the stripped
        // length is at least seven here.
        String code = n2.substring(3, 7);
        int idx = -1;
        // Exact, case-sensitive match that stops at the first equal entry; idx stays -1 when
        // nothing matches, and the switch sends that to default.
        for (int i = 0; i < codes.length; i++) {
            if (codes[i].equals(code)) { idx = i; break; }
        }
        // Cases 0 to 9 each build a new config with fixed entries and a fixed effect list,
        // following the same steps as buildDefaultConfig; cases 10 and default delegate to it. In
        // every layout, entries are added in descending order of top.
        switch (idx) {
            // Index 0 is the only layout with 14 effects: the first 12 catalog codes (0, 255, 252
            // and 1 through 9) plus 17 and 18.
            case 0:
                config = new FontGroups(this);
                Bounds wa0b1 = new Bounds(this);
                wa0b1.left = 320; wa0b1.top = 32; wa0b1.right = 160; wa0b1.bottom = 32;
                config.entries.add(wa0b1);
                Bounds wa0b2 = new Bounds(this);
                wa0b2.left = 640; wa0b2.top = 16; wa0b2.right = 320; wa0b2.bottom = 16;
                config.entries.add(wa0b2);
                int[] wa0 = {0, 255, 252, 1, 2, 3, 4, 5, 6, 7, 8, 9, 17, 18};
                for (int i = 0; i < wa0.length; i++) {
                    FontTask e = new FontTask(this);
                    e.count = wa0[i];
                    e.name = findEffectName(wa0[i]);
                    config.results.add(e);
                }
                return config;
            case 1:
                config = new FontGroups(this);
                Bounds wa1b1 = new Bounds(this);
                wa1b1.left = 640; wa1b1.top = 32; wa1b1.right = 320; wa1b1.bottom = 32;
                config.entries.add(wa1b1);
                Bounds wa1b2 = new Bounds(this);
                wa1b2.left = 1024; wa1b2.top = 16; wa1b2.right = 512; wa1b2.bottom = 16;
                config.entries.add(wa1b2);
                // Indices 1, 2 and 3 use the first 23 catalog codes: 0, 255, 252 and 1 through 20.
                // They differ only in their entries.
                int[] wa1 = {0, 255, 252, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};
                for (int i = 0; i < wa1.length; i++) {
                    FontTask e = new FontTask(this);
                    e.count = wa1[i];
                    e.name = findEffectName(wa1[i]);
                    config.results.add(e);
                }
                return config;
            case 2:
                config = new FontGroups(this);
                Bounds wa2b1 = new Bounds(this);
                wa2b1.left = 1024; wa2b1.top = 32; wa2b1.right = 512; wa2b1.bottom = 32;
                config.entries.add(wa2b1);
                Bounds wa2b2 = new Bounds(this);
                wa2b2.left = 2048; wa2b2.top = 16; wa2b2.right = 1024; wa2b2.bottom = 16;
                config.entries.add(wa2b2);
                int[] wa2 = {0, 255, 252, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};
                for (int i = 0; i < wa2.length; i++) {
                    FontTask e = new FontTask(this);
                    e.count = wa2[i];
                    e.name = findEffectName(wa2[i]);
                    config.results.add(e);
                }
                return config;
            // Indices 3 to 6 have three entries each; indices 0 to 2 have two, and indices 7 to 9
            // have four, as does the default.
            case 3:
                config = new FontGroups(this);
                Bounds wb1b1 = new Bounds(this);
                wb1b1.left = 1024; wb1b1.top = 48; wb1b1.right = 512; wb1b1.bottom = 48;
                config.entries.add(wb1b1);
                Bounds wb1b2 = new Bounds(this);
                wb1b2.left = 1536; wb1b2.top = 32; wb1b2.right = 768; wb1b2.bottom = 32;
                config.entries.add(wb1b2);
                Bounds wb1b3 = new Bounds(this);
                wb1b3.left = 2048; wb1b3.top = 16; wb1b3.right = 1024; wb1b3.bottom = 16;
                config.entries.add(wb1b3);
                int[] wb1 = {0, 255, 252, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};
                for (int i = 0; i < wb1.length; i++) {
                    FontTask e = new FontTask(this);
                    e.count = wb1[i];
                    e.name = findEffectName(wb1[i]);
                    config.results.add(e);
                }
                return config;
            case 4:
                config = new FontGroups(this);
                Bounds wb2b1 = new Bounds(this);
                wb2b1.left = 1024; wb2b1.top = 64; wb2b1.right = 512; wb2b1.bottom = 64;
                config.entries.add(wb2b1);
                Bounds wb2b2 = new Bounds(this);
                wb2b2.left = 1360; wb2b2.top = 48; wb2b2.right = 680; wb2b2.bottom = 48;
                config.entries.add(wb2b2);
                Bounds wb2b3 = new Bounds(this);
                wb2b3.left = 2048; wb2b3.top = 32; wb2b3.right = 1024; wb2b3.bottom = 32;
                config.entries.add(wb2b3);
                // From index 4 on, the effect list is the full 40-code catalog order, identical to
                // defaultEffects.
                int[] wb2 = {0, 255, 252, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 44, 23, 24, 22, 21, 28, 29, 43, 34, 25, 36, 37, 38, 39, 40, 41, 42};
                for (int i = 0; i < wb2.length; i++) {
                    FontTask e = new FontTask(this);
                    e.count = wb2[i];
                    e.name = findEffectName(wb2[i]);
                    config.results.add(e);
                }
                return config;
            case 5:
                config = new FontGroups(this);
                Bounds wc1b1 = new Bounds(this);
                wc1b1.left = 640; wc1b1.top = 128; wc1b1.right = 320; wc1b1.bottom = 128;
                config.entries.add(wc1b1);
                Bounds wc1b2 = new Bounds(this);
                wc1b2.left = 800; wc1b2.top = 96; wc1b2.right = 384; wc1b2.bottom = 96;
                config.entries.add(wc1b2);
                Bounds wc1b3 = new Bounds(this);
                wc1b3.left = 1280; wc1b3.top = 64; wc1b3.right = 640; wc1b3.bottom = 64;
                config.entries.add(wc1b3);
                int[] wc1 = {0, 255, 252, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 44, 23, 24, 22, 21, 28, 29, 43, 34, 25, 36, 37, 38, 39, 40, 41, 42};
                for (int i = 0; i < wc1.length; i++) {
                    FontTask e = new FontTask(this);
                    e.count = wc1[i];
                    e.name = findEffectName(wc1[i]);
                    config.results.add(e);
                }
                return config;
            case 6:
                config = new FontGroups(this);
                Bounds wc2b1 = new Bounds(this);
                wc2b1.left = 1440; wc2b1.top = 128; wc2b1.right = 768; wc2b1.bottom = 128;
                config.entries.add(wc2b1);
                Bounds wc2b2 = new Bounds(this);
                wc2b2.left = 1728; wc2b2.top = 96; wc2b2.right = 960; wc2b2.bottom = 96;
                config.entries.add(wc2b2);
                Bounds wc2b3 = new Bounds(this);
                wc2b3.left = 2048; wc2b3.top = 64; wc2b3.right = 1472; wc2b3.bottom = 64;
                config.entries.add(wc2b3);
                int[] wc2 = {0, 255, 252, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 44, 23, 24, 22, 21, 28, 29, 43, 34, 25, 36, 37, 38, 39, 40, 41, 42};
                for (int i = 0; i < wc2.length; i++) {
                    FontTask e = new FontTask(this);
                    e.count = wc2[i];
                    e.name = findEffectName(wc2[i]);
                    config.results.add(e);
                }
                return config;
            case 7:
                config = new FontGroups(this);
                Bounds wd1b1 = new Bounds(this);
                wd1b1.left = 768; wd1b1.top = 256; wd1b1.right = 384; wd1b1.bottom = 256;
                config.entries.add(wd1b1);
                Bounds wd1b2 = new Bounds(this);
                wd1b2.left = 960; wd1b2.top = 192; wd1b2.right = 512; wd1b2.bottom = 192;
                config.entries.add(wd1b2);
                Bounds wd1b3 = new Bounds(this);
                wd1b3.left = 1184; wd1b3.top = 128; wd1b3.right = 704; wd1b3.bottom = 128;
                config.entries.add(wd1b3);
                Bounds wd1b4 = new Bounds(this);
                wd1b4.left = 1600; wd1b4.top = 64; wd1b4.right = 1152; wd1b4.bottom = 64;
                config.entries.add(wd1b4);
                int[] wd1 = {0, 255, 252, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 44, 23, 24, 22, 21, 28, 29, 43, 34, 25, 36, 37, 38, 39, 40, 41, 42};
                for (int i = 0; i < wd1.length; i++) {
                    FontTask e = new FontTask(this);
                    e.count = wd1[i];
                    e.name = findEffectName(wd1[i]);
                    config.results.add(e);
                }
                return config;
            // Index 8 repeats its left values in pairs, 2048 twice and then 4096 twice, each time
            // with a different top.
            case 8:
                config = new FontGroups(this);
                Bounds wd2b1 = new Bounds(this);
                wd2b1.left = 2048; wd2b1.top = 256; wd2b1.right = 1024; wd2b1.bottom = 256;
                config.entries.add(wd2b1);
                Bounds wd2b2 = new Bounds(this);
                wd2b2.left = 2048; wd2b2.top = 192; wd2b2.right = 1024; wd2b2.bottom = 192;
                config.entries.add(wd2b2);
                Bounds wd2b3 = new Bounds(this);
                wd2b3.left = 4096; wd2b3.top = 128; wd2b3.right = 2048; wd2b3.bottom = 128;
                config.entries.add(wd2b3);
                Bounds wd2b4 = new Bounds(this);
                wd2b4.left = 4096; wd2b4.top = 64; wd2b4.right = 2048; wd2b4.bottom = 64;
                config.entries.add(wd2b4);
                int[] wd2 = {0, 255, 252, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 44, 23, 24, 22, 21, 28, 29, 43, 34, 25, 36, 37, 38, 39, 40, 41, 42};
                for (int i = 0; i < wd2.length; i++) {
                    FontTask e = new FontTask(this);
                    e.count = wd2[i];
                    e.name = findEffectName(wd2[i]);
                    config.results.add(e);
                }
                return config;
            // Index 9 builds the same entries and effects as buildDefaultConfig, written out
            // inline.
            case 9:
                config = new FontGroups(this);
                Bounds we1b1 = new Bounds(this);
                we1b1.left = 1024; we1b1.top = 512; we1b1.right = 512; we1b1.bottom = 512;
                config.entries.add(we1b1);
                Bounds we1b2 = new Bounds(this);
                we1b2.left = 1024; we1b2.top = 384; we1b2.right = 512; we1b2.bottom = 384;
                config.entries.add(we1b2);
                Bounds we1b3 = new Bounds(this);
                we1b3.left = 2048; we1b3.top = 256; we1b3.right = 1024; we1b3.bottom = 256;
                config.entries.add(we1b3);
                Bounds we1b4 = new Bounds(this);
                we1b4.left = 4096; we1b4.top = 128; we1b4.right = 2048; we1b4.bottom = 128;
                config.entries.add(we1b4);
                int[] we1 = {0, 255, 252, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 44, 23, 24, 22, 21, 28, 29, 43, 34, 25, 36, 37, 38, 39, 40, 41, 42};
                for (int i = 0; i < we1.length; i++) {
                    FontTask e = new FontTask(this);
                    e.count = we1[i];
                    e.name = findEffectName(we1[i]);
                    config.results.add(e);
                }
                return config;
            // Index 10, the last code, gets the default layout, as does any unmatched code.
            case 10:
                return buildDefaultConfig();
            default:
                return buildDefaultConfig();
        }
    }

    /**
     * Fills the catalog before any method can call findEffectName; config stays null until
     * loadConfig runs.
     */
    public ScreenConfigLoader() {
        this.config = null;
        // The order of the add calls below sets the search order in findEffectName and matches the
        // order of the full 40-code effect lists.
        this.effects = new ArrayList();
        FontTask t;
        // Code 0 opens the catalog, followed by 255 and 252 and then 1 through 20 in order.
        t = new FontTask(this); t.count = 0; t.name = "随机"; this.effects.add(t);
        t = new FontTask(this); t.count = 255; t.name = "连续左移"; this.effects.add(t);
        t = new FontTask(this); t.count = 252; t.name = "连续右移"; this.effects.add(t);
        t = new FontTask(this); t.count = 1; t.name = "上移"; this.effects.add(t);
        t = new FontTask(this); t.count = 2; t.name = "下移"; this.effects.add(t);
        t = new FontTask(this); t.count = 3; t.name = "左移"; this.effects.add(t);
        t = new FontTask(this); t.count = 4; t.name = "右移"; this.effects.add(t);
        t = new FontTask(this); t.count = 5; t.name = "上拉幕"; this.effects.add(t);
        t = new FontTask(this); t.count = 6; t.name = "下拉幕"; this.effects.add(t);
        t = new FontTask(this); t.count = 7; t.name = "左拉幕"; this.effects.add(t);
        t = new FontTask(this); t.count = 8; t.name = "右拉幕"; this.effects.add(t);
        t = new FontTask(this); t.count = 9; t.name = "静止显示"; this.effects.add(t);
        t = new FontTask(this); t.count = 10; t.name = "左右合"; this.effects.add(t);
        t = new FontTask(this); t.count = 11; t.name = "上下合"; this.effects.add(t);
        t = new FontTask(this); t.count = 12; t.name = "四周向内"; this.effects.add(t);
        t = new FontTask(this); t.count = 13; t.name = "右下拉幕"; this.effects.add(t);
        t = new FontTask(this); t.count = 14; t.name = "右上拉幕"; this.effects.add(t);
        t = new FontTask(this); t.count = 15; t.name = "左上拉幕"; this.effects.add(t);
        t = new FontTask(this); t.count = 16; t.name = "左下拉幕"; this.effects.add(t);
        t = new FontTask(this); t.count = 17; t.name = "上百叶窗"; this.effects.add(t);
        t = new FontTask(this); t.count = 18; t.name = "下百叶窗"; this.effects.add(t);
        t = new FontTask(this); t.count = 19; t.name = "左百叶窗"; this.effects.add(t);
        t = new FontTask(this); t.count = 20; t.name = "右百叶窗"; this.effects.add(t);
        // From here the codes no longer follow numeric order (44, 23, 24, 22, 21 and so on), so a
        // code's value and its list position differ; findEffectName looks entries up by count, not
        // by position.
        t = new FontTask(this); t.count = 44; t.name = "闪烁"; this.effects.add(t);
        t = new FontTask(this); t.count = 23; t.name = "左上进入"; this.effects.add(t);
        t = new FontTask(this); t.count = 24; t.name = "左下进入"; this.effects.add(t);
        t = new FontTask(this); t.count = 22; t.name = "右上进入"; this.effects.add(t);
        t = new FontTask(this); t.count = 21; t.name = "右下进入"; this.effects.add(t);
        t = new FontTask(this); t.count = 28; t.name = "左拉伸"; this.effects.add(t);
        t = new FontTask(this); t.count = 29; t.name = "右拉伸"; this.effects.add(t);
        t = new FontTask(this); t.count = 43; t.name = "上位伸"; this.effects.add(t);
        t = new FontTask(this); t.count = 34; t.name = "下位伸"; this.effects.add(t);
        t = new FontTask(this); t.count = 25; t.name = "菱形进入"; this.effects.add(t);
        t = new FontTask(this); t.count = 36; t.name = "卷轴分开"; this.effects.add(t);
        t = new FontTask(this); t.count = 37; t.name = "卷轴闭合"; this.effects.add(t);
        t = new FontTask(this); t.count = 38; t.name = "左雷射"; this.effects.add(t);
        t = new FontTask(this); t.count = 39; t.name = "右雷射"; this.effects.add(t);
        t = new FontTask(this); t.count = 40; t.name = "上雷射"; this.effects.add(t);
        t = new FontTask(this); t.count = 41; t.name = "下雷射"; this.effects.add(t);
        // Last of the 40 entries. Codes 26, 27, 30 to 33 and 35 have no label here, so
        // findEffectName returns null for them.
        t = new FontTask(this); t.count = 42; t.name = "飘雪"; this.effects.add(t);
    }
}
