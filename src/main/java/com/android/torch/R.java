package com.android.torch;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int button=0x7f020000;
        public static final int button_hl=0x7f020001;
        public static final int icon=0x7f020002;
        public static final int quan_hl=0x7f020003;
        public static final int sos_background=0x7f020004;
        public static final int sos_hl=0x7f020005;
        public static final int sos_hls=0x7f020006;
        public static final int sos_off=0x7f020007;
        public static final int sos_on=0x7f020008;
        public static final int torch=0x7f020009;
        public static final int torch_off=0x7f02000a;
        public static final int torch_off1=0x7f02000b;
        public static final int torch_on=0x7f02000c;
        public static final int torch_on1=0x7f02000d;
        public static final int yi_hl=0x7f02000e;
    }
    public static final class id {
        public static final int Layout_Sos=0x7f050001;
        public static final int Layout_scrool=0x7f050003;
        public static final int back=0x7f050008;
        public static final int content=0x7f050006;
        public static final int mytorch_Image=0x7f050005;
        public static final int relativeLayout=0x7f050000;
        public static final int slidingDrawer1=0x7f050004;
        public static final int sos_on_Image=0x7f050002;
        public static final int sos_relativeLayout=0x7f050007;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int sos=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int open_camera_err=0x7f040001;
    }
}
