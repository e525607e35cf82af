/*
 * Reads and writes a schema tree in an XML format whose Element, Group, Mutex and Value elements
 * nest under a Schema root, with Attribute children holding an element's attribute definitions.
 * Reading walks the document depth first, building ContainerNode, Group and Mutex nodes, filling
 * their Occurrence from minoccur, maxoccur and constrainorder, and resolving ref attributes
 * against the ids recorded so far in refs. Writing walks the tree the other way. It emits only
 * occurrence values that differ from the defaults. It keeps the nodes on the current path in
 * storing, so that a node met again inside its own subtree becomes a ref element pointing at a
 * generated id, which parse reads back. refs is cleared at each parse and storing at each store,
 * while ids keeps counting across stores.
 */
package com.renvinia.schema.parser;

import com.renvinia.schema.Attribute;
import com.renvinia.schema.ContainerNode;
import com.renvinia.schema.Element;
import com.renvinia.schema.Group;
import com.renvinia.schema.Mutex;
import com.renvinia.schema.Occurrence;
import com.renvinia.schema.OccurrenceNode;
import com.renvinia.schema.SchemaEntity;
import com.renvinia.schema.SchemaException;
import com.renvinia.schema.SchemaNode;
import com.renvinia.schema.Value;
import com.renvinia.schema.datatype.Binary;
import com.renvinia.schema.datatype.Datatype;
import com.renvinia.schema.datatype.Date;
import com.renvinia.schema.datatype.DateTime;
import com.renvinia.schema.datatype.Duration;
import com.renvinia.schema.datatype.Empty;
import com.renvinia.schema.datatype.Text;
import com.renvinia.schema.datatype.Time;
import com.renvinia.util.Node;
import com.renvinia.util.NotFoundException;
import com.renvinia.xml.BuilderResources;
import com.renvinia.xml.DocElement;
import com.renvinia.xml.ElementHierarchyException;
import com.renvinia.xml.XMLDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * supports parsing a schema from xml format, and converting it back to xml.
 */
public class XMLParser extends SchemaParser {

    /**
     * These names are used both when reading and when writing, so changing one changes the format
     * in both directions.
     */
    private final String TAG_ROOT = "Schema";
    private final String TAG_ELEMENT = "Element";
    private final String TAG_ATTRIBUTE = "Attribute";
    private final String TAG_GROUP = "Group";
    private final String TAG_MUTEX = "Mutex";
    private final String TAG_VALUE = "Value";
    private final String ATTR_MINOCCUR = "minoccur";
    private final String ATTR_MAXOCCUR = "maxoccur";
    private final String ATTR_CONSTRAINORDER = "constrainorder";
    private final String ATTR_NAME = "name";
    private final String ATTR_TYPE = "type";
    private final String ATTR_REQUIRED = "required";
    private final String ATTR_DEFAULT = "default";
    private final String ATTR_REF = "ref";
    private final String ATTR_ID = "id";
    private final String ATTRVAL_CONSTRAINED = "yes";
    private final String ATTRVAL_NOTCONSTRAINED = "no";
    
    //IDREF support
    private Hashtable refs = new Hashtable();
    /** nodes being stored, with their xml elements; a node met again inside itself is stored as a ref */
    private Hashtable storing = new Hashtable();
    /**
     * Counter behind the generated ids "n1", "n2", …; it is never reset, so numbering continues
     * across store calls on the same instance.
     */
    private int ids = 0;



