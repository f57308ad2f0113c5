package com.velvorix.brandicons;

import com.ice.tar.TarEntry;
import com.ice.tar.TarInputStream;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Loads Brand Icons; sticks them in a BrandIconPluginGUI.
 */
public class BrandIconLoader implements Runnable
{
  private String folder;
  private BrandIconPluginGUI gui;
  private Logger log = Logger.getLogger(getClass());
  private PreparedStatement stmtLookupChainIdByName;

  /**
   * Starts its own worker thread, so constructing the loader is enough and the call returns at
   * once. Exceptions escaping the thread are only logged, never passed back to the caller.
   */
  public BrandIconLoader(BrandIconPluginGUI gui, String folder)
  {
    this.gui = gui;
    this.folder = folder;
    Thread t = new Thread(this);
    t.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
      public void uncaughtException(Thread t, Throwable e)
      {
        log.fatal("Exception in Brand Icon Loader thread", e);
      }
    });
    t.setName("BrandIconLoader");
    t.start();
  }

  @Override public void run()
  {
    // Any exception while reading ends up here: the status shows the failure and the icon table is
    // not rebuilt. The elapsed time is shown in seconds, e.g. 2500 ms gives "2.5 seconds".
    gui.setStatus("Loading icons from "+folder+"... This can take several minutes.");
    long start = System.currentTimeMillis();
    try
    {
      int nIcons=0;
      File infile = new File(folder);
      if (infile.isDirectory())
        nIcons = loadIconsFromDirectory(infile);
      else
        nIcons = loadIconsFromTar(infile);
      gui.rebuildIconTable(folder);
      gui.setStatus(nIcons+" brand icons read from \""+folder+"\" in "+
        (System.currentTimeMillis()-start)/1000f+" seconds");
    }
    catch (Exception e)
    {
      String message =
          "BrandIconLoader: failed to read Brand Icons from folder\""+folder+"\".";
      log.error(message, e);
      gui.setStatus(message);
    }
  }

  public int loadIconsFromTar (File tarFile)
   throws Exception
  {
    try (TarInputStream in = new TarInputStream(
        new BufferedInputStream(new FileInputStream(tarFile))))
    {
      return readTarEntries(in);
    }
  }

  /** Recursively reads all .png files from given tar into gui.iconCache.
   * Closing of the input stream is left to caller.
   */
  private int readTarEntries(TarInputStream in) throws Exception
  {
    int iconCounter = 0;
    TarEntry tarEntry;
    while ( (tarEntry = in.getNextEntry()) != null)
    {
      if (tarEntry.isDirectory())
      {
        // The nested call reads from the same stream until getNextEntry returns null, so the outer
        // loop ends right after it returns. Each entry is still counted exactly once.
        iconCounter += readTarEntries(in);
        continue;
      }
      if ( !tarEntry.getName().toLowerCase().endsWith(".png"))
        continue;
      // Buffer size comes from the tar header, cast to int.
      byte[] byteBuf = new byte[(int) tarEntry.getSize()];
      in.readNBytes(byteBuf, 0, byteBuf.length);
      ImageIcon image = new ImageIcon(byteBuf);

      // Keeps only the part after the last '/', e.g. "icons/123_16X16.png" gives "123_16X16".
      String iconName = tarEntry.getName().substring(tarEntry.getName()
          .lastIndexOf('/') + 1);
      if (iconName.toLowerCase().endsWith(".png")) // cut of trailing ".png".
        iconName = iconName.substring(0, iconName.length()-4);
      storeIcon(image, iconName);
      iconCounter++;
    }
    return iconCounter;
  }

  public int loadIconsFromDirectory(File dir) throws Exception
  {
    int iconCounter=0;
    // Walks subdirectories recursively; .tar files found inside the directory are unpacked as
    // well.
    for (File file : dir.listFiles())
    {
      if (file.isDirectory())
        iconCounter += loadIconsFromDirectory(file);
      else if (file.getName().toLowerCase().endsWith(".tar"))
        iconCounter += loadIconsFromTar(file);
      else if (file.getName().toLowerCase().endsWith(".png"))
      {
        try (InputStream bis = new BufferedInputStream(new FileInputStream(file)))
        {
          try (ByteArrayOutputStream bos = new ByteArrayOutputStream() )
          {
            byte[] buf = new byte[60000];
            for (;;)
            {
              // read returns -1 at end of file, which ends the copy loop.
              int n = bis.read(buf);
              if (n <= 0)
                break;
              bos.write(buf, 0, n);
            }

            ImageIcon brandIcon = new ImageIcon(bos.toByteArray());
            // The name still has its ".png" suffix here; storeIcon strips it.
            String iconName = file.getName();
            storeIcon(brandIcon, iconName);
          }
        }
        iconCounter++;
      }
    }
    return iconCounter;
  }

  /** Stores given icon under given key, and stores it in the nxn-sorted
   * iconcache too.
   * @param iconName Expected as "CHAINID_SIZE" or "CHAINNAME_SIZE", e.g. "_16X16".
   *  If the part before the '_' is not a number, it is looked up as a chain
   *  name in the database.
   */
  private void storeIcon(ImageIcon icon, String iconName) throws Exception
  {
    // Case-insensitive, e.g. "123_16X16.PNG" becomes "123_16X16".
    if (iconName.toLowerCase().endsWith(".png")) // cut of trailing ".png".
      iconName = iconName.substring(0, iconName.length()-4);
    // Data that does not decode gives a width of -1; such an icon is left out of every cache.
    if (icon.getIconWidth() <= 0)
    {
      log.error("Cannot decode brand icon '"+iconName+"'");
      return;
    }
    // Redraws the icon into an ARGB image so every cache holds a BufferedImage. It goes into
    // iconCache before the name is parsed, so it appears in the table even when its size matches
    // none of the four maps.
    BufferedImage image = new BufferedImage(icon.getIconWidth(),
        icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
    Graphics g = image.getGraphics();
    icon.paintIcon(null, g, 0, 0);
    g.dispose();
    gui.iconCache.put(iconName, image);
    // A name without '_' matches no size either, so it too is kept only in iconCache.
    if (iconName.indexOf('_') < 0)
      return;
    try
    {
      // Splits at the first '_': "123_24X24" gives id text "123" and size "24X24". "A_B_16X16"
      // gives "A" and "B_16X16", which matches no size.
      String chainIdTxt = iconName.substring(0, iconName.indexOf('_'));
      String sizeTxt = iconName.substring(iconName.indexOf('_')+1);
      int chainId = -1;
      try
      {
        chainId = Integer.parseInt(chainIdTxt);
      }
      catch (NumberFormatException nfe)
      {
        // Not a number: it is a chain name, so figure out the chainId now at load-time.
        chainId = lookupChainIdByChainName(chainIdTxt);
      }
      // Sizes other than these four are kept only in iconCache. A chain name that is not found
      // stores the image under -1.
      if (sizeTxt.equalsIgnoreCase("16X16"))
        gui.iconCache16x16.put(chainId, image);
      else if (sizeTxt.equalsIgnoreCase("24X24"))
        gui.iconCache24x24.put(chainId, image);
      else if (sizeTxt.equalsIgnoreCase("32X32"))
        gui.iconCache32x32.put(chainId, image);
      else if (sizeTxt.equalsIgnoreCase("48X48"))
        gui.iconCache48x48.put(chainId, image);
    }
    catch (NumberFormatException e)
    {
      String txt = "Error storing brand icon '"+iconName+"': "+e.getMessage();
      log.error(txt, e);
      JOptionPane.showMessageDialog(null, txt ,"Error", JOptionPane.ERROR_MESSAGE);
    }
  }

  /** Returns -1 if chain-name not found. */
  private int lookupChainIdByChainName(String chainName) throws Exception
  {
    // Prepared once on first use and reused for every later lookup. The same name is bound to both
    // the name and the transliteration column.
    if (stmtLookupChainIdByName == null)
      stmtLookupChainIdByName = gui.mainComponent.map.prepareForAnyDB(
          "select chain_id from RDF_CHAIN_NAME where name = ? union all "+
          "select chain_id from RDF_CHAIN_NAME_TRANS where transliteration = ? ");
    stmtLookupChainIdByName.setString(1, chainName);
    stmtLookupChainIdByName.setString(2, chainName);
    try (ResultSet r = stmtLookupChainIdByName.executeQuery())
    {
      // Only the first row returned is used.
      if (r.next())
        return r.getInt(1);
    }
    log.error("Cannot find BrandIcon's chain name '"+chainName+"' in the database");
    return -1;
  }

}
