package com.calratia.mobilesoftphone.androidmobilesoftphone;

public final class R {
    public static final class attr {
        /** <p>May be a reference to another resource, in the form "<code>@[+][package:]type:name</code>" or to a theme attribute in the form "<code>?[package:][type:]name</code>".</p> */
        public static final int metaButtonBarButtonStyle=0x7f0100a5;
        /** <p>May be a reference to another resource, in the form "<code>@[+][package:]type:name</code>" or to a theme attribute in the form "<code>?[package:][type:]name</code>".</p> */
        public static final int metaButtonBarStyle=0x7f0100a4;
        public static final int btnPaddingBottom=0x7f010155;
        public static final int btnPaddingTop=0x7f010154;
        public static final int btnText1=0x7f010147;
        public static final int btnText2=0x7f010148;
        public static final int cornerRadius=0x7f010151;
        public static final int gradientColorOffEnd=0x7f01014c;
        public static final int gradientColorOffStart=0x7f01014b;
        public static final int gradientColorOnEnd=0x7f01014a;
        public static final int gradientColorOnStart=0x7f010149;
        public static final int gradientColorSelectedEnd=0x7f01014e;
        public static final int gradientColorSelectedStart=0x7f01014d;
        public static final int opacityOff=0x7f010157;
        public static final int opacityOn=0x7f010156;
        public static final int strokeColor=0x7f01014f;
        public static final int strokeWidth=0x7f010150;
        public static final int textStyleOff=0x7f010153;
        public static final int textStyleOn=0x7f010152;
    }
    public static final class array {
        public static final int contact_methods_array=0x7f080003;
        public static final int wifi_connection_mode=0x7f080004;
    }
    public static final class dimen {
        /** Default corner radius for views that apply rounded corners to pieces of UI.
         */
        public static final int standard_corner_radius=0x7f0900dc;
    }
    public static final class drawable {
        public static final int busy_spinner_background=0x7f020070;
        public static final int ic_clear_button=0x7f020109;
    }
    public static final class id {
        public static final int progressBarActivityIndicator=0x7f0e0121;
    }
    public static final class layout {
        /** 	Busy Dialog that shows a semi-transparent background and a centered progress activity indicator.
         */
        public static final int busy_spinner_dialog=0x7f030030;
    }
    public static final class raw {
        public static final int busy=0x7f060000;
        public static final int busy2_int_dev_snd=0x7f060001;
        public static final int calling1_bl_app_wait_beeps=0x7f060002;
        public static final int countries=0x7f060003;
        public static final int cpim_grammar=0x7f060004;
        public static final int cpim_grammar_1=0x7f060005;
        public static final int cpim_grammar_2=0x7f060006;
        public static final int incoming_chat=0x7f060008;
        public static final int linphonerc_default=0x7f060009;
        public static final int linphonerc_factory=0x7f06000a;
        public static final int oldphone=0x7f06000b;
        public static final int ringback=0x7f06000c;
        public static final int rootca=0x7f06000d;
        public static final int toy_mono=0x7f06000e;
        public static final int vcard_grammar=0x7f06000f;
        public static final int vcard_grammar_1=0x7f060010;
        public static final int vcard_grammar_2=0x7f060011;
    }
    public static final class string {
        public static final int app_name=0x7f070048;
        public static final int datetime_year_and_time_full=0x7f0701c5;
    }
    public static final class style {
        /**  The style of a segmented button. 
         */
        public static final int SegmentedButton=0x7f0a00e9;
        /**  The style to apply to the text of an individual button when it is in the 'Off' state. 
         */
        public static final int SegmentedButtonTextOff=0x7f0a00eb;
        /**  The style to apply to the text of an individual button when it is in the 'On' state. 
         */
        public static final int SegmentedButtonTextOn=0x7f0a00ec;
    }
    public static final class styleable {
        /** Metadata for a ButtonBarContainer's theme.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #ButtonBarContainerTheme_metaButtonBarButtonStyle com.calratia.mobilesoftphone.androidmobilesoftphone:metaButtonBarButtonStyle}</code></td><td></td></tr>
           <tr><td><code>{@link #ButtonBarContainerTheme_metaButtonBarStyle com.calratia.mobilesoftphone.androidmobilesoftphone:metaButtonBarStyle}</code></td><td></td></tr>
           </table>
           @see #ButtonBarContainerTheme_metaButtonBarButtonStyle
           @see #ButtonBarContainerTheme_metaButtonBarStyle
         */
        public static final int[] ButtonBarContainerTheme = {
            0x7f0100a4, 0x7f0100a5
        };
        /**
          <p>This symbol is the offset where the {@link com.calratia.mobilesoftphone.androidmobilesoftphone.R.attr#metaButtonBarButtonStyle}
          attribute's value can be found in the {@link #ButtonBarContainerTheme} array.
          
          
          @attr name com.calratia.mobilesoftphone.androidmobilesoftphone:metaButtonBarButtonStyle
        */
        public static final int ButtonBarContainerTheme_metaButtonBarButtonStyle = 1;
        /**
          <p>This symbol is the offset where the {@link com.calratia.mobilesoftphone.androidmobilesoftphone.R.attr#metaButtonBarStyle}
          attribute's value can be found in the {@link #ButtonBarContainerTheme} array.
          
          
          @attr name com.calratia.mobilesoftphone.androidmobilesoftphone:metaButtonBarStyle
        */
        public static final int ButtonBarContainerTheme_metaButtonBarStyle = 0;
        /** Attributes that can be used with a SegmentedButton segmented button.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #SegmentedButton_btnPaddingBottom com.calratia.mobilesoftphone.androidmobilesoftphone:btnPaddingBottom}</code></td><td></td></tr>
           <tr><td><code>{@link #SegmentedButton_btnPaddingTop com.calratia.mobilesoftphone.androidmobilesoftphone:btnPaddingTop}</code></td><td></td></tr>
           <tr><td><code>{@link #SegmentedButton_btnText1 com.calratia.mobilesoftphone.androidmobilesoftphone:btnText1}</code></td><td></td></tr>
           <tr><td><code>{@link #SegmentedButton_btnText2 com.calratia.mobilesoftphone.androidmobilesoftphone:btnText2}</code></td><td></td></tr>
           <tr><td><code>{@link #SegmentedButton_cornerRadius com.calratia.mobilesoftphone.androidmobilesoftphone:cornerRadius}</code></td><td></td></tr>
           <tr><td><code>{@link #SegmentedButton_gradientColorOffEnd com.calratia.mobilesoftphone.androidmobilesoftphone:gradientColorOffEnd}</code></td><td></td></tr>
           <tr><td><code>{@link #SegmentedButton_gradientColorOffStart com.calratia.mobilesoftphone.androidmobilesoftphone:gradientColorOffStart}</code></td><td></td></tr>
           <tr><td><code>{@link #SegmentedButton_gradientColorOnEnd com.calratia.mobilesoftphone.androidmobilesoftphone:gradientColorOnEnd}</code></td><td></td></tr>
           <tr><td><code>{@link #SegmentedButton_gradientColorOnStart com.calratia.mobilesoftphone.androidmobilesoftphone:gradientColorOnStart}</code></td><td></td></tr>
           <tr><td><code>{@link #SegmentedButton_gradientColorSelectedEnd com.calratia.mobilesoftphone.androidmobilesoftphone:gradientColorSelectedEnd}</code></td><td></td></tr>
           <tr><td><code>{@link #SegmentedButton_gradientColorSelectedStart com.calratia.mobilesoftphone.androidmobilesoftphone:gradientColorSelectedStart}</code></td><td></td></tr>
           <tr><td><code>{@link #SegmentedButton_opacityOff com.calratia.mobilesoftphone.androidmobilesoftphone:opacityOff}</code></td><td></td></tr>
           <tr><td><code>{@link #SegmentedButton_opacityOn com.calratia.mobilesoftphone.androidmobilesoftphone:opacityOn}</code></td><td></td></tr>
           <tr><td><code>{@link #SegmentedButton_strokeColor com.calratia.mobilesoftphone.androidmobilesoftphone:strokeColor}</code></td><td></td></tr>
           <tr><td><code>{@link #SegmentedButton_strokeWidth com.calratia.mobilesoftphone.androidmobilesoftphone:strokeWidth}</code></td><td></td></tr>
           <tr><td><code>{@link #SegmentedButton_textStyleOff com.calratia.mobilesoftphone.androidmobilesoftphone:textStyleOff}</code></td><td></td></tr>
           <tr><td><code>{@link #SegmentedButton_textStyleOn com.calratia.mobilesoftphone.androidmobilesoftphone:textStyleOn}</code></td><td></td></tr>
           </table>
           @see #SegmentedButton_btnPaddingBottom
           @see #SegmentedButton_btnPaddingTop
           @see #SegmentedButton_btnText1
           @see #SegmentedButton_btnText2
           @see #SegmentedButton_cornerRadius
           @see #SegmentedButton_gradientColorOffEnd
           @see #SegmentedButton_gradientColorOffStart
           @see #SegmentedButton_gradientColorOnEnd
           @see #SegmentedButton_gradientColorOnStart
           @see #SegmentedButton_gradientColorSelectedEnd
           @see #SegmentedButton_gradientColorSelectedStart
           @see #SegmentedButton_opacityOff
           @see #SegmentedButton_opacityOn
           @see #SegmentedButton_strokeColor
           @see #SegmentedButton_strokeWidth
           @see #SegmentedButton_textStyleOff
           @see #SegmentedButton_textStyleOn
         */
        public static final int[] SegmentedButton = {
            0x7f010147, 0x7f010148, 0x7f010149, 0x7f01014a,
            0x7f01014b, 0x7f01014c, 0x7f01014d, 0x7f01014e,
            0x7f01014f, 0x7f010150, 0x7f010151, 0x7f010152,
            0x7f010153, 0x7f010154, 0x7f010155, 0x7f010156,
            0x7f010157
        };
        /**
          <p>This symbol is the offset where the {@link com.calratia.mobilesoftphone.androidmobilesoftphone.R.attr#btnPaddingBottom}
          attribute's value can be found in the {@link #SegmentedButton} array.
          
          @attr name com.calratia.mobilesoftphone.androidmobilesoftphone:btnPaddingBottom
        */
        public static final int SegmentedButton_btnPaddingBottom = 14;
        /**
          <p>This symbol is the offset where the {@link com.calratia.mobilesoftphone.androidmobilesoftphone.R.attr#btnPaddingTop}
          attribute's value can be found in the {@link #SegmentedButton} array.
          
          @attr name com.calratia.mobilesoftphone.androidmobilesoftphone:btnPaddingTop
        */
        public static final int SegmentedButton_btnPaddingTop = 13;
        /**
          <p>This symbol is the offset where the {@link com.calratia.mobilesoftphone.androidmobilesoftphone.R.attr#btnText1}
          attribute's value can be found in the {@link #SegmentedButton} array.
          
          @attr name com.calratia.mobilesoftphone.androidmobilesoftphone:btnText1
        */
        public static final int SegmentedButton_btnText1 = 0;
        /**
          <p>This symbol is the offset where the {@link com.calratia.mobilesoftphone.androidmobilesoftphone.R.attr#btnText2}
          attribute's value can be found in the {@link #SegmentedButton} array.
          
          @attr name com.calratia.mobilesoftphone.androidmobilesoftphone:btnText2
        */
        public static final int SegmentedButton_btnText2 = 1;
        /**
          <p>This symbol is the offset where the {@link com.calratia.mobilesoftphone.androidmobilesoftphone.R.attr#cornerRadius}
          attribute's value can be found in the {@link #SegmentedButton} array.
          
          @attr name com.calratia.mobilesoftphone.androidmobilesoftphone:cornerRadius
        */
        public static final int SegmentedButton_cornerRadius = 10;
        /**
          <p>This symbol is the offset where the {@link com.calratia.mobilesoftphone.androidmobilesoftphone.R.attr#gradientColorOffEnd}
          attribute's value can be found in the {@link #SegmentedButton} array.
          
          @attr name com.calratia.mobilesoftphone.androidmobilesoftphone:gradientColorOffEnd
        */
        public static final int SegmentedButton_gradientColorOffEnd = 5;
        /**
          <p>This symbol is the offset where the {@link com.calratia.mobilesoftphone.androidmobilesoftphone.R.attr#gradientColorOffStart}
          attribute's value can be found in the {@link #SegmentedButton} array.
          
          @attr name com.calratia.mobilesoftphone.androidmobilesoftphone:gradientColorOffStart
        */
        public static final int SegmentedButton_gradientColorOffStart = 4;
        /**
          <p>This symbol is the offset where the {@link com.calratia.mobilesoftphone.androidmobilesoftphone.R.attr#gradientColorOnEnd}
          attribute's value can be found in the {@link #SegmentedButton} array.
          
          @attr name com.calratia.mobilesoftphone.androidmobilesoftphone:gradientColorOnEnd
        */
        public static final int SegmentedButton_gradientColorOnEnd = 3;
        /**
          <p>This symbol is the offset where the {@link com.calratia.mobilesoftphone.androidmobilesoftphone.R.attr#gradientColorOnStart}
          attribute's value can be found in the {@link #SegmentedButton} array.
          
          @attr name com.calratia.mobilesoftphone.androidmobilesoftphone:gradientColorOnStart
        */
        public static final int SegmentedButton_gradientColorOnStart = 2;
        /**
          <p>This symbol is the offset where the {@link com.calratia.mobilesoftphone.androidmobilesoftphone.R.attr#gradientColorSelectedEnd}
          attribute's value can be found in the {@link #SegmentedButton} array.
          
          @attr name com.calratia.mobilesoftphone.androidmobilesoftphone:gradientColorSelectedEnd
        */
        public static final int SegmentedButton_gradientColorSelectedEnd = 7;
        /**
          <p>This symbol is the offset where the {@link com.calratia.mobilesoftphone.androidmobilesoftphone.R.attr#gradientColorSelectedStart}
          attribute's value can be found in the {@link #SegmentedButton} array.
          
          @attr name com.calratia.mobilesoftphone.androidmobilesoftphone:gradientColorSelectedStart
        */
        public static final int SegmentedButton_gradientColorSelectedStart = 6;
        /**
          <p>This symbol is the offset where the {@link com.calratia.mobilesoftphone.androidmobilesoftphone.R.attr#opacityOff}
          attribute's value can be found in the {@link #SegmentedButton} array.
          
          @attr name com.calratia.mobilesoftphone.androidmobilesoftphone:opacityOff
        */
        public static final int SegmentedButton_opacityOff = 16;
        /**
          <p>This symbol is the offset where the {@link com.calratia.mobilesoftphone.androidmobilesoftphone.R.attr#opacityOn}
          attribute's value can be found in the {@link #SegmentedButton} array.
          
          @attr name com.calratia.mobilesoftphone.androidmobilesoftphone:opacityOn
        */
        public static final int SegmentedButton_opacityOn = 15;
        /**
          <p>This symbol is the offset where the {@link com.calratia.mobilesoftphone.androidmobilesoftphone.R.attr#strokeColor}
          attribute's value can be found in the {@link #SegmentedButton} array.
          
          @attr name com.calratia.mobilesoftphone.androidmobilesoftphone:strokeColor
        */
        public static final int SegmentedButton_strokeColor = 8;
        /**
          <p>This symbol is the offset where the {@link com.calratia.mobilesoftphone.androidmobilesoftphone.R.attr#strokeWidth}
          attribute's value can be found in the {@link #SegmentedButton} array.
          
          @attr name com.calratia.mobilesoftphone.androidmobilesoftphone:strokeWidth
        */
        public static final int SegmentedButton_strokeWidth = 9;
        /**
          <p>This symbol is the offset where the {@link com.calratia.mobilesoftphone.androidmobilesoftphone.R.attr#textStyleOff}
          attribute's value can be found in the {@link #SegmentedButton} array.
          
          @attr name com.calratia.mobilesoftphone.androidmobilesoftphone:textStyleOff
        */
        public static final int SegmentedButton_textStyleOff = 12;
        /**
          <p>This symbol is the offset where the {@link com.calratia.mobilesoftphone.androidmobilesoftphone.R.attr#textStyleOn}
          attribute's value can be found in the {@link #SegmentedButton} array.
          
          @attr name com.calratia.mobilesoftphone.androidmobilesoftphone:textStyleOn
        */
        public static final int SegmentedButton_textStyleOn = 11;
    }
}
