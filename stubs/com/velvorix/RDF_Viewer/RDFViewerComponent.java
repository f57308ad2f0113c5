package com.velvorix.RDF_Viewer;

import com.velvorix.rdf_psf_lite.Map;
import com.velvorix.rdf_psf_lite.util.WgsRectangle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.LinkedHashMap;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

/**
 * Stand-in for the host's main component, com.velvorix.RDF_Viewer.RDFViewerComponent: the map on
 * the left, the plug-ins' windows as tabs on the right, and the plug-ins by name.
 */
public class RDFViewerComponent extends JPanel
{
  private static final long serialVersionUID = 1L;

  public Map map;
  /** The registered plug-in windows; each tab's tooltip is the menu it is registered under. */
  public final JTabbedPane tabs = new JTabbedPane();
  final java.util.Map<String, Plugin> plugins = new LinkedHashMap<>();
  private final MapComponent mapComponent;

  public RDFViewerComponent(Map map, WgsRectangle view)
  {
    super(new BorderLayout());
    this.map = map;
    mapComponent = new MapComponent(view);
    mapComponent.setPreferredSize(new Dimension(700, 600));
    add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, mapComponent, tabs));
  }

  public void registerPlugin(String name, Plugin plugin)
  {
    plugins.put(name, plugin);
  }

  public Plugin getPluginByName(String name)
  {
    return plugins.get(name);
  }

  public Map getMap()
  {
    return map;
  }

  public MapComponent getMapComponent()
  {
    return mapComponent;
  }

  public void pluginWindowRegister(JComponent window, String menuName)
  {
    tabs.addTab(window.getName(), null, window, menuName);
  }

  public void showErrorMessageBox(String message, Exception e)
  {
    JOptionPane.showMessageDialog(this, message + ":\n" + e.getMessage(), "Error",
        JOptionPane.ERROR_MESSAGE);
  }
}
