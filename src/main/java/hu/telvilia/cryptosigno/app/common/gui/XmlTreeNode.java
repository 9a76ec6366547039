/*
 * Wraps a DOM Node for tree display, with whitespace-only text children hidden. getChildCount,
 * childAt and indexOfNode all number the children by counting only elements and non-blank text
 * nodes, so they must stay consistent. describe builds the row label from an element's local name
 * and attributes, optionally prefixed with a namespace name from XMLSignatureBase; other node
 * kinds show their class name and part of their string form. lookupPrefix searches namespace
 * declarations on the document element first, then on ancestors starting from this node.
 */
package hu.telvilia.cryptosigno.app.common.gui;

import org.w3c.dom.Attr;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import hu.telvilia.cryptosigno.api.a2.xml.XMLSignatureBase;
import telvilia.util.UTIL_;
import telvilia.util.UTIL_Text;

public class XmlTreeNode
{    
    Node     node;
    boolean  ignoreWhitespace;
    /**
     * This buffer is cleared and refilled on every describe call, so the returned String must be
     * taken before the next call.
     */
    StringBuffer text;

    // Ignore the Whitespace in the XML
    public XmlTreeNode(Node node)
    {
      this.node        = node;
      this.ignoreWhitespace    = true;
      this.text               = new StringBuffer();
    }

    public Object getNodeObject() { return node; }
    public Node getNode()
    {
      return node;
    }

    public String toString()
    {
      return describe( true );
    }
    /**
     * toString passes true, which adds the namespace name in front. An OutOfMemoryError while
     * building keeps the partial text, appends a marker and logs it.
     */
    protected String describe(boolean i18n)
    {
      String ret = null;
      boolean flowFlag = XMLTreeViewerPanel.flowFlag;

      text.setLength( 0 );
      try
      {
        if( node instanceof Element )
        {
          Element e = (Element)node;
          String s = "";
          // getLocalName is null for nodes created with DOM Level 1 methods, which would append
          // the text "null".
          s = e.getLocalName();
    
          text.append( s );
          
          NamedNodeMap m = e.getAttributes();
          int len = m.getLength();
          for( int i = 0;i < len; i++ )
          {
            Node n =  m.item( i );
            if( n instanceof Attr )
            {
              Attr attr = (Attr) n;
              text.append( " " ).append( attr.getName() ).append( "" ).append( "" ).append( attr.getValue() ).append( "" );
            }
            if( flowFlag )
            {
              break;
            }
          }
          if( i18n )
          {
            s = XMLSignatureBase.getNamespaceName( e.getNamespaceURI());
            if( !UTIL_.Empty( s ) )
            {
              StringBuffer s1 = new StringBuffer();
              s1.append( s )
                .append( "" );
              // The namespace name goes in front of the local name and attributes already
              // collected.
              text.insert( 0, s1 );
            }
          }
        }
        // non-element nodes are described by their class and content
        if( ( !( node instanceof Element ) || flowFlag ) && node != null )
        {
          text.append( "" )
          .append( node.getClass().getName() )
          .append( strings[2] );
          String s = "" + node;
          text.append( UTIL_.Substr( s, 1, 20 ) );
        }
      }
      catch( OutOfMemoryError e )
      {
        text.append( strings[1] );
        XMLTreeViewerPanel.logger.error( strings[1], e );
      }
      ret = text.toString();
      return ret;
    }

    /**
     * Nodes are compared by identity because childAt creates a new wrapper on each call. Returns
     * -1 when absent. For children [whitespace, A, "\n", B], B is found at index 1.
     */
    public int indexOfNode(XmlTreeNode from )
    {
      int ret = -1; 
      boolean flowFlag = XMLTreeViewerPanel.flowFlag;
      int childCount = this.getChildCount();
      for( int i = 0;i < childCount; i++ )
      { 
        XmlTreeNode ch = childAt( i );
        if( from.node == ch.node )
        {
          ret = i;
          break; 
        }
        if( flowFlag )
        {
          break;
        }
      }
      return ret;
    }

    /**
     * The index counts only counted children and should be below getChildCount(). For [whitespace,
     * A, B], index 1 gives B because the counter starts at -1 and stops when it reaches the index.
     */
    public XmlTreeNode childAt(int index )
    {
      boolean flowFlag = XMLTreeViewerPanel.flowFlag;
 
      // This raw-position lookup stands only when ignoreWhitespace is false.
      Node n = node.getChildNodes().item( index ); 
      if( ignoreWhitespace )
      {
        int count = -1;
        int len = node.getChildNodes().getLength();
        for( int i = 0;i < len; i++ )
        {
          n = node.getChildNodes().item( i );
          if( isCountedChild( n ) )
          {
            count ++;
            if( count == index  && !flowFlag      )
            {
              break;
            }
          }
          if( flowFlag )
          {
            break;
          }
        }
      } 
      return new XmlTreeNode( n );
    } 

