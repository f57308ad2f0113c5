package com.velvorix.rdf_psf_lite.renderer;

/**
 * Stand-in for the host's com.velvorix.rdf_psf_lite.renderer.MDWorkflowElement: one step of
 * drawing the map, called by the MapComponent on each paint.
 */
public interface MDWorkflowElement
{
  void render(MDContext context) throws Exception;
}
