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
import com.renvinia.schema.Value;
import com.renvinia.schema.datatype.Binary;
import com.renvinia.schema.datatype.Datatype;
import com.renvinia.schema.datatype.DatatypeFactory;
import com.renvinia.schema.datatype.Date;
import com.renvinia.schema.datatype.DateTime;
import com.renvinia.schema.datatype.Duration;
import com.renvinia.schema.datatype.Empty;
import com.renvinia.schema.datatype.Text;
import com.renvinia.schema.datatype.Time;
import com.renvinia.util.Node;
import com.renvinia.util.NotFoundException;
import com.renvinia.util.Utility;
import com.thaiopensource.relaxng.edit.AttributeAnnotation;
import com.thaiopensource.relaxng.edit.AttributePattern;
import com.thaiopensource.relaxng.edit.ChoicePattern;
import com.thaiopensource.relaxng.edit.DataPattern;
import com.thaiopensource.relaxng.edit.DefineComponent;
import com.thaiopensource.relaxng.edit.ElementPattern;
import com.thaiopensource.relaxng.edit.EmptyPattern;
import com.thaiopensource.relaxng.edit.GrammarPattern;
import com.thaiopensource.relaxng.edit.GroupPattern;
import com.thaiopensource.relaxng.edit.InterleavePattern;
import com.thaiopensource.relaxng.edit.NameNameClass;
import com.thaiopensource.relaxng.edit.OneOrMorePattern;
import com.thaiopensource.relaxng.edit.OptionalPattern;
import com.thaiopensource.relaxng.edit.Param;
import com.thaiopensource.relaxng.edit.Pattern;
import com.thaiopensource.relaxng.edit.RefPattern;
import com.thaiopensource.relaxng.edit.SchemaCollection;
import com.thaiopensource.relaxng.edit.SchemaDocument;
import com.thaiopensource.relaxng.edit.TextPattern;
import com.thaiopensource.relaxng.edit.ValuePattern;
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/** RelaxNG parser.
 * Reads/writes RelaxNG format (*.rng).
 */