    /**
     * parses an xml document from the given stream and converts it to a schema-tree.
     */
    protected ContainerNode parse(InputStream in) throws Exception {
    	try{
	    	// refs maps ids to SchemaNode and Attribute objects in a single namespace; clearing it
	    	// keeps ids from an earlier parse from resolving.
	    	refs.clear();
	    	XMLDocument doc = new XMLDocument(in); 
	        DocElement schema = doc.getRoot();
	        
	        // Populate the schema tree...
	        DocElement docRoot = schema.getChild(0);
	        // Only the first child of the document root is read, which is the single element store
	        // writes under Schema; the root's own tag name is not checked.
	        root = (ContainerNode)parse(docRoot);
	
	        return root;
    	} catch(IOException ioe){
    		throw ioe;
    	} catch(SchemaException se){
    		throw se;
    	} catch(Exception e){
    		// Any other Exception, including unchecked ones such as a failed cast, is wrapped, so
    		// callers see only IOException or SchemaException.
    		throw new SchemaException(e);
    	}
    }

    
    /**
     * Builds one schema node and its subtree recursively; it returns null for Attribute tags,
     * unresolved refs and unknown tags, and the caller skips those.
     */
    private SchemaNode parse(DocElement node) throws SchemaException{
        // Attribute definitions and their ids and refs are parseAttributes' own.
        if(TAG_ATTRIBUTE.equals(node.getName())) return null;
        SchemaNode sn=null;
        String ref=node.getAttribute(ATTR_REF);
        
        // A ref returns the node already registered under that id instead of building a new one,
        // so one instance can sit in two places. An id not yet registered gives null, and the
        // element is dropped. The cast fails when the id names an Attribute.
        if (ref!=null) {
        	try{
        		//0 special case where we return
        		return (SchemaNode)refs.get(ref);
        	} catch (ClassCastException cce){
        		throw new SchemaException("Incorrect use of "+ATTR_REF+" "+ref);	
        	}
        }
        
    	String tag= node.getName();
        boolean visiteSub=false;
		if(TAG_ELEMENT.equals( tag)){
			Element elt=new Element(node.getAttribute(ATTR_NAME));
			
			//0 special case of Element as a Container
			sn= new ContainerNode(elt);
			
			//deal with generic OccurrenceNode attributes
			try{
				// setOccurrence reports only the first non-occurrence attribute it meets, so name
				// is tolerated here only when no other unknown attribute precedes it in
				// getAttributeNames order.
				setOccurrence((ContainerNode)sn, node);
			} catch(InvalidAttributeException iae){
				// the name attribute belongs to the Element itself
				if(!ATTR_NAME.equals(iae.getMessage()))
					throw iae;
			} 
			
			// Attribute definitions are read before the children, so an attribute id defined here
			// can be referred to by attributes of nested elements.
			parseAttributes(elt, node.getChildren(TAG_ATTRIBUTE));
			
			//Element st children 
			visiteSub=true;
			
		} else if(TAG_GROUP.equals(tag)){
			// There is no catch here: any Group attribute other than the occurrence ones and id
			// ends the parse with InvalidAttributeException.
			sn=new Group();
			
			//deal with generic OccurrenceNode attributes
			setOccurrence((Group)sn, node);
			
			//Element st children 
			visiteSub=true;			
		} else if(TAG_MUTEX.equals(tag)){
			// Apart from id, Mutex attributes are never read, so any others are ignored.
			sn= new Mutex();
			
			//Mutex does not have occurrence attributes
			
			//Element st children 
			visiteSub=true;
		} else if(TAG_VALUE.equals(tag)){
			//a Value is wrapped in a ContainerNode
			sn=new ContainerNode( new Value(getDatatype(node)));
			
			// As with Element, only the first unknown attribute is reported, so type passes only
			// when nothing else unknown comes before it.
			try{
				setOccurrence((ContainerNode)sn, node);
			} catch(InvalidAttributeException iae){
				// the type attribute belongs to the datatype
				if(!ATTR_TYPE.equals(iae.getMessage()))
					throw iae;
			} 
			
			//Value does not have children
		}

        // The id is registered before the children are visited, so a ref inside this node's own
        // subtree resolves to this node. This is how store's cycle references are read back.
        String id = node.getAttribute(ATTR_ID);
        if (id!=null){
        	Object o=refs.get(id);
        	if (o!=null){
        		throw new SchemaException("Duplicate definition of node id "+id);
        	}
        	else{
        		refs.put(id, sn);
        	}
        }
        
        if(visiteSub){
	        DocElement[] chs=node.getChildren();
	        for(int i=0; i<chs.length; i++){	
	            // Attribute definitions come back null here, because parseAttributes already
	            // handled them, and so do unresolved refs and unknown tags.
	            final SchemaNode ch= parse(chs[i]);
	            if(ch!=null){
	            	sn.addChild(ch);
	            }
	        }
        }
        
        return sn;
    }
    
    
    /**
     * Adds attributes to elt in document order; an attribute whose ref is not yet registered comes
     * back null and is left out.
     */
    private void parseAttributes(Element elt, DocElement[] attr) throws SchemaException{
    	for(int i=0; i<attr.length; i++){
    		Attribute attribute=getAttribute(elt, attr[i]);
    		if(attribute!=null){   
    			elt.setAttribute(attribute);
    		}
    	}
    }
    
