/*
 * Tests that drive the brand-icon plug-in end to end, with each test opening its own in-memory H2
 * map built from brandicons-map.sql. Where icons are needed, a test first stores their path in the
 * property table and then starts the host example, which registers "RDF Display" and "Brand Icons"
 * and initialises both. Tests poll the plug-in's status label until it reports a result, and only
 * then check caches, table rows or pixels. Map output is checked by painting the map component
 * into a 200x200 image and sampling pixels near the view centre. Fixture PNGs and tars go into a
 * JUnit temporary folder that is created fresh for each test.
 */
package com.velvorix.brandicons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ice.tar.TarEntry;
import com.ice.tar.TarOutputStream;
import com.velvorix.RDF_Viewer.BrandIconExample;
import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.rdf_psf_lite.Map;
import com.velvorix.rdf_psf_lite.util.WgsRectangle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The plug-in started as the example starts it, on the sample map in a fresh database; icons are
 * loaded from the path stored in the property table, as init2 does.
 */
public class BrandIconPluginTest
{
  /**
   * JUnit creates this folder before each test and deletes it afterwards, so fixtures never leak
   * between tests.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  static Map openMap() throws Exception
  {
    // A random database name gives each call a separate in-memory database, so POIs inserted by
    // one test are never seen by another; INIT runs the script whenever a connection opens.
    return new Map("jdbc:h2:mem:" + UUID.randomUUID()
        + ";INIT=RUNSCRIPT FROM 'classpath:brandicons-map.sql'");
  }

  @Test
  public void startRegistersWindowOptionAndRenderer() throws Exception
  {
    RDFViewerComponent main = BrandIconExample.start(openMap());
    BrandIconPluginGUI gui = (BrandIconPluginGUI) main.getPluginByName("Brand Icons");
    // The tab tooltip holds the menu name that was passed to pluginWindowRegister.
    assertEquals("Visuals", main.tabs.getToolTipTextAt(main.tabs.indexOfComponent(gui)));
    Container options = (Container) main.tabs.getComponentAt(main.tabs.indexOfTab("RDF Display"));
    assertTrue(Arrays.asList(options.getComponents())
        .contains(gui.showIconsCheckBoxMapDisplayConfig));
    assertEquals("POI BrandIcons", gui.showIconsCheckBoxMapDisplayConfig.getText());
    assertTrue(main.getMapComponent().workflow.stream()
        .anyMatch(element -> element instanceof BrandIconRenderer));
  }

  @Test
  public void init2WithoutRdfDisplayFails() throws Exception
  {
    BrandIconPluginGUI gui = new BrandIconPluginGUI();
    gui.init1("Brand Icons", null, new Properties());
    // No plug-in is registered on this component, so "RDF Display" cannot be found; the null view
    // is never painted here.
    RDFViewerComponent main = new RDFViewerComponent(openMap(), null);
    Exception e = assertThrows(NullPointerException.class, () -> gui.init2(main));
    assertEquals("Brand Icon plugin requires 'RDF Display' plugin", e.getMessage());
  }

  @Test
  public void loadsFolderWithSubfoldersAndTars() throws Exception
  {
    File dir = tmp.newFolder("icons");
    png(new File(dir, "101_16X16.png"), 16, Color.RED);
    new File(dir, "sub").mkdir();
    png(new File(dir, "sub/102_24X24.png"), 24, Color.GREEN);
    tar(new File(dir, "sub/more.tar"), "103_32X32.png");
    BrandIconPluginGUI gui = gui(startWithStoredPath(dir.getPath()));
    // The number in the status counts files read, and the elapsed time varies, so it is matched
    // only as digits and dots.
    assertTrue(awaitStatus(gui).matches(
        "3 brand icons read from \"" + dir.getPath() + "\" in [0-9.]+ seconds"));
    // iconCache is keyed by file name without ".png"; each size cache is keyed by the number
    // before '_' and chosen by the size suffix, so "102_24X24.png" ends up under "102_24X24" and
    // 24x24 -> 102.
    assertEquals(Set.of("101_16X16", "102_24X24", "103_32X32"), gui.iconCache.keySet());
    assertEquals(Set.of(101), gui.iconCache16x16.keySet());
    assertEquals(Set.of(102), gui.iconCache24x24.keySet());
    assertEquals(Set.of(103), gui.iconCache32x32.keySet());
    JTable table = find(gui, JTable.class, null);
    assertEquals(3, table.getRowCount());
    for (int row = 0; row < 3; row++)
    {
      // Column 0 holds the icon's button and column 1 holds its name; the column-0 renderer hands
      // back that same button.
      JButton button = (JButton) table.getValueAt(row, 0);
      assertEquals(button.getName(), table.getValueAt(row, 1));
      assertSame(button, table.getCellRenderer(row, 0).getTableCellRendererComponent(table,
          button, false, false, row, 0));
    }
  }

  @Test
  public void loadsPngEntriesOfTarInItsFolders() throws Exception
  {
    File tarFile = tmp.newFile("icons.tar");
    // The folder entry "set/" and the text file are not counted as icons, so only the two PNG
    // entries remain, whether they sit in a folder or at the root.
    tar(tarFile, "set/", "set/101_48X48.png", "set/readme.txt", "102_16X16.png");
    BrandIconPluginGUI gui = gui(startWithStoredPath(tarFile.getPath()));
    assertTrue(awaitStatus(gui).startsWith("2 brand icons read"));
    assertEquals(Set.of("101_48X48", "102_16X16"), gui.iconCache.keySet());
    assertEquals(Set.of(101), gui.iconCache48x48.keySet());
  }

  @Test
  public void chainNamesAreLookedUpByNameOrTransliteration() throws Exception
  {
    File dir = tmp.newFolder("names");
    png(new File(dir, "Fuelmora_16X16.png"), 16, Color.RED);
    png(new File(dir, "Braitbeik_24X24.png"), 24, Color.RED);
    png(new File(dir, "Nowhere_32X32.png"), 32, Color.RED);
    // A name without '_' and data that is no image leave the other icons loading.
    png(new File(dir, "Logo.png"), 16, Color.RED);
    Files.write(new File(dir, "Quillmart_16X16.png").toPath(), "no image".getBytes());
    BrandIconPluginGUI gui = gui(startWithStoredPath(dir.getPath()));
    assertTrue(awaitStatus(gui).startsWith("5 brand icons read"));
    assertEquals(Set.of("Fuelmora_16X16", "Braitbeik_24X24", "Nowhere_32X32", "Logo"),
        gui.iconCache.keySet());
    // Fuelmora and Braitbeik carry no digits, yet they are expected under 101 and 102 from the
    // sample map; Nowhere is expected under -1.
    assertEquals(Set.of(101), gui.iconCache16x16.keySet());
    assertEquals(Set.of(102), gui.iconCache24x24.keySet());
    assertEquals(Set.of(-1), gui.iconCache32x32.keySet());
  }

  @Test
  public void missingPathFailsAndKeepsTable() throws Exception
  {
    String path = new File(tmp.getRoot(), "missing").getPath();
    BrandIconPluginGUI gui = gui(startWithStoredPath(path));
    // The whole status text is compared exactly, including its spacing and quotes.
    assertEquals("BrandIconLoader: failed to read Brand Icons from folder\"" + path + "\".",
        awaitStatus(gui));
    JTable table = find(gui, JTable.class, null);
    // The table still has two rows with no button in them after the failed load.
    assertEquals(2, table.getRowCount());
    assertNull(table.getValueAt(0, 0));
  }

  @Test
  public void showIconsAndMapDisplayOptionStayInStep() throws Exception
  {
    RDFViewerComponent main = startWithStoredPath(redIcons().getPath());
    BrandIconPluginGUI gui = gui(main);
    awaitStatus(gui);
    addPoiAtCentre(main, "Petrol Stations", 101);
    // Unticking the option in the display panel must also untick the plug-in's own checkbox, and
    // ticking the plug-in's checkbox must tick the option again.
    gui.showIconsCheckBoxMapDisplayConfig.doClick();
    assertFalse(gui.showIconsCheckBox.isSelected());
    // With icons off, only the plain blue dot is drawn at the centre, so the pixel is not red.
    assertNotEquals(Color.RED.getRGB(), paint(main).getRGB(100, 100));
    gui.showIconsCheckBox.doClick();
    assertTrue(gui.showIconsCheckBoxMapDisplayConfig.isSelected());
    assertEquals(Color.RED.getRGB(), paint(main).getRGB(100, 100));
  }

  @Test
  public void chosenSizeIsDrawn() throws Exception
  {
    File dir = redIcons();
    png(new File(dir, "101_24X24.png"), 24, Color.GREEN);
    RDFViewerComponent main = startWithStoredPath(dir.getPath());
    BrandIconPluginGUI gui = gui(main);
    awaitStatus(gui);
    addPoiAtCentre(main, "Petrol Stations", 101);
    // A 16x16 icon centred on 100,100 spans 92..107, so 110,110 stays white. A 24x24 icon spans
    // 88..111 and covers that pixel, turning it green.
    assertEquals(Color.WHITE.getRGB(), paint(main).getRGB(110, 110));
    find(gui, AbstractButton.class, "24x24").doClick();
    assertEquals(Color.GREEN.getRGB(), paint(main).getRGB(110, 110));
  }

  @Test
  public void onlyShownPoiLayersGetIcons() throws Exception
  {
    RDFViewerComponent main = startWithStoredPath(redIcons().getPath());
    awaitStatus(gui(main));
    // A POI in "City Centres" with chain 101 gets no icon, while the same chain in "Petrol
    // Stations" does.
    addPoiAtCentre(main, "City Centres", 101);
    assertNotEquals(Color.RED.getRGB(), paint(main).getRGB(100, 100));
    addPoiAtCentre(main, "Petrol Stations", 101);
    assertEquals(Color.RED.getRGB(), paint(main).getRGB(100, 100));
    // This is the layer checkbox of "RDF Display"; unticking it hides the layer's POIs and their
    // icons together.
    find(main.tabs, AbstractButton.class, "Petrol Stations").doClick();
    assertNotEquals(Color.RED.getRGB(), paint(main).getRGB(100, 100));
  }

  private File redIcons() throws Exception
  {
    File dir = tmp.newFolder();
    // The single icon is a red 16x16 image for chain 101, which the pixel checks test for.
    png(new File(dir, "101_16X16.png"), 16, Color.RED);
    return dir;
  }

  private static RDFViewerComponent startWithStoredPath(String path) throws Exception
  {
    Map map = openMap();
    // The path must be stored before start, because init2 reads it during start.
    map.setPropertyTableEntry(BrandIconPluginGUI.FILE_ROOT_PROPERTY_NAME, path);
    return BrandIconExample.start(map);
  }

  private static BrandIconPluginGUI gui(RDFViewerComponent main)
  {
    return (BrandIconPluginGUI) main.getPluginByName("Brand Icons");
  }

  /** Waits for the loader to end and returns its status. */
  private static String awaitStatus(BrandIconPluginGUI gui) throws InterruptedException
  {
    JLabel status = find(gui, JLabel.class, null);
    // The wait is at most 200 x 50 ms = 10 s; after a timeout the current text is returned and the
    // caller's assert fails.
    for (int i = 0; i < 200 && !status.getText().matches(".*( read from |failed).*"); i++)
      Thread.sleep(50);
    return status.getText();
  }