public class RelaxNGParser extends SchemaParser
{
/**
 * An empty namespace, so element and attribute names are written without a namespace.
 */
private static String        defaultns = "";
private static String        DEFAULT_OUTPUT_ENCODING = "UTF-8";
private static int           DEFAULT_LINE_LENGTH = 72;
private static int           DEFAULT_INDENT = 2;
private static String        dataTypeLibrary = "http://www.w3.org/2001/XMLSchema-datatypes";
private static String        annotations = "http://relaxng.org/ns/compatibility/annotations/1.0";
private Node                 currNode = null;
private Hashtable            defineComponents = new Hashtable();
/**
 * Pending occurrence for the next element or attribute. Optional, zeroOrMore and oneOrMore set it,
 * and the next element or attribute reached copies it and resets it to 1..1. A max of -1 means
 * unbounded.
 */
private Occurrence           occurrence = new Occurrence();
/**
 * Element patterns being parsed, with their nodes, and the nodes of those met again inside their
 * own content; such a node is the same element and takes its children once they are parsed.
 */
private Hashtable            expanding = new Hashtable();
private Vector               recursions = new Vector();


protected ContainerNode parse(InputStream is)
  throws Exception
{
  recursions.clear();
  // Write input stream to temp file
  File   inFile = File.createTempFile("rngutil", ".rng");
  SchemaDocument
         sd = null;
  try
  {
    // The RELAX NG loader takes a URI, so the stream is written to a temporary file first.
    FileOutputStream
           fos = new FileOutputStream(inFile);
    try
    {
      Utility.copyStream(is, fos);
    }
    finally
    {
      fos.close();
    }

    // Translate to SchemaCollection
    ErrorHandlerImpl
           eh = new ErrorHandlerImpl();
    InputFormat
           inFormat = new SAXParseInputFormat();
    SchemaCollection
           sc = inFormat.load(UriOrFile.toUri(inFile.getAbsolutePath()),
                              new String[0],
                              "rng",
                              eh, null);
    Map    map = sc.getSchemaDocumentMap();
    // Only the first document in the collection is parsed.
    sd = (SchemaDocument)map.values().iterator().next();
  }
  finally
  {
    // The temporary file is no longer needed once the schema is loaded into memory, or failed to.
    inFile.delete();
  }

  // Recursively parse the schema document
  parse(sd.getPattern());

  return getRoot();
}


private void parse(Pattern p)
{
  if (p instanceof GrammarPattern)
  {
    List   list = ((GrammarPattern)p).getComponents();
    Iterator
           it = list.iterator();
    for (;it.hasNext();)
    {
      Object obj = it.next();
      if (obj instanceof DefineComponent)
      {
        DefineComponent dc = (DefineComponent)obj;
        // Collect all defines before following any reference, since a reference may point to a
        // define that appears later. The start pattern is then looked up under the name "#start".
        defineComponents.put(dc.getName(), dc);
      }
    }

    // Start looking for root element
    parse(((DefineComponent)defineComponents.get("#start"))
            .getBody());
  }
  else if (p instanceof RefPattern)
  {
    DefineComponent
           dc = (DefineComponent)defineComponents
                  .get(((RefPattern)p).getName());
    // Each reference expands the define's body again. A define referenced twice therefore produces
    // two separate nodes in the tree; an element met again inside its own content stops there.
    parse(dc.getBody());
  }
  else if (p instanceof ElementPattern)
  {
    ElementPattern
           ep = (ElementPattern)p;
    NameNameClass
           nnc = (NameNameClass)ep.getNameClass();
    Element
           elem = new Element(nnc.getLocalName());
    ContainerNode
           node = new ContainerNode(elem);
    // Take the pending occurrence from any enclosing optional or repeat. Example: zeroOrMore
    // around this element gives 0..-1.
    node.getOccurrence().setMinOccur(occurrence.getMinOccur());
    node.getOccurrence().setMaxOccur(occurrence.getMaxOccur());
    // The reset must happen before the children are parsed. Otherwise nested elements would
    // inherit this element's occurrence.
    occurrence.setMinOccur(1);
    occurrence.setMaxOccur(1);

    ContainerNode
           expanded = (ContainerNode)expanding.get(ep);
    if (expanded != null)
    {
      ContainerNode
             again = new ContainerNode(expanded.getEntity());
      again.getOccurrence().setMinOccur(node.getOccurrence().getMinOccur());
      again.getOccurrence().setMaxOccur(node.getOccurrence().getMaxOccur());
      currNode.addChild(again);
      recursions.add(again);
      return;
    }
    expanding.put(ep, node);

    // The first element reached, with no current node, becomes the root.
    if (currNode == null)
    {
      // This should be the root
      setRoot(node);
    }
    else
    {
      // Add as child to existing node
      currNode.addChild(node);
    }

    currNode = node;
    // An element whose only content is data becomes a node with a single Value child. Its params
    // are mapped onto the datatype.
    if (ep.getChild() instanceof DataPattern)
    {
      DataPattern
             dp = (DataPattern)ep.getChild();
      Datatype
             dt = DatatypeFactory.makeType(toJsfType(dp.getType()));
      if (dp.getType().equals("base64Binary"))
      {
        mapParam(dp, "maxLength", dt, "MaxSize");
      }
      else if (dp.getType().equals("decimal"))
      {
        mapParam(dp, "minInclusive", dt, "MinValue");
        mapParam(dp, "maxInclusive", dt, "MaxValue");
        mapParam(dp, "fractionDigits", dt, "Precision");
      }
      else if (dp.getType().equals("string"))
      {
        mapParam(dp, "minLength", dt, "MinLength");
        mapParam(dp, "maxLength", dt, "MaxLength");
      }
      node.addChild(new ContainerNode(new Value(dt)));
    }
    else
    {
      parse(ep.getChild());
    }
    // No text and no element content: EMPTY
    if (node.getChildCount() == 0)
      node.addChild(new ContainerNode(new Value(new Empty())));
    expanding.remove(ep);
    for (int i=0; i<recursions.size(); i++)
    {
      Node   again = (Node)recursions.get(i);
      if (((ContainerNode)again).getEntity() == elem)
        for (int j=0; j<node.getChildCount(); j++)
          again.addChild(node.getChild(j));
    }

    // Restore the parent so that following siblings are attached at the right level.
    currNode = node.getParent();
  }
  else if (p instanceof AttributePattern)
  {
    AttributePattern
           ap = (AttributePattern)p;
    NameNameClass
           nnc = (NameNameClass)ap.getNameClass();
    Attribute
           attr = new Attribute(nnc.getLocalName(),
                                ap.getAttributeAnnotation(annotations, "defaultValue"));
    // The attribute is required unless an enclosing optional or zeroOrMore set the minimum to 0,
    // or it sits in a choice or an optional group. It belongs to the element around those.
    Node   owner = currNode;
    boolean required = occurrence.getMinOccur() > 0;
    while (!(owner instanceof ContainerNode))
    {
      required = required && owner instanceof Group && ((Group)owner).getOccurrence().getMinOccur() > 0;
      owner = owner.getParent();
    }
    attr.setRequired(required);
    ((Element)((ContainerNode)owner).getEntity())
      .setAttribute(attr);
    // Clear the pending occurrence so it is not applied to the next sibling as well.
    occurrence.setMinOccur(1);
    occurrence.setMaxOccur(1);

    if (ap.getChild() instanceof ChoicePattern)
    {
      ChoicePattern
             cp = (ChoicePattern)ap.getChild();
      Iterator
             it = cp.getChildren().iterator();
      Vector values = new Vector();
      String type = "Text";
      String defaultValue = null;
      for (;it.hasNext();)
      {
        Object obj = it.next();
        if (obj instanceof ValuePattern)
        {
          String v = ((ValuePattern)obj).getValue();
          // An enumeration value starting with "default:" is not a real value. It carries the
          // attribute's default, as processNode once wrote it (now an a:defaultValue).
          if (v.startsWith("default:"))
          {
            // Everything after the first colon is the default. Example: "default:a:b" gives "a:b".
            defaultValue = v.substring(v.indexOf(':') + 1);
          }
          else
          {
            values.add(v);
            // The datatype comes from the last real value. If the choice holds only a default, the
            // type stays "Text".
            type = ((ValuePattern)obj).getType();
          }
        }
      }
      attr.setValues(values);
      Datatype
             dt = DatatypeFactory.makeType(toJsfType(type));
      attr.setDatatype(dt);
      if (defaultValue != null)
      {
        try
        {
          attr.setDefaultValue(defaultValue);
        }
        catch (SchemaException se)
        {
          throw new RuntimeException("Invalid default value encountered: " + defaultValue);
        }
      }
    }
    else if (ap.getChild() instanceof DataPattern)
    {
      DataPattern
             dp = (DataPattern)ap.getChild();
      String type = dp.getType();
      Datatype
             dt = DatatypeFactory.makeType(toJsfType(type));
      if (type.equals("base64Binary"))
      {
        mapParam(dp, "maxLength", dt, "MaxSize");
      }
      else if (type.equals("decimal"))
      {
        mapParam(dp, "minInclusive", dt, "MinValue");
        mapParam(dp, "maxInclusive", dt, "MaxValue");
        mapParam(dp, "fractionDigits", dt, "Precision");
      }
      else if (type.equals("string"))
      {
        mapParam(dp, "minLength", dt, "MinLength");
        mapParam(dp, "maxLength", dt, "MaxLength");
      }
      attr.setDatatype(dt);
    }
  }
  else if (p instanceof TextPattern)
  {
    currNode.addChild(new ContainerNode(new Value(new Text())));
  }
  else if (p instanceof EmptyPattern)
  {
  }
  else if (p instanceof GroupPattern)
  {
    GroupPattern
           gp = (GroupPattern)p;
    Node   outer = currNode;
    groupPending();
    Iterator
           it = gp.getChildren().iterator();
    for (;it.hasNext();)
    {
      parse((Pattern)it.next());
    }
    currNode = outer;
  }
  else if (p instanceof InterleavePattern)
  {
    ((ContainerNode)currNode).getOccurrence().constrainOrder(false);
    Iterator
           it = ((InterleavePattern)p).getChildren().iterator();
    for (;it.hasNext();)
    {
      parse((Pattern)it.next());
    }
  }
  else if (p instanceof OptionalPattern)
  {
    occurrence.setMinOccur(0);
    occurrence.setMaxOccur(1);
    parse(((OptionalPattern)p).getChild());
  }
  else if (p instanceof ZeroOrMorePattern)
  {
    occurrence.setMinOccur(0);
    // -1 stands for an unbounded maximum.
    occurrence.setMaxOccur(-1);
    parse(((ZeroOrMorePattern)p).getChild());
  }
  else if (p instanceof OneOrMorePattern)
  {
    occurrence.setMinOccur(1);
    occurrence.setMaxOccur(-1);
    parse(((OneOrMorePattern)p).getChild());
  }
  else if (p instanceof ChoicePattern)
  {
    ChoicePattern
           cp = (ChoicePattern)p;
    Mutex  mutex = new Mutex();

    // A choice before any element exists is the start pattern. A single branch is unwrapped, more
    // than one throws, and an empty choice leaves the root unset.
    if (currNode == null)
    {
      List   children = cp.getChildren();
      if (children.size() == 1)
      {
        parse((Pattern)children.get(0));
      }
      else if (children.size() > 1)
      {
        // Not supported yet
        throw new RuntimeException("Multiple roots in schema is not supported");
      }
      return;
    }

    // Choice branches are parsed into a Mutex. currNode points at the Mutex while they are parsed
    // and is restored afterwards.
    Node   outer = currNode;
    groupPending();
    currNode.addChild(mutex);
    currNode = mutex;
    List   children = cp.getChildren();
    Iterator
           it = children.iterator();
    for (;it.hasNext();)
    {
      parse((Pattern)it.next());
    }
    currNode = outer;
  }
  else if (p instanceof DataPattern)
  {
    DataPattern
           dp = (DataPattern)p;
    Datatype
           dt = DatatypeFactory.makeType(toJsfType(dp.getType()));
    if (dp.getType().equals("base64Binary"))
    {
      mapParam(dp, "maxLength", dt, "MaxSize");
    }
    else if (dp.getType().equals("decimal"))
    {
      mapParam(dp, "minInclusive", dt, "MinValue");
      mapParam(dp, "maxInclusive", dt, "MaxValue");
      mapParam(dp, "fractionDigits", dt, "Precision");
    }
    else if (dp.getType().equals("string"))
    {
      mapParam(dp, "minLength", dt, "MinLength");
      mapParam(dp, "maxLength", dt, "MaxLength");
    }
    currNode.addChild(new ContainerNode(new Value(dt)));
  }
  else
  {
    // Unrecognised patterns are reported and skipped, not treated as errors.
    System.err.println("skipping unknown pattern " + p.getClass().getName());
  }
}


/** A pending occurrence other than 1..1 goes onto a new Group under currNode, which becomes currNode. */
private void groupPending()
{
  if (occurrence.getMinOccur() == 1 && occurrence.getMaxOccur() == 1)
    return;
  Group  g = new Group();
  g.getOccurrence().setMinOccur(occurrence.getMinOccur());
  g.getOccurrence().setMaxOccur(occurrence.getMaxOccur());
  occurrence.setMinOccur(1);
  occurrence.setMaxOccur(1);
  currNode.addChild(g);
  currNode = g;
}


protected void store(OutputStream os)
  throws Exception
{
  // Create a SchemaCollection and add a schema document
  SchemaCollection
         sc = new SchemaCollection();
  GrammarPattern
         grammar = new GrammarPattern();
  SchemaDocument
         sd = new SchemaDocument(grammar);

  // Recursively traverse the tree and fill up the grammar pattern
  SchemaEntity
         rootEntity = getRoot().getEntity();
  // A grammar is filled only when the root is an Element. Otherwise an empty grammar is written.
  if (rootEntity instanceof Element)
  {
    // The start define refers to the root by name. processNode creates a define with that same
    // name.
    grammar.getComponents().add(new DefineComponent(DefineComponent.START,
                                                    new RefPattern(rootEntity.getName())));
    processNode(getRoot(), grammar);
  }

  // Generate the XML
  outputSchema(sc, sd, os);
}


private void processNode(ContainerNode node, GrammarPattern grammar)
{
  if (!(node.getEntity() instanceof Element))
  {
    return;
  }

  Element
         element = (Element)node.getEntity();
  String elemName = element.getName();

  // If there is no define component for this element yet, create one.
  // Otherwise, skip processing for this element (to prevent getting
  // into infinite recursion)
  if (find(grammar.getComponents(), elemName))
  {
    // Defines are keyed by element name only. Once a name is defined, later elements with the same
    // name reuse the first definition, and their own attributes and children are not written.
    return;
  }

  // Generate an elementPattern and a groupPattern for every complexType.
  GroupPattern
         group = new GroupPattern();
  // Add the define before processing attributes and children. A recursive reference to this
  // element then finds it and stops.
  grammar.getComponents().add(new DefineComponent(elemName,
                                                  new ElementPattern(new NameNameClass(defaultns, elemName),
                                                                     group)));

  Attribute[]
         attrs = element.getAttributes();
  for (int i=0; i<attrs.length; i++)
  {
    Attribute attr = attrs[i];
    Pattern p = null;
    if (attr.getValues().size() > 0)
    {
      // This is an attribute with a restricted set of values (a.k.a. enumeration)
      ChoicePattern choices = new ChoicePattern();

      for (int k=0; k<attr.getValues().size(); k++)
      {
        String value = (String)attr.getValues().get(k);
        ValuePattern vp = new ValuePattern(dataTypeLibrary,
                                           toRngType(attr.getDatatype().getType()),
                                           value);
        choices.getChildren().add(vp);
      }
      p = choices;
    }
    else
    {
      // This is an attribute with a free value, but we'll still look at data type
      Datatype dt = attr.getDatatype();
      // An attribute without a datatype accepts any text.
      if (dt == null)
      {
        p = new TextPattern();

      }
      else if (dt instanceof Binary)
      {
        p = new DataPattern(dataTypeLibrary, "base64Binary");
        mapParam(dt, "MaxSize", (DataPattern)p, "maxLength");

      }
      else if (dt instanceof Date)
      {
        p = new DataPattern(dataTypeLibrary, "date");

      }
      else if (dt instanceof DateTime)
      {
        p = new DataPattern(dataTypeLibrary, "dateTime");

      }
      else if (dt instanceof Duration)
      {
        p = new DataPattern(dataTypeLibrary, "duration");

      }
      else if (dt instanceof com.renvinia.schema.datatype.Number)
      {
        p = new DataPattern(dataTypeLibrary, "decimal");
        mapParam(dt, "MinValue", (DataPattern)p, "minInclusive");
        mapParam(dt, "MaxValue", (DataPattern)p, "maxInclusive");
        mapParam(dt, "Precision", (DataPattern)p, "fractionDigits");

      }
      else if (dt instanceof Text)
      {
        p = new DataPattern(dataTypeLibrary, "string");

      }
      else if (dt instanceof Time)
      {
        p = new DataPattern(dataTypeLibrary, "time");

      }
      else if (dt instanceof Empty)
      {
        p = new EmptyPattern();
      }

    }

    // Add an AttributePattern to the current (element) node, its default as an a:defaultValue.
    // When not required it is enclosed in an Optional pattern
    AttributePattern ap = new AttributePattern(new NameNameClass(defaultns, attr.getName()), p);
    if (attr.getDefaultValue() != null)
    {
      AttributeAnnotation aa = new AttributeAnnotation(annotations, "defaultValue", attr.getDefaultValue());
      aa.setPrefix("a");
      ap.getAttributeAnnotations().add(aa);
    }
    if (attr.isRequired())
    {
      group.getChildren().add(ap);
    }
    else
    {
      group.getChildren().add(new OptionalPattern(ap));
    }
  }

  // Only the first value child determines the simple type content
  Node[] children = node.getChildren();
  // Only the first Value child is turned into data content. Any later Value children are skipped
  // in both loops.
  boolean typefound = false;
  for (int i=0; i<children.length; i++)
  {
    if (children[i] instanceof ContainerNode &&
        ((ContainerNode)children[i]).getEntity() instanceof Value)
    {
      typefound = true;
      Value
             v = (Value)((ContainerNode)children[i]).getEntity();
      Datatype
             dt = v.getDatatype();
      if (dt instanceof Binary)
      {
        DataPattern dp = new DataPattern(dataTypeLibrary, "base64Binary");
        mapParam(dt, "MaxSize", dp, "maxLength");
        group.getChildren().add(dp);

      }
      else if (dt instanceof Date)
      {
        group.getChildren().add(new DataPattern(dataTypeLibrary, "date"));

      }
      else if (dt instanceof DateTime)
      {
        group.getChildren().add(new DataPattern(dataTypeLibrary, "dateTime"));

      }
      else if (dt instanceof Duration)
      {
        group.getChildren().add(new DataPattern(dataTypeLibrary, "duration"));

      }
      else if (dt instanceof com.renvinia.schema.datatype.Number)
      {
        DataPattern dp = new DataPattern(dataTypeLibrary, "decimal");
        mapParam(dt, "MinValue", dp, "minInclusive");
        mapParam(dt, "MaxValue", dp, "maxInclusive");
        mapParam(dt, "Precision", dp, "fractionDigits");
        group.getChildren().add(dp);

      }
      else if (dt instanceof Text)
      {
        DataPattern dp = new DataPattern(dataTypeLibrary, "string");
        mapParam(dt, "MinLength", dp, "minLength");
        mapParam(dt, "MaxLength", dp, "maxLength");
        group.getChildren().add(dp);

      }
      else if (dt instanceof Time)
      {
        group.getChildren().add(new DataPattern(dataTypeLibrary, "time"));

      }
      else if (dt instanceof Empty)
      {
        group.getChildren().add(new EmptyPattern());
      }
      break;
    }
  }
  // A leaf with no children gets text content. An element with only element children gets none.
  if (!typefound && children.length == 0)
  {
    group.getChildren().add(new TextPattern());
  }

  // TODO: Instead of 'constrainorder' also depend on minOccurs of the whole
  // node to decide whether the interleave pattern needs to be wrapped in
  // optional or zero-or-more.
  boolean constrainorder = true;
  List list = null;
  InterleavePattern ip = null;
  if (constrainorder)
  {
    list = group.getChildren();
  }
  else
  {
    ip = new InterleavePattern();
    list = ip.getChildren();
  }

  addPatterns(list, children, grammar, false);
  if (!constrainorder && list.size() > 0)
  {
    group.getChildren().add(ip);
  }
}


/** Adds the patterns of the element, group and choice nodes among children to list; nested in a
 * group or choice, a value is text (mixed content). */
private void addPatterns(List list, Node[] children, GrammarPattern grammar, boolean nested)
{
  for (int j=0; j<children.length; j++)
  {
    if (children[j] instanceof ContainerNode &&
        ((ContainerNode)children[j]).getEntity() instanceof Value)
    {
      // Ignore, already processed
      if (nested)
        list.add(new TextPattern());
    }
    else if (children[j] instanceof OccurrenceNode)
    {
      // Add a reference to the definecomponent, or the group's own patterns
      OccurrenceNode
             child = (OccurrenceNode)children[j];
      Pattern childPattern = new RefPattern(child.getName());
      if (child instanceof Group)
      {
        childPattern = new GroupPattern();
        addPatterns(((GroupPattern)childPattern).getChildren(), child.getChildren(), grammar, true);
      }
      int minOccur = child.getOccurrence().getMinOccur();
      int maxOccur = child.getOccurrence().getMaxOccur();
      // The pair from Occurrence selects the wrapper. Any other pair, for example 2..5, writes the
      // reference min times, then optional up to max (zeroOrMore when unbounded), in a group.
      if (minOccur == 1 && maxOccur == 1)
      {
        // Mandatory element, no wrapper needed
        list.add(childPattern);
      }
      else if (minOccur == 0 && maxOccur == 1)
      {
        // Optional element, wrapped in optional pattern
        list.add(new OptionalPattern(childPattern));
      }
      else if (minOccur == 0 && maxOccur == -1)
      {
        // Optional repeating element, wrapped in zeroOrMore
        list.add(new ZeroOrMorePattern(childPattern));
      }
      else if (minOccur == 1 && maxOccur == -1)
      {
        // Mandatory repeating element, wrapped in oneOrMore
        list.add(new OneOrMorePattern(childPattern));
      }
      else
      {
        GroupPattern bounded = new GroupPattern();
        for (int k=0; k<Math.max(minOccur, maxOccur); k++)
          bounded.getChildren().add(k < minOccur ? childPattern : new OptionalPattern(childPattern));
        if (maxOccur == -1)
          bounded.getChildren().add(new ZeroOrMorePattern(childPattern));
        // 0..0 allows none, so nothing is written
        if (bounded.getChildren().size() > 0)
          list.add(bounded);
      }

      // Process the rest of the tree
      if (child instanceof ContainerNode)
        processNode((ContainerNode)child, grammar);
    }
    else if (children[j] instanceof Mutex)
    {
      Mutex mutex = (Mutex)children[j];
      ChoicePattern choices = new ChoicePattern();
      // Each branch is written like an ordinary child.
      addPatterns(choices.getChildren(), mutex.getChildren(), grammar, true);
      list.add(choices);
    }
    else
    {
      System.out.println("skipping unknown node  " + children[j].getClass().getName());
    }
  }
}


/**
 * \note If value is not found, don't add a param with an empty value.
 */
private void mapParam(Datatype dt,
                      String sourceName,
                      DataPattern dp,
                      String targetName)
{
  String
         value = null;
  try
  {
    // A property the datatype lacks is treated as absent.
    value = dt.getProperty(sourceName);
  }
  catch (NotFoundException nfe)
  {
    // Ignore
  }
  // A missing or empty property adds no param, so no empty facet is written.
  if (value != null && value.length() > 0)
  {
    dp.getParams().add(new Param(targetName, value));
  }
}


private void mapParam(DataPattern dp,
                      String sourceName,
                      Datatype dt,
                      String targetName)
{
  List   values = dp.getParams();
  // Every param with the matching name is applied in order, so the last one wins. Properties the
  // datatype does not know are ignored.
  for (int i=0; i<values.size(); i++)
  {
    Param  p = (Param)values.get(i);
    if (p.getName().equals(sourceName))
    {
      try
      {
        dt.setProperty(targetName, p.getValue());
      }
      catch (NotFoundException nfe)
      {
        // Ignore
      }
    }
  }
}


static private String toRngType(String type)
{
  // Inverse of toJsfType for the seven known types (Text as "token", the type of enumerated
  // values). Any other type name is written as "string".
  if (type.equals("Binary"))
    return "base64Binary";
  else if (type.equals("Date"))
    return "date";
  else if (type.equals("DateTime"))
    return "dateTime";
  else if (type.equals("Duration"))
    return "duration";
  else if (type.equals("Number"))
    return "decimal";
  else if (type.equals("Text"))
    return "token";
  else if (type.equals("Time"))
    return "time";

  return "string";
}


public String toJsfType(String type)
{
  if (type.equals("base64Binary"))
    return "Binary";
  else if (type.equals("date"))
    return "Date";
  else if (type.equals("dateTime"))
    return "DateTime";
  else if (type.equals("duration"))
    return "Duration";
  else if (type.equals("decimal"))
    return "Number";
  else if (type.equals("string"))
    return "Text";
  else if (type.equals("time"))
    return "Time";

  // Any XML Schema type not listed, such as "integer", is read as Text.
  return "Text";
}


private static boolean find(List components, String name)
{
  for (int i=0; i<components.size(); i++)
  {
    // Only define components are considered, other components are ignored
    Object comp = components.get(i);
    
    // Only define components count. Start and other components never match a name.
    if (comp instanceof DefineComponent)
    {
      DefineComponent dc = (DefineComponent)comp;
      if (dc.getName().equals(name))
      {
        return true;
      }
    }
  }
  return false;
}


/** Outputs the Relax NG schema into an output stream.
 */
private static void outputSchema(SchemaCollection sc,
                                 SchemaDocument sd,
                                 OutputStream os)
  throws Exception
{
  File tmpFile = File.createTempFile("rngutil", ".rng");

  Map    map = sc.getSchemaDocumentMap();
  // Registering the document under the temp file's URI makes the output format write it into that
  // same file. The file is then copied to the stream.
  map.put(UriOrFile.toUri(tmpFile.getAbsolutePath()), sd);
  
  RngOutputFormat
         of = new RngOutputFormat();
  OutputDirectory
         od = new LocalOutputDirectory(UriOrFile.toUri(tmpFile.getAbsolutePath()),
                                       tmpFile,
                                       "rng",
                                       DEFAULT_OUTPUT_ENCODING,
                                       DEFAULT_LINE_LENGTH,
                                       DEFAULT_INDENT);
  try
  {
    of.output(sc,
              od,
              new String[0],
              "rng",
              new ErrorHandlerImpl());

    FileInputStream
           fis = new FileInputStream(tmpFile);
    try
    {
      Utility.copyStream(fis, os);
    }
    finally
    {
      fis.close();
    }
  }
  finally
  {
    tmpFile.delete();
  }
}


/** Translate Relax NG format to DTD format, and write the DTD
 * to the output stream.
 * Not used at this time, keep for reference.
 */
private static void translateRngToDtd(InputStream is, OutputStream os)
  throws Exception
{
  // Write incoming stream to temporary file.
  File   inFile = File.createTempFile("rngutil", ".rng");
  FileOutputStream
         fos = new FileOutputStream(inFile);
  Utility.copyStream(is, fos);
  fos.close();

  // Translate to SchemaCollection
  ErrorHandlerImpl
         eh = new ErrorHandlerImpl();
  InputFormat
         inFormat = new SAXParseInputFormat();
  SchemaCollection
         sc = inFormat.load(UriOrFile.toUri(inFile.getAbsolutePath()),
                            new String[0], "rng", eh, null);

  File   outFile = File.createTempFile("rngutil", ".dtd");
  // The DTD is based on the loaded collection's main URI.
  OutputDirectory
         od = new LocalOutputDirectory(sc.getMainUri(),
                                       outFile, "dtd", DEFAULT_OUTPUT_ENCODING,
                                       DEFAULT_LINE_LENGTH, DEFAULT_INDENT);
  OutputFormat
         of = new DtdOutputFormat();
  of.output(sc, od, new String[0], "dtd", eh);
  FileInputStream
         fis = new FileInputStream(outFile);
  Utility.copyStream(fis, os);
  fis.close();

  // Clean up
  inFile.delete();
  outFile.delete();
}


public static void main(String[] args) throws Exception
{
  // Round-trip check. Reads input.jsf from the working directory, writes RELAX NG, reads it back,
  // and prints the result through XMLParser.
  FileInputStream
         fis = new FileInputStream("input.jsf");

  XMLParser
         xmlp = new XMLParser();
  xmlp.readSchema(fis);

  RelaxNGParser
         rngp = new RelaxNGParser();
  rngp.setRoot(xmlp.getRoot());

  ByteArrayOutputStream
         baos = new ByteArrayOutputStream();
  rngp.writeSchema(baos);
  System.out.println(new String(baos.toByteArray()));

  // Test
  rngp = new RelaxNGParser();
  // Reading the generated output back exercises the default and occurrence conventions in both
  // directions.
  rngp.readSchema(new ByteArrayInputStream(baos.toByteArray()));
  if (rngp.getRoot() != null)
  {
    xmlp.setRoot(rngp.getRoot());
    xmlp.writeSchema(System.out);
  }
}

}
