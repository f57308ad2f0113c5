package com.velvorix.rdf_psf_lite.layer_tile_loader;

/** Stand-in for the host's com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoaderCityPoi: a layer of city POIs. */
public class LayerTileLoaderCityPoi extends LayerTileLoaderPoi
{
  public LayerTileLoaderCityPoi(String name)
  {
    super(name);
  }
}
