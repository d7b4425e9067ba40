/*
 * Holds fixed integer resource identifiers, grouped into nested classes by resource kind, with no
 * behaviour of their own. Every class here has a private constructor and only public static final
 * fields. Styleables pairs each int array with INDEX_ constants that give positions in the array
 * declared just before them, the form TypedArray lookups from obtainStyledAttributes use. Many
 * Styleables entries repeat values that also appear in Attributes, so changing one of those values
 * means checking both places. NotificationHelper reads its resources through its imported R class,
 * not through these constants.
 */
package app.resources;

/**
 * The private constructor and the final modifier prevent instantiation and subclassing; only the
 * static members are ever used.
 */
public final class AppResources {
    private AppResources() {
    }

    /**
     * Each array's values are in ascending numeric order. Inserting or removing an entry shifts
     * every later position, so the matching INDEX_ constants would have to be renumbered to keep
     * pointing at the same entries.
     */
    public static final class Styleables {
        private Styleables() {
        }

        /**
         * Five entries read through INDEX_A to INDEX_E (0 to 4); the entry at INDEX_D has the same
         * value as ATTR_A.
         */
        public static final int[] ARRAY_A = {16843173, 16843551, 16844359, 2130968630, 2130968924};
        public static final int INDEX_A = 0;
        public static final int INDEX_B = 1;
        public static final int INDEX_C = 2;
        public static final int INDEX_D = 3;
        public static final int INDEX_E = 4;
        /**
         * Two entries, equal to ATTR_M and ATTR_T, read through INDEX_F (0) and INDEX_G (1).
         */
        public static final int[] ARRAY_G = {2130968922, 2130969168};
        public static final int INDEX_F = 0;
        public static final int INDEX_G = 1;
        /**
         * Seven entries, INDEX_H to INDEX_N (0 to 6); positions 1 to 6 hold the same values as
         * ATTR_N to ATTR_S in order.
         */
        public static final int[] ARRAY_J = {16842931, 2130968931, 2130968932, 2130968933, 2130968980, 2130968990,
                2130968991};
        public static final int INDEX_H = 0;
        public static final int INDEX_I = 1;
        public static final int INDEX_J = 2;
        public static final int INDEX_K = 3;
        public static final int INDEX_L = 4;
        public static final int INDEX_M = 5;
        public static final int INDEX_N = 6;
        /**
         * Seven entries, INDEX_O to INDEX_U (0 to 6); the first six equal ATTR_D to ATTR_I, while
         * the last value has no Attributes constant.
         */
        public static final int[] ARRAY_R = {2130968871, 2130968872, 2130968873, 2130968874, 2130968875, 2130968876,
                2130968877};
        public static final int INDEX_O = 0;
        public static final int INDEX_P = 1;
        public static final int INDEX_Q = 2;
        public static final int INDEX_R = 3;
        public static final int INDEX_S = 4;
        public static final int INDEX_T = 5;
        public static final int INDEX_U = 6;
        /**
         * Two entries, INDEX_V (0) and INDEX_W (1); the first value is the same as the first entry
         * of ARRAY_A.
         */
        public static final int[] ARRAY_X = {16843173, 16844052};
        public static final int INDEX_V = 0;
        public static final int INDEX_W = 1;
        /**
         * Ten entries, INDEX_Y to INDEX_h (0 to 9); positions 5 to 9 equal ATTR_C, ATTR_J, ATTR_K,
         * ATTR_L and ATTR_U.
         */
        public static final int[] ARRAY_Z = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968869, 2130968878,
                2130968879, 2130968880, 2130969258};
        public static final int INDEX_Y = 0;
        public static final int INDEX_Z = 1;
        public static final int INDEX_a = 2;
        public static final int INDEX_b = 3;
        public static final int INDEX_c = 4;
        public static final int INDEX_d = 5;
        public static final int INDEX_e = 6;
        public static final int INDEX_f = 7;
        public static final int INDEX_g = 8;
        public static final int INDEX_h = 9;
        /**
         * Twelve entries with indices 0 to 11, named INDEX_i, INDEX_j, then INDEX_l through
         * INDEX_u; no Attributes constant appears among its values.
         */
        public static final int[] ARRAY_k = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
                16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int INDEX_i = 0;
        public static final int INDEX_j = 1;
        public static final int INDEX_l = 2;
        public static final int INDEX_m = 3;
        public static final int INDEX_n = 4;
        public static final int INDEX_o = 5;
        public static final int INDEX_p = 6;
        public static final int INDEX_q = 7;
        public static final int INDEX_r = 8;
        public static final int INDEX_s = 9;
        public static final int INDEX_t = 10;
        public static final int INDEX_u = 11;
    }

    /**
     * Thirty-five view ids, all with distinct values; the uppercase-named ids hold larger values
     * than every lowercase-named one.
     */
    public static final class Ids {
        private Ids() {
        }

        public static final int ID_A = 2131297317;
        public static final int ID_B = 2131297372;
        public static final int ID_C = 2131297373;
        public static final int ID_D = 2131297374;
        public static final int ID_E = 2131297388;
        public static final int ID_F = 2131297390;
        public static final int ID_G = 2131297441;
        public static final int ID_H = 2131297443;
        public static final int ID_I = 2131297460;
        public static final int ID_a = 2131296329;
        public static final int ID_b = 2131296331;
        public static final int ID_c = 2131296332;
        public static final int ID_d = 2131296338;
        public static final int ID_e = 2131296339;
        public static final int ID_f = 2131296438;
        public static final int ID_g = 2131296540;
        public static final int ID_h = 2131296553;
        public static final int ID_i = 2131296645;
        public static final int ID_j = 2131296763;
        public static final int ID_k = 2131296786;
        public static final int ID_l = 2131296845;
        public static final int ID_m = 2131296851;
        public static final int ID_n = 2131296885;
        public static final int ID_o = 2131296891;
        public static final int ID_p = 2131296997;
        public static final int ID_q = 2131297001;
        public static final int ID_r = 2131297002;
        public static final int ID_s = 2131297068;
        public static final int ID_t = 2131297069;
        public static final int ID_u = 2131297074;
        public static final int ID_v = 2131297075;
        public static final int ID_w = 2131297076;
        public static final int ID_x = 2131297192;
        public static final int ID_y = 2131297196;
        public static final int ID_z = 2131297197;
    }

    /**
     * Twenty-one attribute ids, ATTR_A to ATTR_U; all except ATTR_B also appear in at least one
     * Styleables array.
     */
    public static final class Attributes {
        private Attributes() {
        }

        public static final int ATTR_A = 2130968630;
        public static final int ATTR_B = 2130968778;
        public static final int ATTR_C = 2130968869;
        public static final int ATTR_D = 2130968871;
        public static final int ATTR_E = 2130968872;
        public static final int ATTR_F = 2130968873;
        public static final int ATTR_G = 2130968874;
        public static final int ATTR_H = 2130968875;
        public static final int ATTR_I = 2130968876;
        public static final int ATTR_J = 2130968878;
        public static final int ATTR_K = 2130968879;
        public static final int ATTR_L = 2130968880;
        public static final int ATTR_M = 2130968922;
        public static final int ATTR_N = 2130968931;
        public static final int ATTR_O = 2130968932;
        public static final int ATTR_P = 2130968933;
        public static final int ATTR_Q = 2130968980;
        public static final int ATTR_R = 2130968990;
        public static final int ATTR_S = 2130968991;
        public static final int ATTR_T = 2130969168;
        public static final int ATTR_U = 2130969258;
    }

    /**
     * Four color resource ids.
     */
    public static final class Colors {
        private Colors() {
        }

        public static final int COLOR_A = 2131099829;
        public static final int COLOR_B = 2131099830;
        public static final int COLOR_C = 2131099876;
        public static final int COLOR_D = 2131099882;
    }

    /**
     * Two runs of consecutive values: DIMEN_A to DIMEN_G span seven ids, and DIMEN_H to DIMEN_V
     * span fifteen.
     */
    public static final class Dimensions {
        private Dimensions() {
        }

        public static final int DIMEN_A = 2131165306;
        public static final int DIMEN_B = 2131165307;
        public static final int DIMEN_C = 2131165308;
        public static final int DIMEN_D = 2131165309;
        public static final int DIMEN_E = 2131165310;
        public static final int DIMEN_F = 2131165311;
        public static final int DIMEN_G = 2131165312;
        public static final int DIMEN_H = 2131165374;
        public static final int DIMEN_I = 2131165375;
        public static final int DIMEN_J = 2131165376;
        public static final int DIMEN_K = 2131165377;
        public static final int DIMEN_L = 2131165378;
        public static final int DIMEN_M = 2131165379;
        public static final int DIMEN_N = 2131165380;
        public static final int DIMEN_O = 2131165381;
        public static final int DIMEN_P = 2131165382;
        public static final int DIMEN_Q = 2131165383;
        public static final int DIMEN_R = 2131165384;
        public static final int DIMEN_S = 2131165385;
        public static final int DIMEN_T = 2131165386;
        public static final int DIMEN_U = 2131165387;
        public static final int DIMEN_V = 2131165388;
    }

    /**
     * Twelve drawable ids, mostly consecutive; the values skip one number after DRAWABLE_A and one
     * after DRAWABLE_G.
     */
    public static final class Drawables {
        private Drawables() {
        }

        public static final int DRAWABLE_A = 2131230955;
        public static final int DRAWABLE_B = 2131230957;
        public static final int DRAWABLE_C = 2131230958;
        public static final int DRAWABLE_D = 2131230959;
        public static final int DRAWABLE_E = 2131230960;
        public static final int DRAWABLE_F = 2131230961;
        public static final int DRAWABLE_G = 2131230962;
        public static final int DRAWABLE_H = 2131230964;
        public static final int DRAWABLE_I = 2131230965;
        public static final int DRAWABLE_J = 2131230966;
        public static final int DRAWABLE_K = 2131230967;
        public static final int DRAWABLE_L = 2131230968;
    }

    /**
     * Eight style ids, in two runs: STYLE_A to STYLE_E, then STYLE_F to STYLE_H, which are
     * consecutive.
     */
    public static final class Styles {
        private Styles() {
        }

        public static final int STYLE_A = 2131820797;
        public static final int STYLE_B = 2131820798;
        public static final int STYLE_C = 2131820800;
        public static final int STYLE_D = 2131820803;
        public static final int STYLE_E = 2131820805;
        public static final int STYLE_F = 2131820920;
        public static final int STYLE_G = 2131820921;
        public static final int STYLE_H = 2131820922;
    }

    /**
     * One string id; it is separate from the R.Strings members that NotificationHelper reads.
     */
    public static final class Strings {
        private Strings() {
        }

        public static final int STRING_A = 2131756287;
    }

    /**
     * One integer resource id.
     */
    public static final class Integers {
        private Integers() {
        }

        public static final int INTEGER_A = 2131361801;
    }

    /**
     * Six layout ids, forming three consecutive pairs.
     */
    public static final class Layouts {
        private Layouts() {
        }

        public static final int LAYOUT_A = 2131493067;
        public static final int LAYOUT_B = 2131493068;
        public static final int LAYOUT_C = 2131493077;
        public static final int LAYOUT_D = 2131493078;
        public static final int LAYOUT_E = 2131493082;
        public static final int LAYOUT_F = 2131493083;
    }
}
