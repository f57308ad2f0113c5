package com.velvorix.rdf_psf_lite.layer_tile_loader;

/** Stand-in for the host's com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoaderDICIPoint: a layer of DICI points. */
public class LayerTileLoaderDICIPoint extends LayerTileLoaderPoi
{
  public LayerTileLoaderDICIPoint(String name)
  {
    super(name);
  }
}
