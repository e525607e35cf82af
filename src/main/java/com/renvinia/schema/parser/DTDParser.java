/*
 * Converts a DTD read with the com.wutka.dtd parser into a tree of ContainerNode, Group and Mutex
 * nodes, and writes such a tree back out as DTD declarations. parse reads the stream, demands a
 * root element, then hands it to the convert overloads, which recurse through names, sequences and
 * choices and merge each DTD cardinal into a node's Occurrence through getOccurence. The elements
 * table and recursions list are cleared at the start of each parse and let an element that appears
 * inside its own content be converted without looping. store walks the tree through
 * makeDeclatation and define, collecting declaration text in declerations and completion order in
 * visited, then prints it in reverse.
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
import com.renvinia.schema.datatype.Datatype;
import com.renvinia.schema.datatype.Empty;
import com.renvinia.schema.datatype.Text;
import com.renvinia.util.Node;
import com.wutka.dtd.DTD;
import com.wutka.dtd.DTDAttribute;
import com.wutka.dtd.DTDCardinal;
import com.wutka.dtd.DTDChoice;
import com.wutka.dtd.DTDContainer;
import com.wutka.dtd.DTDDecl;
import com.wutka.dtd.DTDElement;
import com.wutka.dtd.DTDEmpty;
import com.wutka.dtd.DTDEnumeration;
import com.wutka.dtd.DTDItem;
import com.wutka.dtd.DTDMixed;
import com.wutka.dtd.DTDName;
import com.wutka.dtd.DTDPCData;
import com.wutka.dtd.DTDSequence;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * To read the specified schema to ContainerNode.
 */
public class DTDParser extends SchemaParser{
	/**
	 * DTD keywords, matched when reading element content and written back out by the define
	 * methods.
	 */
	private final String VALUE_TEXT     = "#PCDATA";
	private final String VALUE_EMPTY    = "EMPTY";
	private final String TYPE_REQUIRED  = "#REQUIRED";
	private final String TYPE_IMPLIED   = "#IMPLIED";
	private final String TYPE_FIXED     = "#FIXED";

	private com.wutka.dtd.DTDParser		parser;
	private DTD							dtd;
	/**
	 * Maps an element name, or an Attribute object, to its declaration text; keying attributes by
	 * object keeps same-named attributes of different elements apart.
	 */
	private Hashtable					declerations = new Hashtable();
	/**
	 * Order in which declarations were completed; store prints it backwards, so the root comes
	 * first and each element precedes its ATTLIST lines.
	 */
	private Vector						visited = new Vector();
	/**
	 * Elements being converted, by name. Each reference converts its element anew, because a node
	 * shared by all references would share one occurrence among them; only a reference inside the
	 * element's own content finds it here (see recursions).
	 */
	private Hashtable					elements = new Hashtable();
	/** nodes of such references: the same element, their own occurrence, its children once converted */
	private Vector						recursions = new Vector();


	/**
	 * Works on a copy so dtd.elements is not changed; whatever no element's content names is left,
	 * and those are listed in parse's error message.
	 */
	private static DTDElement[] getRoots(DTD dtd){
		Hashtable elements = new Hashtable(dtd.elements);
		for (Enumeration en = dtd.elements.elements();
				en.hasMoreElements(); ) {
			DTDElement elt = (DTDElement) en.nextElement();
			removeChildren(elements, elt.content);
		}
		DTDElement[] elems = new DTDElement[elements.size()];
		int i=0;
		for (Enumeration en = elements.elements();
				en.hasMoreElements(); ) {
			DTDElement elt = (DTDElement) en.nextElement();
			elems[i] = elt;
			i++;
		}
		return elems;
	}
	/**
	 * Recurses through nested containers and removes each referenced name, so a name nested at any
	 * depth counts as referenced.
	 */
	private static void removeChildren(Hashtable elements, DTDItem item){
		if(item ==null)
			return;
		if(item instanceof DTDContainer){
			DTDItem[] chs = ((DTDContainer)item).getItems();
			for(int i=0;i<chs.length;i++){
				removeChildren(elements, chs[i]);
			}
		}
		else if(item instanceof DTDName){
			elements.remove(((DTDName)item).getValue());
		}
	}

