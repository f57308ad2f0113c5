/*
 * A Swing panel plugin that lets the user load brand icons from a directory or tar file, browse
 * them in a table and turn their drawing on the map on or off. init1 only stores the name, and
 * init2 needs it, so init1 must run first. init2 requires the "RDF Display" plugin, reads the
 * stored path from the map's property table, builds the renderer and the form, adds a second
 * on/off checkbox to that plugin's display options and, when a path is stored, starts loading.
 * Loading runs on a BrandIconLoader thread that fills iconCache and the four size maps, then calls
 * rebuildIconTable and setStatus. The radio buttons choose which size map the renderer draws, and
 * showBrandIcons keeps both checkboxes in step with showIcons.
 */
package com.velvorix.brandicons;

import com.velvorix.RDF_Viewer.Plugin;
import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.rdf_psf_lite_mapdisplay.Controller;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/** Icon browser window showing brand icons loaded from the given tar file or directory,
 * and an option to draw them on the map.
 */
public class BrandIconPluginGUI extends javax.swing.JPanel implements Plugin
{

  private static final long serialVersionUID = 8081054159406171589L;

  /** Property table key under which the path of the icon files is stored. */
  final static String FILE_ROOT_PROPERTY_NAME = "BRAND_ICON_FILES";

  /**
   * Package-private so BrandIconLoader can reach its map to prepare the chain-name query.
   */
  RDFViewerComponent mainComponent;

  // Variable declaration - do not modify
  private String name;
  private BrandIconRenderer renderer;
  private Controller mapDisplayPlugin;
  /**
   * True while icons are drawn; pixelsActionPerformed does nothing while it is false, so
   * renderer.icons stays null.
   */
  private boolean showIcons;
  /**
   * Absolute path of a directory or tar file, taken from the property table or from the file
   * chooser.
   */
  private String folder;
  private javax.swing.JTable iconTable;
  private javax.swing.JButton loadButton;
  /**
   * This checkbox and the next one show the same state, one in this panel and one in the map
   * display options; showBrandIcons sets both.
   */
  JCheckBox showIconsCheckBox;
  JCheckBox showIconsCheckBoxMapDisplayConfig;
  private JRadioButton rb16Pixels;
  private JRadioButton rb24Pixels;
  private JRadioButton rb32Pixels;
  private JRadioButton rb48Pixels;
  private javax.swing.JScrollPane scrollPaneTable;
  private javax.swing.JLabel statusText;
  // End of variables declaration

  HashMap<String,BufferedImage> iconCache=new HashMap<>();
  /**
   * Keyed by chain id. renderer.icons is set to one of these maps itself, so icons added later
   * show up on the next repaint; they are concurrent maps, as the loader thread writes them while
   * the map is painted.
   */
  ConcurrentHashMap<Integer,BufferedImage> iconCache16x16=new ConcurrentHashMap<>();
  ConcurrentHashMap<Integer,BufferedImage> iconCache24x24=new ConcurrentHashMap<>();
  ConcurrentHashMap<Integer,BufferedImage> iconCache32x32=new ConcurrentHashMap<>();
  ConcurrentHashMap<Integer,BufferedImage> iconCache48x48=new ConcurrentHashMap<>();

  public BrandIconPluginGUI()
  {
  }

  /**
   * Only records the name, which init2 later gives to the panel through setName.
   */
  @Override
  public void init1(String name, Element config, Properties userSessionState)
      throws Exception
  {
    this.name = name;
  }

