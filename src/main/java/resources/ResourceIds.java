/*
 * Declares int constants grouped in nested classes, plus StyleableIds, which adds int arrays and
 * small index constants. Every value outside StyleableIds starts with 0x7f and stays below
 * 0x80000000, so all are positive ints. Within one class, all values share the same upper 16 bits,
 * for example 0x7f04 throughout AttrIds. No code runs beyond building the arrays when StyleableIds
 * loads, and private constructors block instances.
 */
package resources;

public final class ResourceIds {
    /**
     * Private, so ResourceIds is reached only through its nested classes.
     */
    private ResourceIds() {}
    /**
     * Twenty-one ascending values. Five of the StyleableIds arrays repeat some of them as
     * literals, so changing one here leaves those arrays unchanged.
     */
    public static final class AttrIds {
        /**
         * attrA is the fourth entry of styleableArrA; attrB appears in no array.
         */
        public static final int attrA = 0x7f040036;
        public static final int attrB = 0x7f0400ca;
        /**
         * attrC, attrJ, attrK, attrL and attrU are, in that order, the last five entries of
         * styleableArrZ.
         */
        public static final int attrC = 0x7f040125;
        /**
         * attrD to attrI are the first six entries of styleableArrR, in order.
         */
        public static final int attrD = 0x7f040127;
        public static final int attrE = 0x7f040128;
        public static final int attrF = 0x7f040129;
        public static final int attrG = 0x7f04012a;
        public static final int attrH = 0x7f04012b;
        public static final int attrI = 0x7f04012c;
        public static final int attrJ = 0x7f04012e;
        public static final int attrK = 0x7f04012f;
        public static final int attrL = 0x7f040130;
        /**
         * attrM and attrT are the two entries of styleableArrG.
         */
        public static final int attrM = 0x7f04015a;
        /**
         * attrN to attrS are the last six entries of styleableArrJ.
         */
        public static final int attrN = 0x7f040163;
        public static final int attrO = 0x7f040164;
        public static final int attrP = 0x7f040165;
        public static final int attrQ = 0x7f040194;
        public static final int attrR = 0x7f04019e;
        public static final int attrS = 0x7f04019f;
        public static final int attrT = 0x7f040250;
        public static final int attrU = 0x7f0402aa;
        private AttrIds() {}
    }
    /**
     * Seven ascending values starting 0x7f06; none of them appear in the arrays.
     */
    public static final class ColorIds {
        public static final int colorA = 0x7f0600b5;
        public static final int colorB = 0x7f0600b6;
        public static final int colorC = 0x7f0600b8;
        public static final int colorD = 0x7f0600d3;
        public static final int colorE = 0x7f0600e4;
        public static final int colorF = 0x7f0600e9;
        public static final int colorG = 0x7f0600ea;
        private ColorIds() {}
    }
    /**
     * Twenty-six values in three runs that step by one: dimenA to dimenG from 0x7f07007a to
     * 0x7f070080, dimenH to dimenV from 0x7f0700be to 0x7f0700cc, and dimenW to dimenZ from
     * 0x7f0700e5 to 0x7f0700e8.
     */
    public static final class DimenIds {
        public static final int dimenA = 0x7f07007a;
        public static final int dimenB = 0x7f07007b;
        public static final int dimenC = 0x7f07007c;
        public static final int dimenD = 0x7f07007d;
        public static final int dimenE = 0x7f07007e;
        public static final int dimenF = 0x7f07007f;
        public static final int dimenG = 0x7f070080;
        public static final int dimenH = 0x7f0700be;
        public static final int dimenI = 0x7f0700bf;
        public static final int dimenJ = 0x7f0700c0;
        public static final int dimenK = 0x7f0700c1;
        public static final int dimenL = 0x7f0700c2;
        public static final int dimenM = 0x7f0700c3;
        public static final int dimenN = 0x7f0700c4;
        public static final int dimenO = 0x7f0700c5;
        public static final int dimenP = 0x7f0700c6;
        public static final int dimenQ = 0x7f0700c7;
        public static final int dimenR = 0x7f0700c8;
        public static final int dimenS = 0x7f0700c9;
        public static final int dimenT = 0x7f0700ca;
        public static final int dimenU = 0x7f0700cb;
        public static final int dimenV = 0x7f0700cc;
        public static final int dimenW = 0x7f0700e5;
        public static final int dimenX = 0x7f0700e6;
        public static final int dimenY = 0x7f0700e7;
        public static final int dimenZ = 0x7f0700e8;
        private DimenIds() {}
    }
    /**
     * Twelve ascending values starting 0x7f08. The step is one, except that layoutA to layoutB and
     * layoutG to layoutH each skip one value.
     */
    public static final class LayoutIds {
        public static final int layoutA = 0x7f0800eb;
        public static final int layoutB = 0x7f0800ed;
        public static final int layoutC = 0x7f0800ee;
        public static final int layoutD = 0x7f0800ef;
        public static final int layoutE = 0x7f0800f0;
        public static final int layoutF = 0x7f0800f1;
        public static final int layoutG = 0x7f0800f2;
        public static final int layoutH = 0x7f0800f4;
        public static final int layoutI = 0x7f0800f5;
        public static final int layoutJ = 0x7f0800f6;
        public static final int layoutK = 0x7f0800f7;
        public static final int layoutL = 0x7f0800f8;
        private LayoutIds() {}
    }
    /**
     * Forty values starting 0x7f09, not declared in numeric order. viewA to viewZ ascend from
     * 0x7f09003e to 0x7f090333, and viewUpperA to viewUpperN go on upward from 0x7f090334, the
     * value right after viewZ.
     */
    public static final class ViewIds {
        public static final int viewUpperA = 0x7f090334;
        public static final int viewUpperB = 0x7f0903a8;
        public static final int viewUpperC = 0x7f0903ac;
        public static final int viewUpperD = 0x7f0903ad;
        public static final int viewUpperE = 0x7f090425;
        public static final int viewUpperF = 0x7f09042b;
        public static final int viewUpperG = 0x7f09045c;
        public static final int viewUpperH = 0x7f09045d;
        public static final int viewUpperI = 0x7f09045e;
        public static final int viewUpperJ = 0x7f09046c;
        public static final int viewUpperK = 0x7f09046e;
        public static final int viewUpperL = 0x7f0904a1;
        public static final int viewUpperM = 0x7f0904a3;
        public static final int viewUpperN = 0x7f0904b4;
        public static final int viewA = 0x7f09003e;
        public static final int viewB = 0x7f090049;
        public static final int viewC = 0x7f09004b;
        public static final int viewD = 0x7f09004c;
        public static final int viewE = 0x7f090052;
        public static final int viewF = 0x7f090053;
        public static final int viewG = 0x7f0900b6;
        public static final int viewH = 0x7f09011c;
        public static final int viewI = 0x7f090129;
        public static final int viewJ = 0x7f090171;
        public static final int viewK = 0x7f090185;
        public static final int viewL = 0x7f0901fb;
        public static final int viewM = 0x7f0901fc;
        public static final int viewN = 0x7f090212;
        public static final int viewO = 0x7f09024d;
        public static final int viewP = 0x7f090253;
        public static final int viewQ = 0x7f090275;
        public static final int viewR = 0x7f09027b;
        public static final int viewS = 0x7f0902e5;
        public static final int viewT = 0x7f0902e9;
        public static final int viewU = 0x7f0902ea;
        public static final int viewV = 0x7f090312;
        public static final int viewW = 0x7f09032c;
        public static final int viewX = 0x7f09032d;
        public static final int viewY = 0x7f090332;
        public static final int viewZ = 0x7f090333;
        private ViewIds() {}
    }
    /**
     * Two values starting 0x7f0a, seven apart.
     */
    public static final class AnimatorIds {
        public static final int animatorA = 0x7f0a0002;
        public static final int animatorB = 0x7f0a0009;
        private AnimatorIds() {}
    }
    /**
     * Fifteen values starting 0x7f0c. menuA and menuB are adjacent, then menuC to menuO step by
     * one from 0x7f0c00cf to 0x7f0c00db.
     */
    public static final class MenuIds {
        public static final int menuA = 0x7f0c00cb;
        public static final int menuB = 0x7f0c00cc;
        public static final int menuC = 0x7f0c00cf;
        public static final int menuD = 0x7f0c00d0;
        public static final int menuE = 0x7f0c00d1;
        public static final int menuF = 0x7f0c00d2;
        public static final int menuG = 0x7f0c00d3;
        public static final int menuH = 0x7f0c00d4;
        public static final int menuI = 0x7f0c00d5;
        public static final int menuJ = 0x7f0c00d6;
        public static final int menuK = 0x7f0c00d7;
        public static final int menuL = 0x7f0c00d8;
        public static final int menuM = 0x7f0c00d9;
        public static final int menuN = 0x7f0c00da;
        public static final int menuO = 0x7f0c00db;
        private MenuIds() {}
    }
    /**
     * One value, starting 0x7f10.
     */
    public static final class RawIds {
        public static final int rawA = 0x7f1004ff;
        private RawIds() {}
    }
    /**
     * Thirteen values starting 0x7f11. stringA to stringJ step by one from 0x7f1100fd to
     * 0x7f110106.
     */
    public static final class StringIds {
        public static final int stringA = 0x7f1100fd;
        public static final int stringB = 0x7f1100fe;
        public static final int stringC = 0x7f1100ff;
        public static final int stringD = 0x7f110100;
        public static final int stringE = 0x7f110101;
        public static final int stringF = 0x7f110102;
        public static final int stringG = 0x7f110103;
        public static final int stringH = 0x7f110104;
        public static final int stringI = 0x7f110105;
        public static final int stringJ = 0x7f110106;
        /**
         * stringK to stringM restart at 0x7f110178 and step by one.
         */
        public static final int stringK = 0x7f110178;
        public static final int stringL = 0x7f110179;
        public static final int stringM = 0x7f11017a;
        private StringIds() {}
    }
    /**
     * Seven int arrays plus runs of index constants, each run counting up from 0. The runs have
     * lengths 10, 12, 2, 5, 2, 7 and 7, the same set of lengths as the arrays have.
     */
    public static final class StyleableIds {
        /**
         * A to J run 0 to 9, matching the ten entries of styleableArrZ, the only array of that
         * length.
         */
        public static final int styleableIndexA = 0;
        public static final int styleableIndexB = 1;
        public static final int styleableIndexC = 2;
        public static final int styleableIndexD = 3;
        public static final int styleableIndexE = 4;
        public static final int styleableIndexF = 5;
        public static final int styleableIndexG = 6;
        public static final int styleableIndexH = 7;
        public static final int styleableIndexI = 8;
        public static final int styleableIndexJ = 9;
        /**
         * L to W run 0 to 11, matching styleableArrK, the only twelve-entry array. Any index at or
         * past an array's length throws ArrayIndexOutOfBoundsException when used as a subscript.
         */
        public static final int styleableIndexL = 0;
        public static final int styleableIndexM = 1;
        public static final int styleableIndexN = 2;
        public static final int styleableIndexO = 3;
        public static final int styleableIndexP = 4;
        public static final int styleableIndexQ = 5;
        public static final int styleableIndexR = 6;
        public static final int styleableIndexS = 7;
        public static final int styleableIndexT = 8;
        public static final int styleableIndexU = 9;
        public static final int styleableIndexV = 10;
        public static final int styleableIndexW = 11;
        /**
         * Y and Z cover two positions, as do LowerH and LowerI; styleableArrG and styleableArrX
         * have two entries each.
         */
        public static final int styleableIndexY = 0;
        public static final int styleableIndexZ = 1;
        /**
         * LowerB to LowerF run 0 to 4, matching styleableArrA, the only five-entry array.
         */
        public static final int styleableIndexLowerB = 0;
        public static final int styleableIndexLowerC = 1;
        public static final int styleableIndexLowerD = 2;
        public static final int styleableIndexLowerE = 3;
        public static final int styleableIndexLowerF = 4;
        public static final int styleableIndexLowerH = 0;
        public static final int styleableIndexLowerI = 1;
        /**
         * LowerK to LowerQ, like LowerS to LowerY, run 0 to 6; styleableArrJ and styleableArrR
         * both have seven entries.
         */
        public static final int styleableIndexLowerK = 0;
        public static final int styleableIndexLowerL = 1;
        public static final int styleableIndexLowerM = 2;
        public static final int styleableIndexLowerN = 3;
        public static final int styleableIndexLowerO = 4;
        public static final int styleableIndexLowerP = 5;
        public static final int styleableIndexLowerQ = 6;
        public static final int styleableIndexLowerS = 0;
        public static final int styleableIndexLowerT = 1;
        public static final int styleableIndexLowerU = 2;
        public static final int styleableIndexLowerV = 3;
        public static final int styleableIndexLowerW = 4;
        public static final int styleableIndexLowerX = 5;
        public static final int styleableIndexLowerY = 6;