    /**
     * Returns the shared Attribute named by ref, or else builds a new one; a ref element is
     * returned before its name, required or type are looked at.
     */
    private Attribute getAttribute(Element elt, DocElement attr) throws SchemaException {
        String ref=attr.getAttribute(ATTR_REF);
        
        Attribute refAttr = null;
        if (ref!=null) {
        	try{
        		// refs also holds schema nodes, so a ref to a node id fails this cast.
        		refAttr=(Attribute)refs.get(ref);
        	} catch (ClassCastException cce){
        		throw new SchemaException("Incorrect use of "+ATTR_REF+" "+ref);	
        	}
        	if(refAttr!=null)
        		return refAttr;
        	else
        		return null;
        }
        
    	
    	final String REQUIRED_TRUE="true";
    	final String REQUIRED_FALSE="false";
        String tmp=attr.getAttribute(ATTR_REQUIRED);
        // required defaults to true when absent or empty; other text than true or false in any
        // case, e.g. "yes", is rejected.
        boolean req=true;
        
        //deal w/ generic attribute attributes
        String name=attr.getAttribute(ATTR_NAME);
        if(name == null || "".equals(name))
        	throw new SchemaException("Attribute must be named");
        
        if(tmp!=null && !"".equals(tmp)){
        	//case-insensitive
        	if(REQUIRED_TRUE.equalsIgnoreCase(tmp)){ req=true;}
        	else if(REQUIRED_FALSE.equalsIgnoreCase(tmp)){ req=false;}
        	else{
        		throw new SchemaException("Error Parsing the value '"+tmp+"' of Arrtibute "+ATTR_REQUIRED+".  Must be '"+REQUIRED_TRUE+"' or '"+REQUIRED_FALSE+"'");
        	}
        	
        }
        
        
        //create the attribute
        Attribute att=new Attribute(name, req);
        
        
        //process potential enumeration of values
        DocElement[] vals=attr.getChildren(TAG_VALUE);
        // Each Value child adds its text, in order, as an allowed value; with none, setValues is
        // never called.
        if(vals.length>0){
        	Vector v=new Vector(vals.length);
        	for(int i=0; i<vals.length; i++)
        		v.add(vals[i].getText());
        	att.setValues(v);
        }
        
        
        //process default value
        try{
        	// The text of a Default child becomes the default value; when the child is missing,
        	// the exception leaves the default unset.
        	tmp=attr.getChildTextFailFast("Default");
        	att.setDefaultValue(tmp);
        }
        catch(ElementHierarchyException ehe){
        	//ignored: the default value stays unset
        }

        //process datatype
        Datatype dt=getDatatype(attr);
        // getDatatype needs a type attribute, so an attribute definition without one fails to
        // parse.
        att.setDatatype(dt);
        
        //IDREF support
        String id = attr.getAttribute(ATTR_ID);
        // Attribute ids share refs with node ids, so an id used by both a node and an attribute is
        // a duplicate.
        if(id != null){
        	Object o=refs.get(id);
        	if (o!=null){
        		throw new SchemaException("Duplicate definition of attribute node id "+id);
        	}
        	else{
        		refs.put(id, att);
        	}
        }
        
        
        return att;
    }
    
    /**
     * Maps the type attribute to a fresh Datatype and applies its Property children to it.
     */
    private Datatype getDatatype(DocElement val) throws SchemaException{
    	String type=val.getAttribute(ATTR_TYPE);
        if(type==null)
        	throw new SchemaException("Attribute "+ATTR_TYPE+" must be specified for "+TAG_VALUE+" node");        	
            
        Datatype dt= null;
		// Type names are case-sensitive. Number is written out in full because the bare name would
		// resolve to java.lang.Number.
		if("Binary".equals(type)) dt=new Binary();
		else if("Date".equals(type)) dt=new Date();
		else if("DateTime".equals(type)) dt=new DateTime();
		else if("Duration".equals(type)) dt=new Duration();
		else if("Empty".equals(type)) dt=new Empty();
		else if("Number".equals(type)) dt=new com.renvinia.schema.datatype.Number();
		else if("Text".equals(type)) dt=new Text();
		else if("Time".equals(type)) dt=new Time();
		else{
			throw new SchemaException("Unknown datatype '"+type+"'");
		} 

		//process datatype properties
		DocElement[] props=val.getChildren("Property");
		// Each Property child needs both name and value; a name the datatype does not know becomes
		// a SchemaException.
		for(int i=0; i<props.length; i++){
			String name=props[i].getAttribute("name");
			String value=props[i].getAttribute("value");
			
			if(name==null || value==null)
				throw new SchemaException("Datatype Properties must have a 'name' and a 'value' attribute");
			
			try{
				dt.setProperty(name, value);
			} catch(NotFoundException nfe){
				throw new SchemaException("Invalid property name for datatype '"+type+"'", nfe);
			}
		}
		
		return dt;
    }
    
