package com.velvorix.RDF_Viewer;

import com.velvorix.rdf_psf_lite.renderer.MDContext;
import com.velvorix.rdf_psf_lite.renderer.MDWorkflowElement;
import com.velvorix.rdf_psf_lite.util.WgsRectangle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * Stand-in for the host's com.velvorix.RDF_Viewer.MapComponent: draws the map by calling render on
 * each workflow element, in their order, for the current view.
 */
public class MapComponent extends JComponent
{
  private static final long serialVersionUID = 1L;

  /** The current view. */
  public WgsRectangle view;
  /** The workflow elements, in the order they are drawn. */
  public final List<MDWorkflowElement> workflow = new ArrayList<>();
  private final List<Integer> orders = new ArrayList<>();

  public MapComponent(WgsRectangle view)
  {
    this.view = view;
  }

  public void addWorkflowElement(MDWorkflowElement element, int order)
  {
    int i = 0;
    while (i < orders.size() && orders.get(i) <= order)
      i++;
    orders.add(i, order);
    workflow.add(i, element);
    repaint();
  }

  @Override
  protected void paintComponent(Graphics g)
  {
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, getWidth(), getHeight());
    MDContext context = new MDContext((Graphics2D) g, view, getWidth(), getHeight());
    for (MDWorkflowElement element : workflow)
    {
      try
      {
        element.render(context);
      }
      catch (Exception e)
      {
        Logger.getLogger(getClass()).error(e.getMessage(), e);
      }
    }
  }
}
