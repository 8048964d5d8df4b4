/*
 * Builds a ConfigNode tree from a binary format: a two-byte signature followed by one recursive
 * node record. A node is its name, namespace and value strings, then an attribute count with
 * name/namespace/value triples, then a child count and the children. Every count and string length
 * is a 4-byte integer decoded by BytesUtil.toInt. Each prefix/URI pair seen accumulates in vctNs,
 * which is handed to every node created. That list persists across reads on the same instance.
 * readFile opens a file and delegates to readStream, which resets the context, marks it binary and
 * stores the root.
 */
package ObraZo;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

class BinaryFileReader
{
    //Current byte read
    private byte[] bytRead = new byte[4];

    //Read namespaces
    private Vector vctNs = new Vector();

    /**
     * Reads the specified file and fills the <code>root</code> node of the parse context
     * @param x Parse context
     * @param filename file to load
     */
    public void readFile( ParseContext x, String filename ) throws ProcessingException
    {
        FileInputStream fis = null;
        try {
            // An open failure is wrapped at once, before any stream exists to close.
            fis = new FileInputStream( new File( filename) );
        } catch( Exception ex ) {
            throw new ProcessingException( ex );
        }
        BufferedInputStream bis = new BufferedInputStream( fis );
        // close is true, so the file is closed after parsing whether parsing succeeds or fails.
        readStream( x, bis, true );
    }

    public void readStream( ParseContext x, InputStream is, boolean close )  throws ProcessingException
    {
        try
        {
            // The signature is checked before reset, so a stream with a bad header leaves the
            // context's earlier state as it was.
            checkSignature( is );
            x.reset();
            x.setBinaryMode( true );

            // The root has a null parent, and the whole tree is read depth-first in stream order.
            ConfigNode node = readNode( is, x, null );
            x.root = node;
        }
        catch( Exception ex ) {
            // Any failure, including an EOFException from truncated data, surfaces as
            // ProcessingException, and root is then left unassigned.
            throw new ProcessingException( ex );
        }
        finally
        {
            // Streams passed with close set to false stay open for the caller.
            if ( close && is != null)
            {
                try {
                    is.close();
                }
                catch ( IOException e )
                {
                  // a failure while closing is ignored
                }
            }
        }
    }

    /**
     * Reads the first bytes which have to correspond to 0x07 and 0x02 for binary
     * files.
     * @param bis Stream to read
     * @throws IOException Invalid signature or underlying IOException
     */
    private void checkSignature( InputStream bis ) throws IOException
    {
        byte[] buffer = new byte[2];
        // A single read returning fewer than two bytes is treated as a bad signature.
        boolean bOk = bis.read( buffer, 0, buffer.length ) == buffer.length;
        if( bOk )
            bOk = buffer[0] == 0x07 && buffer[1] == 0x02;

        if( !bOk )
            throw new ProcessingException( 204, "Invalid signature found in file" );
    }

    /**
     * Reads a node and its child nodes from the specified stream
     * @param is Input stream
     * @param x Parse context
     * @param parent parent node
     * @return node loaded from stream
     */
    private ConfigNode readNode( InputStream is, ParseContext x, ConfigNode parent ) throws IOException
    {
        //Get node name
        String qName = readString( is );
        //Get node namespace
        String ns = readString( is );

        //Resolve nodename and namespace
        QualifiedName name = resolveName( x, qName, ns );

        //Get node value
        String nodeValue = readString( is );

        //Get all node attributes
        Vector attributes = readAttributes( is, x );

        //Init node
        ConfigNode node = new ConfigNode( parent, name, attributes, vctNs, 0, 0 );
        // The decoded value is appended to the node's value buffer, not assigned.
        node.value.append( nodeValue );

        //Get the number of nodes
        int nodeCount = readInt( is );

        //Read and append nodes
        for( int i = 0; i < nodeCount; i++ ) {
            // Children are built with this node as parent before being attached, and a zero or
            // negative count reads no children.
            ConfigNode childNode = readNode( is, x, node );
            node.addChild( childNode );
        }

        return node;
    }

