/*
 * Declares 80 public static final int constants, em0 through em79, and nothing else. The values go
 * up by exactly one per field in the order written, from 2131231209 to 2131231288. That order
 * sorts the names as text, not by their number. Each field is a constant variable with a literal
 * initializer, so Java copies its value into every class that reads it at compile time. A changed
 * value therefore reaches those readers only after they are recompiled.
 */
package com.daldevex.mobile;

public final class R$drawable {
    public static final int em0 = 2131231209;
    public static final int em1 = 2131231210;
    /**
     * em10 comes right after em1 and equals em1 + 1 (2131231211), because the names sort as
     * strings: em0, em1, em10 through em19, then em2.
     */
    public static final int em10 = 2131231211;
    public static final int em11 = 2131231212;
    public static final int em12 = 2131231213;
    public static final int em13 = 2131231214;
    public static final int em14 = 2131231215;
    public static final int em15 = 2131231216;
    public static final int em16 = 2131231217;
    public static final int em17 = 2131231218;
    public static final int em18 = 2131231219;
    public static final int em19 = 2131231220;
    /**
     * em2 comes after em19, so its value is em19 + 1 = 2131231221, not em1 + 1. The number in a
     * name cannot simply be added to em0 to get the field's value.
     */
    public static final int em2 = 2131231221;
    public static final int em20 = 2131231222;
    public static final int em21 = 2131231223;
    public static final int em22 = 2131231224;
    public static final int em23 = 2131231225;
    public static final int em24 = 2131231226;
    public static final int em25 = 2131231227;
    public static final int em26 = 2131231228;
    public static final int em27 = 2131231229;
    public static final int em28 = 2131231230;
    public static final int em29 = 2131231231;
    public static final int em3 = 2131231232;
    public static final int em30 = 2131231233;
    public static final int em31 = 2131231234;
    public static final int em32 = 2131231235;
    public static final int em33 = 2131231236;
    public static final int em34 = 2131231237;
    public static final int em35 = 2131231238;
    public static final int em36 = 2131231239;
    public static final int em37 = 2131231240;
    public static final int em38 = 2131231241;
    public static final int em39 = 2131231242;
    public static final int em4 = 2131231243;
    public static final int em40 = 2131231244;
    public static final int em41 = 2131231245;
    public static final int em42 = 2131231246;
    public static final int em43 = 2131231247;
    public static final int em44 = 2131231248;
    public static final int em45 = 2131231249;
    public static final int em46 = 2131231250;
    public static final int em47 = 2131231251;
    public static final int em48 = 2131231252;
    public static final int em49 = 2131231253;
    public static final int em5 = 2131231254;
    public static final int em50 = 2131231255;
    public static final int em51 = 2131231256;
    public static final int em52 = 2131231257;
    public static final int em53 = 2131231258;
    public static final int em54 = 2131231259;
    public static final int em55 = 2131231260;
    public static final int em56 = 2131231261;
    public static final int em57 = 2131231262;
    public static final int em58 = 2131231263;
    public static final int em59 = 2131231264;
    public static final int em6 = 2131231265;
    public static final int em60 = 2131231266;
    public static final int em61 = 2131231267;
    public static final int em62 = 2131231268;
    public static final int em63 = 2131231269;
    public static final int em64 = 2131231270;
    public static final int em65 = 2131231271;
    public static final int em66 = 2131231272;
    public static final int em67 = 2131231273;
    public static final int em68 = 2131231274;
    public static final int em69 = 2131231275;
    public static final int em7 = 2131231276;
    public static final int em70 = 2131231277;
    public static final int em71 = 2131231278;
    public static final int em72 = 2131231279;
    public static final int em73 = 2131231280;
    public static final int em74 = 2131231281;
    public static final int em75 = 2131231282;
    public static final int em76 = 2131231283;
    public static final int em77 = 2131231284;
    public static final int em78 = 2131231285;
    public static final int em79 = 2131231286;
    public static final int em8 = 2131231287;
    /**
     * em9 is last in text order, so it holds the top value, em0 + 79 = 2131231288. em79 sits two
     * places earlier at 2131231286.
     */
    public static final int em9 = 2131231288;
}
