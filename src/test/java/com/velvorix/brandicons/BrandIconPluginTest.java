package com.velvorix.brandicons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.velvorix.RDF_Viewer.BrandIconExample;
import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.rdf_psf_lite.Map;

import java.awt.Container;
import java.util.Arrays;
import java.util.Properties;
import java.util.UUID;

import org.junit.Test;

/** The plug-in started as the example starts it, on the sample map in a fresh database. */
public class BrandIconPluginTest
{
  static Map openMap() throws Exception
  {
    return new Map("jdbc:h2:mem:" + UUID.randomUUID()
        + ";INIT=RUNSCRIPT FROM 'classpath:brandicons-map.sql'");
  }

  @Test
  public void startRegistersWindowOptionAndRenderer() throws Exception
  {
    RDFViewerComponent main = BrandIconExample.start(openMap());
    BrandIconPluginGUI gui = (BrandIconPluginGUI) main.getPluginByName("Brand Icons");
    assertEquals("Visuals", main.tabs.getToolTipTextAt(main.tabs.indexOfComponent(gui)));
    Container options = (Container) main.tabs.getComponentAt(main.tabs.indexOfTab("RDF Display"));
    assertTrue(Arrays.asList(options.getComponents())
        .contains(gui.showIconsCheckBoxMapDisplayConfig));
    assertEquals("POI BrandIcons", gui.showIconsCheckBoxMapDisplayConfig.getText());
    assertTrue(main.getMapComponent().workflow.stream()
        .anyMatch(element -> element instanceof BrandIconRenderer));
  }

  @Test
  public void init2WithoutRdfDisplayFails() throws Exception
  {
    BrandIconPluginGUI gui = new BrandIconPluginGUI();
    gui.init1("Brand Icons", null, new Properties());
    RDFViewerComponent main = new RDFViewerComponent(openMap(), null);
    Exception e = assertThrows(NullPointerException.class, () -> gui.init2(main));
    assertEquals("Brand Icon plugin requires 'RDF Display' plugin", e.getMessage());
  }
}
