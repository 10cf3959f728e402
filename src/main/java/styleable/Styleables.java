/*
 * Static integer arrays grouped by name, with no logic of their own. Every array is sorted in
 * ascending numeric order. In each array that mixes 0x0101xxxx and 0x7f03xxxx values, the 0x0101
 * group therefore comes first.
 */
package styleable;

/**
 * Abstract with only static members, so it serves as a namespace and cannot be instantiated
 * itself.
 */
public abstract class Styleables {

    /**
     * As with every array here, the reference is final but the elements are not, so a write into
     * an array changes it for every reader. An entry's position is its index, so inserting or
     * removing a value shifts every later index.
     */
    public static final int[] attrsCommon = new int[]{
            0x7f030048, 0x7f03004f, 0x7f030050, 0x7f03013f,
            0x7f030140, 0x7f030141, 0x7f030142, 0x7f030143,
            0x7f030144, 0x7f030195, 0x7f0301a8, 0x7f0301a9,
            0x7f0301c9, 0x7f030241, 0x7f030249, 0x7f03024f,
            0x7f030250, 0x7f030254, 0x7f030267, 0x7f03027e,
            0x7f0302fb, 0x7f030392, 0x7f0303c4, 0x7f0303cb,
            0x7f0303cc, 0x7f030444, 0x7f030448, 0x7f0304d0,
            0x7f0304de,
    };
    /**
     * This array and attrsAndroidCheckable hold one value each, so index 0 is their only valid
     * position.
     */
    public static final int[] attrsAndroidAlpha = new int[]{
            0x10100b3,
    };
    public static final int[] attrsAndroidCheckable = new int[]{
            0x101013f,
    };
    /**
     * Five of these six values also appear in attrsCommon, and only 0x7f0300ea is unique to this
     * array, so changing a shared value means editing both arrays.
     */
    public static final int[] attrsAlert = new int[]{
            0x7f030048, 0x7f03004f, 0x7f0300ea, 0x7f030241,
            0x7f030448, 0x7f0304de,
    };
    /**
     * One 0x0101 value comes first, followed by seven 0x7f03 values, keeping the ascending order.
     */
    public static final int[] attrsAnimatedButton = new int[]{
            0x10100f2, 0x7f030094, 0x7f030097, 0x7f0302f0,
            0x7f0302f1, 0x7f03038e, 0x7f03040c,
            0x7f030414,
    };
    public static final int[] attrsBadge = new int[]{
            0x1010119, 0x7f030426, 0x7f0304cd, 0x7f0304ce,
    };
    public static final int[] attrsBottomNav = new int[]{
            0x1010142, 0x7f0304c7, 0x7f0304c8, 0x7f0304c9,
    };
    /**
     * Every value here is in the 0x0101 range; 0x1010034 also opens attrsChip.
     */
    public static final int[] attrsCompoundButton = new int[]{
            0x1010034, 0x101016d, 0x101016e, 0x101016f,
            0x1010170, 0x1010392, 0x1010393,
    };
    /**
     * Its last four values are also the last four of attrsTabLayout, in the same order.
     */
    public static final int[] attrsChip = new int[]{
            0x1010034, 0x7f030041, 0x7f030042, 0x7f030043,
            0x7f030044, 0x7f030045, 0x7f0301b5, 0x7f0301b6,
            0x7f0301b7, 0x7f0301b8, 0x7f0301ba, 0x7f0301bb,
            0x7f0301bc, 0x7f0301bd, 0x7f0301cd, 0x7f030206,
            0x7f03022a, 0x7f030233, 0x7f03029a, 0x7f0302e9,
            0x7f030472, 0x7f0304a9,
    };
    /**
     * By far the longest array; when inserting here, check both neighbours so that the ascending
     * order holds.
     */
    public static final int[] attrsFragment = new int[]{
            0x1010057, 0x10100ae, 0x7f030002, 0x7f030003,
            0x7f030004, 0x7f030005, 0x7f030006, 0x7f030007,
            0x7f030008, 0x7f030009, 0x7f03000a, 0x7f03000b,
            0x7f03000c, 0x7f03000d, 0x7f03000e, 0x7f030010,
            0x7f030011, 0x7f030012, 0x7f030013, 0x7f030014,
            0x7f030015, 0x7f030016, 0x7f030017, 0x7f030018,
            0x7f030019, 0x7f03001a, 0x7f03001b, 0x7f03001c,
            0x7f03001d, 0x7f03001e, 0x7f03001f, 0x7f030020,
            0x7f030021, 0x7f030022, 0x7f030027, 0x7f030029,
            0x7f03002a, 0x7f03002b, 0x7f03002c, 0x7f03003e,
            0x7f030079, 0x7f03008c, 0x7f03008d, 0x7f03008e,
            0x7f03008f, 0x7f030090, 0x7f030099, 0x7f03009a,
            0x7f0300b5, 0x7f0300c0, 0x7f0300f7, 0x7f0300f8,
            0x7f0300f9, 0x7f0300fb, 0x7f0300fc, 0x7f0300fd,
            0x7f0300fe, 0x7f030117, 0x7f030119, 0x7f03012f,
            0x7f03014e, 0x7f0301a5, 0x7f0301a6, 0x7f0301a7,
            0x7f0301ab, 0x7f0301b0, 0x7f0301c2, 0x7f0301c3,
            0x7f0301c6, 0x7f0301c7, 0x7f0301c8, 0x7f03024f,
            0x7f030261, 0x7f0302ec, 0x7f0302ed, 0x7f0302ee,
            0x7f0302ef, 0x7f0302f2, 0x7f0302f3, 0x7f0302f4,
            0x7f0302f5, 0x7f0302f6, 0x7f0302f7, 0x7f0302f8,
            0x7f0302f9, 0x7f0302fa, 0x7f0303ad, 0x7f0303ae,
            0x7f0303af, 0x7f0303c3, 0x7f0303c5, 0x7f0303d3,
            0x7f0303d5, 0x7f0303d6, 0x7f0303d7, 0x7f0303f0,
            0x7f0303f1, 0x7f0303f2, 0x7f0303f3, 0x7f03041e,
            0x7f03041f, 0x7f03044f, 0x7f030489, 0x7f03048b,
            0x7f03048c, 0x7f03048d, 0x7f03048f, 0x7f030490,
            0x7f030491, 0x7f030492, 0x7f03049d, 0x7f03049e,
            0x7f0304e1, 0x7f0304e2, 0x7f0304e4, 0x7f0304e5,
            0x7f03050c, 0x7f03051a, 0x7f03051b, 0x7f03051c,
            0x7f03051d, 0x7f03051e, 0x7f03051f, 0x7f030520,
            0x7f030521, 0x7f030522, 0x7f030523,
    };
    public static final int[] attrsGuideline = new int[]{
            0x7f03002d,
    };
    public static final int[] attrsHorizontalLayout = new int[]{
            0x1010108, 0x7f0300b2, 0x7f0300b3, 0x7f0300b4,
    };
    public static final int[] attrsIndicator = new int[]{
            0x1010107, 0x7f030091, 0x7f03009b, 0x7f03009c,
    };
    /**
     * Shares 0x10100af with attrsText and 0x7f0301a9 with attrsCommon.
     */
    public static final int[] attrsKeyboard = new int[]{
            0x10100af, 0x10100c4, 0x1010126, 0x1010127,
            0x1010128, 0x7f0301a9, 0x7f0301ae, 0x7f030350,
            0x7f030407,
    };
    public static final int[] attrsLinearLayout = new int[]{
            0x10102ac, 0x10102ad,
    };
    /**
     * Its first five values also appear in attrsPreference; 0x10101e0 does not.
     */
    public static final int[] attrsMenu = new int[]{
            0x101000e, 0x10100d0, 0x1010194, 0x10101de,
            0x10101df, 0x10101e0,
    };
    public static final int[] attrsPreference = new int[]{
            0x1010002, 0x101000e, 0x10100d0, 0x1010106,
            0x1010194, 0x10101de, 0x10101df, 0x10101e1,
            0x10101e2, 0x10101e3, 0x10101e4, 0x10101e5,
            0x101026f, 0x7f03000f, 0x7f030023, 0x7f030025,
            0x7f03002f, 0x7f03013e, 0x7f03025a, 0x7f03025b,
            0x7f030399, 0x7f030405, 0x7f0304e7,
    };
    /**
     * 0x10100ae here is also the second value of attrsFragment.
     */
    public static final int[] attrsRadio = new int[]{
            0x10100ae, 0x101012c, 0x101012d, 0x101012e,
            0x101012f, 0x1010130, 0x1010131, 0x7f0303c9,
            0x7f03043e,
    };
    /**
     * 0x1010176 appears both here and in attrsSpinner.
     */
    public static final int[] attrsScroll = new int[]{
            0x1010176, 0x10102c9, 0x7f0303a2,
    };
    public static final int[] attrsSearch = new int[]{
            0x7f0303a4, 0x7f0303ab,
    };
    public static final int[] attrsSpinner = new int[]{
            0x10100b2, 0x1010176, 0x101017b, 0x1010262,
            0x7f0303c4,
    };
    /**
     * 0x1010142 also appears in attrsBottomNav.
     */
    public static final int[] attrsSwitch = new int[]{
            0x1010124, 0x1010125, 0x1010142, 0x7f03040b,
            0x7f030420, 0x7f03044d, 0x7f03044e,
            0x7f030450, 0x7f0304bf, 0x7f0304c0, 0x7f0304c1,
            0x7f0304ec, 0x7f0304f8, 0x7f0304f9,
    };
    public static final int[] attrsTabLayout = new int[]{
            0x1010095, 0x1010096, 0x1010097, 0x1010098,
            0x101009a, 0x101009b, 0x1010161, 0x1010162,
            0x1010163, 0x1010164, 0x10103ac, 0x1010585,
            0x7f03022a, 0x7f030233, 0x7f030472, 0x7f0304a9,
    };
    /**
     * Shares the run from 0x7f03013f to 0x7f030144 with attrsCommon, along with 0x7f0302fb,
     * 0x7f0303c4, 0x7f030444 and 0x7f0304d0.
     */
    public static final int[] attrsText = new int[]{
            0x10100af, 0x1010140, 0x7f030092, 0x7f0300eb,
            0x7f0300ec, 0x7f03013f, 0x7f030140,
            0x7f030141, 0x7f030142, 0x7f030143, 0x7f030144,
            0x7f0302fb, 0x7f0302fd, 0x7f030348, 0x7f030351,
            0x7f03038f, 0x7f030390, 0x7f0303c4, 0x7f030444,
            0x7f030446, 0x7f030447, 0x7f0304d0, 0x7f0304d4,
            0x7f0304d5, 0x7f0304d6, 0x7f0304d7, 0x7f0304d8,
            0x7f0304d9, 0x7f0304db, 0x7f0304dc,
    };
    public static final int[] attrsToolbar = new int[]{
            0x1010000, 0x10100da, 0x7f0303a6, 0x7f0303a9,
            0x7f0304b3,
    };
    public static final int[] attrsView = new int[]{
            0x10100d4, 0x7f030051, 0x7f030052,
    };
    /**
     * 0x10100d0 also appears in attrsMenu and attrsPreference, and 0x10100f2 opens
     * attrsAnimatedButton.
     */
    public static final int[] attrsWindow = new int[]{
            0x10100d0, 0x10100f2, 0x10100f3,
    };
}
