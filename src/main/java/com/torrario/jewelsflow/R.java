package com.torrario.jewelsflow;

public final class R {
	public static final class attr {
	}
	public static final class drawable {
		public static final int cancel=0x7f020000;
		public static final int cb_close=0x7f020001;
		public static final int cb_frame=0x7f020002;
		public static final int icon=0x7f020003;
		public static final int more=0x7f020004;
		public static final int ok=0x7f020005;
		public static final int quit=0x7f020006;
	}
	public static final class string {
		public static final int LICENSE_KEY=0x7f03000a;
		public static final int achievement_1=0x7f030001;
		public static final int achievement_2=0x7f030002;
		public static final int achievement_3=0x7f030003;
		public static final int achievement_4=0x7f030004;
		public static final int achievement_5=0x7f030005;
		public static final int app_id=0x7f030000;
		public static final int app_name=0x7f03000b;
		public static final int leaderboard_block_bridge_stars=0x7f030009;
		public static final int leaderboard_block_pack_stars=0x7f030008;
		public static final int leaderboard_bridge_pack_stars=0x7f030007;
		public static final int leaderboard_regular_pack_stars=0x7f030006;
	}
}
