/*
 * Builds a lookup table of column-type icons, mapping Short type codes to ImageIcons loaded from
 * GIF resources in this class's package. Most keys are java.sql.Types codes narrowed to short, and
 * three more each serve label controls and DB2 types. Many types share one image, for example all
 * integer kinds use jstINT.gif. Each call loads a new ImageIcon for every entry, and any existing
 * value under the same key is replaced.
 */
package com.zallevia.sqlmapper.images;

import java.sql.Types;
import java.util.Hashtable;

import javax.swing.ImageIcon;

public class Images
{
	/**
	 * These label codes sit in the 5000 range, apart from the java.sql.Types codes used as the
	 * other keys, so they cannot clash with them.
	 */
	public final static short     JST_NONE = 5000;
	public final static short     JST_LABEL_CURRENCY = 5001;
	public final static short     JST_LABEL_DATE = 5002;

	/**
	 * JST_DB2_CHAR equals Types.CHAR (1), which gets no entry of its own, so this constant is what
	 * gives standard CHAR columns their icon.
	 */
	public final static short JST_DB2_CHAR = 1;
	public final static short JST_DB2_BLOB = -98;
	public final static short JST_DB2_CLOB = -99;
	
	/**************************************************************************
	*	loadSqlColumnImages()
	*	Fills the given Hash Table with image icons.
	*	Icons are keyed by a JDBC signed integer data type (java.sql.Types code).
	*	The JST_NONE and JST_LABEL_* keys are used with label controls and do not
	*	exist as JDBC Data Types.
	**************************************************************************/
	public static void loadSqlColumnImages(Hashtable htImages)
	{
		// Keys are boxed Shorts, so lookups must use a Short too, because an Integer key never
		// equals a Short. For example, an INTEGER column's type 4 must be cast to short and boxed
		// before the get call.
		htImages.put(new Short(JST_NONE), imageLoader("jstOTHER.gif"));	//	no icon found
		htImages.put(new Short(JST_LABEL_CURRENCY), imageLoader("jstCURRENCY.gif"));
		htImages.put(new Short(JST_LABEL_DATE), imageLoader("jstDATE.gif"));
		// Narrowing to short keeps each code unchanged, because all the Types constants used here
		// fit in the short range, for example BIT stays -7.
		htImages.put(new Short((short) Types.BIT), imageLoader("jstBIT.gif"));
		htImages.put(new Short((short) Types.TINYINT), imageLoader("jstINT.gif"));
		htImages.put(new Short((short) Types.SMALLINT), imageLoader("jstINT.gif"));
		htImages.put(new Short((short) Types.INTEGER), imageLoader("jstINT.gif"));
		htImages.put(new Short((short) Types.BIGINT), imageLoader("jstINT.gif"));
		htImages.put(new Short((short) Types.FLOAT), imageLoader("jstFLOAT.gif"));
		htImages.put(new Short((short) Types.DOUBLE), imageLoader("jstFLOAT.gif"));
		htImages.put(new Short((short) Types.NUMERIC), imageLoader("jstINT.gif"));
		htImages.put(new Short((short) Types.DECIMAL), imageLoader("jstINT.gif"));
		htImages.put(new Short((short) Types.VARCHAR), imageLoader("jstCHAR.gif"));
		htImages.put(new Short((short) Types.LONGVARCHAR), imageLoader("jstCHAR.gif"));
		htImages.put(new Short((short) Types.TIMESTAMP), imageLoader("jstTIME.gif"));
		htImages.put(new Short((short) Types.BINARY), imageLoader("jstBLOB.gif"));
		htImages.put(new Short((short) Types.VARBINARY), imageLoader("jstBLOB.gif"));
		htImages.put(new Short((short) Types.LONGVARBINARY), imageLoader("jstBLOB.gif"));
		htImages.put(new Short((short) Types.NULL), imageLoader("jstNULL.gif"));

		htImages.put(new Short((short) Types.OTHER), imageLoader("jstOTHER.gif"));

		htImages.put(new Short((short) Types.JAVA_OBJECT), imageLoader("jstBLOB.gif"));
		htImages.put(new Short((short) Types.DISTINCT), imageLoader("jstBLOB.gif"));
		htImages.put(new Short((short) Types.STRUCT), imageLoader("jstBLOB.gif"));
		htImages.put(new Short((short) Types.ARRAY), imageLoader("jstBLOB.gif"));
		htImages.put(new Short((short) Types.BLOB), imageLoader("jstBLOB.gif"));
		htImages.put(new Short((short) Types.CLOB), imageLoader("jstBLOB.gif"));
		htImages.put(new Short((short) Types.REF), imageLoader("jstREF.gif"));
	
		htImages.put(new Short(JST_DB2_CHAR), imageLoader("jstCHAR.gif"));		//DB2 UDB types
		htImages.put(new Short(JST_DB2_BLOB), imageLoader("jstBLOB.gif"));
		htImages.put(new Short(JST_DB2_CLOB), imageLoader("jstBLOB.gif"));
	}

	/**
	 * getResource resolves the name relative to this class's package, so the GIFs must sit beside
	 * Images on the classpath. A missing file makes it return null, and passing null to the
	 * ImageIcon constructor fails.
	 */
	public static ImageIcon imageLoader(String sImageName)
	{
		return new ImageIcon(Images.class.getResource(sImageName));
	}
}
