package com.velvorix.RDF_Viewer;

import java.util.Properties;

import org.w3c.dom.Element;

/**
 * Stand-in for the host's plug-in interface com.velvorix.RDF_Viewer.Plugin: the host calls init1,
 * then init2 with its main component, and shutdown at the end.
 */
public interface Plugin
{
  void init1(String name, Element config, Properties userSessionState) throws Exception;

  void init2(RDFViewerComponent mainComponent) throws Exception;

  void shutdown();
}
