package com.renvinia.schema.parser;

import com.renvinia.schema.Attribute;
import com.renvinia.schema.ContainerNode;
import com.renvinia.schema.Element;
import com.renvinia.schema.Occurrence;
import com.renvinia.schema.OccurrenceNode;
import com.renvinia.schema.SchemaEntity;
import com.renvinia.schema.SchemaNode;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Vector;

/**
 * base class for loading and storing schemas in some
 *  specific format. To implement support for a second or n'th schema format,
 *  derive from this class and implement abstract methods parse and store.
 *   
 */
public abstract class SchemaParser {

    /**
     * Tree held by this parser; replaced by readSchema and setRoot, and the tree that writeSchema
     * stores.
     */
    protected ContainerNode root = null;

    /*
     * ************************* public/final methods *************************
     */

    public final ContainerNode readSchema(byte[] schema) throws Exception { return readSchema(new ByteArrayInputStream(schema)); }
    /**
     * compressTree runs right after parse, so derived classes can simplify or reshape the freshly
     * parsed tree before it is returned.
     */
    public final ContainerNode readSchema(InputStream in) throws Exception { root = parse(in); compressTree(); return root; }
    /**
     * Compression runs again before storing, so store always sees the tree in the shape
     * compressTree leaves it. The base compressTree does nothing.
     */
    public final void writeSchema(OutputStream out) throws Exception { compressTree(); store(out); }

    /*
     * ************************* to be implemented in derived classes *****************************
     */

    /**
     * load the given schema from the given input stream. Returns the root node of the parsed schema tree.
     */
    protected abstract ContainerNode parse(InputStream in) throws Exception;

    /**
     * store the current schema in the given output stream.
     */
    protected abstract void store(OutputStream out) throws Exception;

    /**
     * cleans up the schema tree. Use this method to simplify the schema tree, after parsing it (tree compression
     * algorithm), and/or in order to pre-organize the schema tree in a specific structure, in order to facilitate
     * storing it (in e.g. xml format) after load/store cycle.
     */
    public void compressTree() {
    }

    /*
     * ******************************** additional public methods (and some more details on the accessor
     * methods)********************************
     */

    /** return the root of the schema tree, as a ContainerNode object */
    public ContainerNode getRoot() { return root; }

    /** load the schema from around using getRoot(), and store it in this one */
    public void setSchema(SchemaParser parser) { setRoot(parser.getRoot()); }

    /** set a schema tree, given as a ContainerNode object */
    public void setRoot(ContainerNode root) {
        // Only the reference is kept, so a tree taken from another parser through setSchema is
        // shared with that parser, not copied.
        this.root = root;
    }

    /** recursively parses and prints the schema tree, starting from the given root SchemaNode */
    public static void printTree(PrintStream ps, SchemaNode node, String indent) {
        // print myself...
        ps.print(indent + node.getClass() + " <" + node.getName() + ">");
        // Occurrence nodes get their bounds appended, e.g. " (0:1)" for min 0 and max 1.
        if (node instanceof OccurrenceNode) {
            Occurrence o = ((OccurrenceNode) node).getOccurrence();
            ps.println(" (" + o.getMinOccur() + ":" + o.getMaxOccur() + ")");
        } else
            ps.println();

        // print attributes...
        SchemaEntity entity;
        // Only containers wrapping an Element carry attributes. Containers wrapping a Value print
        // no attribute lines.
        if (node instanceof ContainerNode && (entity=((ContainerNode)node).getEntity()) instanceof Element) {
            Attribute[] attributes=((Element)entity).getAttributes();
            for(int i=0; i<attributes.length; i++) {
                ps.println(indent+"  attr: "+attributes[i].getName()+" ("+attributes[i].getDefaultValue()+")");
                if(attributes[i].getType()==1) {
                    Vector values=attributes[i].getValues();
                    for(int j=0; j<values.size(); j++)
                        ps.println(indent+"    "+ values.get(j));
                }
            }
        }

        // print children...
        for (int i = 0; i < node.getChildCount(); i++)
            printTree(ps, (SchemaNode) node.getChild(i), indent + "  ");
    }

} // ends class SchemaParser
