package com.velvorix.rdf_psf_lite.util;

/** Stand-in for the host's com.velvorix.rdf_psf_lite.util.WgsRectangle: a rectangle in degrees. */
public class WgsRectangle
{
  public double left;
  public double right;
  public double bottom;
  public double top;

  public WgsRectangle(double left, double right, double bottom, double top)
  {
    this.left = left;
    this.right = right;
    this.bottom = bottom;
    this.top = top;
  }
}
