/*
 * Tests the jsf reader and writer (XMLParser), the jsf to RELAX NG and DTD paths, and the exact
 * SchemaException messages that invalid jsf or DTD input raises. JSF is the exact text the writer
 * produces, with the XML declaration, two-space indent, and attributes in alphabetical order
 * (maxoccur, minoccur, name, required, type). Because round trips compare whole strings, any
 * change to spacing, attribute order or quoting in the writer breaks them. Error cases wrap a
 * fragment in Schema and expect an exact message, so message wording is part of the tested
 * behaviour.
 */
package com.renvinia.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renvinia.schema.parser.DTDDoc;
import com.renvinia.schema.parser.DTDParser;
import com.renvinia.schema.parser.XMLParser;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class SchemaRulesTest {
	/**
	 * The writer emits this declaration, including standalone="no", at the start of every jsf
	 * document.
	 */
	static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n";

	// every datatype with its properties, occurrences the RELAX NG writer knows, defaults, enumerations
	static final String JSF = HEAD + "<Schema>\n"
			+ "  <Element name=\"r\">\n"
			+ "    <Attribute name=\"n\" required=\"false\" type=\"Number\">\n"
			+ "      <Property name=\"MinValue\" value=\"1\"/>\n      <Property name=\"MaxValue\" value=\"9\"/>\n"
			+ "      <Property name=\"Precision\" value=\"2\"/>\n      <Default>5</Default>\n    </Attribute>\n"
			+ "    <Attribute name=\"k\" type=\"Text\">\n      <Value>a</Value>\n      <Value>b</Value>\n    </Attribute>\n"
			+ "    <Element maxoccur=\"-1\" name=\"t\">\n      <Value type=\"Text\">\n"
			+ "        <Property name=\"MinLength\" value=\"1\"/>\n        <Property name=\"MaxLength\" value=\"4\"/>\n"
			+ "      </Value>\n    </Element>\n"
			+ "    <Element minoccur=\"0\" name=\"b\">\n      <Value type=\"Binary\">\n"
			+ "        <Property name=\"MaxSize\" value=\"8\"/>\n      </Value>\n    </Element>\n"
			+ "    <Group maxoccur=\"-1\" minoccur=\"0\">\n      <Mutex>\n"
			+ "        <Element name=\"d\">\n          <Value type=\"Date\"/>\n        </Element>\n"
			+ "        <Element name=\"dt\">\n          <Value type=\"DateTime\"/>\n        </Element>\n"
			+ "        <Element name=\"du\">\n          <Value type=\"Duration\"/>\n        </Element>\n"
			+ "      </Mutex>\n    </Group>\n"
			+ "    <Element name=\"ti\">\n      <Value type=\"Time\"/>\n    </Element>\n"
			+ "    <Element name=\"e\">\n      <Value type=\"Empty\"/>\n    </Element>\n"
			+ "  </Element>\n</Schema>\n";

	/**
	 * The jsf is read into the parser and then written back from its in-memory tree.
	 */
	static String jsfRoundTrip(String jsf) throws Exception {
		XMLParser p = new XMLParser();
		p.readSchema(jsf.getBytes());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		p.writeSchema(out);
		// Removing carriage returns lets the comparison pass wherever the writer uses CRLF line
		// ends.
		return out.toString("UTF-8").replace("\r", "");
	}

	@Test
	public void occurrencesAndDatatypesRoundTrip() throws Exception {
		// Writing must reproduce the input exactly, including properties, defaults, enumerated
		// values and occurrence bounds.
		assertEquals(JSF, jsfRoundTrip(JSF));
		String rng = Converter.convert(JSF, Converter.XML, Converter.RELAXNG);
		// Every feature in JSF must survive the trip through RELAX NG and back to jsf text.
		assertEquals(JSF, Converter.convert(rng, Converter.RELAXNG, Converter.XML).replace("\r", ""));
		// bounds RELAX NG has no words for stay in jsf
		String bounded = HEAD + "<Schema>\n  <Element name=\"r\">\n"
				+ "    <Group constrainorder=\"no\" maxoccur=\"3\" minoccur=\"2\">\n"
				+ "      <Element name=\"a\"/>\n    </Group>\n  </Element>\n</Schema>\n";
		assertEquals(bounded, jsfRoundTrip(bounded));
	}

	@Test
	public void idsAndRefsShareDefinitions() throws Exception {
		// b reuses attribute K and element A by ref, and no definition is repeated in the jsf.
		String jsf = "<Schema><Element name='r'><Element name='a' id='A'><Attribute name='k' id='K' type='Text'/></Element>"
				+ "<Element name='b'><Attribute ref='K'/><Element ref='A'/></Element></Element></Schema>";
		String dtd = Converter.convert(jsf, Converter.XML, Converter.DTD).replaceAll("\\s+", " ");
		// In the DTD, b gets content (a) and attribute k, which had no required attribute in jsf
		// and so comes out #REQUIRED.
		assertTrue(dtd, dtd.contains("<!ELEMENT b (a)> <!ATTLIST b k CDATA #REQUIRED>"));
	}

	@Test
	public void dtdWriterPutsChoicesInParenthesesAndEmptyOutOfThemAndDeclaresAnElementInsideItselfOnce() throws Exception {
		XMLParser x = new XMLParser();
		// r holds x of type Empty and a Mutex of a and b, and b holds an optional group that
		// refers back to b.
		x.readSchema(("<Schema><Element name='r'><Element name='x'><Value type='Empty'/></Element><Mutex><Element name='a'/>"
				+ "<Element name='b' id='B'><Group minoccur='0'><Element ref='B'/></Group></Element></Mutex></Element></Schema>").getBytes());
		DTDParser d = new DTDParser();
		// setRoot hands the tree read by XMLParser to the DTD writer, and it must be called before
		// writeSchema.
		d.setRoot(x.getRoot());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		d.writeSchema(out);
		String dtd = out.toString();
		// The Mutex is written as (a|b) in parentheses, and both the Empty value of x and the
		// childless a become EMPTY. The optional self-reference gives (b)?, and b is declared
		// once.
		assertTrue(dtd, dtd.contains("<!ELEMENT r (x, (a|b))>") && dtd.contains("<!ELEMENT x EMPTY>") && dtd.contains("<!ELEMENT a EMPTY>")
				&& dtd.contains("<!ELEMENT b (b)?>"));
		// Reading the written DTD back finds r as its one root.
		assertEquals("r", new DTDDoc(out.toByteArray()).getRootName());
	}

	@Test
	public void errorsAreSchemaExceptions() throws Exception {
		// Each case pairs a fragment with its exact expected message, and an unknown Group
		// attribute is reported by its name alone ("size").
		String[][] cases = {
				{ "<Element name='a'><Value type='Float'/></Element>", "Unknown datatype 'Float'" },
				{ "<Element name='a'><Value type='Text'><Property name='Size' value='1'/></Value></Element>",
						"Invalid property name for datatype 'Text'" },
				{ "<Element name='a' minoccur='many'/>", "Attribute minoccur has invalid value 'many'" },
				{ "<Element name='a'><Group size='3'/></Element>", "size" },
				{ "<Element name='a'><Attribute name='k' required='maybe' type='Text'/></Element>",
						"Error Parsing the value 'maybe' of Arrtibute required.  Must be 'true' or 'false'" },
				{ "<Element name='r'><Element name='a' id='x'/><Element name='b' id='x'/></Element>",
						"Duplicate definition of node id x" },
				{ "<Element name='a'><Attribute name='k' type='Text'><Default>z</Default><Value>y</Value></Attribute></Element>",
						"Default value 'z' of attribute k is not one of its values" } };
		for (int i = 0; i < cases.length; i++) {
			try {
				// Conversion to DTD goes through the jsf reader, where these checks run, and any
				// other exception type fails the test.
				Converter.convert("<Schema>" + cases[i][0] + "</Schema>", Converter.XML, Converter.DTD);
				fail(cases[i][0]);
			} catch (SchemaException e) {
				assertEquals(cases[i][1], e.getMessage());
			}
		}
		try {
			// Neither a nor b is used inside the other, so both count as roots and DTDDoc refuses
			// the DTD.
			new DTDDoc("<!ELEMENT a EMPTY><!ELEMENT b EMPTY>".getBytes());
			fail();
		} catch (SchemaException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("DTD contains more than one root element : "));
		}
	}
}