        /**
         * Entries ascend here, as in every array below. Inserting an entry shifts all later
         * positions up one, so the later constants in the matching index run would need the same
         * shift.
         */
        public static final int[] styleableArrA = new int[] {
                0x010101a5, 0x0101031f, 0x01010647, 0x7f040036, 0x7f04015c
        };
        /**
         * Only attrM then attrT, by value.
         */
        public static final int[] styleableArrG = new int[] {
                0x7f04015a, 0x7f040250
        };
        /**
         * One 0x0101 value, then six AttrIds values.
         */
        public static final int[] styleableArrJ = new int[] {
                0x010100b3, 0x7f040163, 0x7f040164, 0x7f040165, 0x7f040194,
                0x7f04019e, 0x7f04019f
        };
        /**
         * Seven consecutive 0x7f04 values.
         */
        public static final int[] styleableArrR = new int[] {
                0x7f040127, 0x7f040128, 0x7f040129, 0x7f04012a, 0x7f04012b,
                0x7f04012c, 0x7f04012d
        };
        /**
         * Five 0x0101 values, then five AttrIds values.
         */
        public static final int[] styleableArrZ = new int[] {
                0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570,
                0x7f040125, 0x7f04012e, 0x7f04012f, 0x7f040130, 0x7f0402aa
        };
        /**
         * Twelve entries, all starting 0x0101.
         */
        public static final int[] styleableArrK = new int[] {
                0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3,
                0x010101a4, 0x01010201, 0x0101020b, 0x01010510, 0x01010511,
                0x01010512, 0x01010513
        };
        /**
         * Two 0x0101 entries; the first also opens styleableArrA.
         */
        public static final int[] styleableArrX = new int[] {
                0x010101a5, 0x01010514
        };

        private StyleableIds() {}
    }
}
