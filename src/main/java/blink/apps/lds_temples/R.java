package blink.apps.lds_temples;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int background=0x7f050000;
        public static final int butt1=0x7f050001;
        public static final int butt2=0x7f050002;
        public static final int buttFocus1=0x7f050003;
        public static final int buttFocus2=0x7f050004;
        public static final int buttPressed1=0x7f050005;
        public static final int buttPressed2=0x7f050006;
        public static final int grey05=0x7f050007;
        public static final int txtColor=0x7f050008;
    }
    public static final class drawable {
        public static final int custom_button=0x7f020000;
        public static final int main_background=0x7f020001;
        public static final int marblefaint=0x7f020002;
        public static final int new_a=0x7f020003;
        public static final int new_a_old=0x7f020004;
        public static final int oldsstatue=0x7f020005;
        public static final int t1=0x7f020006;
        public static final int t10=0x7f020007;
        public static final int t100=0x7f020008;
        public static final int t101=0x7f020009;
        public static final int t102=0x7f02000a;
        public static final int t103=0x7f02000b;
        public static final int t104=0x7f02000c;
        public static final int t105=0x7f02000d;
        public static final int t106=0x7f02000e;
        public static final int t107=0x7f02000f;
        public static final int t108=0x7f020010;
        public static final int t109=0x7f020011;
        public static final int t11=0x7f020012;
        public static final int t110=0x7f020013;
        public static final int t111=0x7f020014;
        public static final int t112=0x7f020015;
        public static final int t113=0x7f020016;
        public static final int t114=0x7f020017;
        public static final int t115=0x7f020018;
        public static final int t116=0x7f020019;
        public static final int t117=0x7f02001a;
        public static final int t118=0x7f02001b;
        public static final int t119=0x7f02001c;
        public static final int t12=0x7f02001d;
        public static final int t120=0x7f02001e;
        public static final int t121=0x7f02001f;
        public static final int t122=0x7f020020;
        public static final int t123=0x7f020021;
        public static final int t124=0x7f020022;
        public static final int t125=0x7f020023;
        public static final int t126=0x7f020024;
        public static final int t127=0x7f020025;
        public static final int t128=0x7f020026;
        public static final int t129=0x7f020027;
        public static final int t13=0x7f020028;
        public static final int t130=0x7f020029;
        public static final int t131=0x7f02002a;
        public static final int t132=0x7f02002b;
        public static final int t133=0x7f02002c;
        public static final int t134=0x7f02002d;
        public static final int t135=0x7f02002e;
        public static final int t136=0x7f02002f;
        public static final int t137=0x7f020030;
        public static final int t138=0x7f020031;
        public static final int t139=0x7f020032;
        public static final int t14=0x7f020033;
        public static final int t140=0x7f020034;
        public static final int t141=0x7f020035;
        public static final int t142=0x7f020036;
        public static final int t143=0x7f020037;
        public static final int t144=0x7f020038;
        public static final int t145=0x7f020039;
        public static final int t146=0x7f02003a;
        public static final int t147=0x7f02003b;
        public static final int t148=0x7f02003c;
        public static final int t149=0x7f02003d;
        public static final int t15=0x7f02003e;
        public static final int t150=0x7f02003f;
        public static final int t16=0x7f020040;
        public static final int t17=0x7f020041;
        public static final int t18=0x7f020042;
        public static final int t19=0x7f020043;
        public static final int t2=0x7f020044;
        public static final int t20=0x7f020045;
        public static final int t21=0x7f020046;
        public static final int t22=0x7f020047;
        public static final int t23=0x7f020048;
        public static final int t24=0x7f020049;
        public static final int t25=0x7f02004a;
        public static final int t26=0x7f02004b;
        public static final int t27=0x7f02004c;
        public static final int t28=0x7f02004d;
        public static final int t29=0x7f02004e;
        public static final int t3=0x7f02004f;
        public static final int t30=0x7f020050;
        public static final int t31=0x7f020051;
        public static final int t32=0x7f020052;
        public static final int t33=0x7f020053;
        public static final int t34=0x7f020054;
        public static final int t35=0x7f020055;
        public static final int t36=0x7f020056;
        public static final int t37=0x7f020057;
        public static final int t38=0x7f020058;
        public static final int t39=0x7f020059;
        public static final int t4=0x7f02005a;
        public static final int t40=0x7f02005b;
        public static final int t41=0x7f02005c;
        public static final int t42=0x7f02005d;
        public static final int t43=0x7f02005e;
        public static final int t44=0x7f02005f;
        public static final int t45=0x7f020060;
        public static final int t46=0x7f020061;
        public static final int t47=0x7f020062;
        public static final int t48=0x7f020063;
        public static final int t49=0x7f020064;
        public static final int t5=0x7f020065;
        public static final int t50=0x7f020066;
        public static final int t51=0x7f020067;
        public static final int t52=0x7f020068;
        public static final int t53=0x7f020069;
        public static final int t54=0x7f02006a;
        public static final int t55=0x7f02006b;
        public static final int t56=0x7f02006c;
        public static final int t57=0x7f02006d;
        public static final int t58=0x7f02006e;
        public static final int t59=0x7f02006f;
        public static final int t6=0x7f020070;
        public static final int t60=0x7f020071;
        public static final int t61=0x7f020072;
        public static final int t62=0x7f020073;
        public static final int t63=0x7f020074;
        public static final int t64=0x7f020075;
        public static final int t65=0x7f020076;
        public static final int t66=0x7f020077;
        public static final int t67=0x7f020078;
        public static final int t68=0x7f020079;
        public static final int t69=0x7f02007a;
        public static final int t7=0x7f02007b;
        public static final int t70=0x7f02007c;
        public static final int t71=0x7f02007d;
        public static final int t72=0x7f02007e;
        public static final int t73=0x7f02007f;
        public static final int t74=0x7f020080;
        public static final int t75=0x7f020081;
        public static final int t76=0x7f020082;
        public static final int t77=0x7f020083;
        public static final int t78=0x7f020084;
        public static final int t79=0x7f020085;
        public static final int t8=0x7f020086;
        public static final int t80=0x7f020087;
        public static final int t81=0x7f020088;
        public static final int t82=0x7f020089;
        public static final int t83=0x7f02008a;
        public static final int t84=0x7f02008b;
        public static final int t85=0x7f02008c;
        public static final int t86=0x7f02008d;
        public static final int t87=0x7f02008e;
        public static final int t88=0x7f02008f;
        public static final int t89=0x7f020090;
        public static final int t9=0x7f020091;
        public static final int t90=0x7f020092;
        public static final int t91=0x7f020093;
        public static final int t92=0x7f020094;
        public static final int t93=0x7f020095;
        public static final int t94=0x7f020096;
        public static final int t95=0x7f020097;
        public static final int t96=0x7f020098;
        public static final int t97=0x7f020099;
        public static final int t98=0x7f02009a;
        public static final int t99=0x7f02009b;
    }
    public static final class id {
        public static final int add_to_favorites=0x7f070050;
        public static final int attend_hist_row=0x7f070000;
        public static final int attend_history=0x7f070014;
        public static final int attend_history_txt=0x7f070017;
        public static final int attend_row_date=0x7f070002;
        public static final int attend_row_temple=0x7f070001;
        public static final int attendance_button=0x7f07004e;
        public static final int attendance_tab=0x7f070052;
        public static final int browse_temples=0x7f07000e;
        public static final int browse_temples_txt=0x7f070011;
        public static final int buttons=0x7f07004b;
        public static final int buttons2=0x7f07004f;
        public static final int comments=0x7f07000a;
        public static final int comments_lbl=0x7f070009;
        public static final int copywrite=0x7f070024;
        public static final int dateDisplay=0x7f070028;
        public static final int dedication_date=0x7f070040;
        public static final int emailAddress=0x7f070008;
        public static final int emailLable=0x7f070007;
        public static final int export_attendance=0x7f07001b;
        public static final int export_attendance_txt=0x7f07001e;
        public static final int export_button=0x7f070003;
        public static final int favorite_temples=0x7f070010;
        public static final int favorite_temples_txt=0x7f070013;
        public static final int find_temple=0x7f07000f;
        public static final int find_temple_txt=0x7f070012;
        public static final int gallery=0x7f070041;
        public static final int goproButon=0x7f070020;
        public static final int iPhoneButton=0x7f070021;
        public static final int import_button=0x7f070004;
        public static final int last_attend_txt=0x7f070038;
        public static final int mapview=0x7f070026;
        public static final int name=0x7f070047;
        public static final int name_attend=0x7f070053;
        public static final int notes=0x7f070035;
        public static final int notes_lbl=0x7f070034;
        public static final int num_attended_txt=0x7f07003f;
        public static final int num_baptisms=0x7f07002b;
        public static final int num_baptisms_lbl=0x7f07002a;
        public static final int num_confirm_lbl=0x7f07002c;
        public static final int num_confirmations=0x7f07002d;
        public static final int num_endow=0x7f070031;
        public static final int num_endow_lbl=0x7f070030;
        public static final int num_init=0x7f07002f;
        public static final int num_init_lbl=0x7f07002e;
        public static final int num_seal=0x7f070033;
        public static final int num_seal_lbl=0x7f070032;
        public static final int options_table=0x7f07000d;
        public static final int participate_txt=0x7f070039;
        public static final int phone=0x7f07004a;
        public static final int pickDate=0x7f070029;
        public static final int preferences=0x7f070015;
        public static final int preferences_txt=0x7f070018;
        public static final int primarySingAlongButon=0x7f070022;
        public static final int refreshTemplesButton=0x7f070023;
        public static final int releaseDateLabel=0x7f070006;
        public static final int releaseDateText=0x7f070005;
        public static final int reserved=0x7f070025;
        public static final int row_mileage=0x7f070045;
        public static final int row_temple_name=0x7f070044;
        public static final int row_text=0x7f070043;
        public static final int s_baptisms_txt=0x7f07003a;
        public static final int s_confirmations_txt=0x7f07003b;
        public static final int s_endowments_txt=0x7f07003d;
        public static final int s_initiatories_txt=0x7f07003c;
        public static final int s_sealings_txt=0x7f07003e;
        public static final int scheduleReminder=0x7f07001c;
        public static final int schedule_txt=0x7f07001f;
        public static final int session_times_button=0x7f07004d;
        public static final int setReminder=0x7f070036;
        public static final int set_wallpaper=0x7f070051;
        public static final int statistics=0x7f07001a;
        public static final int statistics_txt=0x7f07001d;
        public static final int stats_name=0x7f070037;
        public static final int submitEmailButton=0x7f07000b;
        public static final int temp_attendance_empty=0x7f070055;
        public static final int temp_attendnace_list=0x7f070054;
        public static final int temple_address=0x7f070049;
        public static final int temple_image=0x7f070048;
        public static final int temple_name=0x7f070027;
        public static final int temple_view_tab=0x7f070046;
        public static final int temples_gallery=0x7f070016;
        public static final int temples_gallery_txt=0x7f070019;
        public static final int title=0x7f07000c;
        public static final int view_map_button=0x7f07004c;
        public static final int wall_paper_button=0x7f070042;
    }
    public static final class layout {
        public static final int attend_hist_row=0x7f030000;
        public static final int attend_history=0x7f030001;
        public static final int browse=0x7f030002;
        public static final int continents=0x7f030003;
        public static final int countries=0x7f030004;
        public static final int country_states=0x7f030005;
        public static final int export_attend=0x7f030006;
        public static final int iphone=0x7f030007;
        public static final int main=0x7f030008;
        public static final int map_view=0x7f030009;
        public static final int preferences=0x7f03000a;
        public static final int rec_attend=0x7f03000b;
        public static final int schedule_attendance=0x7f03000c;
        public static final int stats=0x7f03000d;
        public static final int temple_gallery=0x7f03000e;
        public static final int temple_row=0x7f03000f;
        public static final int temple_row_s=0x7f030010;
        public static final int temple_view=0x7f030011;
    }
    public static final class raw {
        public static final int lds_temples_new5=0x7f040000;
    }
    public static final class string {
        public static final int hello=0x7f060000;
    }
    public static final class styleable {
        /** Attributes that can be used with a Gallery1.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #Gallery1_android_galleryItemBackground blink.apps.lds_temples:android_galleryItemBackground}</code></td><td></td></tr>
           </table>
           @see #Gallery1_android_galleryItemBackground
         */
        public static final int[] Gallery1 = {
            0x0101004c
        };
        /**
          <p>This symbol is the offset where the
<code>{@link android.R.attr#galleryItemBackground}</code>
attribute's value can be found in the {@link #Gallery1} array.


<p>Includes the following attribute:</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Attribute</th><th>Description</th></tr>
<tr><td><code>android:galleryItemBackground</code></td><td></td></tr>
</table>

@attr name android:galleryItemBackground
        */
        public static final int Gallery1_android_galleryItemBackground = 0;
    }
}
