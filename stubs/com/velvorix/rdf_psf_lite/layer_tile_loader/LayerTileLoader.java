package com.velvorix.rdf_psf_lite.layer_tile_loader;

/**
 * Stand-in for the host's com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoader: a named
 * layer of the map, whose objects the Map reads.
 */
public class LayerTileLoader
{
  private final String name;

  public LayerTileLoader(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }
}
