package com.velvorix.rdf_psf_lite.layer_tile_loader;

/** Stand-in for the host's com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoaderPoi: a layer of POIs. */
public class LayerTileLoaderPoi extends LayerTileLoader
{
  public LayerTileLoaderPoi(String name)
  {
    super(name);
  }
}
