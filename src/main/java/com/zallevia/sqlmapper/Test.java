/*
 * Standalone program that reads a mapping XML file, builds a JSQLMapper from it, opens a JDBC
 * connection to a SQL Server database, parses an XML document from disk, and prints the elapsed
 * time. Any exception is printed, and the connection is closed in all cases.
 */
package com.zallevia.sqlmapper;

import com.renvinia.util.Utility;
import com.renvinia.xml.XMLDocument;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

public class Test
{

  public Test()
  {
  }

  public static void main(String argv[])
  {
    Connection conn = null;
    Properties props = new Properties();

    String dbUrl = "jdbc:datadirect:sqlserver://localhost:1433;databaseName=pubs";

    try
    {
      String mapping = null;

      // read in mapping xml file
      FileInputStream fis = new FileInputStream("c:\\datadirect\\devuser\\mapping.xml");
      try
      {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Utility.copyStream(fis, baos);
        // The bytes are decoded with the platform default charset.
        mapping = new String(baos.toByteArray());
      }
      finally
      {
        // Closing in finally releases the file even if copying fails.
        fis.close();
      }

      // Timing starts after the mapping file is read, so it covers mapper construction, driver
      // loading, connecting and document parsing.
      long t1 = System.currentTimeMillis();

      // create sql mapper object
      JSQLMapper sqlmapper =
        new JSQLMapper(
          new ByteArrayInputStream(mapping.getBytes()));

      String result = "SqlMapper read operation failed.";

      // get connection
      Class.forName("com.ddtek.jdbc.sqlserver.SQLServerDriver");
      conn = DriverManager.getConnection(dbUrl, "sa", "");

      // target object
      fis = new FileInputStream("c:\\datadirect\\examples\\data\\sqlmapper.insert.xml");
      try
      {
        XMLDocument xdoc = new XMLDocument(fis);
      }
      finally
      {
        fis.close();
      }

      long t2 = System.currentTimeMillis();
      System.out.print("processed finised, time= " + (t2 - t1) + " milliseconds");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      // conn stays null if the failure happened before connecting, and close errors are swallowed
      // so cleanup cannot raise.
      if (conn != null)
      {
        try
        {
          conn.close();
        }
        catch(Throwable t) {}
      }
    }
  }
}
