/*
 * Gives each custom XML attribute of the app an integer ID under type byte 0x01, which a view or
 * theme looks up to read the attribute's value from a layout or style. Related fields share a name
 * prefix such as progress_, fab_, footer, maskedWalletDetails or ui, and most of these groups hold
 * consecutive indices.
 */
package com.jalnerel.mobilecare;

/**
 * A TypedArray lookup matches these attribute IDs, so each one must equal the ID recorded for the
 * same name in the packaged resource table. As compile-time constants they are copied into the
 * classes that read them, which must be rebuilt if an ID changes.
 */
public final class R$attr {
    /**
     * The capitalised names Inside_Interval and the three Paint_ fields sort before the lower-case
     * names only because of character order. Their IDs run consecutively, Paint_Width 0x3c through
     * Inside_Interval 0x3f.
     */
    public static final int Inside_Interval=0x7f01003f;
    public static final int Paint_Main_Color=0x7f01003d;
    public static final int Paint_Sub_Color=0x7f01003e;
    public static final int Paint_Width=0x7f01003c;
    /**
     * adSize, adSizes and adUnitId take the consecutive indices 0x0b, 0x0c and 0x0d.
     */
    public static final int adSize=0x7f01000b;
    public static final int adSizes=0x7f01000c;
    public static final int adUnitId=0x7f01000d;
    public static final int appTheme=0x7f010021;
    public static final int bg=0x7f010031;
    public static final int buyButtonAppearance=0x7f010028;
    public static final int buyButtonHeight=0x7f010025;
    public static final int buyButtonText=0x7f010027;
    public static final int buyButtonWidth=0x7f010026;
    /**
     * The five camera fields fill 0x12 to 0x16, from cameraBearing to cameraZoom, in the same
     * order as their names.
     */
    public static final int cameraBearing=0x7f010012;
    public static final int cameraTargetLat=0x7f010013;
    public static final int cameraTargetLng=0x7f010014;
    public static final int cameraTilt=0x7f010015;
    public static final int cameraZoom=0x7f010016;
    public static final int centered=0x7f010054;
    public static final int circleCrop=0x7f010010;
    public static final int clipPadding=0x7f010048;
    public static final int environment=0x7f010022;
    /**
     * The seven fab_ fields take indices 0x5b through 0x61, and 0x61 is the highest index in this
     * class. fab_colorPressed at 0x5b is numbered before fab_colorDisabled at 0x5c.
     */
    public static final int fab_colorDisabled=0x7f01005c;
    public static final int fab_colorNormal=0x7f01005d;
    public static final int fab_colorPressed=0x7f01005b;
    public static final int fab_icon=0x7f01005e;
    public static final int fab_size=0x7f01005f;
    public static final int fab_stroke_visible=0x7f010061;
    public static final int fab_title=0x7f010060;
    public static final int fadeDelay=0x7f010045;
    public static final int fadeLength=0x7f010046;
    public static final int fades=0x7f010044;
    public static final int fill=0x7f01003b;
    public static final int fillColor=0x7f010055;
    /**
     * The seven footer fields occupy 0x49 to 0x4f. Their numeric order differs from their name
     * order: footerColor is 0x49 and footerPadding is 0x4f, but footerIndicatorHeight at 0x4d
     * comes after footerIndicatorStyle at 0x4c.
     */
    public static final int footerColor=0x7f010049;
    public static final int footerIndicatorHeight=0x7f01004d;
    public static final int footerIndicatorStyle=0x7f01004c;
    public static final int footerIndicatorUnderlinePadding=0x7f01004e;
    public static final int footerLineColor=0x7f01004a;
    public static final int footerLineHeight=0x7f01004b;
    public static final int footerPadding=0x7f01004f;
    public static final int fragmentMode=0x7f010024;
    public static final int fragmentStyle=0x7f010023;
    public static final int free_p_max=0x7f01003a;
    public static final int handle=0x7f010032;
    public static final int handle_middle=0x7f010036;
    public static final int imageAspectRatio=0x7f01000f;
    public static final int imageAspectRatioAdjust=0x7f01000e;
    public static final int indicator=0x7f010038;
    public static final int linePosition=0x7f010050;
    public static final int liteMode=0x7f010017;
    public static final int mapType=0x7f010011;
    public static final int maskedWalletDetailsBackground=0x7f01002b;
    public static final int maskedWalletDetailsButtonBackground=0x7f01002d;
    public static final int maskedWalletDetailsButtonTextAppearance=0x7f01002c;
    public static final int maskedWalletDetailsHeaderTextAppearance=0x7f01002a;
    public static final int maskedWalletDetailsLogoImageType=0x7f01002f;
    public static final int maskedWalletDetailsLogoTextColor=0x7f01002e;
    public static final int maskedWalletDetailsTextAppearance=0x7f010029;
    public static final int maskfilter=0x7f010041;
    public static final int position=0x7f010040;
    /**
     * progress and max hold the two lowest indices, 0x00 and 0x01. The progress_ fields follow at
     * 0x02 to 0x09, and numberProgressBarStyle ends the run at 0x0a.
     */
    public static final int progress=0x7f010000;
    public static final int progress_reached_bar_height=0x7f010004;
    public static final int progress_reached_color=0x7f010003;
    public static final int progress_text_color=0x7f010007;
    public static final int progress_text_offset=0x7f010008;
    public static final int progress_text_size=0x7f010006;
    public static final int progress_text_visibility=0x7f010009;
    public static final int progress_unreached_bar_height=0x7f010005;
    public static final int progress_unreached_color=0x7f010002;
    /**
     * max is declared among the progress fields rather than in name order. Declaration order has
     * no effect; only the value is read.
     */
    public static final int max=0x7f010001;
    public static final int numberProgressBarStyle=0x7f01000a;
    public static final int pageColor=0x7f010056;
    public static final int radius=0x7f010057;
    public static final int selectedBold=0x7f010051;
    public static final int selectedColor=0x7f010042;
    public static final int sidebuffer=0x7f010030;
    public static final int snap=0x7f010058;
    public static final int strokeColor=0x7f010059;
    public static final int strokeWidth=0x7f01005a;
    public static final int textOff=0x7f010034;
    public static final int textOn=0x7f010033;
    public static final int text_offset_y=0x7f010037;
    /**
     * Like max, stats is declared out of name order, between text_offset_y and titlePadding; only
     * its value 0x35 matters.
     */
    public static final int stats=0x7f010035;
    public static final int titlePadding=0x7f010052;
    public static final int topPadding=0x7f010053;
    public static final int toplinePageIndicatorStyle=0x7f010043;
    public static final int toptitlePageIndicatorStyle=0x7f010047;
    /**
     * The ui gesture and control fields run from uiCompass 0x18 to uiZoomGestures 0x1d, while
     * uiMapToolbar sits apart at 0x20, after useViewLifecycle 0x1e and zOrderOnTop 0x1f.
     */
    public static final int uiCompass=0x7f010018;
    public static final int uiMapToolbar=0x7f010020;
    public static final int uiRotateGestures=0x7f010019;
    public static final int uiScrollGestures=0x7f01001a;
    public static final int uiTiltGestures=0x7f01001b;
    public static final int uiZoomControls=0x7f01001c;
    public static final int uiZoomGestures=0x7f01001d;
    public static final int useViewLifecycle=0x7f01001e;
    public static final int vpi_bg=0x7f010039;
    public static final int zOrderOnTop=0x7f01001f;
}
