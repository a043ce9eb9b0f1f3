/*
 * Holds fixed integer identifiers, grouped by kind into nested classes for drawables, views,
 * strings and animations, so other code can refer to them by name. Nothing here is computed or
 * changes at run time.
 */
package com.lib.pulltorefreshview;

public final class Resources2 {

    /**
     * Inner resources class for defining drawable resource IDs.
     */
    public static final class Drawables {
    	   public static final int ic_launcher=2130838030;
    	   public static final int loading=2130838172;
    	   public static final int pull_icon_big=2130838499;
    	   public static final int pullup_icon_big=2130838500;
    	   public static final int refreshing=2130838656;
    	   
    	   /**
    	    * These four are assigned in the static block instead of inline, so they are not
    	    * compile-time constants. Other classes read them at run time rather than copying the
    	    * literal, and they cannot be switch case labels.
    	    */
    	   public static final int load_failed;
    	   public static final int load_succeed;
    	   public static final int refresh_failed;
    	   public static final int refresh_succeed;
    	   
    	   static{
    		   load_failed = 2130838155;
    		   load_succeed = 2130838168;
    		   refresh_failed = 2130838653;
    		   refresh_succeed = 2130838655;
    	   }
    }

    /**
     * All inline literals, so callers' compiled code copies each value, and changing one requires
     * recompiling every class that uses it.
     */
    public static final class Ids {
        public static final int head_view = 2131691200;
        public static final int loadmore_view=2131691161;
        public static final int loading_icon=2131691164;
        public static final int loadstate_iv=2131691165;
        public static final int loadstate_tv=2131691162;
        public static final int pull_icon=2131691202;
        public static final int pullup_icon=2131691163;
        public static final int refreshing_icon=2131691203;
        public static final int state_iv=2131691204;
        public static final int state_tv=2131691201;
    }

    public static final class Strings {
        public static final int app_name = 2131230911;
        public static final int head = 2131231504;
        /**
         * The names from here through release_to_refresh_mine get their values in the static block
         * below. That block must assign each one exactly once, or the class won't compile.
         */
        public static final int load_fail;
        public static final int load_succeed;
        public static final int loading;
        public static final int pull_to_refresh_mine;
        public static final int pullup_to_load;
        public static final int release_to_load;
        public static final int refresh_fail;
        public static final int refresh_succeed;
        public static final int refreshing;
        public static final int release_to_refresh_mine;
        
        static{
        	load_fail = 2131231671;
        	load_succeed = 2131231672;
        	loading = 2131231673;
        	refresh_fail = 2131232089;
        	refresh_succeed = 2131232091;
        	refreshing = 2131232092;
        	pull_to_refresh_mine= 2131231971;
        	pullup_to_load=2131231972;
        	release_to_load=2131232102;
        	release_to_refresh_mine=2131232103;
        }
    }

    /**
     * Both are blank finals, so the first read of either one runs this class's static initializer.
     */
    public static final class Anims {
    	public static final int reverse_anim;
    	public static final int rotating;
    	static{
    		reverse_anim=2130968601;
    		rotating=2130968605;
    	}
    }
}