	/**
	 * Clearing first lets one parser instance read several schemas without stale references from
	 * the last one.
	 */
	protected ContainerNode parse(InputStream in) throws Exception{
		elements.clear();
		recursions.clear();
		parser = new com.wutka.dtd.DTDParser(new InputStreamReader(in));
		dtd = parser.parse(true);

		DTDElement elt = dtd.rootElement;
		if(elt ==null){
			DTDElement[] roots = getRoots(dtd);
			StringBuffer sb = new StringBuffer("DTD contains more than one root element : ");
			for(int i=0;i<roots.length; i++){
				if ( i != 0 )
					sb.append(", ");
				sb.append(roots[i].getName());
			}
			throw new SchemaException(sb.toString());
		}
		root = convert(elt);
		return root;

	}

	/**
	 * An EMPTY name yields null, which every caller checks before adding a child.
	 */
	ContainerNode convert(DTDName eltName) throws SchemaException{
		ContainerNode cn = null;
		if(VALUE_EMPTY.equals(eltName.getValue())){
			return null;
		}else{
			DTDElement e = (DTDElement)dtd.elements.get(eltName.getValue());
			if(e==null){
				throw new SchemaException("Unknown element Name '" +eltName.getValue() +"'");
			}else{
				cn = convert(e);
			}

		}
		// Each reference converts its element anew, so this cardinal is the reference's own.
		getOccurence(cn.getOccurrence(), eltName.getCardinal());
		return cn;
	}

	/**
	 * Finding the name here means the element is being converted further up, so a new node sharing
	 * its entity is returned and queued in recursions for the children.
	 */
	ContainerNode convert(DTDElement elt) throws SchemaException{
		ContainerNode cn = (ContainerNode) elements.get(elt.getName());
		if (cn != null) {
			cn = new ContainerNode(cn.getEntity());
			recursions.add(cn);
		}
		else {
			Element e = new Element(elt.getName());

			Hashtable atts = elt.attributes;
			Enumeration en = atts.keys();
			while(en.hasMoreElements()){
				String k = (String) en.nextElement();
				Attribute att = convert((DTDAttribute) atts.get(k));
				e.setAttribute(att);
			}
			cn = new ContainerNode(e);
			// Registered before the content is converted, so a reference inside that content lands
			// in the branch above.
			elements.put(elt.getName(), cn);
			DTDItem c = elt.getContent();
			if(c==null){
				throw new SchemaException("Element "+elt.getName() +" has no content.");
			}
			if(c instanceof DTDEmpty) {
				// empty element: no children
			}
			else if(c instanceof DTDContainer){
				if(c instanceof DTDMixed){
					Vector chs = ((DTDContainer)c).getItemsVec();
					// Only mixed content of exactly #PCDATA is handled; it becomes one Value child
					// of Text.
					if(chs.size()!=1) throw new UnsupportedOperationException("element "+elt.getName() +" has " +chs.size()+"  children in DTDMixed");
					if(chs.get(0) instanceof DTDPCData)
						cn.addChild(new ContainerNode(new Value(new Text())));
					else throw new UnsupportedOperationException("dont know how to handle element content " +chs.get(0));
				}
				else if (c instanceof DTDChoice) {
					SchemaNode n = convert((DTDChoice)c);
					if(n!=null) //might be an empty
						cn.addChild(n);
				}
				else if (c instanceof DTDSequence) {
					cn.addChild(convert((DTDSequence)c));
				}
				else {
					throw new UnsupportedOperationException("dont know how to handle container "+c.getClass());
				}

			}
			else {
				throw new UnsupportedOperationException("dont know how to handle element content "+c.getClass());
			}
			// Removed once done, so a later reference converts the element again and gets its own
			// occurrence.
			elements.remove(elt.getName());
			// Each node made for a self-reference to this element is now given the finished node's
			// children.
			for (int i = 0; i < recursions.size(); i++) {
				ContainerNode r = (ContainerNode) recursions.get(i);
				if (r.getEntity() == e) {
					Node[] chs = cn.getChildren();
					for (int j = 0; j < chs.length; j++)
						r.addChild(chs[j]);
				}
			}
		}
		return cn;
	}


