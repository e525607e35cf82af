/*
 * Exercises schema conversion among DTD, the jsf XML form, RELAX NG and XSD through
 * Converter.convert, the command-line main, CachingConverter and the Schema object classes. One
 * DTD and six sample documents serve as the yardstick. Every XSD produced by any route is compiled
 * with the JDK SchemaFactory, and it must accept document 0 and reject the other five. Round trips
 * compare whole strings, so they depend on each writer giving identical text for identical input.
 * Tests that call main swap System.out or System.err and restore them in finally blocks, so later
 * tests still print normally.
 */
package com.renvinia.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renvinia.schema.parser.DTDDoc;
import com.renvinia.schema.parser.DTDToXSD;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Arrays;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConverterTest {
	/**
	 * library needs book+ and an optional note, and book needs title, then any mix of author and
	 * editor, then an optional year. In DOCS, document 1 uses a kind outside the enumeration and 2
	 * lacks the required name. Document 3 has no book, 4 puts author after year, and 5 gives the
	 * EMPTY note text.
	 */
	static final String DTD = "<!ELEMENT library (book+, note?)>\n"
			+ "<!ATTLIST library name CDATA #REQUIRED>\n"
			+ "<!ELEMENT book (title, (author | editor)*, year?)>\n"
			+ "<!ATTLIST book kind (novel|poem|essay) \"novel\" lang CDATA \"en\">\n"
			+ "<!ELEMENT title (#PCDATA)>\n<!ELEMENT author (#PCDATA)>\n<!ELEMENT editor (#PCDATA)>\n"
			+ "<!ELEMENT year (#PCDATA)>\n<!ELEMENT note EMPTY>\n";

	// the first document is valid, each other one breaks one rule of DTD
	static final String[] DOCS = {
			"<library name='x'><book kind='poem'><title>a</title><author/><editor/><author/><year/></book><book><title/></book><note/></library>",
			"<library name='x'><book kind='other'><title/></book></library>",
			"<library><book><title/></book></library>",
			"<library name='x'><note/></library>",
			"<library name='x'><book><title/><year/><author/></book></library>",
			"<library name='x'><book><title/></book><note>x</note></library>" };

	/**
	 * JUnit gives each test a fresh directory and deletes it afterwards, so file names can repeat
	 * across tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * from and to are Converter type constants such as Converter.DTD or Converter.XML.
	 */
	static String conv(String s, int from, int to) throws Exception {
		return Converter.convert(s, from, to);
	}

	/**
	 * A new Validator is made for each document, and a SAXException is taken to mean the document
	 * is invalid.
	 */
	static void assertDescribesDtdDocuments(String xsd) throws Exception {
		javax.xml.validation.Schema s = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
				.newSchema(new StreamSource(new StringReader(xsd)));
		for (int i = 0; i < DOCS.length; i++) {
			boolean valid = true;
			try {
				s.newValidator().validate(new StreamSource(new StringReader(DOCS[i])));
			} catch (org.xml.sax.SAXException e) {
				valid = false;
			}
			// Only document 0 is expected to pass, and the message carries the whole XSD and the
			// index so a failure shows which document and schema disagreed.
			assertEquals(xsd + "\ndocument " + i, i == 0, valid);
		}
	}

	@Test
	public void commandLineConvertsDtdToJsfAndJsfBackToDtd() throws Exception {
		// No out.jsf exists yet, so main itself must create and write it.
		File dtd = tmp.newFile("in.dtd"), jsf = new File(tmp.getRoot(), "out.jsf");
		Files.write(dtd.toPath(), DTD.getBytes());
		// No -if or -of flags are given, yet the result must equal DTD-to-jsf conversion, so main
		// has to infer both formats from the .dtd and .jsf names.
		Converter.main(new String[] { dtd.getPath(), jsf.getPath() });
		String j = new String(Files.readAllBytes(jsf.toPath()));
		assertEquals(conv(DTD, Converter.DTD, Converter.XML), j);
		// With all whitespace removed the check ignores indentation, and (author|editor)* must
		// come out as a Group with minoccur 0 and maxoccur -1 around a Mutex.
		assertTrue(j, j.replaceAll("\\s", "").contains("<Groupmaxoccur=\"-1\"minoccur=\"0\"><Mutex><Elementname=\"author\">"));
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes));
		try {
			// The output path "-" sends the DTD to standard output, which is captured here.
			Converter.main(new String[] { "-if", "jsf", jsf.getPath(), "-of", "dtd", "-" });
		} finally {
			System.setOut(out);
		}
		// Runs of whitespace become one space, so line breaks chosen by the DTD writer do not
		// affect the contains checks.
		String back = bytes.toString().replaceAll("\\s+", " ");
		assertTrue(back, back.contains("<!ELEMENT library (book+,note?)>"));
		assertTrue(back, back.contains("<!ELEMENT book (title,(author|editor)*,year?)>"));
		// The DTD writer quotes attribute defaults with single quotes even though the input used
		// double quotes.
		assertTrue(back, back.contains("kind (novel|poem|essay) 'novel' lang CDATA 'en'>"));
		assertTrue(back, back.contains("<!ELEMENT note EMPTY>"));
	}

	@Test
	public void badArgumentsPrintUsage() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setErr(new PrintStream(bytes));
		try {
			// A single positional argument is not enough, and main must print text starting with
			// "usage:" on standard error.
			Converter.main(new String[] { "in.dtd" });
		} finally {
			System.setErr(err);
		}
		assertTrue(bytes.toString().startsWith("usage:"));
	}

	@Test
	public void everyXsdRouteDescribesTheDtdDocuments() throws Exception {
		// The jsf and RELAX NG texts are built once and then reused as inputs for several routes.
		String jsf = conv(DTD, Converter.DTD, Converter.XML);
		String rng = conv(jsf, Converter.XML, Converter.RELAXNG);
		assertDescribesDtdDocuments(conv(DTD, Converter.DTD, Converter.XSD));
		assertDescribesDtdDocuments(conv(jsf, Converter.XML, Converter.XSD));
		assertDescribesDtdDocuments(conv(rng, Converter.RELAXNG, Converter.XSD));
		assertDescribesDtdDocuments(conv(conv(DTD, Converter.DTD, Converter.RELAXNG), Converter.RELAXNG, Converter.XSD));
		// DTDToXSD works on bytes and returns bytes, decoded here as UTF-8.
		assertDescribesDtdDocuments(new String(new DTDToXSD().convert(DTD.getBytes()), "UTF-8"));
		// library is the only element no content model refers to, so getRootName picks it.
		assertEquals("library", new DTDDoc(DTD.getBytes()).getRootName());
		// RELAX NG written from jsf reads back to the same jsf
		assertEquals(jsf, conv(rng, Converter.RELAXNG, Converter.XML));
	}

	@Test
	public void dtdToXsdFollowsElementsThatContainThemselves() throws Exception {
		// node contains itself directly, and through leaf indirectly, so the XSD writer must stop
		// following the cycle and still describe nested nodes.
		String dtd = "<!ELEMENT tree (node)>\n<!ELEMENT node (label, (node | leaf)*)>\n<!ELEMENT leaf (node?)>\n"
				+ "<!ELEMENT label (#PCDATA)>\n";
		javax.xml.validation.Schema s = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
				.newSchema(new StreamSource(new StringReader(new String(new DTDToXSD().convert(dtd.getBytes()), "UTF-8"))));
		// validate throws on an invalid document, so reaching the next line is the assertion.
		s.newValidator().validate(new StreamSource(new StringReader(
				"<tree><node><label/><node><label/></node><leaf><node><label/></node></leaf><leaf/></node></tree>")));
		// tree is the root because node, leaf and label are each used inside another element.
		assertEquals("tree", new DTDDoc(dtd.getBytes()).getRootName());
	}

	@Test
	public void relaxNgOfAnElementInsideItselfReadsToJsfAndBack() throws Exception {
		// Define a refers to itself through zeroOrMore, which makes a recursive element.
		String rng = "<grammar xmlns='http://relaxng.org/ns/structure/1.0'><start><ref name='a'/></start><define name='a'>"
				+ "<element name='a'><element name='b'><text/></element><zeroOrMore><ref name='a'/></zeroOrMore></element></define></grammar>";
		String jsf = conv(rng, Converter.RELAXNG, Converter.XML);
		// jsf to RELAX NG and back must reproduce the same jsf text even when the grammar is
		// recursive.
		assertEquals(jsf, conv(conv(jsf, Converter.XML, Converter.RELAXNG), Converter.RELAXNG, Converter.XML));
		String dtd = conv(jsf, Converter.XML, Converter.DTD).replaceAll("\\s+", " ");
		// The recursive reference comes out as a* after b in the DTD content model.
		assertTrue(dtd, dtd.contains("<!ELEMENT a (b,a*)>"));
	}

	@Test
	public void relaxNgAttributesInAChoiceOrAnOptionalGroupBelongToTheirElement() throws Exception {
		// Attribute x sits in a choice and y in an optional, and both must become optional
		// attributes of r, listed before r's child elements in jsf.
		String rng = "<grammar xmlns='http://relaxng.org/ns/structure/1.0'><start><element name='r'>"
				+ "<choice><attribute name='x'/><element name='b'><text/></element></choice>"
				+ "<optional><attribute name='y'/><element name='c'><text/></element></optional></element></start></grammar>";
		String jsf = conv(rng, Converter.RELAXNG, Converter.XML).replaceAll("\\s+", " ");
		assertTrue(jsf, jsf.contains("<Element name=\"r\"> <Attribute name=\"x\" required=\"false\" type=\"Text\"/> "
				+ "<Attribute name=\"y\" required=\"false\" type=\"Text\"/>"));
	}

	@Test
	public void anXsdIsRefusedAsInputNotTakenForASampleDocument() throws Exception {
		// XSD is accepted as an output only, and each of the three targets must raise
		// IllegalArgumentException.
		String xsd = conv(DTD, Converter.DTD, Converter.XSD);
		int[] targets = { Converter.DTD, Converter.RELAXNG, Converter.XML };
		for (int i = 0; i < targets.length; i++) {
			try {
				// fail is reached only if convert returns, and the unexpected result becomes the
				// failure message.
				fail(conv(xsd, Converter.XSD, targets[i]));
			} catch (IllegalArgumentException e) {
				// Only the prefix is checked, because the message ends with the target type's
				// name.
				assertTrue(e.getMessage(), e.getMessage().startsWith("Conversion unsupported between schema types xsd and "));
			}
		}
	}

	@Test
	public void fixXsdNestsCopiesOfNamedTypesAndKeepsTheOnesStillExtended() throws Exception {
		// Parameter entity ab expands to "a, b" in both x and y, and y adds another a after it, so
		// the XSD must accept x as a,b and y as a,b,a.
		String dtd = "<!ENTITY % ab \"a, b\"><!ELEMENT r (x, y)><!ELEMENT x (%ab;)><!ELEMENT y (%ab;, a)>"
				+ "<!ELEMENT a (#PCDATA)><!ELEMENT b (#PCDATA)>";
		javax.xml.validation.Schema s = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
				.newSchema(new StreamSource(new StringReader(conv(dtd, Converter.DTD, Converter.XSD))));
		s.newValidator().validate(new StreamSource(new StringReader("<r><x><a/><b/></x><y><a/><b/><a/></y></r>")));
	}

	@Test
	public void cachingConverterGivesConverterText() throws Exception {
		String rng = conv(DTD, Converter.DTD, Converter.RELAXNG);
		CachingConverter c = new CachingConverter();
		// CachingConverter must give the same text as Converter for each pair of types.
		assertEquals(conv(rng, Converter.RELAXNG, Converter.XML), c.convert(rng, Converter.RELAXNG, Converter.XML));
		String dtd = c.convert(rng, Converter.RELAXNG, Converter.DTD);
		assertEquals(conv(rng, Converter.RELAXNG, Converter.DTD), dtd);
		// A repeated call with the same arguments returns the very same String instance, which
		// shows the result came from the cache.
		assertSame(dtd, c.convert(rng, Converter.RELAXNG, Converter.DTD));
	}

	@Test
	public void schemaObjectsConvertEachOther() throws Exception {
		// makeSchema takes either schema text or another Schema object and converts to the named
		// type.
		Schema dtd = SchemaType.makeSchema(SchemaType.DTD, DTD);
		Schema jsf = SchemaType.makeSchema(SchemaType.JSF, dtd);
		assertEquals("JSF", jsf.getTypeName());
		assertEquals(conv(DTD, Converter.DTD, Converter.XML), jsf.getSchema());
		assertDescribesDtdDocuments(new XSDSchema(jsf).getSchema());
		Schema rng = new RelaxNGSchema(jsf);
		// Going from a RelaxNG schema object to DTD must match the direct jsf-to-DTD conversion.
		assertEquals(conv(jsf.getSchema(), Converter.XML, Converter.DTD), new DTDSchema(rng).getSchema());
		assertEquals(Arrays.asList("RelaxNG", "DTD"), Arrays.asList(rng.getTypeName(), dtd.getTypeName()));
	}
}
