package com.velvorix.brandicons;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/** Renders the icon column of the icon table: the JButton carrying the icon, or an empty cell. */
public class IconCellRenderer implements TableCellRenderer
{
  private final JLabel empty = new JLabel();

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column)
  {
    if (value instanceof JButton)
      return (JButton) value;
    return empty;
  }
}