  /**
   * Reads all attributes of current binary xml
   * @param is Stream to read attributes from
   * @param x Parse context
   * @return Vector filled with NodeAttribute objects or empty Vector
   */
    private Vector readAttributes( InputStream is, ParseContext x ) throws IOException
    {
        // A negative count is rejected, and zero yields an empty Vector.
        int countAttrs = readInt( is );
        if( countAttrs < 0 )
            throw new IOException( "Invalid attribute count found in file" );

        Vector result = new Vector();

        for( int i = 0; i < countAttrs; i++ )
            result.add( readAttribute( is, x ) );

        return result;
    }

    private NodeAttribute readAttribute( InputStream is, ParseContext x )throws IOException
    {
        String qName = readString( is );
        String ns = readString( is );
        QualifiedName name = resolveName( x, qName, ns );

        String attrValue = readString( is );

        return new NodeAttribute( name.qualifiedName, name.localName, name.namespaceUri, attrValue );
    }


    /**
     * Reads current string from the stream.
     * Before each string a 4-byte integer
     * holds number of bytes for the encoded string.
     * @param bis Stream to read from
     * @return String read from stream
     * @throws IOException Underlying IO exception
     */
    private String readString( InputStream bis ) throws IOException
    {
        int strLen = readInt( bis );
        // A zero length returns at once and reads no bytes.
        if( strLen == 0 )
            return "";
        if( strLen < 0 )
            throw new IOException( "Invalid string length found in file" );

        // The buffer is capped at 8192 so a large declared length is not allocated up front. For
        // example, a length of 20000 is read as 8192, 8192 and 3616 bytes, or in smaller pieces.
        byte[] chunk = new byte[Math.min( strLen, 8192 )];
        ByteArrayOutputStream out = new ByteArrayOutputStream( chunk.length );
        int remaining = strLen;
        while( remaining > 0 )
        {
            // read may return fewer bytes than asked, so the loop runs until the declared length
            // is consumed.
            int n = bis.read( chunk, 0, Math.min( remaining, chunk.length ) );
            if( n < 0 )
                throw new IOException( "Unexpected end of file" );
            out.write( chunk, 0, n );
            remaining -= n;
        }
        byte[] buffer = out.toByteArray();
        return BytesUtil.bytesToString( buffer, 0, buffer.length );
    }

    /**
     * Tries to resolve some name namespace that can be found in currently known namespaces or
     * will be accepted as current node ns
     * @param x Parse context
     * @param nodeQName qualified name to resolve namespace for
     * @param nodeNs current namespace of the node with nodeQName
     * @return Node name with correctly resolved namespace
     */
    private QualifiedName resolveName( ParseContext x, String nodeQName, String nodeNs ) throws IOException
    {
        //Get local name and prefix
        String nodeName = nodeQName;
        String nodeNsPrefix = "";
        // colonPos must be above zero, so a leading colon is not treated as a separator. For
        // example, "x:item" gives prefix "x" and local name "item", and "item" gives an empty
        // prefix.
        int colonPos = nodeQName.indexOf( ':' );
        if( colonPos > 0 )
        {
          nodeNsPrefix = nodeQName.substring(0, colonPos);
          nodeName = nodeQName.substring(colonPos + 1);
        }

        // The pair is registered even when the prefix is empty.
        registerNamespace( nodeNsPrefix, nodeNs );

        return x.createName( nodeQName, nodeNsPrefix, nodeName, nodeNs);
    }

    private void registerNamespace( String nsPrefix, String nsValue )
    {
        boolean bFound = false;
        for( int i = 0; i < vctNs.size(); i++ )
        {
            NamespaceEntry next = (NamespaceEntry)vctNs.get( i );
            // Both prefix and URI must match, so the same prefix with a different URI adds another
            // entry.
            bFound = nsPrefix.equals( next.getPrefix() ) && nsValue.equals( next.getUri() );
            if( bFound )
                break;
        }

        if( !bFound )
            vctNs.add( new NamespaceEntry( nsValue, nsPrefix ) );
    }

    /**
     * Reads a 4-byte integer from the specified input stream.
     * @param is stream to read from
     * @return integer read from stream
     * @throws IOException The stream ends before four bytes are read
     */
    private int readInt( InputStream is ) throws IOException
    {
        // readFully blocks until four bytes arrive or throws EOFException. The wrapping
        // DataInputStream adds no buffering, so it consumes only these four bytes.
        new DataInputStream( is ).readFully( bytRead, 0, 4 );
        return BytesUtil.toInt( bytRead, 0, 4 );
    }

}
