package com.velvorix.RDF_Viewer;

import com.velvorix.brandicons.BrandIconPluginGUI;
import com.velvorix.rdf_psf_lite.Map;
import com.velvorix.rdf_psf_lite.util.WgsRectangle;
import com.velvorix.rdf_psf_lite_mapdisplay.Controller;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

import javax.swing.JFrame;

import org.apache.log4j.BasicConfigurator;

/**
 * Example that does the host's part for the Brand Icon plug-in: opens the map on the JDBC URL
 * of the setting brandicons.jdbc.url, starts the "RDF Display" stand-in and the plug-in as the
 * host does, and shows one window.
 */
public class BrandIconExample
{
  /** A file database beside the working folder, set up from brandicons-map.sql. */
  static final String DEFAULT_JDBC_URL =
      "jdbc:h2:./brandicons-map;INIT=RUNSCRIPT FROM 'classpath:brandicons-map.sql'";

  public static void main(String[] args) throws Exception
  {
    BasicConfigurator.configure();
    final RDFViewerComponent mainComponent =
        start(new Map(System.getProperty("brandicons.jdbc.url", DEFAULT_JDBC_URL)));
    JFrame frame = new JFrame("Brand Icons example");
    frame.add(mainComponent);
    frame.addWindowListener(new WindowAdapter()
    {
      @Override
      public void windowClosing(WindowEvent e)
      {
        for (Plugin plugin : mainComponent.plugins.values())
          plugin.shutdown();
        System.exit(0);
      }
    });
    frame.pack();
    frame.setVisible(true);
  }

  /**
   * Registers "RDF Display" and "Brand Icons", calls init1 and then init2 on both, in that order,
   * and returns the main component, whose view holds all POIs of the map.
   */
  public static RDFViewerComponent start(Map map) throws Exception
  {
    WgsRectangle view;
    try (PreparedStatement stmt = map.prepareForAnyDB(
        "select min(LON), max(LON), min(LAT), max(LAT) from POI");
        ResultSet r = stmt.executeQuery())
    {
      r.next();
      double margin = Math.max(r.getDouble(2) - r.getDouble(1), r.getDouble(4) - r.getDouble(3))
          / 4 + 0.001;
      view = new WgsRectangle(r.getDouble(1) - margin, r.getDouble(2) + margin,
          r.getDouble(3) - margin, r.getDouble(4) + margin);
    }
    RDFViewerComponent mainComponent = new RDFViewerComponent(map, view);
    mainComponent.registerPlugin("RDF Display", new Controller());
    mainComponent.registerPlugin("Brand Icons", new BrandIconPluginGUI());
    for (java.util.Map.Entry<String, Plugin> plugin : mainComponent.plugins.entrySet())
      plugin.getValue().init1(plugin.getKey(), null, new Properties());
    for (Plugin plugin : mainComponent.plugins.values())
      plugin.init2(mainComponent);
    return mainComponent;
  }
}
