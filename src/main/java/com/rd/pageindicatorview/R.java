package com.rd.pageindicatorview;

public final class R {
   private R() {
   }

   public static final class attr {
      public static final int piv_animationDuration = 2130969130;
      public static final int piv_animationType = 2130969131;
      public static final int piv_autoVisibility = 2130969132;
      public static final int piv_count = 2130969133;
      public static final int piv_dynamicCount = 2130969134;
      public static final int piv_interactiveAnimation = 2130969135;
      public static final int piv_orientation = 2130969136;
      public static final int piv_padding = 2130969137;
      public static final int piv_radius = 2130969138;
      public static final int piv_rtl_mode = 2130969139;
      public static final int piv_scaleFactor = 2130969140;
      public static final int piv_select = 2130969141;
      public static final int piv_selectedColor = 2130969142;
      public static final int piv_strokeWidth = 2130969143;
      public static final int piv_unselectedColor = 2130969144;
      public static final int piv_viewPager = 2130969145;

      private attr() {
      }
   }

   public static final class id {
      public static final int auto = 2131361867;
      public static final int color = 2131361938;
      public static final int drop = 2131361976;
      public static final int fill = 2131361992;
      public static final int horizontal = 2131362030;
      public static final int none = 2131362138;
      public static final int off = 2131362143;
      public static final int on = 2131362144;
      public static final int scale = 2131362183;
      public static final int slide = 2131362217;
      public static final int swap = 2131362241;
      public static final int thinWorm = 2131362273;
      public static final int vertical = 2131362316;
      public static final int worm = 2131362328;

      private id() {
      }
   }

   public static final class styleable {
      public static final int[] PageIndicatorView = new int[]{2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145};
      public static final int PageIndicatorView_piv_animationDuration = 0;
      public static final int PageIndicatorView_piv_animationType = 1;
      public static final int PageIndicatorView_piv_autoVisibility = 2;
      public static final int PageIndicatorView_piv_count = 3;
      public static final int PageIndicatorView_piv_dynamicCount = 4;
      public static final int PageIndicatorView_piv_interactiveAnimation = 5;
      public static final int PageIndicatorView_piv_orientation = 6;
      public static final int PageIndicatorView_piv_padding = 7;
      public static final int PageIndicatorView_piv_radius = 8;
      public static final int PageIndicatorView_piv_rtl_mode = 9;
      public static final int PageIndicatorView_piv_scaleFactor = 10;
      public static final int PageIndicatorView_piv_select = 11;
      public static final int PageIndicatorView_piv_selectedColor = 12;
      public static final int PageIndicatorView_piv_strokeWidth = 13;
      public static final int PageIndicatorView_piv_unselectedColor = 14;
      public static final int PageIndicatorView_piv_viewPager = 15;

      private styleable() {
      }
   }
}
