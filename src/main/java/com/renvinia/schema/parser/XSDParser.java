/*
 * Walks the schema tree held by the base class and writes it out as an XML Schema document;
 * reading an XSD is not supported. toXSDDOM seeds a document with an empty xs:schema root, and
 * convert then dispatches each node by its runtime type. Container nodes become xs:element, groups
 * become a top-level named xs:group plus a reference to it, and mutexes become xs:choice.
 * Datatypes map to built-in xs types by setting a type attribute on the enclosing element or
 * attribute.
 */
package com.renvinia.schema.parser;

import com.renvinia.schema.Attribute;
import com.renvinia.schema.ContainerNode;
import com.renvinia.schema.Element;
import com.renvinia.schema.Group;
import com.renvinia.schema.Mutex;
import com.renvinia.schema.Occurrence;
import com.renvinia.schema.SchemaEntity;
import com.renvinia.schema.SchemaNode;
import com.renvinia.schema.Value;
import com.renvinia.schema.datatype.Binary;
import com.renvinia.schema.datatype.Datatype;
import com.renvinia.schema.datatype.Date;
import com.renvinia.schema.datatype.DateTime;
import com.renvinia.schema.datatype.Duration;
import com.renvinia.schema.datatype.Empty;
import com.renvinia.schema.datatype.Number;
import com.renvinia.schema.datatype.Text;
import com.renvinia.schema.datatype.Time;
import com.renvinia.util.Node;
import com.renvinia.util.NotFoundException;
import com.renvinia.xml.DocElement;
import com.renvinia.xml.XMLDocument;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Simple XSD exporter
 */
public class XSDParser extends SchemaParser{
	
	/* (non-Javadoc)
	 * @see com.renvinia.schema.parser.SchemaParser#store(java.io.OutputStream)
	 */
	protected void store(OutputStream out) throws Exception {
		// Builds a fresh document on each call, so the output reflects the tree as it stands when
		// storing.
		toXSDDOM().writeToStream(out, true);
	}
	
	public XMLDocument toXSDDOM() throws Exception{
		// Fails fast when no tree has been set; the check reads the inherited field directly.
		if(root == null) throw new NullPointerException("No root node");
		String xs = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"/>";
		XMLDocument sc = new XMLDocument(xs.getBytes());
		// All generated declarations hang under xs:schema, and group conversion later appends its
		// definitions to this same root.
		convert(getRoot(),sc.getRoot());
		return sc;
	}

	/** Not implemented **/
	protected ContainerNode parse(InputStream in) throws Exception {
		throw new UnsupportedOperationException("XSD parser doesn't handle XML Schema (xsd) parsing.");
	}
	
	/**
	 * Any node type other than the three handled here raises UnsupportedOperationException.
	 */
	private DocElement convert(SchemaNode node, DocElement parent){
		if(node instanceof ContainerNode){
			return convert((ContainerNode)node,parent);
		}else if(node instanceof Group){
			return convert((Group)node,parent);
		} else if(node instanceof Mutex){
			return convert((Mutex)node,parent);
		}else
			throw new UnsupportedOperationException("dont know how to handle "+node);
	}
	
	/**
	 * An element is simple only with no attributes and exactly one child that is a ContainerNode
	 * holding a Value, e.g. a name element with one Text value child; zero children, several
	 * children or any attribute make it complex.
	 */
	private boolean isComplex(ContainerNode cn,Element elt){
		if(elt.getAttributes().length>0)
			return true;
		int c = cn.getChildCount();
		if(c >1)
			return true;
		if(c == 0)
			return true;
		try{
			// A first child that is not a ContainerNode throws ClassCastException, which falls
			// through to complex.
			return !(((ContainerNode)cn.getChild(0)).getEntity() instanceof Value);
		}catch(ClassCastException cce){}
		return true;
	}
	
	private DocElement convert(ContainerNode container,DocElement parent){
		SchemaEntity e = container.getEntity();
		if(e instanceof Element){
			return convert(container,(Element)e,parent);
		}else if(e instanceof Value)
			return convert(container,(Value)e,parent);
		
		throw new UnsupportedOperationException("dont know how to handle entity "+e);
	}
	
	private DocElement convert(ContainerNode container, Element elt,DocElement parent){
		DocElement e = parent.addChild("xs:element");
		e.setAttribute("name",elt.getName());
		setOccurance(e,container.getOccurrence());
		if(isComplex(container,elt)){
			DocElement ct = e.addChild("xs:complexType");
			Node[] chs = container.getChildren();
			if(chs.length>0){
				// This branch is reached only when attributes forced complexity; the value's type
				// then lands on the xs:element itself, while the attributes still go into the
				// complexType.
				if(chs.length == 1 
					&& chs[0] instanceof ContainerNode 
					&& ((ContainerNode)chs[0]).getEntity() instanceof Value){
					convert((ContainerNode)chs[0],(Value)((ContainerNode)chs[0]).getEntity(),e);
				}else{
					DocElement seq = ct.addChild("xs:sequence");
					for(int i=0;i<chs.length;i++){
						convert((SchemaNode)chs[i],seq);
					}
				}
			}
			Attribute[] atts = elt.getAttributes();
			for(int i=0;i<atts.length;i++){
				convert(atts[i],ct);
			}
			
		}else{
			// isComplex returned false, which guarantees exactly one ContainerNode child with a
			// Value entity, so both casts hold.
			ContainerNode cn = (ContainerNode)container.getChild(0);
			convert(cn,(Value)cn.getEntity(),e);
		}
		return e;
	}
	
