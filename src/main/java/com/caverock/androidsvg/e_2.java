/*
 * Holds the attribute id array for the image view and each attribute's index within that array.
 */
package com.caverock.androidsvg;

/**
 * Styleable attribute ids of SVGImageView.
 */
public final class e_2 {
  public static final int[] SVGImageView = { 2130969012, 2130970012 };
  
  public static final int SVGImageView_css = 0;
  
  public static final int SVGImageView_svg = 1;
}
