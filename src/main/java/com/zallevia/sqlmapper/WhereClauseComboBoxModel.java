/*
 * Holds a history of where clauses after a "New/Clear..." placeholder at index 0, which every
 * constructor inserts ahead of any items passed in; WhereClausePanel relies on that slot to clear
 * its editor.
 */
package com.zallevia.sqlmapper;

import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

/** The history of where clauses used
 *
 */
public class WhereClauseComboBoxModel
    extends DefaultComboBoxModel
{
    final private static String FIRST_ITEM = "New/Clear...";

    public WhereClauseComboBoxModel()
    {
        addElement(FIRST_ITEM);
    }
    
    public WhereClauseComboBoxModel(Object[] items)
    {
	    super(items);
	    insertElementAt(FIRST_ITEM, 0);;
    }
    
    public WhereClauseComboBoxModel(Vector items) 
    {
    	super(items);
    	insertElementAt(FIRST_ITEM, 0);;
    }
}