    /**
     * Reads minoccur, maxoccur and constrainorder into the node's Occurrence. Any other attribute
     * but id (parse reads it) ends in InvalidAttributeException after the values are set.
     */
    private void setOccurrence(OccurrenceNode node, DocElement docElement) throws SchemaException{
        // Load occurrence settings or get defaults...
        final Occurrence occ=node.getOccurrence();
        // Starts from the node's current values, so omitted attributes keep them; e.g.
        // minoccur="0" alone gives min 0 with the node's own max and order.
        int minOcc=occ.getMinOccur();
        int maxOcc=occ.getMaxOccur();
        boolean cnstr=occ.isOrderConstrained();
        
        // Only the first unknown attribute is kept, and later ones are not reported.
        InvalidAttributeException invalidAttributeException=null;

        String[] attributes = docElement.getAttributeNames();
        
        for(int i=0; i<attributes.length; i++){
        	String name=attributes[i];
        	String val = docElement.getAttribute(name);	

	        if(ATTR_MINOCCUR.equals(name)) {
	            try {
	                // No range check is made here, so e.g. minoccur="-1" is passed on as -1.
	                minOcc = Integer.parseInt(val);
	            } catch (NumberFormatException e) {
	                throw new SchemaException("Attribute "+ATTR_MINOCCUR+" has invalid value '"+val+"'", e);
	            }
	        } else if(ATTR_MAXOCCUR.equals(name)){
	            try {
	                maxOcc = Integer.parseInt(val);
	            } catch (NumberFormatException e) {
	                throw new SchemaException("Attribute "+ATTR_MAXOCCUR+" has invalid value '"+val+"'", e);
	            }
	        } else if(ATTR_CONSTRAINORDER.equals(name)){
	            // Only "yes" and "no" are accepted, compared case-sensitively.
	            if(ATTRVAL_CONSTRAINED.equals(val)) cnstr = true;
	            else if(ATTRVAL_NOTCONSTRAINED.equals(val)) cnstr = false;
	            else 
	            	throw new SchemaException("Attribute "+ATTR_CONSTRAINORDER+" has invalid value '"+val+"'.  must be "+ATTRVAL_CONSTRAINED+" or "+ATTRVAL_NOTCONSTRAINED);
	        }else if(!ATTR_ID.equals(name)){
	        	//remember only the first unknown attribute, reported after the occurrence is set
	        	if(invalidAttributeException==null)
		        	invalidAttributeException=new InvalidAttributeException(name);
	        }
        }
        
        // The values are set only after the loop, so a bad minoccur, maxoccur or constrainorder
        // throws before the node's Occurrence changes.
        occ.setMaxOccur(maxOcc);
        occ.setMinOccur(minOcc);
        occ.constrainOrder(cnstr);
        
        if(invalidAttributeException!=null)
        	throw invalidAttributeException;
    }
    
    private void buildSchemaTree() {
    }

    /**
     * stores the current schema tree as an xml document in the given stream.
     */
    protected void store(OutputStream out) throws Exception {
        XMLDocument doc = new XMLDocument(new BuilderResources(), TAG_ROOT);
        DocElement docRoot = doc.getRoot();
        // storing must start empty, or nodes left from an earlier store would be written as refs.
        storing.clear();
        buildXMLTree(docRoot, root);
        doc.writeToStream(out, true);
    }

    // only values differing from the defaults are written
    private void setOccurrence(DocElement docElement, OccurrenceNode node) {
        // Writes the inverse of the reading setOccurrence: e.g. min 0, max 1 and constrained give
        // only minoccur="0". The output reads back unchanged only if a new node's Occurrence
        // starts at min 1, max 1 and constrained.
        Occurrence occ = node.getOccurrence();
        int min = occ.getMinOccur();
        int max = occ.getMaxOccur();
        boolean cnstr = occ.isOrderConstrained();
        if (min != 1)
            docElement.setAttribute(ATTR_MINOCCUR, "" + min);
        if (max != 1)
            docElement.setAttribute(ATTR_MAXOCCUR, "" + max);
        if (!cnstr)
            docElement.setAttribute(ATTR_CONSTRAINORDER, ATTRVAL_NOTCONSTRAINED);
    }

    private void setAttribute(Attribute att, DocElement elem) {
        DocElement attr = elem.addChild(TAG_ATTRIBUTE);
        attr.setAttribute(ATTR_NAME, att.getName());
        // required is written only when false, which matches the reader's default of true.
        if (!att.isRequired())
            attr.setAttribute(ATTR_REQUIRED, "false");
        // Each attribute is written out in full; no id or ref is emitted for attributes, so a
        // shared Attribute appears once per element.
        setDatatype(att.getDatatype(), attr);
        String def = att.getDefaultValue();
        if (def != null)
            attr.addChildWithText("Default", def);
        Vector v = att.getValues();
        if (v != null && v.size() > 0) {
            Enumeration en = v.elements();
            while (en.hasMoreElements())
                attr.addChildWithText(TAG_VALUE, (String) en.nextElement());
        }
    }

