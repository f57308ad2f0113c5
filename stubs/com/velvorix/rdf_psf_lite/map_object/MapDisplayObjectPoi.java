package com.velvorix.rdf_psf_lite.map_object;

import java.awt.Color;
import java.awt.Stroke;

/**
 * Stand-in for the host's com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectPoi: a POI of a
 * layer, with its chain, place, name and the feature type that says how it is drawn.
 */
public class MapDisplayObjectPoi extends MapObject
{
  /** How a POI is drawn. */
  public static class FeatureType
  {
    public int displayOrder;
    public Color pointOrLineColor;
    public Color textColor;
    public Stroke stroke;

    public FeatureType(int displayOrder, Color pointOrLineColor, Color textColor, Stroke stroke)
    {
      this.displayOrder = displayOrder;
      this.pointOrLineColor = pointOrLineColor;
      this.textColor = textColor;
      this.stroke = stroke;
    }
  }

  public int chainId;
  /** lat, lon, z */
  public double[] latLonZ;
  public String name;
  public FeatureType featureType;

  public MapDisplayObjectPoi(int chainId, double lat, double lon, String name,
      FeatureType featureType)
  {
    this.chainId = chainId;
    this.latLonZ = new double[] { lat, lon, 0 };
    this.name = name;
    this.featureType = featureType;
  }
}