	/**
	 * If the only child is a Group, the group is replaced by its children and its occurrence goes
	 * with it; any other single child makes the cast fail and nothing changes.
	 */
	void simplefy(ContainerNode cn){
		if(cn.getChildCount()!=1) return;
		Group g=null;
		try{
			g = (Group) cn.getChild(0);
		}catch(ClassCastException cce){
			return;
		}
		cn.removeChild(g);
		Node[] chs = g.getChildren();
		for (int i = 0; i < chs.length; i++) {
			cn.addChild(chs[i]);
		}
	}

	Attribute convert(DTDAttribute att) throws SchemaException{
		Object type = att.getType();
		Attribute at = null;
		if(type instanceof DTDEnumeration){
			DTDEnumeration en = (DTDEnumeration)type;
			at = new Attribute(
				att.getName(),
				en.getItemsVec(), att.getDefaultValue());
		}
		else if(type instanceof String){
			// Any non-enumerated type such as CDATA or ID becomes a plain attribute; the type name
			// is not kept.
			at = new Attribute(att.getName(), att.getDefaultValue());
		}
		else throw new UnsupportedOperationException("unknow attribute type " +(type.getClass()));

		// Only #REQUIRED is recorded; #IMPLIED and #FIXED both leave the attribute optional.
		at.setRequired(DTDDecl.REQUIRED.equals(att.getDecl()));
		return at;
	}
	Group convert(DTDSequence seq) throws SchemaException{
		Group g = new Group();
		getOccurence(g.getOccurrence(), seq.getCardinal());
		// A DTD sequence is ordered, so the group keeps its children's order.
		g.getOccurrence().constrainOrder(true);
		traverse(seq, g);
		return g;
	}
	SchemaNode convert(DTDChoice cho) throws SchemaException{
		SchemaNode n = null;

		// A choice of several items becomes a Mutex, inside a Group that carries its cardinal. A
		// one-item choice becomes that item, or an ordered Group.
		if(cho.getItemsVec().size()>1){
			n= new Mutex();//Choice = Mutex
			traverse(cho, n);
			// With no cardinal the Mutex stands alone; otherwise a Group carries the quantifier,
			// since store writes a Mutex without one.
			if(cho.getCardinal() != DTDCardinal.NONE){
				Group g = new Group();
				getOccurence(g.getOccurrence(), cho.getCardinal());
				g.addChild(n);
				n = g;
			}
		}
		else{
			DTDItem i = cho.getItem(0);
			if(i instanceof DTDName){
				// convert(DTDName) has already merged the name's own cardinal; the choice's
				// cardinal is merged on top, so ( a )* with a plain a ends up 0 to unbounded.
				n = convert((DTDName)i);
				if(n!=null)//null means EMPTY
					getOccurence(((ContainerNode)n).getOccurrence(), cho.getCardinal());
			}else{
				//sequence
				Group g = new Group();
				getOccurence(g.getOccurrence(), cho.getCardinal());
				g.getOccurrence().constrainOrder(true);
				n= g;
				traverse(cho, n);
			}
		}
		return n;
	}

	/**
	 * Maps a cardinal to a range where -1 means unbounded, then widens occ: min is the smaller,
	 * max the larger, and unbounded wins.
	 */
	void getOccurence(Occurrence occ, DTDCardinal card){
		int lo, hi;
		if((DTDCardinal.NONE == card)){
			lo = 1;
			hi = 1;
		}
		else  if((DTDCardinal.ONEMANY == card)){
			lo = 1;
			hi = -1;
		}
		else  if((DTDCardinal.OPTIONAL == card)){
			lo = 0;
			hi = 1;
		}
		else  if((DTDCardinal.ZEROMANY == card)){
			lo = 0;
			hi = -1;
		}
		else throw new UnsupportedOperationException("unsupported cadrinal " +card);

		// An occurrence of 1..1 merged with OPTIONAL becomes 0..1; 0..1 merged with ONEMANY
		// becomes 0 to -1.
		int min = Math.min(lo, occ.getMinOccur());
		int max;
		if(hi == -1 || occ.getMaxOccur() == -1){
			max = -1;
		}
		else{
			max = Math.max(hi, occ.getMaxOccur());
		}

		occ.setMinOccur(min);
		occ.setMaxOccur(max);
	}

