/*
 * Draws the brand icon of each point of interest on the map as a workflow step. The constructor
 * keeps the POI layers that are neither city POI nor DICI point layers, finds the "RDF Display"
 * plugin for layer visibility and registers itself with the map component at order 250. On each
 * render, every cached POI in view in a visible kept layer whose chain id has an entry in icons is
 * drawn with that icon, its name and the colours and stroke of its feature type. The icons map is
 * set from outside to one of the GUI's size maps, or null to stop drawing.
 */
package com.velvorix.brandicons;

import com.velvorix.RDF_Viewer.MapComponent;
import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.rdf_psf_lite.Map;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoader;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoaderCityPoi;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoaderDICIPoint;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoaderPoi;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectPoi;
import com.velvorix.rdf_psf_lite.map_object.MapObject;
import com.velvorix.rdf_psf_lite.renderer.MDContext;
import com.velvorix.rdf_psf_lite.renderer.MDWorkflowElement;
import com.velvorix.rdf_psf_lite.util.WgsRectangle;
import com.velvorix.rdf_psf_lite_mapdisplay.Controller;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Show brand icons.
 */
public class BrandIconRenderer implements MDWorkflowElement
{
  private Controller rdfDisplayPlugin;
  private Map map;
  private List<LayerTileLoaderPoi> poiLayers;
  /**
   * Set by BrandIconPluginGUI to one of its concurrent size maps, keyed by chain id; null or empty
   * means nothing is drawn.
   */
  ConcurrentHashMap<Integer,BufferedImage> icons;

  public BrandIconRenderer(Map map, RDFViewerComponent mainComponent)
  {
    this.map=map;
    poiLayers=new ArrayList<>();
    // The layer list is fixed here, so layers added to the map later are never drawn.
    for (LayerTileLoader l: map.layers.getLayers())
      if (l instanceof LayerTileLoaderPoi && !(l instanceof LayerTileLoaderCityPoi) &&
        !(l instanceof LayerTileLoaderDICIPoint))
        poiLayers.add((LayerTileLoaderPoi)l);

    rdfDisplayPlugin=(Controller)mainComponent.getPluginByName("RDF Display");
    MapComponent mapComponent=mainComponent.getMapComponent();
    mapComponent.addWorkflowElement(this, 250);
  }

  /** Renders the brand icon of each POI in a visible layer that has one. */
  @Override public void render(MDContext context) throws Exception
  {
    if (icons==null || icons.isEmpty())
      return;
    WgsRectangle rect=context.getCurrentMapViewRect();
    for (LayerTileLoaderPoi lay: poiLayers)
    {
      // Hidden layers are skipped, so icons follow the display plugin's layer switches.
      if (!rdfDisplayPlugin.isLayerVisible(lay))
        continue;
      // Only objects already in the map's cache for the current view rectangle are visited.
      for (List<MapObject> tile:
          map.getCachedMapObjects(lay,rect.left,rect.right,rect.bottom,rect.top).values())
        for (MapObject tileObj: tile)
        {
          MapDisplayObjectPoi poi=(MapDisplayObjectPoi)tileObj;
          BufferedImage icon = icons.get(poi.chainId);
          if (icon==null)
            continue; // no icon? No proper chaindId?
          // The feature type's display order is used as the importance of the name label.
          int nameImportance=poi.featureType.displayOrder;
          context.renderPoint(poi.latLonZ[0],poi.latLonZ[1],
            poi.featureType.pointOrLineColor, poi.featureType.textColor,
            poi.featureType.stroke, poi.name, nameImportance, icon);
        }
    }
  }

}
