package com.velvorix.rdf_psf_lite_mapdisplay;

import com.velvorix.RDF_Viewer.Plugin;
import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.rdf_psf_lite.Map;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoader;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectPoi;
import com.velvorix.rdf_psf_lite.map_object.MapObject;
import com.velvorix.rdf_psf_lite.renderer.MDContext;
import com.velvorix.rdf_psf_lite.renderer.MDWorkflowElement;
import com.velvorix.rdf_psf_lite.util.WgsRectangle;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.w3c.dom.Element;

/**
 * Stand-in for the host's "RDF Display" plug-in, com.velvorix.rdf_psf_lite_mapdisplay.Controller:
 * draws the POIs of the shown layers as dots with their names, and has a display-options panel
 * with one checkbox per layer and those that other plug-ins add.
 */
public class Controller implements Plugin
{
  private final JPanel options = new JPanel(new GridLayout(0, 1));
  private final java.util.Map<LayerTileLoader, JCheckBox> layerCheckBoxes = new HashMap<>();
  private String name;

  @Override
  public void init1(String name, Element config, Properties userSessionState)
  {
    this.name = name;
  }

  @Override
  public void init2(final RDFViewerComponent mainComponent) throws Exception
  {
    final Map map = mainComponent.getMap();
    for (LayerTileLoader layer : map.layers.getLayers())
    {
      JCheckBox checkBox = new JCheckBox(layer.getName(), true);
      checkBox.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          mainComponent.getMapComponent().repaint();
        }
      });
      layerCheckBoxes.put(layer, checkBox);
      options.add(checkBox);
    }
    mainComponent.getMapComponent().addWorkflowElement(new MDWorkflowElement()
    {
      public void render(MDContext context) throws Exception
      {
        WgsRectangle rect = context.getCurrentMapViewRect();
        for (LayerTileLoader layer : map.layers.getLayers())
        {
          if (!isLayerVisible(layer))
            continue;
          for (List<MapObject> tile : map.getCachedMapObjects(layer, rect.left, rect.right,
              rect.bottom, rect.top).values())
            for (MapObject object : tile)
            {
              MapDisplayObjectPoi poi = (MapDisplayObjectPoi) object;
              context.renderPoint(poi.latLonZ[0], poi.latLonZ[1],
                  poi.featureType.pointOrLineColor, poi.featureType.textColor,
                  poi.featureType.stroke, poi.name, poi.featureType.displayOrder, null);
            }
        }
      }
    }, 100);
    options.setName(name);
    mainComponent.pluginWindowRegister(options, "Visuals");
  }

  @Override
  public void shutdown()
  {
  }

  public void addDisplayOptionCheckBox(JCheckBox checkBox)
  {
    options.add(checkBox);
    options.revalidate();
  }

  public boolean isLayerVisible(LayerTileLoader layer)
  {
    JCheckBox checkBox = layerCheckBoxes.get(layer);
    return checkBox != null && checkBox.isSelected();
  }
}
