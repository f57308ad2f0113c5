package com.velvorix.rdf_psf_lite;

import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoader;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoaderCityPoi;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoaderDICIPoint;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoaderPoi;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectPoi;
import com.velvorix.rdf_psf_lite.map_object.MapObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the host's map, com.velvorix.rdf_psf_lite.Map: a database opened on a JDBC URL,
 * holding the property table PROPERTIES and the POIs of all layers in the table POI (see
 * brandicons-map.sql in stubs/).
 */
public class Map
{
  /** The layers of the map. */
  public static class Layers
  {
    private final List<LayerTileLoader> list = new ArrayList<>();

    public List<LayerTileLoader> getLayers()
    {
      return list;
    }
  }

  private static final MapDisplayObjectPoi.FeatureType POI_TYPE =
      new MapDisplayObjectPoi.FeatureType(1, Color.BLUE, Color.BLACK, new BasicStroke(1));

  public final Layers layers = new Layers();
  private final Connection connection;

  public Map(String jdbcUrl) throws SQLException
  {
    connection = DriverManager.getConnection(jdbcUrl);
    try (ResultSet r = connection.createStatement().executeQuery(
        "select distinct LAYER, LAYER_KIND from POI order by LAYER"))
    {
      while (r.next())
      {
        String name = r.getString(1);
        String kind = r.getString(2);
        layers.list.add("CITY".equals(kind) ? new LayerTileLoaderCityPoi(name)
            : "DICI".equals(kind) ? new LayerTileLoaderDICIPoint(name)
            : new LayerTileLoaderPoi(name));
      }
    }
  }

  public PreparedStatement prepareForAnyDB(String sql) throws SQLException
  {
    return connection.prepareStatement(sql);
  }

  /** Returns null if the key is not in the property table. */
  public String getPropertyTableEntry(String key) throws SQLException
  {
    try (PreparedStatement stmt = prepareForAnyDB(
        "select PROPERTY_VALUE from PROPERTIES where PROPERTY_KEY = ?"))
    {
      stmt.setString(1, key);
      try (ResultSet r = stmt.executeQuery())
      {
        return r.next() ? r.getString(1) : null;
      }
    }
  }

  public void setPropertyTableEntry(String key, String value) throws SQLException
  {
    try (PreparedStatement stmt = prepareForAnyDB(
        "merge into PROPERTIES (PROPERTY_KEY, PROPERTY_VALUE) key (PROPERTY_KEY) values (?, ?)"))
    {
      stmt.setString(1, key);
      stmt.setString(2, value);
      stmt.executeUpdate();
    }
  }

  /** Returns the layer's objects inside the rectangle, grouped in tiles of one degree. */
  public java.util.Map<String, List<MapObject>> getCachedMapObjects(LayerTileLoader layer,
      double left, double right, double bottom, double top) throws SQLException
  {
    java.util.Map<String, List<MapObject>> tiles = new HashMap<>();
    try (PreparedStatement stmt = prepareForAnyDB("select CHAIN_ID, NAME, LAT, LON from POI "
        + "where LAYER = ? and LON between ? and ? and LAT between ? and ?"))
    {
      stmt.setString(1, layer.getName());
      stmt.setDouble(2, left);
      stmt.setDouble(3, right);
      stmt.setDouble(4, bottom);
      stmt.setDouble(5, top);
      try (ResultSet r = stmt.executeQuery())
      {
        while (r.next())
        {
          double lat = r.getDouble(3);
          double lon = r.getDouble(4);
          tiles.computeIfAbsent((int) Math.floor(lat) + "/" + (int) Math.floor(lon),
              k -> new ArrayList<>()).add(
              new MapDisplayObjectPoi(r.getInt(1), lat, lon, r.getString(2), POI_TYPE));
        }
      }
    }
    return tiles;
  }
}
