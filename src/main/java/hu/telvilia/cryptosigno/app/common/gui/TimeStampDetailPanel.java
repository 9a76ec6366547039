/*
 * Shows a time-stamp response in a horizontal split pane, with the main-data panel on the left and
 * a certificate viewer on the right. Both are built from the owning TimeStampViewerPanel's
 * appContext and certificate settings. showResponse fills both sides and, like resetView, pushes
 * the divider fully right. When the main-data panel fires the watched property with a certificate,
 * propertyChange shows it and centres the divider. The property name, layout constraint and border
 * title come from a static string array that is decoded when the class loads.
 */
package hu.telvilia.cryptosigno.app.common.gui;

import hu.telvilia.cryptosigno.api.TimeStampDecodeException;
import hu.telvilia.cryptosigno.api.a2.timestamp.TimeStampResponseUtil;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.TitledBorder;

import telvilia.gui.GUI_;
import telvilia.tsa.asn.tsp.TimeStampResp;

public class TimeStampDetailPanel extends JPanel implements PropertyChangeListener
{
  protected JSplitPane splitPane;
  protected TimeStampViewerPanel.TimeStampMainDataPanel mainDataPanel;
  protected CertificateViewerPanel certificatePanel;
  protected TitledBorder border;
  final TimeStampViewerPanel viewer;

  protected TimeStampDetailPanel( TimeStampViewerPanel viewer )
  {
    super(new BorderLayout() );
    this.viewer = viewer;

    JPanel panelLeft = new JPanel( new BorderLayout() );
    JPanel panelRight = new JPanel( new BorderLayout() );


    // A proportional divider location is computed from the pane's current size, so it is set again
    // after the children are added and layout is requested.
    splitPane = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, panelLeft, panelRight );
    splitPane.setOneTouchExpandable(true);
    splitPane.setDividerLocation(1.0);

    mainDataPanel = new TimeStampViewerPanel.TimeStampMainDataPanel( viewer, viewer.appContext );
    certificatePanel = new CertificateViewerPanel( viewer.appContext.getApp(), viewer.certificateSettings );
    border = GUI_.GetTitledBorder();
    border.setTitle( viewer.appContext.translateIt(strings[2] ) );
    certificatePanel.setBorder( border );

    // The listener is registered for the same property name that propertyChange checks.
    mainDataPanel.addPropertyChangeListener( strings[0], this );

    add( splitPane, strings[1] );
    panelLeft.add( mainDataPanel, strings[1] ); 
    panelRight.add( certificatePanel, strings[1] );

    revalidate(); repaint();

    splitPane.setDividerLocation(1.0);
  }

  protected void resetView()
  {
    mainDataPanel.clear();
    certificatePanel.clear();
    splitPane.setDividerLocation(1.0);
  }

  /**
   * If the certificate cannot be extracted, the right side stays cleared. A generation time that
   * cannot be read is passed as null. The main data is shown in either case.
   */
  protected void showResponse( TimeStampResp resp )
  {
    certificatePanel.clear();
    try
    {
      X509Certificate c = TimeStampResponseUtil.getCertificate( resp );
      Date date = null;
      try { date = TimeStampResponseUtil.getGenTime( resp );}
      catch( TimeStampDecodeException e )
      {
      }
      certificatePanel.showCertificate( c, date );
    }
    catch( TimeStampDecodeException e )
    {
    }

    mainDataPanel.showResponse( resp );

    revalidate(); repaint();
    splitPane.setDividerLocation(1.0);
  }

  /**
   * The new value must be an X509Certificate; a cast or display failure is reported through
   * errorWindow, and the divider still moves to the middle.
   */
  public void propertyChange( PropertyChangeEvent event )
  {
    if( event.getPropertyName().equals( strings[0] ) )
    {
      try
      {
        X509Certificate certificate = (X509Certificate)event.getNewValue();
        certificatePanel.showCertificate( certificate, (Date)null );
      }
      catch( Throwable t )
      {
        viewer.appContext.errorWindow( this, t );
      }
      revalidate(); repaint();
      splitPane.setDividerLocation(0.5);
    }
  }

  // the strings are kept XOR-encoded and decoded once at class load
  private static final String strings[] = {
    decode( "" ), decode( "" ), decode( "" )
  };

  /**
   * Each character is XORed with a key chosen by its index modulo 5, so the keys repeat every five
   * characters; the result is interned.
   */
  private static String decode( String s )
  {
    char[] cs = s.toCharArray();
    for( int i = 0; i < cs.length; i++ )
    {
      int key;
      switch( i % 5 )
      {
        case 0:
          key = 13;
          break;
        case 1:
          key = 58;
          break;
        case 2:
          key = 91;
          break;
        case 3:
          key = 24;
          break;
        default:
          key = 58;
          break;
      }
      cs[i] = (char)( cs[i] ^ key );
    }
    return new String( cs ).intern();
  }
}