	/**
	 * Children are added in DTD order; EMPTY names are skipped and anything but names, sequences
	 * and choices is rejected.
	 */
	void traverse(DTDContainer source, SchemaNode dest) throws SchemaException{
		DTDItem[] kids = source.getItems();
		for(int i=0;i<kids.length; i++){
			if (kids[i] instanceof DTDName) {
				DTDName n = (DTDName)kids[i];
				ContainerNode cn = convert(n);
				if(cn!=null) //null means EMPTY
					dest.addChild(cn);
			}
			else if (kids[i] instanceof DTDSequence) {
				DTDSequence s = (DTDSequence)kids[i];
				dest.addChild(convert(s));
			}
			else if (kids[i] instanceof DTDChoice) {
				DTDChoice c = (DTDChoice)kids[i];
				dest.addChild(convert(c));
			}
			else{
				throw new IllegalArgumentException("unknown " +kids[i].getClass() +" child of "+source);
			}
		}
	}


	/**
	 * Works from root, set by parse or setRoot; both tables are cleared so repeated calls start
	 * fresh. out is flushed but not closed.
	 */
	protected void store(OutputStream out)  throws Exception {
		declerations.clear();
		visited.clear();
		makeDeclatation(root);
		PrintStream ps = new PrintStream(out);
		int sz = visited.size();
		for(int i=sz-1; i>=0;i--){
			String decl = (String)declerations.get(visited.get(i));
			if(decl!=null) ps.println(decl);
		}
		declerations.clear();
		out.flush();
	}



	private String makeDeclatation(ContainerNode node) {
		Element elt = (Element) node.getEntity();
		String decl = (String) declerations.get(elt.getName());
		// Returns early for a finished declaration or for the placeholder stored below, which ends
		// recursion through self-referencing content.
		if (decl != null) return decl;
		decl = "<!ELEMENT ";
		decl += elt.getName() + " ";
		// marked before the children, so an element inside its own content is not declared again
		declerations.put(elt.getName(), decl);

		Node[] chs = node.getChildren();

		// a single Group or Mutex child brings its own parentheses, and EMPTY takes none
		boolean forceGroup = chs.length != 1 ? chs.length != 0
				: !(chs[0] instanceof Group || chs[0] instanceof Mutex || VALUE_EMPTY.equals(define((SchemaNode)chs[0])));
		if (forceGroup)
			decl += "(";
		if (chs.length == 0)
			decl += VALUE_EMPTY;
		else {
			for (int i = 0; i < chs.length; i++) {
				if (i != 0)
					decl += ", ";
				decl += define((SchemaNode)chs[i]);
			}
		}
		if (forceGroup)
			decl += ")";
		decl += ">";

		// Attributes are declared before the element is added to visited, so in the reversed
		// output they follow it.
		if (!visited.contains(elt.getName())) {
			Attribute[] atts = elt.getAttributes();
			for(int i=0; i<atts.length;i++){
				makeDeclatation(atts[i], elt);
			}
		}
		visited.add(elt.getName());
		// Replaces the placeholder with the full declaration.
		declerations.put(elt.getName(), decl);
		return decl;
	}

	/**
	 * Values x and y with default x on attribute a of element e give <!ATTLIST e a (x|y) "x">;
	 * without a default it ends in #REQUIRED or #IMPLIED.
	 */
	private String makeDeclatation(Attribute attr, Element owner) {
		String decl = "<!ATTLIST ";
		decl += owner.getName() + " ";
		decl += attr.getName() + " ";
		Vector v = attr.getValues();
		if(v!=null && v.size()>0){
			String tmp="(";
			for(int i=0;i<v.size(); i++){
				if (i != 0) tmp += "|";
				tmp += v.get(i).toString();
			}
			tmp += ")";
			decl+=tmp;
		}else{
			decl+="CDATA";
		}
		String tmp = attr.getDefaultValue();
		if(tmp!=null)
			decl += " \"" + tmp + "\"";
		else if(attr.isRequired())
			decl += " " + TYPE_REQUIRED;
		else decl += " " + TYPE_IMPLIED;


		decl += ">";
		visited.add(attr);
		declerations.put(attr, decl);
		return decl;
	}

	/**
	 * Mutex is tested first because only OccurrenceNode carries a quantifier.
	 */
	private String define(SchemaNode n) {
		String s;
		if (n instanceof Mutex) {
			s = define((Mutex) n);
		} else if (n instanceof OccurrenceNode) {
			s = define((OccurrenceNode) n);
		} else {
			throw new IllegalArgumentException("Unknow SchemaNode "+ n.getClass());
		}
		return s;
	}

