/*
 * Value holder for a table link: a type string, a delimiter character and an ordered collection of
 * link fields; LinkPanel fills in type and fields, and clone goes through the copy constructor.
 */
package com.zallevia.sqlmapper;

public class LinkSpec implements Cloneable {
  public String getType() {return type;}
  public void setType(String value) {type = value;}


 private String type = null;
 char delim = ',';

 
 public ColumnSpecDataCollection fields = new ColumnSpecDataCollection();
 
 public void setFields(ColumnSpecDataCollection fields) {
   this.fields = fields;
 }
 
 public ColumnSpecDataCollection getFields() {
   return this.fields;
 }
 
 
 public LinkSpec() {
   
 }
 
 /**
  * Copies the type and a clone of fields; delim takes its default ','.
  */
 public LinkSpec(LinkSpec spec) {
   setFields( (ColumnSpecDataCollection) spec.getFields().clone());
   setType(spec.getType());
 }
 
 
 /**
  * Type forward with fields a and b gives LinkSpec={type=forward, delim=',', fields=[a,b]}.
  */
 public String toString() {
   String s = "LinkSpec={";
   s += "type=" + type;
   s += ", delim='"+delim;
   s += "', fields=[";
   if(fields != null) {
     for(int i = 0; i < fields.size(); i++) {
       s += fields.getCol(i).field;
       if(i < fields.size()-1) s+=",";
     }
   }
   s += "]}";
   return s;
 }
 
 public boolean isLinkField(String name) {
   return fields.indexOf(name) >= 0;
 }
 
 public Object clone() {
   return new LinkSpec(this);
 }

}
