package com.velvorix.rdf_psf_lite.renderer;

import com.velvorix.rdf_psf_lite.util.WgsRectangle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the host's com.velvorix.rdf_psf_lite.renderer.MDContext: the view being drawn and
 * the graphics it is drawn on, with a plain linear projection of the view rectangle.
 */
public class MDContext
{
  private final Graphics2D g;
  private final WgsRectangle view;
  private final int width;
  private final int height;

  public MDContext(Graphics2D g, WgsRectangle view, int width, int height)
  {
    this.g = g;
    this.view = view;
    this.width = width;
    this.height = height;
  }

  public WgsRectangle getCurrentMapViewRect()
  {
    return view;
  }

  /**
   * Draws the icon centred on the point, or a dot where there is none, and the name beside it, past
   * the largest icon, so that a name drawn again over its dot falls on the same place.
   */
  public void renderPoint(double lat, double lon, Color pointColor, Color textColor,
      Stroke stroke, String name, int nameImportance, BufferedImage icon)
  {
    int x = (int) Math.round((lon - view.left) / (view.right - view.left) * width);
    int y = (int) Math.round((view.top - lat) / (view.top - view.bottom) * height);
    if (icon != null)
      g.drawImage(icon, x - icon.getWidth() / 2, y - icon.getHeight() / 2, null);
    else
    {
      g.setColor(pointColor);
      g.fillOval(x - 4, y - 4, 8, 8);
      g.setColor(textColor);
      g.setStroke(stroke);
      g.drawOval(x - 4, y - 4, 8, 8);
    }
    if (name != null)
    {
      g.setColor(textColor);
      g.drawString(name, x + 27, y + 4);
    }
  }
}