  @Override
  public void init2(RDFViewerComponent mainComponent) throws Exception
  {
    this.mainComponent=mainComponent;
    setName(name);
    // A null result means the plugin is absent, and init2 stops with an exception before building
    // anything.
    mapDisplayPlugin=(Controller)mainComponent.getPluginByName("RDF Display");
    if (mapDisplayPlugin == null)
      throw new NullPointerException("Brand Icon plugin requires 'RDF Display' plugin");
    else
    {
      folder = mainComponent.getMap()
          .getPropertyTableEntry(FILE_ROOT_PROPERTY_NAME);
      // A missing or empty property leaves the icons off, so both checkboxes start unchecked.
      showIcons = folder != null && !folder.isEmpty();
      // The renderer registers itself with the map component in its constructor, but draws nothing
      // until pixelsActionPerformed gives it a map.
      renderer = new BrandIconRenderer(mainComponent.getMap(), mainComponent);
      initComponents();
      mainComponent.pluginWindowRegister(this, "Visuals");

      showIconsCheckBoxMapDisplayConfig = new JCheckBox("POI BrandIcons",
          showIcons);
      showIconsCheckBoxMapDisplayConfig.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          try
          {
            showBrandIcons(showIconsCheckBoxMapDisplayConfig.isSelected());
          }
          catch (Exception e1)
          {
            Logger.getLogger(getClass()).error(e1.getMessage(), e1);
            mainComponent.showErrorMessageBox("Failed to read Brand Icons", e1);
          }
        }
      });
      mapDisplayPlugin.addDisplayOptionCheckBox(showIconsCheckBoxMapDisplayConfig);

      // Loading runs on the loader's own thread, so init2 returns before any icon has been read.
      if (folder != null)
        loadIcons();
    }
  }

  /** Initializes the form; called from init2.
   */
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {
    loadButton = new javax.swing.JButton();
    showIconsCheckBox = new javax.swing.JCheckBox("Show Icons", showIcons);
    statusText = new javax.swing.JLabel();
    rb16Pixels = new JRadioButton();
    rb24Pixels = new JRadioButton();
    rb32Pixels = new JRadioButton();
    rb48Pixels = new JRadioButton();
    scrollPaneTable = new javax.swing.JScrollPane();
    // JTable subclass that draws column 0 with IconCellRenderer and uses the default renderer for
    // every other column.
    iconTable = new javax.swing.JTable() {

      private static final long serialVersionUID = -7203428549313224390L;
      // This is how the images shall be rendered
      IconCellRenderer iconCellRenderer	= new IconCellRenderer();

      @Override
      public javax.swing.table.TableCellRenderer getCellRenderer(int row, int column) {
          if (column == 0 )
              return iconCellRenderer;

          return super.getCellRenderer(row, column);
      };   };
      // A row height of 50 leaves room for the largest, 48-pixel, icons.
      iconTable.setRowHeight(50);

      loadButton.setText("Set File Path & Load Icons");
      loadButton.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(java.awt.event.ActionEvent evt)
        {
          try
          {
            loadAndShowIcons();
          }
          catch (Exception e)
          {
            Logger.getLogger(getClass()).error(e.getMessage(), e);
            mainComponent.showErrorMessageBox("Failed to read Brand Icons", e);
          }
        }
      });

      showIconsCheckBox.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(java.awt.event.ActionEvent e)
        {
          try
          {
            showBrandIcons(showIconsCheckBox.isSelected());
          }
          catch (Exception e1)
          {
            Logger.getLogger(getClass()).error(e1.getMessage(), e1);
            mainComponent.showErrorMessageBox("Error showing Brand Icons", e1);
          }
        }
      });

      statusText.setText("Status: Initial");

      rb16Pixels.setText("16x16");
      rb24Pixels.setText("24x24");
      rb32Pixels.setText("32x32");
      rb48Pixels.setText("48x48");

      ButtonGroup sizeButtons = new ButtonGroup();
      sizeButtons.add(rb16Pixels);
      sizeButtons.add(rb24Pixels);
      sizeButtons.add(rb32Pixels);
      sizeButtons.add(rb48Pixels);

      // Starting with one size selected means pixelsActionPerformed always finds a selected
      // button.
      rb16Pixels.setSelected(true);

      // Each of the four size buttons makes the same call, which reads the selection itself.
      rb16Pixels.addActionListener(new ActionListener()
      {
          public void actionPerformed(ActionEvent evt)
          {
              pixelsActionPerformed();
          }
      });

      rb24Pixels.addActionListener(new ActionListener()
      {
          public void actionPerformed(ActionEvent evt)
          {
              pixelsActionPerformed();
          }
      });

      rb32Pixels.addActionListener(new ActionListener()
      {
          public void actionPerformed(ActionEvent evt)
          {
              pixelsActionPerformed();
          }
      });

      rb48Pixels.addActionListener(new ActionListener()
      {
          public void actionPerformed(ActionEvent evt)
          {
              pixelsActionPerformed();
          }
      });

      iconTable.setAutoCreateRowSorter(true);
      // Placeholder model with two empty rows; rebuildIconTable replaces it, and the row sorter is
      // created again for the new model because auto-creation is on.
      iconTable.setModel(new javax.swing.table.DefaultTableModel(
          new Object[][] { { null, null }, { null, null }, },
          new String[] { "Icon", "CHAIN_ID"})
      {
        private static final long serialVersionUID = 6777747384281008130L;
        Class<?>[] types = new Class<?>[] { java.lang.Object.class, java.lang.Integer.class };

        @Override
        public Class<?> getColumnClass(int columnIndex)
        {
          return types[columnIndex];
        }
      });

      scrollPaneTable.setViewportView(iconTable);
      scrollPaneTable.setAutoscrolls(true);

      iconTable.setFillsViewportHeight(true);

      setLayout(new BorderLayout());

      // Create a panel with a grid layout for the buttons and labels
      JPanel upperPanel = new JPanel(new GridLayout(0, 1));
      
      // First row
      JPanel firstRow = new JPanel();
      firstRow.add(loadButton);
      firstRow.add(showIconsCheckBox);
      upperPanel.add(firstRow);
      
      // Second row
      upperPanel.add(statusText);
      upperPanel.add(statusText);
      
      // Third row
      JPanel thirdRow = new JPanel();
      thirdRow.add(rb16Pixels);
      thirdRow.add(rb24Pixels);
      thirdRow.add(rb32Pixels);
      thirdRow.add(rb48Pixels);
      upperPanel.add(thirdRow);
      
      add(upperPanel, BorderLayout.NORTH);
      add(scrollPaneTable, BorderLayout.CENTER);
  }// </editor-fold>//GEN-END:initComponents

  /**
   * Points renderer.icons at the selected size's map object itself, not a copy, so icons the
   * loader adds later appear on the next repaint, then repaints the map.
   */
  void pixelsActionPerformed()
  {

      if (!showIcons)
          return;

      if (rb16Pixels.isSelected())
          renderer.icons = iconCache16x16;
      else if (rb24Pixels.isSelected())
          renderer.icons = iconCache24x24;
      else if (rb32Pixels.isSelected())
          renderer.icons = iconCache32x32;
      else if (rb48Pixels.isSelected())
          renderer.icons = iconCache48x48;

      mainComponent.getMapComponent().repaint();
  }

  /** Action handler that reloads the icons, posting a dialog asking for a location. */
  void loadAndShowIcons() throws Exception
  {
    JFileChooser fch = new JFileChooser();
    fch.setDialogTitle("Brand Icon tar-file or directory");
    fch.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    // Cancelling leaves the path, the property and the loaded icons as they were.
    if (fch.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
      return;
    folder = fch.getSelectedFile().getAbsolutePath();
    // Storing the path under the same key that init2 reads makes the next session load from it
    // without asking.
    mainComponent.getMap().setPropertyTableEntry(FILE_ROOT_PROPERTY_NAME,folder);
    loadIcons();
    // loadIcons only starts the thread; drawing is switched on at once, and icons show up as the
    // loader fills the maps.
    showBrandIcons(true);
  }

  /**
   * Example with show true and no path: both checkboxes are cleared and showIcons becomes false,
   * so the nested showBrandIcons(true) from loadAndShowIcons is not skipped; afterwards this call
   * sets showIcons true and both checkboxes again.
   */
  void showBrandIcons(boolean show) throws Exception
  {
    // Keep both checkboxes in sync; nothing to do if the state is unchanged.
    if (show==showIcons)
      return;
    showIconsCheckBox.setSelected(false);
    showIconsCheckBoxMapDisplayConfig.setSelected(false);
    showIcons=false; // switch it off, so the nested call from loadAndShowIcons is not skipped.
    if (show && (folder==null || folder.isEmpty()))
    {
      loadAndShowIcons(); // asks for a folder or tarfile and loads the icons
    }
    showIcons = show;
    if (showIcons)
    {
        pixelsActionPerformed();
    }
    else
    {
        // A null map makes the renderer's render return at once.
        renderer.icons = null;
        mainComponent.getMapComponent().repaint();
    }

    showIconsCheckBox.setSelected(show);
    showIconsCheckBoxMapDisplayConfig.setSelected(show);
  }

  /**
   * Called by the loader at the end of a load; with an empty cache it returns and the old table
   * stays.
   */
  protected void rebuildIconTable(String filePath)
  {
    if (iconCache == null || iconCache.isEmpty())
      return;
    DefaultTableModel model = new DefaultTableModel() {
      private static final long serialVersionUID = -439814927903795135L;  // Make the cells non-editable

      @Override
       public boolean isCellEditable(int row, int column) {
         return false;
      }
    };

    // Each cache key becomes one row, holding a JButton with the image and the key itself; a file
    // "123_16X16.png" gives the key "123_16X16", so the second column shows the whole name.
    int numIcons = iconCache.size();
    // Rows are created first so that every setValueAt index in the loop exists.
    model.setNumRows(numIcons);
    model.setColumnCount(2);
    model.setColumnIdentifiers(new String[]{"Icon", "CHAIN_ID" } );
    int rowIndex = 0;

    for (Map.Entry<String, BufferedImage> entry : iconCache.entrySet()) {
        JButton button = new JButton(new ImageIcon(entry.getValue()));
        button.setName(entry.getKey());
        model.setValueAt(button, rowIndex, 0);   // Icon
        model.setValueAt(entry.getKey(), rowIndex++, 1);  // CHAIN_ID
    }

    iconTable.setModel(model);

    // Reselects the renderer's map and repaints, so freshly loaded icons are drawn when icons are
    // on.
    pixelsActionPerformed();

  }

  public void setStatus(String status)
  {
    // A message of 100 or more characters shows only its first 100 in the label, for example 100
    // of 150, while the tooltip keeps the full text; null passes through unchanged.
    statusText.setText(status!=null && status.length()>=100?status.substring(0,100):status);
    statusText.setToolTipText(status);
    Logger.getLogger(getClass().getName()).debug(status);
  }

  @Override
  public void shutdown()
  {
  }

  /** Loads icons from file. */
  public void loadIcons()
   throws Exception
  {
    // Only null is caught here; an empty path still starts a loader.
    if (folder==null)
    {
      setStatus(getClass().getSimpleName()+": No file path defined");
      throw new Exception("Brand Icon Loader: No file path defined");
    }
    // The loader's constructor starts its thread, so no reference needs to be kept.
    new BrandIconLoader(this, folder);
  }

}
