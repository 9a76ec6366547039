/*
 * On a mouse click whose click count is exactly 2, it calls ColumnVisibleTable.refreshSelectedRow
 * with the stored host table; any other click count does nothing.
 */
package hu.telvilia.cryptosigno.app.common.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TreeDoubleClickListener extends MouseAdapter
{
  final DetailPanel context;
  final ColumnVisibleTable host ;
  
  TreeDoubleClickListener( ColumnVisibleTable host, DetailPanel context )
  {
    this.host = host;
    this.context = context;
  }
  
  public void mouseClicked( MouseEvent e )
  {
    if( e.getClickCount() == 2 )
    {
      ColumnVisibleTable.refreshSelectedRow( host );
    } 
  }
}
