package com.zallevia.sqlmapper;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A BaseDataCollection is a basic collection class
 * similar to that of Java's ArrayList.
 * The difference is that an item can be referenced not by
 * its index within the list but its actual name.
 **/


public class BaseDataCollection extends AbstractCollection {

  /**
   * The two lists stay parallel: the name at index i belongs to the item at index i.
   */
  private ArrayList itemNamesArrayList = new java.util.ArrayList();
  private ArrayList itemsArrayList = new java.util.ArrayList();

  public BaseDataCollection() {
  }


  /**
   * Returns false and adds nothing when the name or an equal item is already present, so neither
   * ever repeats.
   */
  public boolean add(String itemName, Object newItem) {
    boolean result = false;
    // Add only if neither the name nor the item is already present
    if (itemNamesArrayList.indexOf(itemName) < 0 && itemsArrayList.indexOf(newItem) < 0) {
      itemsArrayList.add(newItem);
      itemNamesArrayList.add(itemName);
      result = true;
    }
    return result;
  }

  public boolean remove(String itemName) {
    boolean result = false;
    int itemIndex = -1;

    itemIndex = itemNamesArrayList.indexOf(itemName);
    if (itemIndex >= 0) {
      // Both lists drop the same index so that they stay aligned.
      itemNamesArrayList.remove(itemIndex);
      itemsArrayList.remove(itemIndex);
      result = true;
    }
    return result;
  }


  public int size() {
    return itemsArrayList.size();
  }

  public Iterator iterator() {
    return itemsArrayList.iterator();
  }


  public int hashCode() {

    return itemsArrayList.hashCode();
  }

  public boolean equals(Object o) {
    // Another collection is compared by its items, so a collection equals itself.
    return itemsArrayList.equals(o instanceof BaseDataCollection ? ((BaseDataCollection) o).itemsArrayList : o);
  }

  public int indexOf(String itemName) {
    return itemNamesArrayList.indexOf(itemName);
  }

  // return collection as an array object
  public Object[] toArray() {
    // Copies only the items; the names are not part of the array.
    int listSize = itemsArrayList.size();
    Object[] result = new Object[listSize];
    for (int i = 0; i < listSize; i++) {
      result[i] = itemsArrayList.get(i);
    }
    return result;
  }

  public Object get(int index) {
    return itemsArrayList.get(index);
  }


  /**
   * Returns null when no item has the given name.
   */
  public Object get(String name) {
    Object result = null;
    int index = itemNamesArrayList.indexOf(name);

    if (index >= 0) {
      result = itemsArrayList.get(index);
    }
    return result;
  }

}
