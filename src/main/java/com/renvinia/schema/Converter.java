package com.renvinia.schema;

import com.renvinia.schema.parser.DTDParser;
import com.renvinia.schema.parser.RelaxNGParser;
import com.renvinia.schema.parser.SchemaParser;
import com.renvinia.schema.parser.XMLParser;
import com.renvinia.schema.parser.XSDParser;
import com.renvinia.util.Utility;
import com.renvinia.xml.DocElement;
import com.renvinia.xml.XMLDocument;
import com.thaiopensource.relaxng.edit.SchemaCollection;
import com.thaiopensource.relaxng.input.InputFormat;
import com.thaiopensource.relaxng.input.dtd.DtdInputFormat;
import com.thaiopensource.relaxng.input.parse.sax.SAXParseInputFormat;
import com.thaiopensource.relaxng.input.xml.XmlInputFormat;
import com.thaiopensource.relaxng.output.LocalOutputDirectory;
import com.thaiopensource.relaxng.output.OutputDirectory;
import com.thaiopensource.relaxng.output.OutputFormat;
import com.thaiopensource.relaxng.output.dtd.DtdOutputFormat;
import com.thaiopensource.relaxng.output.rng.RngOutputFormat;
import com.thaiopensource.relaxng.output.xsd.XsdOutputFormat;
import com.thaiopensource.xml.sax.ErrorHandlerImpl;
import com.thaiopensource.util.UriOrFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public class Converter {
	private static String DEFAULT_OUTPUT_ENCODING = "UTF-8";
	private static int DEFAULT_LINE_LENGTH = 72;
	private static int DEFAULT_INDENT = 2;

	/**
	 * These values index CachingConverter.Entry.typemap, so renumbering them means changing that
	 * table too.
	 */
	public static final int DTD = 0;

	public static final int XSD = 1;

	public static final int XML = 2;

	public static final int RELAXNG = 3;

	private static void convert(InputStream is, SchemaParser inparser, OutputStream os, SchemaParser outparser) throws SchemaException {
		try {
			// parse input stream into model
			inparser.readSchema(is);
			// write model into output stream
			outparser.setRoot(inparser.getRoot());
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			// RELAXNG output is buffered so removeNS can strip empty ns attributes before anything
			// reaches os.
			if (outparser instanceof RelaxNGParser) {
				outparser.writeSchema(baos);
				byte[] b = baos.toByteArray();
				b = removeNS(b);
				os.write(b);
			} else {
				outparser.writeSchema(os);
			}
		} catch (SchemaException se) {
			// A SchemaException passes through unchanged; other failures are wrapped in one.
			throw se;
		} catch (Exception e) {
			throw new SchemaException(e);
		}
	}

	/**
	 * Deletes each ns="" occurrence, five characters each. For example, <element ns="" name="a">
	 * becomes <element  name="a">. Null or empty input is returned as is. Bytes are read and
	 * written with the platform default charset.
	 */
	public static byte[] removeNS(byte[] schema) throws SchemaException {
		if (schema == null || schema.length == 0) {
			return schema;
		}

		String s = new String(schema);
		while (s.indexOf("ns=\"\"") > 0) {
			StringBuffer sb = new StringBuffer(s);
			sb.replace(s.indexOf("ns=\"\""), s.indexOf("ns=\"\"") + 5, "");
			s = sb.toString();
		}
		return s.getBytes();
	}

	private static SchemaParser parserForType(int type) {
		switch (type) {
		case DTD:
			return new DTDParser();
		case XSD:
			return new XSDParser();
		case XML:
			return new XMLParser();
		case RELAXNG:
			return new RelaxNGParser();
		default:
			throw new IllegalArgumentException("Unknow schema type " + type);
		}
	}

	/**
	 * Maps file extensions to parsers; "jsf" selects the XML parser.
	 */
	private static SchemaParser parserForType(String type) {
		if ("jsf".equalsIgnoreCase(type)) {
			return new XMLParser();
		}
		if ("dtd".equalsIgnoreCase(type)) {
			return new DTDParser();
		}
		if ("xsd".equalsIgnoreCase(type)) {
			return new XSDParser();
		}
		if ("rng".equalsIgnoreCase(type)) {
			return new RelaxNGParser();
		}
		throw new IllegalArgumentException("Unknow schema type " + type);
	}

	public static void convert(InputStream is, int sourceType, OutputStream os, int targetType) throws SchemaException {
		try {
			// Stream bytes and result bytes both use the platform default charset.
			String input = new String(Utility.streamToBytes(is));
			String output = convert(input, sourceType, targetType);
			os.write(output.getBytes());
			os.flush();
		} catch (SchemaException e) {
			throw e;
		} catch (Exception e) {
			throw new SchemaException(e);
		}
	}

	/**
	 * Identical types, and null or blank input, are returned unchanged without parsing.
	 */
	public static String convert(String schema, int sourceType, int targetType) throws SchemaException {
		if (sourceType == targetType) {
			return schema;
		}
		if (schema == null || schema.trim().length() == 0) {
			return schema;
		}
		// JSF <-> RELAXNG goes through the schema parsers, everything else through RngConvert
		if ((sourceType == XML && targetType == RELAXNG) || (sourceType == RELAXNG && targetType == XML)) {
			SchemaParser parser = parserForType(sourceType);
			SchemaParser output = parserForType(targetType);
			ByteArrayInputStream bais = new ByteArrayInputStream(schema.getBytes());
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			Converter.convert(bais, parser, baos, output);
			return new String(baos.toByteArray());
		}

		// RngConvert only accepts DTD, XSD and RELAXNG (XSD only as target), so XML paired with DTD
		// or XSD passes through RELAXNG.
		if (sourceType == XML || targetType == XML)
			return convert(convert(schema, sourceType, RELAXNG), RELAXNG, targetType);
		return RngConvert(schema, sourceType, targetType);
	}

	private static String RngConvert(String schema, int sourceType, int targetType) throws SchemaException {
		if (sourceType == targetType) {
			return schema;
		}

		// No reader of XML Schema is here (trang's XmlInputFormat takes an XSD for a sample document).
		if (!((sourceType == DTD || sourceType == RELAXNG) && (targetType == DTD || targetType == XSD || targetType == RELAXNG))) {
			throw new IllegalArgumentException("Conversion unsupported between schema types " + toStringType(sourceType) + " and " + toStringType(targetType));
		}

		// Declared outside the try so the finally block can delete whichever temp files were
		// created, even on failure.
		File inFile = null;
		File outFile = null;
		String output = null;

		try {
			// create temporary input and output files
			inFile = File.createTempFile("rngconvert", ".tmp");
			FileOutputStream fos = new FileOutputStream(inFile);
			fos.write(schema.getBytes());
			fos.close();

			// load the original schema
			ErrorHandlerImpl eh = new ErrorHandlerImpl();
			InputFormat rngIF = null;

			if (sourceType == DTD) {
				rngIF = new DtdInputFormat();
			} else if (sourceType == XSD) {
				rngIF = new XmlInputFormat();
			} else if (sourceType == RELAXNG) {
				rngIF = new SAXParseInputFormat();
			}

			SchemaCollection sc = rngIF.load(UriOrFile.toUri(inFile.getAbsolutePath()), new String[0], toStringType(sourceType), eh, null);

			// create an output directory based on the target schema language
			outFile = File.createTempFile("rngconvert", ".tmp");
			// Output uses UTF-8, 72-character lines and an indent of 2.
			OutputDirectory od = new LocalOutputDirectory(sc.getMainUri(), outFile, toStringType(targetType), DEFAULT_OUTPUT_ENCODING, DEFAULT_LINE_LENGTH, DEFAULT_INDENT);

			// output the schema to the output directory, which is actually a single
			// file in this case
			OutputFormat rngOF = null;

			if (targetType == DTD) {
				rngOF = new DtdOutputFormat();
			} else if (targetType == XSD) {
				rngOF = new XsdOutputFormat();
			} else if (targetType == RELAXNG) {
				rngOF = new RngOutputFormat();
			}

			// rngIF and rngOF are set here because the type check above limits the source to DTD or
			// RELAXNG and the target to DTD, XSD or RELAXNG.
			rngOF.output(sc, od, new String[0], toStringType(targetType), eh);

			// copy the output file to a string buffer
			FileInputStream fis = new FileInputStream(outFile);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			Utility.copyStream(fis, baos);
			fis.close();

			// return the string buffer
			output = new String(baos.toByteArray());
		} catch (Exception e) {
			throw new SchemaException(e);
		} finally {
			// delete the temp files
			if (inFile != null)
				inFile.delete();
			if (outFile != null)
				outFile.delete();
		}

		// nest named complex types into the elements that reference them
		if (targetType == XSD)
			output = fixXsd(output);

		return output;
	}

	/**
	 * Parses the XSD text and visits each top-level xs:element.
	 * If its "type" attribute is not one of the xs:... primitives,
	 * e.g. xs:string, and names a complexType
	 *    <xs:complexType name="xxx">
	 * at the root, the element gets an unnamed copy of it nested instead. Named complexTypes
	 * nothing refers to any more (by type or base) are then removed.
	 */
	public static String fixXsd(String schema) throws SchemaException {
		// Only top-level xs:element children are rewritten, and only the literal "xs:" prefix
		// counts as primitive.
		try {
			XMLDocument doc = new XMLDocument(schema.getBytes());
			DocElement[] elems = doc.getRoot().getChildren("xs:element");

			// Per above comments, now fix the complexType's used in the incoming schema and convert XSD
			// element referencing named complexType with a child nested XSD complexType
			for (int i = 0; i < elems.length; i++) {
				String type = elems[i].getAttribute("type");
				if (type != null && (!type.startsWith("xs:"))) {
					// Find the complexType referenced by type in doc Root based on "name" attribute
					DocElement[] complexTypes = doc.getRoot().getChildren("xs:complexType");
					// The first complexType with a matching name is copied, unnamed, into the element
					// in place of the type attribute. If none matches, the type stays.
					for (int j = 0; j < complexTypes.length; j++)
						if (complexTypes[j].getAttribute("name") != null && complexTypes[j].getAttribute("name").equals(type)) {
							elems[i].removeAttribute("type");
							org.w3c.dom.Element ct = (org.w3c.dom.Element) complexTypes[j].getDOMElement().cloneNode(true);
							ct.removeAttribute("name");
							elems[i].getDOMElement().appendChild(ct);
							break;
						}
				}
			}
			String text = doc.toString();
			DocElement[] complexTypes = doc.getRoot().getChildren("xs:complexType");
			for (int j = 0; j < complexTypes.length; j++) {
				String name = complexTypes[j].getAttribute("name");
				if (name != null && text.indexOf("base=\"" + name + "\"") < 0 && text.indexOf("type=\"" + name + "\"") < 0)
					doc.getRoot().removeChild(complexTypes[j]);
			}
			return doc.toString();
		} catch (Exception e) {
			throw new SchemaException(e);
		}
	}

	/**
	 * Inverse of toIntType; XML is spelled "jsf".
	 */
	public static String toStringType(int type) {
		if (type == DTD)
			return "dtd";
		else if (type == XSD)
			return "xsd";
		else if (type == RELAXNG)
			return "rng";
		else if (type == XML)
			return "jsf";
		else
			throw new IllegalArgumentException("Unknow schema type " + type);
	}

	/**
	 * Case-insensitive; type must not be null.
	 */
	public static int toIntType(String type) {
		if (type.equalsIgnoreCase("dtd"))
			return DTD;
		else if (type.equalsIgnoreCase("xsd"))
			return XSD;
		else if (type.equalsIgnoreCase("rng"))
			return RELAXNG;
		else if (type.equalsIgnoreCase("jsf"))
			return XML;
		else
			throw new IllegalArgumentException("Unknow schema type " + type);
	}

	public static void main(String[] args) throws SchemaException {
		String inFormat = null;
		String outFormat = null;
		String inFile = null;
		String outFile = null;
		try {
			// A second bare argument and any later ones set the output file, so the last one wins.
			for (int i = 0; i < args.length; i++) {
				if ("-h".equals(args[i])) {
					usage(System.out);
					return;
				} else if ("-if".equals(args[i])) {
					// A flag given without a value runs off the end of args; the exception is
					// caught below and usage is printed.
					inFormat = args[++i];
				} else if ("-of".equals(args[i])) {
					if (inFile == null) {
						throw new IllegalArgumentException("must spacify input file before output format");
					}
					outFormat = args[++i];
				} else if (inFile == null) {
					inFile = args[i];
				} else if (inFile != null) {
					outFile = args[i];
				} else {
					throw new IllegalArgumentException("must spacify input file before output file");
				}
			}
			if (inFile == null) {
				throw new IllegalArgumentException("must spacify input file");
			}
			if (outFile == null) {
				throw new IllegalArgumentException("must spacify output file");
			}
			if (inFormat == null) {
				try {
					// With no dot, lastIndexOf gives -1, so the whole file name is taken as the
					// format and toIntType rejects it.
					inFormat = inFile.substring(inFile.lastIndexOf(".") + 1);
				} catch (Exception e) {
					throw new IllegalArgumentException("input format could not be determined from file extention. use -if <dtd|jsf>");
				}
			}
			if (outFormat == null) {
				try {
					outFormat = outFile.substring(outFile.lastIndexOf(".") + 1);
				} catch (Exception e) {
					throw new IllegalArgumentException("output format could not be determined from file extention. use -of <dtd|jsf>");
				}
			}
			InputStream in = null;
			// "-" selects stdin for input and stdout for output.
			if ("-".equals(inFile)) {
				in = System.in;
			} else {
				in = new FileInputStream(inFile);
			}
			OutputStream out = null;
			if ("-".equals(outFile)) {
				out = System.out;
			} else {
				out = new FileOutputStream(outFile);
			}
			try {
				convert(in, toIntType(inFormat), out, toIntType(outFormat));
			} finally {
				if (in != System.in)
					in.close();
				if (out != System.out)
					out.close();
			}
		} catch (Exception e) {
			usage(System.err);
			e.printStackTrace();
		}
	}

	private static void usage(PrintStream out) {
		out.println("usage:");
		out.println("\tconvert <inputFile.ext> <outputFile.ext>");
		out.println("\tconvert -if <dtd|jsf> <inputFile> -of <dtd|jsf|xsd> <outputFile>");
		out.println("\t\t use - to use stdin/stdout");
		out.println("\tconvert -h");
	}
}