	/**
	 * Alternatives are joined by | in parentheses, with no quantifier of their own.
	 */
	private String define(Mutex mtx) {
		Node[] chs = mtx.getChildren();
		String tmp="(";
		for(int i=0;i<chs.length; i++){
			if(i!=0)
				tmp+= "|";
			tmp += define((SchemaNode)chs[i]);
		}
		return tmp+")";
	}
	/**
	 * #PCDATA and EMPTY are returned bare, ignoring the occurrence. Unbounded with min 1 gives a+,
	 * min 0 gives a*, min 2 gives a, a, a*; max 3 with min 1 gives a, a?, a?; max 0 gives an empty
	 * string.
	 */
	private String define(OccurrenceNode occnode){
		Occurrence occ = occnode.getOccurrence();
		int min = occ.getMinOccur(),max = occ.getMaxOccur();
		String def = null;
		if(occnode instanceof Group){
			def = define((Group)occnode);
		}
		else if(occnode instanceof ContainerNode){
			def = define((ContainerNode)occnode);
		}

		if(def.equals(VALUE_TEXT) || def.equals(VALUE_EMPTY))
			return def;
		String all = "";
		if(max<0) {
			if(min==1)
				all = def+"+";
			else {
				all = def+"*";
				for (int i = 0; i < min; i++) {
					all =def+", "+all;
				}
			}
		}
		else {
			for(int i=0;i<max;i++){
				if (i != 0)
					all += ", ";
				all += def;
				if (i >= min)
					all += "?";
			}
		}
		return all;
	}

	private String define(ContainerNode contnode){
		SchemaEntity entity = contnode.getEntity();
		String def = null;
		if (entity instanceof Element)
			def = defineElement(contnode);
		else if (entity instanceof Value)
			def = defineValue(contnode);
		return def;
	}

	/**
	 * Declares the referenced element as a side effect, then refers to it by name.
	 */
	private String defineElement(ContainerNode contnode) {
		makeDeclatation(contnode);
		Element elt = (Element) contnode.getEntity();
		return elt.getName();
	}

	/**
	 * Any datatype other than Empty is written as #PCDATA.
	 */
	private String defineValue(ContainerNode contnode) {
		Value val = (Value) contnode.getEntity();
		Datatype type = val.getDatatype();
		if( type instanceof Empty) return VALUE_EMPTY;
		else return VALUE_TEXT;
	}
	/**
	 * A group with no children is written (EMPTY); otherwise children are joined with commas, in
	 * order.
	 */
	private String define(Group grp) {
		Node[] chs = grp.getChildren();
		String tmp="(";
		if(chs.length==0) tmp+=VALUE_EMPTY;
		for(int i=0;i<chs.length; i++){
			if(i!=0) tmp+= ", ";
			tmp += define((SchemaNode)chs[i]);
		}
		tmp+=")";
		return tmp;
	}

	/**
	 * toString(DTDItem) adds one level and the overload it calls adds another, so each nesting
	 * step indents two tabs; tab must stay at or below 12, the length of this string.
	 */
	static String tabs = "\t\t\t\t\t\t\t\t\t\t\t\t";
	static String toString(DTDContainer ct, int tab){
		String s = tabs.substring(0, tab)+ct.getClass().getName();
		DTDItem[] itm = ct.getItems();
		for(int i=0;i<itm.length; i++){
			s+= "\n" +toString(itm[i], tab+1);
		}
		return s;
	}
	static String toString(DTDName n, int tab){
		return tabs.substring(0, tab)+n.getClass().getName()+" name = '" +n.getValue() +"'";
	}
	static String toString(DTDItem i, int tab){
		if(i instanceof DTDName){
			return toString((DTDName)i, tab+1);
		}
		if(i instanceof DTDContainer){
			return toString((DTDContainer)i, tab+1);
		}
		throw new UnsupportedOperationException("???????????????????");
	}

	/**
	 * Reads a DTD from a fixed path and writes its tree to standard output through XMLParser.
	 */
	public static void main(String[] args) throws Exception {
		DTDParser dp = new DTDParser();
		dp.readSchema(new FileInputStream("/tmp/operation.dtd"));
		XMLParser xp = new XMLParser();
		xp.setRoot(dp.getRoot());
		xp.writeSchema(System.out);
	}
}
