/*
 * Builds two outputs from a Swing tree whose first child under the root is a TableNode: a RELAX NG
 * schema text describing the XML the tree produces, and a Mapping document listing tables, keys,
 * links, fields and nested tables. It also rebuilds editing state from a Mapping, either as a
 * TableNode tree or as TableSpec entries in SQLMapperData, and merges in the table's database
 * columns when metadata is available. Schema generation adds definitions to one shared
 * GrammarPattern by recursing through child TableNodes. Mapping generation fills a generated Table
 * object per TableNode, also recursively. The reverse builders recurse on nested Table choices the
 * same way.
 */
package com.zallevia.sqlmapper;

import com.zallevia.debug.Debug;
import com.zallevia.sqlmapper.gen.config.Field;
import com.zallevia.sqlmapper.gen.config.Fields;
import com.zallevia.sqlmapper.gen.config.FieldsItem;
import com.zallevia.sqlmapper.gen.config.Key;
import com.zallevia.sqlmapper.gen.config.Link;
import com.zallevia.sqlmapper.gen.config.Mapping;
import com.zallevia.sqlmapper.gen.config.Properties;
import com.zallevia.sqlmapper.gen.config.Property;
import com.zallevia.sqlmapper.gen.config.Table;
import com.zallevia.sqlmapper.gen.config.TableChoice;
import com.zallevia.sqlmapper.gen.config.TableChoiceItem;
import com.zallevia.sqlmapper.gen.config.types.FieldRequiredType;
import com.zallevia.sqlmapper.gen.config.types.FieldTypeType;
import com.zallevia.sqlmapper.gen.config.types.LinkTypeType;
import com.renvinia.db.metadata.SqlColumn;
import com.renvinia.db.metadata.SqlSchema;
import com.renvinia.db.metadata.SqlTable;
import com.renvinia.util.Utility;
import com.renvinia.xml.DocElement;
import com.renvinia.xml.XMLDocument;
import com.thaiopensource.relaxng.edit.AttributePattern;
import com.thaiopensource.relaxng.edit.DefineComponent;
import com.thaiopensource.relaxng.edit.ElementPattern;
import com.thaiopensource.relaxng.edit.GrammarPattern;
import com.thaiopensource.relaxng.edit.GroupPattern;
import com.thaiopensource.relaxng.edit.NameNameClass;
import com.thaiopensource.relaxng.edit.OptionalPattern;
import com.thaiopensource.relaxng.edit.RefPattern;
import com.thaiopensource.relaxng.edit.SchemaCollection;
import com.thaiopensource.relaxng.edit.SchemaDocument;
import com.thaiopensource.relaxng.edit.TextPattern;
import com.thaiopensource.relaxng.edit.ZeroOrMorePattern;
import com.thaiopensource.relaxng.input.InputFormat;
import com.thaiopensource.relaxng.input.parse.sax.SAXParseInputFormat;
import com.thaiopensource.relaxng.output.LocalOutputDirectory;
import com.thaiopensource.relaxng.output.OutputDirectory;
import com.thaiopensource.relaxng.output.OutputFormat;
import com.thaiopensource.relaxng.output.dtd.DtdOutputFormat;
import com.thaiopensource.relaxng.output.rng.RngOutputFormat;
import com.thaiopensource.xml.sax.ErrorHandlerImpl;
import com.thaiopensource.util.UriOrFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class SchemaUtil {
	/**
	 * Namespace URI given to every NameNameClass this class creates, so all generated element and
	 * attribute names share one namespace.
	 */
	private static String defaultns = "";
	/**
	 * Used both to write the RELAX NG temp file and to decode its bytes in generateRngSchema; the
	 * two must match or non-ASCII names would be garbled.
	 */
	private static String DEFAULT_OUTPUT_ENCODING 	= "UTF-8";
	/**
	 * Line length and indent below are passed to LocalOutputDirectory to format the written
	 * schema.
	 */
	private static int DEFAULT_LINE_LENGTH 		= 72;
	private static int DEFAULT_INDENT 				= 2;
	private SchemaUtil()
	{
	}
	/**
	 * Produces the schema as a string. The root's user object names the document element, which is
	 * also the start pattern. Example: root "Orders" over a table with collection "OrderList" and
	 * element "Order" yields start -> Orders, Orders containing OrderList, and OrderList holding
	 * zero or more Order. With no collection name, Orders holds zero or more Order directly. Only
	 * the root's first child is turned into schema.
	 */
	public static String generateRngSchema(DefaultMutableTreeNode root)
		throws Exception
	{
		// A root with no tables yields an empty string rather than a schema.
		if (root.getChildCount() == 0)
			return "";
		// The collection starts empty; outputSchema registers sd in it under a temp file URI
		// before writing.
		SchemaCollection sc = new SchemaCollection();
		GrammarPattern grammar = new GrammarPattern();
		SchemaDocument sd = new SchemaDocument(grammar);
		String docroot    = (String)root.getUserObject();
		//create start element def
		grammar.getComponents().add(new DefineComponent(DefineComponent.START,new RefPattern(docroot)));
		// Only child 0 is used, and it must be a TableNode or the cast fails; later siblings are
		// ignored.
		TableNode node	  = (TableNode) root.getChildAt(0);
		TableSpec tableSpec = node.getTableSpec();
		String collectionName  = tableSpec.getXmlCollectionName();
		String elemName   = tableSpec.getElementName();
		//create element definition 
		if (collectionName != null && collectionName.length() > 0)
		grammar.getComponents().add(new DefineComponent(docroot,
			new ElementPattern(
				new NameNameClass(defaultns,docroot),new RefPattern(collectionName))));
		else
		grammar.getComponents().add(new DefineComponent(docroot,
			new ElementPattern(
				new NameNameClass(defaultns,docroot),new ZeroOrMorePattern(new RefPattern(elemName)))));
		//create first element def
		processNode(node,grammar);
		// The schema is written to a temp file by the output library and copied here before
		// decoding.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		outputSchema(sc, sd, baos);
		return new String(baos.toByteArray(), DEFAULT_OUTPUT_ENCODING);
	}
	/**
	 * Adds this table's definitions to the shared grammar, then those of its child tables
	 * depth-first. The row element is a group: an optional "key" attribute, then each selected
	 * column in column-spec order, then child table references. Column element definitions are
	 * shared by name across all tables, so a column name used in two tables gets one text-only
	 * definition.
	 */
	private static void processNode(TableNode node,GrammarPattern grammar)
	{
		TableSpec tableSpec = node.getTableSpec();
		ColumnSpecDataCollection colSpecs = tableSpec.getColumnSpecs();
		String collectionName  = tableSpec.getXmlCollectionName();
		String elemName   = tableSpec.getElementName();

		//define collection Element Definition
		    if (collectionName != null && collectionName.length() > 0)
			grammar.getComponents().add(new DefineComponent(collectionName,
				new ElementPattern(
					new NameNameClass(defaultns,collectionName), 
							new ZeroOrMorePattern(new RefPattern(elemName)))));
		//define element definition
		GroupPattern group = new GroupPattern();
		grammar.getComponents().add(new DefineComponent(elemName,new ElementPattern(new NameNameClass(defaultns,elemName),group)));
		// Every row element accepts an optional "key" attribute whether or not any column maps to
		// it.
		group.getChildren().add(new OptionalPattern(new AttributePattern(
			new NameNameClass(defaultns,"key"),new TextPattern())));
		//define sub elements
		for (int i = 0 ; i < colSpecs.size(); i ++)
		{
			if (colSpecs.getCol(i).isSelected())
			{
				boolean isAttribute = colSpecs.getCol(i).isAttribute();
				String vName = colSpecs.getCol(i).getAliasName();
				// An empty or missing alias falls back to the database column name, so the XML
				// name is never blank.
				if (vName == null || vName.length()==0)
					vName = colSpecs.getCol(i).field;
				if (isAttribute)
				{
					group.getChildren().add(new AttributePattern(
			new NameNameClass(defaultns,vName),new TextPattern()));
				}
				else
				{
					// Key columns become optional elements, so rows may omit them; every other
					// selected element column is required.
					if (tableSpec.isKeyField(colSpecs.getCol(i).field))
					    group.getChildren().add(new OptionalPattern(new RefPattern(vName)));
					else
					    group.getChildren().add(new RefPattern(vName));
					// Only the first definition of a name is added; because every column
					// definition is text-only, reusing it for another table gives the same content
					// model.
					if (!find(grammar.getComponents(),vName))
					{
						grammar.getComponents().add(new DefineComponent(vName,
						new ElementPattern(
							new NameNameClass(defaultns,vName), new TextPattern())));
					}
				}
				
			}
		}
			// Child table refs follow all column refs, in tree order. A group is ordered, so
			// instance rows must list column elements first and then child tables in this order.
			// Each ref points to the child's collection element when it has one, else to its row
			// element, zero or more times.
			int childCount = node.getChildCount();
		for (int i = 0 ; i < childCount ; i++)
		{
			TreeNode child = node.getChildAt(i);
			if (child instanceof TableNode)
			{
				TableSpec ts = ((TableNode)child).getTableSpec();
				String childCollectionName = ts.getXmlCollectionName();
				String childElemName   = ts.getElementName();

				if (childCollectionName != null && childCollectionName.length() > 0)
				    group.getChildren().add(new RefPattern(childCollectionName));
				else
				    group.getChildren().add(new ZeroOrMorePattern(new RefPattern(childElemName)));
			}
		}
		//create child defs
		for (int i = 0 ; i < childCount ; i++)
		{
			TreeNode child = node.getChildAt(i);
			if (child instanceof TableNode)
			{
				TableNode cNode = (TableNode)child;
				// Children are processed only after all references in this table's group are
				// added, so the parent's definitions precede its children's in the grammar list.
				processNode(cNode,grammar);
			}
		}
	}
	/**
	 * Linear scan for a definition with the given name; non-define components are skipped. Returns
	 * false on an empty list.
	 */
	private static boolean find(List components,String name)
	{
		for (int i = 0 ; i < components.size(); i ++)
		{
			
			Object comp = components.get(i);
			if (comp instanceof DefineComponent)
			{

				DefineComponent dc = (DefineComponent)comp;
				if (dc.getName().equals(name))
					return true;
			}
		}
		return false;
	}
	/**
	 * Registers sd in sc under the temp file's URI, so the RNG writer emits that document as the
	 * main output into the temp file. The file is then copied into os and deleted.
	 */
	private static void outputSchema(SchemaCollection sc, SchemaDocument sd, OutputStream os) throws Exception
	{
			File tmpFile =  File.createTempFile("rngutil",".rng");
			sc.getSchemaDocumentMap().put(UriOrFile.toUri(tmpFile.getAbsolutePath()), sd);
			RngOutputFormat of = new RngOutputFormat();
			OutputDirectory od = new LocalOutputDirectory(UriOrFile.toUri(tmpFile.getAbsolutePath()), tmpFile, "rng", DEFAULT_OUTPUT_ENCODING, DEFAULT_LINE_LENGTH,  DEFAULT_INDENT);
			of.output(sc, od, new String[]{}, "rng", new ErrorHandlerImpl());
			FileInputStream fis = new FileInputStream(tmpFile);
			Utility.copyStream(fis,os);
			fis.close();
			tmpFile.delete();
	}
	private static void translateRngToDtd(InputStream is, OutputStream os) throws Exception
	{
		File inFile =  File.createTempFile("rngutil",".rng");
		FileOutputStream fos = new FileOutputStream(inFile);
		Utility.copyStream(is,fos);
		fos.close();
		ErrorHandlerImpl eh = new ErrorHandlerImpl();
		InputFormat inFormat = new	SAXParseInputFormat();
		SchemaCollection sc = inFormat.load(UriOrFile.toUri(inFile.getAbsolutePath()),new
			 String[]{},"rng",eh,null); 
			 File outFile = File.createTempFile("rngutil",".dtd");
			 OutputDirectory od = new LocalOutputDirectory(sc.getMainUri(), outFile, "dtd" , DEFAULT_OUTPUT_ENCODING, DEFAULT_LINE_LENGTH,  DEFAULT_INDENT);
			 OutputFormat of = new DtdOutputFormat();
			 of.output(sc, od, new String[]{}, "dtd", eh);
			 FileInputStream fis = new FileInputStream(outFile);
			 Utility.copyStream(fis, os);
			 fis.close();
		inFile.delete();
		outFile.delete();
	}
	private static void removeNS(DocElement node)
	{
		if (node.hasAttribute("ns"))
		    node.removeAttribute("ns");
		DocElement [] children = node.getChildren();
		for (int i =0 ; i < children.length ; i++)
		{
			removeNS(children[i]);
		} 
		
	}
	/**
	 * Builds the Mapping for the root's first table and returns it parsed as an XMLDocument. With
	 * no tables it returns a document with only a "Mapping" root element; construction or
	 * marshalling failures are rethrown as JSQLMapperException carrying the message text.
	 */
	public static XMLDocument generateMapping(DefaultMutableTreeNode root) throws JSQLMapperException, IOException
	{
		if (root.getChildCount() == 0)
			try {
				return new XMLDocument("Mapping"); 
			} catch (Exception e) {
				throw new JSQLMapperException(e.toString());
			}
		Mapping map = new Mapping();
		// The root's user object, a String, becomes the document root name stored in the mapping.
		map.setDocroot((String)root.getUserObject());
		Table t = new Table();
		TableNode tNode	  = (TableNode) root.getChildAt(0);
		mapNode(tNode,t);
		map.setTable(t);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		OutputStreamWriter osw = new OutputStreamWriter(baos);
		try {
			map.marshal(osw);
			return new XMLDocument(baos.toByteArray());
		} catch (Exception ex) {
			throw new JSQLMapperException(ex.getMessage());
		}
	}
	/**
	 * Copies one TableSpec into t, then appends a choice for each tree child in tree order,
	 * recursing for child tables. Fields and nested tables therefore interleave in the order of
	 * the tree children, not in column-spec order. Every table is bound to connection "1".
	 */
	private static void mapNode(TableNode node, Table t)
	{
		TableSpec tableSpec = node.getTableSpec();
		t.setName(tableSpec.getTableName());
		if (tableSpec.getAliasName() != null && tableSpec.getAliasName().length() > 0)
			t.setAlias(tableSpec.getAliasName());
		t.setConnection("1");
		if (tableSpec.getXmlCollectionName() != null && tableSpec.getXmlCollectionName().length() > 0)
		t.setCollection(tableSpec.getXmlCollectionName());
		// The query extension is set only when the where clause is non-empty; otherwise it stays
		// unset on t.
		if (tableSpec.getQueryWhereClause() != null && tableSpec.getQueryWhereClause().length() > 0)
		{
			if (tableSpec.getQueryWhereClause() == null || tableSpec.getQueryWhereClause().length() == 0)
			{
				t.setQueryExtension(null);
			}
			else
				t.setQueryExtension(tableSpec.getQueryWhereClause());
		}
		Key k = new Key();
		com.zallevia.sqlmapper.gen.config.KeyGenerator kg 
                    = new com.zallevia.sqlmapper.gen.config.KeyGenerator();
		kg.setClassName(tableSpec.getKeySpec().getKeygenSpec().getImplClass());
		Properties props = new Properties();
		// Each key-generator property becomes one Property entry, in the Properties enumeration
		// order.
		Enumeration enumeration = tableSpec.getKeySpec().getKeygenSpec().getProperties().keys();
		while (enumeration.hasMoreElements())
		{
			String key = (String)enumeration.nextElement();
			Property p = new Property();
			p.setName(key);
			p.setValue(tableSpec.getKeySpec().getKeygenSpec().getProperties().getProperty(key));
			props.addProperty(p);
		}
		kg.setProperties(props);
		k.setKeyGenerator(kg);
		Fields keyfields = new Fields();
		// Key fields are copied with alias and datatype; required is only ever set to TRUE, never
		// written as false.
		for (int i = 0 ; i < tableSpec.getKeySpec().getKeyFields().length ; i++)
		{
			
			Field f = new Field();
			f.setName(tableSpec.getKeySpec().getKeyFields()[i].field);
			f.setAlias(tableSpec.getKeySpec().getKeyFields()[i].getAliasName());
			f.setDatatype(tableSpec.getKeySpec().getKeyFields()[i].getDatatype());
			if (tableSpec.getKeySpec().getKeyFields()[i].isRequired())
			    f.setRequired(FieldRequiredType.TRUE);
			FieldsItem fi = new FieldsItem();
			fi.setField(f);
			keyfields.addFieldsItem(fi);
		}
		k.setFields(keyfields);
		t.setKey(k);
		if (tableSpec.getLinkSpec() != null)
		{
			Link link = new Link();
			// Any link type other than "forward", compared ignoring case, is written as REVERSE.
			if (tableSpec.getLinkSpec().getType().equalsIgnoreCase("forward"))
			    link.setType(LinkTypeType.FORWARD);
			else
			    link.setType(LinkTypeType.REVERSE);
			// String concatenation turns the delimiter into its string form, so a ',' delimiter is
			// written as ",".
			link.setDelim(tableSpec.getLinkSpec().delim+"");
			// Link fields carry only name and datatype; alias, type and required are not copied.
			for (int nf = 0 ; nf < tableSpec.getLinkSpec().fields.size() ; nf++)
			{
				Field f = new Field();
				f.setName(tableSpec.getLinkSpec().fields.getCol(nf).field);
				f.setDatatype(tableSpec.getLinkSpec().fields.getCol(nf).getDatatype());
				link.addField(f);
			}
			t.setLink(link);
		}
		int childCount = node.getChildCount();
		for (int i = 0 ; i < childCount ; i++)
		{
			DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)node.getChildAt(i);
			TableChoice choice = new TableChoice();
			TableChoiceItem choiceItem = new TableChoiceItem();
			
			if(dmtn instanceof ColumnNode){
				// A ColumnNode's user object is its ColumnSpec; unselected columns are skipped
				// before any choice is added.
				ColumnSpec colSpec = (ColumnSpec)(dmtn.getUserObject());
				if(!colSpec.isSelected()){continue;}
				Field f = new Field();
				f.setName(colSpec.field);
				if (colSpec.getAliasName() != null && colSpec.getAliasName().length() > 0)
				    f.setAlias(colSpec.getAliasName());
				// Only attribute columns get an explicit type; element columns leave type unset.
				if (colSpec.isAttribute())
				    f.setType(FieldTypeType.ATTRIBUTE);
				f.setDatatype(colSpec.getDatatype());
				if (colSpec.isRequired())
				    f.setRequired(FieldRequiredType.TRUE);
					choiceItem.setField(f);
			}
			else if(dmtn instanceof TableNode){
				Table childTable = new Table();
				// Nested tables recurse with a fresh Table, giving the same connection, key and
				// link treatment at every depth.
				mapNode((TableNode)dmtn,childTable);
				choiceItem.setTable(childTable);
			}
			choice.setTableChoiceItem(choiceItem);
			t.addTableChoice(choice);
		}
				}
	private static void mapNodeColumnsFirst(TableNode node, Table t)
	{
		TableSpec tableSpec = node.getTableSpec();
		t.setName(tableSpec.getTableName());
		if (tableSpec.getAliasName() != null && tableSpec.getAliasName().length() > 0)
			t.setAlias(tableSpec.getAliasName());
		t.setConnection("1");
		if (tableSpec.getXmlCollectionName() != null && tableSpec.getXmlCollectionName().length() > 0)
		t.setCollection(tableSpec.getXmlCollectionName());
		Key k = new Key();
		com.zallevia.sqlmapper.gen.config.KeyGenerator kg 
                    = new com.zallevia.sqlmapper.gen.config.KeyGenerator();
		kg.setClassName(tableSpec.getKeySpec().getKeygenSpec().getImplClass());
		Properties props = new Properties();
		Enumeration enumeration = tableSpec.getKeySpec().getKeygenSpec().getProperties().keys();
		while (enumeration.hasMoreElements())
		{
			String key = (String)enumeration.nextElement();
			Property p = new Property();
			p.setName(key);
			p.setValue(tableSpec.getKeySpec().getKeygenSpec().getProperties().getProperty(key));
			props.addProperty(p);
		}
		kg.setProperties(props);
		k.setKeyGenerator(kg);
		Fields keyfields = new Fields();
		for (int i = 0 ; i < tableSpec.getKeySpec().getKeyFields().length ; i++)
		{
			Field f = new Field();
			f.setName(tableSpec.getKeySpec().getKeyFields()[i].field);
			f.setAlias(tableSpec.getKeySpec().getKeyFields()[i].getAliasName());
			f.setDatatype(tableSpec.getKeySpec().getKeyFields()[i].getDatatype());
			if (tableSpec.getKeySpec().getKeyFields()[i].isRequired())
			    f.setRequired(FieldRequiredType.TRUE);
			FieldsItem fi = new FieldsItem();
			fi.setField(f);
			keyfields.addFieldsItem(fi);
		}
		k.setFields(keyfields);
		t.setKey(k);
		Vector tabChoice =  new Vector();
		ColumnSpecDataCollection colSpecs = tableSpec.getColumnSpecs();
		for (int i = 0 ; i < colSpecs.size(); i ++)
		{
			if (colSpecs.getCol(i).isSelected())
			{
				Field f = new Field();
				f.setName(colSpecs.getCol(i).field);
				if (colSpecs.getCol(i).getAliasName() != null && colSpecs.getCol(i).getAliasName().length() > 0)
				    f.setAlias(colSpecs.getCol(i).getAliasName());
				if (colSpecs.getCol(i).isAttribute())
				    f.setType(FieldTypeType.ATTRIBUTE);
				f.setDatatype(colSpecs.getCol(i).getDatatype());
				if (colSpecs.getCol(i).isRequired())
				    f.setRequired(FieldRequiredType.TRUE);
				TableChoiceItem tci = new TableChoiceItem();
				tci.setField(f);
				TableChoice tc = new TableChoice();
				tc.setTableChoiceItem(tci);
				tabChoice.add(tc);
			}
		}
		
		t.setTableChoice(makeTableArray(tabChoice));
		if (tableSpec.getLinkSpec() != null)
		{
			Link link = new Link();
			if (tableSpec.getLinkSpec().getType().equalsIgnoreCase("forward"))
			    link.setType(LinkTypeType.FORWARD);
			else
			    link.setType(LinkTypeType.REVERSE);
			link.setDelim(tableSpec.getLinkSpec().delim+"");
			for (int nf = 0 ; nf < tableSpec.getLinkSpec().fields.size() ; nf++)
			{
				Field f = new Field();
				f.setName(tableSpec.getLinkSpec().fields.getCol(nf).field);
				f.setDatatype(tableSpec.getLinkSpec().fields.getCol(nf).getDatatype());
				link.addField(f);
			}
			t.setLink(link);
		}
		int childCount = node.getChildCount();
		for (int i = 0 ; i < childCount ; i++)
		{
			TreeNode child = node.getChildAt(i);
			if (child instanceof TableNode)
			{
				Table c = new Table();
				mapNode((TableNode)child,c);
				TableChoice [] tc = t.getTableChoice();
				
				TableChoice [] new_tc = new TableChoice[tc.length + 1];
				TableChoice add_tc = new TableChoice();
				TableChoiceItem tci = new TableChoiceItem();
				tci.setTable(c);
				add_tc.setTableChoiceItem(tci);
				for (int j = 0 ; j < tc.length; j ++)
				    new_tc[j] = tc[j];
				new_tc[tc.length] = add_tc ;
				t.setTableChoice(new_tc);
			}
		}
		
    }
	public static void main(String[] args) throws Exception 
	{
	}
	public static void test() throws Exception 
	{
		String rngfile = "test.rng";
		SchemaCollection sc = new SchemaCollection();
		GrammarPattern gp = new GrammarPattern();
		SchemaDocument sd = new SchemaDocument(gp);
		List components = gp.getComponents();
		components.add(new DefineComponent(DefineComponent.START,new RefPattern("refProviderHostDef")));
		ElementPattern namePattern = new ElementPattern(
			new NameNameClass(defaultns,"Name"), new TextPattern());
		ElementPattern addrPattern = new ElementPattern(
			new NameNameClass(defaultns,"Address"), new TextPattern());
		ElementPattern descPattern = new ElementPattern(
			new NameNameClass(defaultns,"Description"), new TextPattern());
		AttributePattern transPattern = new AttributePattern
			(new NameNameClass(defaultns,"transportid"), new TextPattern());
		GroupPattern groupPattern = new GroupPattern();
		groupPattern.getChildren().add(namePattern);
		groupPattern.getChildren().add(addrPattern);
		groupPattern.getChildren().add(descPattern);
		groupPattern.getChildren().add(transPattern);
		groupPattern.getChildren().add(new ElementPattern(new NameNameClass(defaultns,"refHostSpaceMemebership"),new RefPattern("refHostSpaceMembership")));
		groupPattern.getChildren().add(new ElementPattern(new NameNameClass(defaultns,"refISReceiverProps"),new RefPattern("refISReceiverProps")));
		groupPattern.getChildren().add(new ElementPattern(new NameNameClass(defaultns,"refPHProxyProps"),new RefPattern("refPHProxyProps")));
		
		ElementPattern providerHostDefPattern = new ElementPattern(
			new NameNameClass(defaultns,"ProviderHostDef"), groupPattern);
		components.add(new DefineComponent("refProviderHostDef",providerHostDefPattern));
	}
	private static TableChoice[] makeTableArray(Vector vec)
	{
		TableChoice[] tab = new TableChoice[vec.size()];
		for (int i = 0 ; i < vec.size() ; i++)
		    tab[i] = (TableChoice)vec.get(i);
		return tab;
	}
	/**
	 * Rebuilds a tree from the mapping's single top-level table; the returned node is the top
	 * TableNode, not a root holding the document name.
	 */
	public static TableNode create(SqlMapperDataWrapper dataWrapper, Mapping mapping)
	{
		//creates the table node tree from the mapping root
		Table table =  mapping.getTable();
		return create(dataWrapper, table);
	}
	/**
	 * Builds a TableNode for one mapped table. Mapped fields become ColumnNodes and selected
	 * ColumnSpecs; nested tables recurse into child TableNodes. Database columns the mapping lacks
	 * are added to the column specs unselected but get no ColumnNode. Example: database columns
	 * ID, NAME, NOTE and mapped fields ID, NAME give column specs ID, NAME, then NOTE unselected.
	 */
	private static TableNode create(SqlMapperDataWrapper dataWrapper, Table table)
	{
		//find columns of table  from database
		TableSpec ts = new TableSpec(table.getName()); 
		Vector schemas = dataWrapper.getSqlDatabase().getSchemas();
		Debug.trace("dbschemas ", schemas);
		Hashtable dbcols = new Hashtable();
		// Database columns are read only when exactly one schema is reported; otherwise dbcols
		// stays empty and only mapped fields appear.
		if (schemas.size() == 1)
		{
			SqlSchema sch = (SqlSchema)schemas.get(0);
			SqlTable sqlt = sch.getTable(table.getName());
			if (sqlt != null)
			{
				SqlColumn [] sqlcols = sqlt.getColumns();
				for (int i = 0 ; sqlcols!=null && i < sqlcols.length; i++)
				{
					// Columns are keyed by their "Column Name" value; matching against mapped
					// field names below is exact and case-sensitive.
					String dbcolname = (String)sqlcols[i].getValue("Column Name");
					Debug.trace("dbcolName="+dbcolname);
					dbcols.put(dbcolname,sqlcols[i]);
				}
			}
		}
		//make a new tablenode
		TableNode tn = new TableNode(ts);
		//make ts
		Key k = table.getKey();
		KeySpec ks = new KeySpec();
		com.zallevia.sqlmapper.gen.config.KeyGenerator kg = k.getKeyGenerator();
		KeyGenSpec kgs = new KeyGenSpec(kg.getClassName());
		try {
		    Property[] pp = kg.getProperties().getProperty();
		    for (int i = 0 ; i < pp.length; i++)
		    {
		    	kgs.getProperties().setProperty(pp[i].getName(),pp[i].getValue());
		    }
		} catch (NullPointerException npe)
		{
			
		}
		ks.setKeygenSpec(kgs);
		// Key fields keep alias, datatype, attribute flag and required flag from the mapping.
		FieldsItem[] ff  = k.getFields().getFieldsItem();
		ColumnSpec[] ccs = new ColumnSpec[ff.length];
		for (int i = 0 ; i < ff.length; i ++)
		{
		    Field f = ff[i].getField();
		    ccs[i] = new ColumnSpec(f.getName());
		    ccs[i].setAliasName(f.getAlias());
		    ccs[i].datatype = f.getDatatype();
		    ccs[i].setAttribute(f.getType() == FieldTypeType.ATTRIBUTE);
		    ccs[i].setRequired(f.getRequired() == FieldRequiredType.TRUE);
		}
		ks.setKeyFields(ccs);
		ts.setKeySpec(ks);
		//make ts for this table
		ts.setAliasName(table.getAlias());
		ts.setXmlCollectionName(table.getCollection());
		// A missing query extension is stored as an empty string.
		ts.setQueryWhereClause(table.getQueryExtension() == null ? "" : table.getQueryExtension());
		Link link = table.getLink();
		if(link!=null){
			ts.setLinkSpec(new LinkSpec());
			
			Field[] linkFields = link.getField();
			int linkFieldsLen = linkFields.length;
			ColumnSpec[] colSpecLinkFields = new ColumnSpec[linkFieldsLen];
			
			for(int i = 0; i < linkFieldsLen; i++){
			  Field iLinkField = linkFields[i];
			  ColumnSpec iColSpecLinkField = new ColumnSpec(iLinkField.getName());
			  iColSpecLinkField.setAliasName(iLinkField.getAlias());
			  iColSpecLinkField.datatype = iLinkField.getDatatype();
			  iColSpecLinkField.setAttribute(iLinkField.getType() == FieldTypeType.ATTRIBUTE);
			  iColSpecLinkField.setRequired(iLinkField.getRequired() == FieldRequiredType.TRUE);
			  colSpecLinkFields[i] = iColSpecLinkField;
			}
			ts.getLinkSpec().setFields(new ColumnSpecDataCollection(colSpecLinkFields));
			// The link type is stored as the enum's string form; mapNode turns it back by
			// comparing with "forward" ignoring case.
			ts.getLinkSpec().setType(link.getType().toString());		
			
		}
		// Choices are handled in mapping order, so ColumnNodes and child TableNodes are added to
		// tn in the same interleaving as the file.
		TableChoice  [] tci  = table.getTableChoice();
		Vector ccsv = new Vector();
		for (int i = 0 ; i < tci.length; i ++)
		{
		    if (tci[i].getTableChoiceItem().getField() != null)
		    {
		    	Field f = tci[i].getTableChoiceItem().getField();
		    	ColumnSpec tmpcs = new ColumnSpec(f.getName());
		    	tmpcs.setAliasName(f.getAlias());
		    	tmpcs.datatype = f.getDatatype();
		    	tmpcs.setAttribute(f.getType() == FieldTypeType.ATTRIBUTE);
		    	tmpcs.setRequired(f.getRequired() == FieldRequiredType.TRUE);
		    	ColumnNode cn = new ColumnNode(tmpcs);
		    	tn.add(cn);
			ccsv.add(tmpcs);
					// Removing the mapped name leaves only database columns the mapping does not
					// mention in dbcols.
					dbcols.remove(f.getName());
		    	}
		    else if (tci[i].getTableChoiceItem().getTable() != null){
					Table t2 = tci[i].getTableChoiceItem().getTable();
					//recurse and add child tree node
					TableNode rtn = create(dataWrapper, t2);
					tn.add(rtn);
					Debug.trace("added tree node " + t2);
		    }
		    else Debug.trace("dont know how to handle Lookups");
		}
		// Unmapped columns follow all mapped ones; among themselves their order is the Hashtable
		// enumeration order, which is unspecified.
		Enumeration en = dbcols.keys();
		//database columns not present in the mapping are added unselected
		while(en.hasMoreElements())
		{
		    SqlColumn dbcol = (SqlColumn)dbcols.get(en.nextElement());
		    ColumnSpec tmpcs = new ColumnSpec((String)dbcol.getValue("Column Name"));
		    Debug.trace("added missing col "+tmpcs.field);
		    // The alias is derived from the column name by SqlMapperUtil.formatTag, as the default
		    // XML name for a newly offered column.
		    tmpcs.setAliasName(SqlMapperUtil.formatTag(tmpcs.field,true));
		    tmpcs.setAttribute(false);
		    tmpcs.datatype = dbcol.getSqlType() + "";
		    // Required only when the metadata value is exactly "NO"; any other value, including
		    // null, gives not required.
		    tmpcs.setRequired("NO".equals(dbcol.getValue("Nullable")));
		    tmpcs.setIsSelected(false);
		    //add to Column Spec Table
		    ccsv.add(tmpcs);
		}
		// Column specs hold mapped fields first, then unselected database columns.
		ts.setColumnSpecs((ColumnSpec[])ccsv.toArray(new ColumnSpec[ccsv.size()]));
		Debug.trace("added colspec ", ts.getColumnSpecs());
		return tn;
		
	}
	/**
	 * Prints the tree to standard output, one line per node, indented by one tab per depth
	 * starting from indent. An indent larger than the tab string's length throws
	 * StringIndexOutOfBoundsException.
	 */
	public static void dump(DefaultMutableTreeNode root, int indent)
	{
		// Takes the tab prefix for the current depth, then increments indent so each child is
		// printed one tab deeper.
		String tab="\t\t\t\t\t\t\t\t\t\t\t\t\t".substring(0, indent++);
		System.out.println(tab+root.toString()+"   ("+root.getClass()+")");
		Enumeration en = root.children();
		while (en.hasMoreElements())
		    dump((DefaultMutableTreeNode)en.nextElement(),indent);
		
	
}
	/**
	 * Adds item's TableSpec, then each child subtree depth-first. The active name read right after
	 * adding this item is restored after each child, so every child of the same parent is added
	 * with the same active name in place.
	 */
	private static void addTableSpec(SQLMapperData data,TableSpecTreeItem item)
	{
		data.addTableSpec(item.getThisTableSpec());
		ArrayList childItems = item.getChildTreeItems();
		String parentTableName = data.getActiveTableSpecName();
		for(int i = 0; i < childItems.size(); i++){
			addTableSpec(data, (TableSpecTreeItem) childItems.get(i));
			data.setActiveTableSpecName(parentTableName);
		}
		
	}

	/**
	 * Fills data from a mapping: builds the TableSpec item tree, adds it depth-first, makes the
	 * top table active, and sets the document root name on the root of both the XML tree model and
	 * the table tree model.
	 */
	public static void buildDataObjectFromMapping(SQLMapperData data, Mapping mapping)
	{
		Table table =  mapping.getTable();
		TableSpecTreeItem topSpec = getTableSpecTreeItem(data, table);
		addTableSpec(data,topSpec);
		// Re-selects the top table, since addTableSpec leaves whatever active name was last
		// restored.
		data.setActiveTableSpecName(table.getName());
		String docRoot = mapping.getDocroot();
		((DefaultMutableTreeNode)data.getXmlTreeModel().getRoot()).setUserObject(docRoot);
		((DefaultMutableTreeNode)data.getTableTreeModel().getRoot()).setUserObject(docRoot);		
		
	}
	/**
	 * Same translation as the TableNode builder above, but returns a TableSpecTreeItem: mapped
	 * fields become column specs only, nested tables become child items, and database columns
	 * absent from the mapping are appended unselected.
	 */
	private static TableSpecTreeItem getTableSpecTreeItem(SQLMapperData data, Table table)
	{
		//find columns of table  from database
		TableSpec ts = new TableSpec(table.getName()); 
		Vector schemas = data.getDatabaseConnector().getSqlDatabase().getSchemas();
		Debug.trace("dbschemas ", schemas);
		Hashtable dbcols = new Hashtable();
		// As in the TableNode builder, database columns are merged only when exactly one schema is
		// reported.
		if (schemas.size() == 1)
		{
			SqlSchema sch = (SqlSchema)schemas.get(0);
			SqlTable sqlt = sch.getTable(table.getName());
			if (sqlt != null)
			{
				SqlColumn [] sqlcols = sqlt.getColumns();
				for (int i = 0 ; sqlcols!=null && i < sqlcols.length; i++)
				{
					String dbcolname = (String)sqlcols[i].getValue("Column Name");
					Debug.trace("dbcolName="+dbcolname);
					dbcols.put(dbcolname,sqlcols[i]);
				}
			}
		}
		//make a new tree item
		TableSpecTreeItem ti = new TableSpecTreeItem();
		ti.setThisTableSpec(ts);
		//make ts
		Key k = table.getKey();
		KeySpec ks = new KeySpec();
		com.zallevia.sqlmapper.gen.config.KeyGenerator kg = k.getKeyGenerator();
		KeyGenSpec kgs = new KeyGenSpec(kg.getClassName());
		try {
		    Property[] pp = kg.getProperties().getProperty();
		    for (int i = 0 ; i < pp.length; i++)
		    {
		    	kgs.getProperties().setProperty(pp[i].getName(),pp[i].getValue());
		    }
		} catch (NullPointerException npe)
		{
			
		}
		ks.setKeygenSpec(kgs);
		FieldsItem[] ff  = k.getFields().getFieldsItem();
		ColumnSpec[] ccs = new ColumnSpec[ff.length];
		for (int i = 0 ; i < ff.length; i ++)
		{
		    Field f = ff[i].getField();
		    ccs[i] = new ColumnSpec(f.getName());
		    ccs[i].setAliasName(f.getAlias());
		    ccs[i].datatype = f.getDatatype();
		    ccs[i].setAttribute(f.getType() == FieldTypeType.ATTRIBUTE);
		    ccs[i].setRequired(f.getRequired() == FieldRequiredType.TRUE);
		}
		ks.setKeyFields(ccs);
		ts.setKeySpec(ks);
		//make ts for this table
		ts.setAliasName(table.getAlias());
		ts.setXmlCollectionName(table.getCollection());
		// A missing query extension is stored as an empty string.
		ts.setQueryWhereClause(table.getQueryExtension() == null ? "" : table.getQueryExtension());
		Link link = table.getLink();
		if(link!=null){
			ts.setLinkSpec(new LinkSpec());
			
			Field[] linkFields = link.getField();
			int linkFieldsLen = linkFields.length;
			ColumnSpec[] colSpecLinkFields = new ColumnSpec[linkFieldsLen];
			
			for(int i = 0; i < linkFieldsLen; i++){
			  Field iLinkField = linkFields[i];
			  ColumnSpec iColSpecLinkField = new ColumnSpec(iLinkField.getName());
			  iColSpecLinkField.setAliasName(iLinkField.getAlias());
			  iColSpecLinkField.datatype = iLinkField.getDatatype();
			  iColSpecLinkField.setAttribute(iLinkField.getType() == FieldTypeType.ATTRIBUTE);
			  iColSpecLinkField.setRequired(iLinkField.getRequired() == FieldRequiredType.TRUE);
			  colSpecLinkFields[i] = iColSpecLinkField;
			}
			ts.getLinkSpec().setFields(new ColumnSpecDataCollection(colSpecLinkFields));
			ts.getLinkSpec().setType(link.getType().toString());		
			
		}
		TableChoice  [] tci  = table.getTableChoice();
		Vector ccsv = new Vector();
		for (int i = 0 ; i < tci.length; i ++)
		{
		    if (tci[i].getTableChoiceItem().getField() != null)
		    {
		    	Field f = tci[i].getTableChoiceItem().getField();
		    	ColumnSpec tmpcs = new ColumnSpec(f.getName());
		    	tmpcs.setAliasName(f.getAlias());
		    	tmpcs.datatype = f.getDatatype();
		    	tmpcs.setAttribute(f.getType() == FieldTypeType.ATTRIBUTE);
		    	tmpcs.setRequired(f.getRequired() == FieldRequiredType.TRUE);
		    	ccsv.add(tmpcs);
					// Removing mapped names leaves only unmapped database columns to append below.
					dbcols.remove(f.getName());
		    	}
		    else if (tci[i].getTableChoiceItem().getTable() != null){
					Table t2 = tci[i].getTableChoiceItem().getTable();
					//recurse and add child tree item
					ti.getChildTreeItems().add(getTableSpecTreeItem(data, t2));
					Debug.trace("added tree node " + t2);
		    }
		    else Debug.trace("dont know how to handle Lookups");
		}
		Enumeration en = dbcols.keys();
		//database columns not present in the mapping are added unselected
		while(en.hasMoreElements())
		{
		    SqlColumn dbcol = (SqlColumn)dbcols.get(en.nextElement());
		    ColumnSpec tmpcs = new ColumnSpec((String)dbcol.getValue("Column Name"));
		    Debug.trace("added missing col "+tmpcs.field);
		    tmpcs.setAliasName(SqlMapperUtil.formatTag(tmpcs.field,true));
		    tmpcs.setAttribute(false);
		    tmpcs.datatype = dbcol.getSqlType() + "";
		    // Required only when "Nullable" is exactly "NO".
		    tmpcs.setRequired("NO".equals(dbcol.getValue("Nullable")));
		    tmpcs.setIsSelected(false);
		    //add to Column Spec Table
		    ccsv.add(tmpcs);
		}
		// Column specs list mapped fields first, in mapping order, then unselected database
		// columns.
		ts.setColumnSpecs((ColumnSpec[])ccsv.toArray(new ColumnSpec[ccsv.size()]));
		Debug.trace("added colspec ", ts.getColumnSpecs());
		return ti;
		
	}
	private static Vector getColumnsForTable(String tableName, Connection conn) throws SQLException
	{
		ResultSet rs = conn.getMetaData().getTables(null,null,null,null);
		Debug.trace("tables=" ,rs); //just print the tables
		return null;
	}
}
