package com.example.openstackexchange;

public final class R {
    public static final class array {
        public static final int admob_equipment_ids=0x7f070000;
    }
    public static final class attr {
        public static final int initialValue=0x7f010004;
        public static final int name=0x7f010000;
        public static final int rangeEnd=0x7f010002;
        public static final int rangeInc=0x7f010003;
        public static final int rangeStart=0x7f010001;
    }
    public static final class color {
        public static final int progress_end=0x7f080001;
        public static final int progress_start=0x7f080000;
    }
    public static final class drawable {
        public static final int aboutlogo=0x7f020000;
        public static final int dot=0x7f020001;
        public static final int dot_input=0x7f020002;
        public static final int dot_sel=0x7f020003;
        public static final int dot_sel_input=0x7f020004;
        public static final int kilo=0x7f020005;
        public static final int price_btn_m=0x7f020006;
        public static final int price_btn_p=0x7f020007;
        public static final int price_minus=0x7f020008;
        public static final int price_minus_sel=0x7f020009;
        public static final int price_plus=0x7f02000a;
        public static final int price_plus_sel=0x7f02000b;
        public static final int rect=0x7f02000c;
        public static final int seekbar_progress=0x7f02000d;
        public static final int seekbar_thumb=0x7f02000e;
        public static final int small_rect_high=0x7f02000f;
        public static final int small_rect_low=0x7f020010;
        public static final int weight_btn_m=0x7f020011;
        public static final int weight_btn_p=0x7f020012;
        public static final int weight_minus=0x7f020013;
        public static final int weight_minus_sel=0x7f020014;
        public static final int weight_plus=0x7f020015;
        public static final int weight_plus_sel=0x7f020016;
        public static final int wheel_radio_background=0x7f020017;
        public static final int zombie=0x7f020018;
    }
    public static final class id {
        public static final int ItemWeightSeekBar=0x7f0a0019;
        public static final int ScrollView01=0x7f0a000f;
        public static final int about=0x7f0a0023;
        public static final int adView=0x7f0a001e;
        public static final int help=0x7f0a0025;
        public static final int mAboutActivityAboutLegalText=0x7f0a0008;
        public static final int mAboutActivityAboutLegalTextScrollView=0x7f0a0006;
        public static final int mAboutActivityAboutText=0x7f0a0004;
        public static final int mAboutActivityAboutText2=0x7f0a0005;
        public static final int mAboutActivityAboutTextScrollView=0x7f0a0003;
        public static final int mAboutActivityExitButton=0x7f0a0007;
        public static final int mAboutActivityLogo=0x7f0a0002;
        public static final int mAboutActivitySubTitle=0x7f0a0001;
        public static final int mAboutActivityTitle=0x7f0a0000;
        public static final int mBottomImg=0x7f0a0021;
        public static final int mContainedListView=0x7f0a0022;
        public static final int mCurrencySelectionLabel=0x7f0a001a;
        public static final int mForeignCurrency=0x7f0a001d;
        public static final int mHelpActivityExitButton=0x7f0a000d;
        public static final int mHelpActivityHelpText=0x7f0a000e;
        public static final int mHelpActivityHelpTextScrollView=0x7f0a000c;
        public static final int mHelpActivityLogo=0x7f0a000b;
        public static final int mHelpActivitySubTitle=0x7f0a000a;
        public static final int mHelpActivityTitle=0x7f0a0009;
        public static final int mInOtherCurrency=0x7f0a0012;
        public static final int mItemPriceSeekBar=0x7f0a0016;
        public static final int mLocalCurrency=0x7f0a001c;
        public static final int mPricePerItemLabel=0x7f0a0014;
        public static final int mPricePerItemLabel2=0x7f0a0015;
        public static final int mPrisPrKg=0x7f0a0011;
        public static final int mPrisPrKgLabel=0x7f0a0010;
        public static final int mTopImg=0x7f0a001f;
        public static final int mValue=0x7f0a0020;
        public static final int mWeightNumberPickerLayout=0x7f0a0013;
        public static final int mWeightPerItemLabel=0x7f0a0017;
        public static final int mWeightPerItemLabel2=0x7f0a0018;
        public static final int radioGroup1=0x7f0a001b;
        public static final int settings=0x7f0a0024;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int help=0x7f030001;
        public static final int main=0x7f030002;
        public static final int numberentryitem=0x7f030003;
        public static final int numberselector=0x7f030004;
    }
    public static final class menu {
        public static final int options_menu=0x7f090000;
    }
    public static final class string {
        public static final int about=0x7f05000a;
        public static final int about_app_legal_text=0x7f05000e;
        public static final int about_app_text=0x7f05000c;
        public static final int about_app_text2=0x7f05000d;
        public static final int about_logo_img_text=0x7f05000f;
        public static final int and=0x7f050007;
        public static final int app_name=0x7f050008;
        public static final int between=0x7f050006;
        public static final int cancel=0x7f050005;
        public static final int close=0x7f050009;
        public static final int convertToForeignCurrency=0x7f050025;
        public static final int currency=0x7f050017;
        public static final int defaultCurrencyExchangeRates=0x7f050011;
        public static final int defaultCurrencyNames=0x7f050012;
        public static final int defaultForeignCurrency=0x7f050020;
        public static final int defaultLocalCurrency=0x7f05001f;
        public static final int enableShowingResultUsingForeignCurrency=0x7f050026;
        public static final int enter_number=0x7f050003;
        public static final int foreignCurrencyCategory=0x7f050024;
        public static final int foreign_currency=0x7f05001c;
        public static final int help=0x7f05000b;
        public static final int help_app_text=0x7f050010;
        public static final int largeBoxDescr=0x7f050002;
        public static final int localCurrencyCategory=0x7f050023;
        public static final int local_currency=0x7f05001d;
        public static final int name=0x7f050021;
        public static final int nameOfForeignCurrency=0x7f050027;
        public static final int nameOfLocalCurrency=0x7f050022;
        public static final int price=0x7f050013;
        public static final int price_minus_description=0x7f05001a;
        public static final int price_plus_description=0x7f05001b;
        public static final int priceperkilo=0x7f050015;
        public static final int set=0x7f050004;
        public static final int settings=0x7f050018;
        public static final int settings_changed=0x7f050019;
        public static final int smallBoxDescr=0x7f050001;
        public static final int testValue=0x7f050000;
        public static final int updateExchangeRatesProgressDialogText=0x7f050028;
        public static final int weight=0x7f050014;
        public static final int weight_unit=0x7f05001e;
        public static final int zero=0x7f050016;
    }
    public static final class style {
        public static final int AppTheme=0x7f060000;
    }
    public static final class styleable {
        public static final int[] NumberSelectWidget=new int[] { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972 };
        public static final int NumberSelectWidget_initialValue=4;
        public static final int NumberSelectWidget_name=0;
        public static final int NumberSelectWidget_rangeEnd=2;
        public static final int NumberSelectWidget_rangeInc=3;
        public static final int NumberSelectWidget_rangeStart=1;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
        public static final int progress_drawable=0x7f040001;
        public static final int thumb_drawable=0x7f040002;
    }
}