	private DocElement convert(ContainerNode container, Value val, DocElement parent){
		convert(val.getDatatype(),parent);
		return parent;
	}
	
	private DocElement convert(Datatype type,DocElement parent){
		if(type instanceof Empty)
			return convert((Empty)type,parent);
		else if(type instanceof Text)
			return convert((Text)type,parent);
		else if(type instanceof Date)
			return convert((Date)type,parent);
		else if(type instanceof Time)
			return convert((Time)type,parent);
		else if(type instanceof Duration)
			return convert((Duration)type,parent);
		else if(type instanceof Number)
			return convert((Number)type,parent);
		else if(type instanceof Binary)
			return convert((Binary)type,parent);
		else if(type instanceof DateTime)
			return convert((DateTime)type,parent);
		
		// Datatypes not matched above get their own getType name with a jsf prefix instead of an
		// xs built-in.
		parent.setAttribute("type","jsf:"+type.getType());
		return parent;
		
	}

	/**
	 * An Empty datatype adds no type attribute at all.
	 */
	private DocElement convert(Empty empty, DocElement parent){
		return parent;
	}
	
	private DocElement convert(Text text, DocElement parent){
		parent.setAttribute("type","xs:string");
		return parent;
	}
	
	private DocElement convert(Date date, DocElement parent){
		parent.setAttribute("type","xs:date");
		return parent;		
	}

	private DocElement convert(Time time, DocElement parent){
		parent.setAttribute("type","xs:time");
		return parent;		
	}

	private DocElement convert(Duration dur, DocElement parent){
		parent.setAttribute("type","xs:duration");
		return parent;		
	}

	private DocElement convert(DateTime datetime, DocElement parent){
		parent.setAttribute("type","xs:dateTime");
		return parent;		
	}

	private DocElement convert(Number num, DocElement parent){
		String type = null;
		String precision = null;
		try{
			// a non-empty Precision makes the number a decimal
			precision = num.getProperty("Precision");
		}catch(NotFoundException nfe){}
		
		// A missing or empty Precision gives xs:long.
		if(precision != null && !"".equals(precision)){
			// For example, a Precision of "2" yields xs:decimal, while a missing property, caught
			// as NotFoundException, yields xs:long.
			type = "xs:decimal";
		}else{
			type = "xs:long";
		}
		parent.setAttribute("type",type);
		return parent;		
	}

	private DocElement convert(Binary bin, DocElement parent){
		parent.setAttribute("type","xs:base64Binary");
		return parent;		
	}
	
	private DocElement convert(Attribute attr, DocElement parent){
		DocElement a = parent.addChild("xs:attribute");
		a.setAttribute("name",attr.getName());
		convert(attr.getDatatype(),a);
		return a;
	}
	
	/**
	 * Values equal to the XSD default of 1 are omitted; a negative maximum means unbounded. For
	 * example, min 0 and max -1 give minOccurs="0" maxOccurs="unbounded", while min 1 and max 1
	 * add nothing.
	 */
	private void setOccurance(DocElement node,Occurrence occ){
		if(occ.getMinOccur()!=1){
			node.setAttribute("minOccurs",""+occ.getMinOccur());
		}
		if(occ.getMaxOccur()<0){
			node.setAttribute("maxOccurs","unbounded");
		}else if(occ.getMaxOccur()!=1){
			node.setAttribute("maxOccurs",""+occ.getMaxOccur());
		}
	}
	
	private DocElement convert(Group group, DocElement parent){
		// Named group definitions must be global in XSD, so the schema root is fetched from the
		// owning DOM document.
		DocElement sch = DocElement.getDocRoot(parent.getDOMElement().getOwnerDocument());
		DocElement g = parent.addChild("xs:group");
		// The name comes from the group object's identity hash, which lets the reference and its
		// definition share it.
		String id = "group"+System.identityHashCode(group);
		g.setAttribute("ref",id);
		setOccurance(g, group.getOccurrence());
		// From here g points at the top-level definition rather than the reference left inside the
		// parent.
		g = sch.addChild("xs:group");
		g.setAttribute("name",id);
		
		g = g.addChild("xs:sequence");
		Node[] chs = group.getChildren();
		for(int i=0;i<chs.length;i++)
			convert((SchemaNode)chs[i],g);
		
		// Returns the definition's sequence, not the reference element added to the parent.
		return g;
	}
	

	private DocElement convert(Mutex mutex, DocElement parent){
		// Each child of the mutex becomes one alternative in the choice, converted recursively.
		DocElement m = parent.addChild("xs:choice");
		Node[]chs = mutex.getChildren();
		for(int i=0;i<chs.length;i++)
			convert((SchemaNode)chs[i],m);
		
		return m;
	}
}
