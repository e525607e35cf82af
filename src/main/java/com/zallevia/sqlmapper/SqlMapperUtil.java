/*
 * Holds a static helper that turns database names into XML tag names.
 */
package com.zallevia.sqlmapper;

/**
 * SqlMapperUtil class contains utility functions and variables
 */
public class SqlMapperUtil {

  private SqlMapperUtil() {
  }

    /**
     * default values
     */
    private static String defaultns = "";      // default NS
    private static String DEFAULT_OUTPUT_ENCODING = "UTF-8";
    private static int DEFAULT_LINE_LENGTH = 72;
    private static int DEFAULT_INDENT = 2;


    /**
     * With capIni true, underscores are dropped and the next letter is capitalized, so "PUB_INFO"
     * becomes "PubInfo"; with capIni false, all characters are lowercased and underscores are
     * kept, so the same name becomes "pub_info".
     */
    public static String formatTag(String name, boolean capIni) {
        // Null and empty names are returned unchanged.
        if (name==null || name.length()==0) return name;
    
        // The buffer is sized to the input, and pos tracks the real length because dropped
        // underscores shorten the result.
        char[] buf = new char[name.length()];
        int pos = 0;
        boolean capitalize = capIni;
    
        for (int i = 0; i < name.length(); i++) {
            if (capIni && name.charAt(i)=='_') {
            capitalize = true;
            } else if (capitalize) {
            buf[pos++] = Character.toUpperCase(name.charAt(i));
            capitalize = false;
            } else {
            buf[pos++] = Character.toLowerCase(name.charAt(i));
            }
        }
        
        return new String(buf, 0, pos);
    }
    
}
