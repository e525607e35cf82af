/*
 * Collection of ColumnSpec objects, keyed by each spec's field, with lookup by alias and a deep
 * copy.
 */
package com.zallevia.sqlmapper;

public class ColumnSpecDataCollection extends BaseDataCollection implements Cloneable {

  public ColumnSpecDataCollection() {
    super();
  }


  /**
   * Each spec is cloned, so the copy and the source share no ColumnSpec objects.
   */
  public ColumnSpecDataCollection(ColumnSpecDataCollection cols) {
    super();
    for (int i = 0; i < cols.size(); i++) {
      add((ColumnSpec) cols.getCol(i).clone());
    }
  }

  /**
   * A spec whose field is already present is skipped without notice.
   */
  public ColumnSpecDataCollection(ColumnSpec[] cols) {
    super();
    for (int i = 0; i < cols.length; i++) {
      add(cols[i]);
    }
  }

  public boolean add(ColumnSpec colSpec) {
    return super.add(colSpec.field, colSpec);
  }

  public boolean remove(ColumnSpec colSpec) {
    return super.remove(colSpec.field);
  }

  public ColumnSpec getCol(int index) {
    return (ColumnSpec) super.get(index);
  }

  /**
   * Walks the indexes until getCol throws past the end, then returns null. Both the alias and the
   * attribute flag must match, and the first match wins. A null alias throws NullPointerException
   * unless the collection is empty.
   */
  public ColumnSpec getColByAlias(String alias, boolean isAttribute) {
    // Uses oddball exception handling and thus avoids having to create an index
    try {
      int i = 0;
      while (true) {
        ColumnSpec cs = getCol(i);
        if (alias.equals(cs.getAliasName()) && cs.isAttribute() == isAttribute) {
          return cs;
        }
        i++;
      }
    } catch (IndexOutOfBoundsException iobe) {
      return null;
    }

  }

  public Object clone() {
    return new ColumnSpecDataCollection(this);
  }


}