    private void setDatatype(Datatype type, DocElement parent) {
        // getType must return one of the names getDatatype accepts, or the written document will
        // not parse back.
        parent.setAttribute(ATTR_TYPE, type.getType());
        String[] keys = type.getKeys();
        for (int i = 0; i < keys.length; i++) {
            try {
                String val = type.getProperty(keys[i]);
                // Null or empty property values are skipped, which getDatatype reads back as
                // unset.
                if (val != null && val.length() != 0) {
                    DocElement prop = parent.addChild("Property");
                    prop.setAttribute("name", keys[i]);
                    prop.setAttribute("value", val);
                }
            } catch (NotFoundException nfe) {
                // The error is unchecked because this method declares no checked exceptions.
                throw new RuntimeException("datatype " + type + ", advertises invalide property key " + keys[i]);
            }
        }
    }

    /**
     * Appends the XML element for node and its subtree under parent, turning a node met again on
     * its own ancestor path into a ref.
     */
    private void buildXMLTree(DocElement parent, SchemaNode node) throws SchemaException {
        // storing holds only the nodes on the current path, so a node shared by two separate
        // branches is written in full twice, while one reached again inside itself gives a ref.
        DocElement element = (DocElement) storing.get(node);
        if (element != null) {
            // a node inside its own subtree refers to it by an id, which parse reads back
            if (element.getAttribute(ATTR_ID) == null)
                element.setAttribute(ATTR_ID, "n" + (++ids));
            // The ref element carries the ancestor's tag and only the ref attribute, which is what
            // parse's early return expects.
            parent.addChild(element.getName()).setAttribute(ATTR_REF, element.getAttribute(ATTR_ID));
            return;
        }
        if (node instanceof ContainerNode) {
            SchemaEntity entity = ((ContainerNode) node).getEntity();
            if (entity instanceof Element) {
                element = parent.addChild(TAG_ELEMENT);
                setOccurrence(element, (OccurrenceNode) node);
                element.setAttribute(ATTR_NAME, ((Element) entity).getName());
                Attribute[] atts = ((Element) entity).getAttributes();
                for (int i = 0; i < atts.length; i++)
                    setAttribute(atts[i], element);
            } else {
                // any other entity of a container is a Value
                element = parent.addChild(TAG_VALUE);
                setOccurrence(element, (OccurrenceNode) node);
                Datatype dt = ((Value) entity).getDatatype();
                setDatatype(dt, element);
            }
        } else if (node instanceof Group) {
            element = parent.addChild(TAG_GROUP);
            setOccurrence(element, (OccurrenceNode) node);
        } else if (node instanceof Mutex) {
            element = parent.addChild(TAG_MUTEX);
        } else {
            throw new SchemaException("Unexpected node type: " + node.getClass());
        }

        // The node is kept only while its children are written and removed afterwards, so that
        // later siblings are not mistaken for cycles.
        storing.put(node, element);
        Node[] children = node.getChildren();
        for (int i = 0; i < children.length; i++)
            buildXMLTree(element, (SchemaNode) children[i]);
        storing.remove(node);
    }

    /** signals an attribute that is not an occurrence attribute; the message is the attribute name */
    static class InvalidAttributeException extends SchemaException {
        InvalidAttributeException(String attName) {
            // Callers compare getMessage() with attribute names, so the message must be the bare
            // name.
            super(attName);
        }
    }

    /**
     * Reads a DTD with DTDParser, prints its tree, passes the root to an XMLParser through
     * setSchema and writes it out as XML; any exception is only printed.
     */
    public static void main(String[] args) {
        try {
            DTDParser dtdParser = new DTDParser();
            FileInputStream in = new FileInputStream(new File("/tmp/schemas/job.dtd"));
            SchemaNode root;
            try {
                root = dtdParser.readSchema(in);
            } finally {
                in.close();
            }
            DTDParser.printTree(System.out, root, "");
            XMLParser xmlParser = new XMLParser();
            xmlParser.setSchema(dtdParser);
            FileOutputStream out = new FileOutputStream(new File("/tmp/schemas/_job.jsf"));
            try {
                xmlParser.writeSchema(out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

} // ends class XMLParser