    public int getChildCount()
    {
      int ret = 0;
      boolean flowFlag = XMLTreeViewerPanel.flowFlag;
      if( !ignoreWhitespace )
      { 
        ret = node.getChildNodes().getLength();
      } 
      else
      {
        int len = node.getChildNodes().getLength();
        for( int i = 0;i < len; i++ )
        {
          Node n = node.getChildNodes().item( i );
          if( isCountedChild( n ) )
          {
            ret ++;
          }
          if( flowFlag )
          {
            break;
          }
        } 
      }
      return ret;
    }

    /**
     * Only elements and non-blank text nodes count; comments, CDATA sections and processing
     * instructions are skipped.
     */
    public boolean isCountedChild( Node n )
    {
      boolean ret = false;
      if( n.getNodeType() == Node.ELEMENT_NODE )
      {
        ret = true;
      }
      else if( n.getNodeType() == Node.TEXT_NODE )
      {
        if( !isBlankText( n ) )
        {
          ret = true;
        }
      }
      return ret;
    }

    /**
     * Text longer than 1024 characters is treated as not blank without scanning, which bounds the
     * cost. "\n\t  " becomes empty after the replacements below and is blank, while a non-breaking
     * space survives and is not.
     */
    public boolean isBlankText( Node n )
    {
      boolean ret =   false;
      ret = isEmptyText(n);
      if( !ret )
      {
        // The node must be CharacterData, which holds for text nodes.
        String data = ( (CharacterData) n).getData();
        if( data.length() > 1024 )
        {
          ret = false;
        }
        else
        {
          UTIL_Text.Replace(data,strings[3],"");
          // if the string is only new line, carriage return, tab, or whitespace, it is estimated as blank text 
          
          String output = UTIL_Text.Replace(data, "\n", "");          
          output = UTIL_Text.Replace(output, "\r", "");
          output = UTIL_Text.Replace(output, "\t", "");
          output = UTIL_Text.Replace(output, " ", "");
          
          if( output.length() == 0 )
            ret = true;
            
        }          
      }
      return ret;
    }

    private boolean isEmptyText( Node n )
    {
      boolean ret =   false;
      String data = ( (CharacterData) n).getData();
      // Null is checked first so the equals calls below cannot throw.
      if( !ret && data == null )
      {
        ret = true;
      }
      if( !ret && data.equals( "\n" ) )
      {
        ret = true;
      }  
      if( !ret && data.equals(strings[3]) )
      {
        ret = true;
      }
      if( ! ret && data.length() == 0 )
      {
        ret = true;
      }
      return ret;
    }

    /**
     * Returns null when no matching declaration is found. The node must belong to a document,
     * since getOwnerDocument is null for a Document itself.
     */
    public String lookupPrefix(String ns )
    {
      String ret = null;
      boolean flowFlag = XMLTreeViewerPanel.flowFlag;

      NamedNodeMap m = this.node.getOwnerDocument().getDocumentElement().getAttributes();
      int len = m.getLength();
      for( int i = 0;i < len; i++ )
      {
        Node n =  m.item( i );
        if( n instanceof Attr )
        {
          Attr attr = (Attr) n;
          String name = attr.getName();
          String value = attr.getValue();
          int index = name.indexOf( "" ); 
          if( name.startsWith( strings[0] ) && index > -1
          && value.equals( ns )
          )
          {
            // The prefix is the part of the attribute name starting two characters after the
            // marker index.
            ret = UTIL_.Substr( name, index + 2 );
            break;
          }
        }
      }
      if( ret == null )
      {      
        // Nodes without attributes, such as text nodes, pass straight to their parent, and the
        // walk ends when the parent becomes null.
        n: 
        for( Node n = this.node; ret == null && n != null ; )
        {
          m = n.getAttributes();
          if( m == null  )
          {
            n = n.getParentNode();
            if( !flowFlag )
              continue n;
          }
          len = m.getLength();
          for( int i = 0;i < len; i++ )
          {
            Node nn =  m.item( i );
            if( nn instanceof Attr )
            {
              Attr attr = (Attr) nn;
              String name = attr.getName();
              String value = attr.getValue();
              int index = name.indexOf( "" ); 
              if( name.startsWith( strings[0] ) && index > -1
              && value.equals( ns )
              )
              {
                ret = UTIL_.Substr( name, index + 2 );
                if( !flowFlag )
                {
                  break;
                }
              }
            }
            if( flowFlag )
            {
              break;
            }
          }
          if( ret != null && !flowFlag )
          {
            break;
          }
          else
          {
            n = n.getParentNode();
            if( flowFlag )
              break n;
          }
        }
      }
      return ret;
    }

    // the strings are kept XOR-encoded and decoded once at class load
    private static final String strings[] = {
      decode( "" ), decode( "" ), decode( "" ), decode( "" )
    };

    /**
     * Same scheme as the decoder in the detail panel, with a different key cycle of five.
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
            key = 75;
            break;
          case 1:
            key = 98;
            break;
          case 2:
            key = 108;
            break;
          case 3:
            key = 79;
            break;
          default:
            key = 36;
            break;
        }
        cs[i] = (char)( cs[i] ^ key );
      }
      return new String( cs ).intern();
    }
}