  /**
   * The search is depth-first and returns the first match, or null. A non-null text is compared
   * through an AbstractButton cast, so pass text only for button types.
   */
  private static <T extends Component> T find(Container container, Class<T> type, String text)
  {
    for (Component child : container.getComponents())
    {
      if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())))
        return type.cast(child);
      if (child instanceof Container)
      {
        T found = find((Container) child, type, text);
        if (found != null)
          return found;
      }
    }
    return null;
  }

  private static void addPoiAtCentre(RDFViewerComponent main, String layer, int chainId)
      throws Exception
  {
    WgsRectangle view = main.getMapComponent().view;
    // Each insert takes the next POI_ID after the largest one already in the table.
    try (PreparedStatement stmt = main.getMap().prepareForAnyDB(
        "insert into POI (POI_ID, LAYER, CHAIN_ID, NAME, LAT, LON) "
        + "values ((select max(POI_ID) + 1 from POI), ?, ?, '', ?, ?)"))
    {
      stmt.setString(1, layer);
      stmt.setInt(2, chainId);
      // The midpoints of the view's sides map to pixel 100,100 in a 200x200 paint, since (centre -
      // left) / (right - left) * 200 = 100.
      stmt.setDouble(3, (view.top + view.bottom) / 2);
      stmt.setDouble(4, (view.left + view.right) / 2);
      stmt.executeUpdate();
    }
  }

  /** The map drawn on 200x200 pixels; the centre of the view is at 100,100. */
  private static BufferedImage paint(RDFViewerComponent main)
  {
    BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
    // The component is never shown in a frame, so without setSize its width and height are 0 and
    // nothing is projected onto the image.
    main.getMapComponent().setSize(200, 200);
    main.getMapComponent().paint(image.getGraphics());
    return image;
  }

  private static void png(File file, int size, Color color) throws Exception
  {
    // TYPE_INT_RGB has no alpha channel, so getRGB on a painted pixel compares directly with
    // Color.getRGB.
    BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
    Graphics graphics = image.getGraphics();
    graphics.setColor(color);
    graphics.fillRect(0, 0, size, size);
    ImageIO.write(image, "png", file);
  }

  /** Writes a tar of the named entries: folders end with '/', .png files are 8x8 icons. */
  private static void tar(File tarFile, String... names) throws Exception
  {
    try (TarOutputStream out = new TarOutputStream(new FileOutputStream(tarFile)))
    {
      for (String name : names)
      {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG entries hold an 8x8 all-black image and other files hold their own name as bytes,
        // while folder entries stay empty with size 0.
        if (name.endsWith(".png"))
          ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", bytes);
        else if (!name.endsWith("/"))
          bytes.write(name.getBytes());
        TarEntry entry = new TarEntry(name);
        // The size goes into the entry header, so it is set before putNextEntry and must equal the
        // bytes written next.
        entry.setSize(bytes.size());
        out.putNextEntry(entry);
        bytes.writeTo(out);
        out.closeEntry();
      }
    }
  }
}
