package com.zallevia.sqlmapper.images;

import java.util.Hashtable;

import javax.swing.ImageIcon;

public class Images
{
	/**
	 * Label-only keys sit at 5000 and above, clear of every type code stored below, so no entry
	 * overwrites them.
	 */
	public final static short     JST_NONE = 5000;
	public final static short     JST_LABEL_CURRENCY = 5001;
	public final static short     JST_LABEL_DATE = 5002;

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
		// Keys are always Short. A lookup with an Integer or other boxed type never matches, even
		// for the same numeric value.
		htImages.put(new Short(JST_NONE), imageLoader("jstOTHER.gif"));	//	no icon found
		htImages.put(new Short(JST_LABEL_CURRENCY), imageLoader("jstCURRENCY.gif"));
		htImages.put(new Short(JST_LABEL_DATE), imageLoader("jstDATE.gif"));
		// Codes follow java.sql.Types. Several distinct types share one icon file, and a type not
		// listed here has no entry at all.
		htImages.put(new Short((short) -7), imageLoader("jstBIT.gif"));
		htImages.put(new Short((short) -6), imageLoader("jstINT.gif"));
		htImages.put(new Short((short) 5), imageLoader("jstINT.gif"));
		htImages.put(new Short((short) 4), imageLoader("jstINT.gif"));
		htImages.put(new Short((short) -5), imageLoader("jstINT.gif"));
		htImages.put(new Short((short) 6), imageLoader("jstFLOAT.gif"));
		htImages.put(new Short((short) 8), imageLoader("jstFLOAT.gif"));
		htImages.put(new Short((short) 2), imageLoader("jstINT.gif"));
		htImages.put(new Short((short) 3), imageLoader("jstINT.gif"));
		htImages.put(new Short((short) 12), imageLoader("jstCHAR.gif"));
		htImages.put(new Short((short) -1), imageLoader("jstCHAR.gif"));
		htImages.put(new Short((short) 93), imageLoader("jstTIME.gif"));
		htImages.put(new Short((short) -2), imageLoader("jstBLOB.gif"));
		htImages.put(new Short((short) -3), imageLoader("jstBLOB.gif"));
		htImages.put(new Short((short) -4), imageLoader("jstBLOB.gif"));
		htImages.put(new Short((short) 0), imageLoader("jstNULL.gif"));

		htImages.put(new Short((short) 1111), imageLoader("jstOTHER.gif"));

		htImages.put(new Short((short) 2000), imageLoader("jstBLOB.gif"));
		htImages.put(new Short((short) 2001), imageLoader("jstBLOB.gif"));
		htImages.put(new Short((short) 2002), imageLoader("jstBLOB.gif"));
		htImages.put(new Short((short) 2003), imageLoader("jstBLOB.gif"));
		htImages.put(new Short((short) 2004), imageLoader("jstBLOB.gif"));
		htImages.put(new Short((short) 2005), imageLoader("jstBLOB.gif"));
		htImages.put(new Short((short) 2006), imageLoader("jstREF.gif"));
	
		// Putting an existing key again would replace its icon, so a duplicate code only keeps the
		// last icon put for it.
		htImages.put(new Short(JST_DB2_CHAR), imageLoader("jstCHAR.gif"));		//DB2 UDB types
		htImages.put(new Short(JST_DB2_BLOB), imageLoader("jstBLOB.gif"));
		htImages.put(new Short(JST_DB2_CLOB), imageLoader("jstBLOB.gif"));
	}

	public static ImageIcon imageLoader(String sImageName)
	{
		ImageIcon iiIcon;
		// Resolved relative to this class's package. A missing file gives a null URL, which
		// ImageIcon rejects with a NullPointerException, and that aborts loadSqlColumnImages part
		// way. Each call loads a separate icon, even for a repeated file name.
		iiIcon = new ImageIcon(Images.class.getResource(sImageName));
		return iiIcon;
	}
}
