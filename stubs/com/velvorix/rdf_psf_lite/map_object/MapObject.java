package com.velvorix.rdf_psf_lite.map_object;

/** Stand-in for the host's com.velvorix.rdf_psf_lite.map_object.MapObject: an object of a layer. */
public class MapObject
{
}
