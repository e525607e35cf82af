package com.zallevia.sqlmapper;

import com.zallevia.debug.Debug;
import com.zallevia.sqlmapper.config.DriverTemplates;
import com.renvinia.db.metadata.SqlSchema;
import com.renvinia.db.metadata.SqlTable;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

/**
 * Contains all data needed to represent an SQLMapper project
 * <p/>
 * There isn't any direct link between this class and the corresponding
 * swing components, so all operations to make this class consistent must
 * be placed in this class. Important methods are setDataSetSpec (setter for
 * the datasetspec property) and the getter for the dataSetSpec property.
 * When addTableSpec is called on the datasetspec property, this class is
 * responsible for updating the models used in the JTree objects in the
 * main window.
 * <p/>
 */

public class SQLMapperData {
	
	/**
	 * The table-name hashtables are not cleared here and keep pointing at nodes of the previous
	 * model.
	 */
	public void setXmlTreeModel(DefaultTreeModel xmlTreeModel) {
		this.xmlTreeModel = xmlTreeModel;
	}


	/**
	 * Sets the tree model for the table tree JTree component.
	 *
	 * @param tableTreeModel reference to DefaultTreeModel instance
	 */
	public void setTableTreeModel(DefaultTreeModel tableTreeModel) {
		this.tableTreeModel = tableTreeModel;
	}


	/**
	 * Sets the active table
	 * @param tableName name of the active table spec
	 * @see getActiveTableSpecName()
	 */
	public void setActiveTableSpecName(String tableName) {
		this.activeTableSpecName = tableName;
	}


	/**
	 * Sets the data set specification
	 * @param dataSetSpec reference to dataset spec
	 * @see getDataSetSpec()
	 */
	public void setDataSetSpec(DataSetSpec dataSetSpec) {
		this.dataSetSpec = dataSetSpec;
	}


	/**
	 * Sets the collection of table specifications contained in the active
	 * database schema for this project
	 * @param allTableSpecsInSchema reference to the TableSpecDataCollection
	 * for this project
	 * @see getAllTableSpecsInSchema()
	 */
	public void setAllTableSpecsInSchema(TableSpecDataCollection allTableSpecsInSchema) {
		this.allTableSpecsInSchema = allTableSpecsInSchema;
	}


	/**
	 * Sets the database connector
	 * @param databaseConnector The active database connection
	 * @see getDatabaseConnector()
	 */
	public void setDatabaseConnector(DatabaseConnector databaseConnector) {
		this.databaseConnector = databaseConnector;
	}


	/**
	 * Sets the active schema
	 * @param activeSchema The active database schema
	 * @see getActiveSchema()
	 */
	public void setActiveSchema(SqlSchema activeSchema) throws Exception {
		// Sorts by toString so the schema collection is in name order. It is rebuilt from scratch
		// each time. The connector is updated last, so if anything before it throws, the connector
		// keeps its previous schema.
		Vector allTables = activeSchema.getTables();
		Collections.sort(allTables, new Comparator() {
			public int compare(Object o1, Object o2) {
				return o1.toString().compareTo(o2.toString());
			}
		});

		Enumeration en = allTables.elements();

		allTableSpecsInSchema = new TableSpecDataCollection();

		while (en.hasMoreElements()) {
			SqlTable thisTbl = (SqlTable) en.nextElement();
			allTableSpecsInSchema.add(new TableSpec(thisTbl));
		}
		databaseConnector.setActiveSchema(activeSchema);
	}


	public void setAllDbDriverTemplates(DriverTemplates allDbDriverTemplates) {
		this.allDbDriverTemplates = allDbDriverTemplates;
	}

	public DefaultTreeModel getXmlTreeModel() {
		return xmlTreeModel;
	}

	/**
	 * Returns the tree model for the table tree JTree component.
	 *
	 * @return the table tree model
	 */
	public DefaultTreeModel getTableTreeModel() {
		return tableTreeModel;
	}


	/**
	 * Returns the name of the selected table in the JTree component.
	 *
	 * @return string for table name
	 */
	public String getActiveTableSpecName() {
		return activeTableSpecName;
	}


	/**
	 * @return reference to the meta data spec for this project
	 */
	public DataSetSpec getDataSetSpec() {
		return dataSetSpec;
	}


	/**
	 * Returns the collection of all tables defined in the current database
	 * @return collection of all tableSpecs in the active database schema
	 */
	public TableSpecDataCollection getAllTableSpecsInSchema() {
		return allTableSpecsInSchema;
	}

	/**
	 * returns the list of all driver templates
	 * @return list of all available db driver templates
	 */
	public DriverTemplates getAllDbDriverTemplates() {
		return allDbDriverTemplates;
	}

	/**
	 * Returns the database connector
	 * @return the database connection
	 */
	public DatabaseConnector getDatabaseConnector() {

		return databaseConnector;
	}

	/**
	 * Returns the active schema
	 * @return The active database schema
	 */

	public SqlSchema getActiveSchema() {

		return databaseConnector.getActiveSchema();
	}


	/**
	 * @param tableSpec
	 * @return boolean true if tableSpec was added, false otherwise
	 */
	public boolean addTableSpec(TableSpec tableSpec) {

		// Null is rejected before anything is touched.
		if (tableSpec == null) {
			return false;
		}
		boolean result = false;

		// Add the table to the data set spec
		if (dataSetSpec.getTableSpecs().add(tableSpec)) {
			result = true;

			// add new table to the table tree model
			TableNode tableNode = new TableNode(tableSpec);
			tableNode.setAllowsChildren(true);

			// populate column nodes and add to to tableNode
			updateColumnsOfNode(true, tableNode, tableSpec);

			// add new table node to tableTree
			DefaultMutableTreeNode parentNode =
			(DefaultMutableTreeNode)tableTreeModel.getRoot();

			Debug.assert_(parentNode != null);
			// The first table goes under the root. Every later table is nested under the active
			// table's node, so the active name must name a table already in the tree.
			if (tableTreeTablesHashtable.size() > 0) {
				parentNode =
				(DefaultMutableTreeNode)tableTreeTablesHashtable.get(getActiveTableSpec().getTableName());
			}


			tableTreeModel.insertNodeInto(tableNode, parentNode,
						      parentNode.getChildCount());

			// add tableNode to the tableTreeTableHashTable
			tableTreeTablesHashtable.put(tableSpec.getTableName(), tableNode);


			// and add table to xmlTree
			parentNode = (DefaultMutableTreeNode)xmlTreeModel.getRoot();
			if (xmlTreeTablesHashtable.size() > 0) {
				parentNode = (DefaultMutableTreeNode)xmlTreeTablesHashtable.get(getActiveTableSpec().getTableName());
			}

			// A non-empty collection name wraps the table element in a collection element. The
			// hashtable still records the table element, and delete and update reach the
			// collection through getParent.
			if (tableSpec.getXmlCollectionName() != null && tableSpec.getXmlCollectionName().length() > 0) {
				ElementNode collectionElem = new ElementNode(tableSpec.getXmlCollectionName(), tableSpec, true, false);
				xmlTreeModel.insertNodeInto(collectionElem, parentNode, parentNode.getChildCount());
				parentNode = collectionElem;
			}

			// add the table element (base element)
			ElementNode child = new ElementNode(tableSpec.getElementName(), tableSpec, false, false);
			xmlTreeModel.insertNodeInto(child, parentNode, parentNode.getChildCount());

			// add the columns
			updateColumnsOfNode(false, child, tableSpec);

			// Records the table element, not the collection node.
			xmlTreeTablesHashtable.put(tableSpec.getTableName(), child);

		}

		// mark the newly added table node as active
		if (result) {
			// The new table becomes active, so the next table added is nested under it.
			this.activeTableSpecName = tableSpec.getTableName();
		}
		return result;
	}


	/**
	 * deletes tableSpec (if it exists) from data and tree models
	 * @param tableSpec
	 * @return boolean indicating whether delete was sucessful or not. true
	 * if delete successful
	 */
	public boolean deleteTableSpec(TableSpec tableSpec) {
		if (tableSpec == null) {
			return false;
		}
		boolean result = false;

		DefaultMutableTreeNode treeNode =
		(DefaultMutableTreeNode)tableTreeTablesHashtable.get(tableSpec.getTableName());

		Debug.assert_(treeNode != null);


		int traceNo = 0;

		DefaultMutableTreeNode xmlNode =
		(DefaultMutableTreeNode)xmlTreeTablesHashtable.get(tableSpec.getTableName());

		Debug.assert_(xmlNode != null);


		// Removes the spec held by the tree node, which updateTableSpec keeps current, rather than
		// the argument object.
		TableNode tblNode = (TableNode)treeNode;
		boolean removed = dataSetSpec.getTableSpecs().remove(tblNode.getTableSpec());
		String tblName = tblNode.getTableSpec().getTableName();
		Debug.trace(tblName + " removed = " + removed);

		// remove treeNode from tableTreeTablesHashtable
		Object o = tableTreeTablesHashtable.remove(tblName);

		if (o != null) {
			Debug.trace(tblName + " removed from tableTreeTablesHashtable");
		} else {
			Debug.trace(tblName + " NOT removed from tableTreeTablesHashtable");
		}

		// remove xmlTreeTablesHashtable

		o = xmlTreeTablesHashtable.remove(tblName);

		if (o != null) {
			Debug.trace(tblName + " removed from xmlTreeTablesHashtable");
		} else {
			Debug.trace(tblName + " NOT removed from xmlTreeTablesHashtable");
		}

		// Descendant specs and hashtable entries must be dropped explicitly. Removing the tree
		// node below detaches those descendant nodes but does not touch the data or the
		// hashtables.
		deleteTablesForNode((TableNode)treeNode);

		result = true;

		Debug.assert_(treeNode != null);

		DefaultMutableTreeNode parentNode =
		(DefaultMutableTreeNode)treeNode.getParent();

		String parentTableName = "";
		// When the parent is a table, it becomes active. For a top-level table the parent is the
		// plain root, and the active name is left as it was.
		if (parentNode instanceof TableNode) {

			TableNode pTableNode = (TableNode)parentNode;

			parentTableName = pTableNode.getTableSpec().getTableName();
			this.setActiveTableSpecName(parentTableName);
		}

		tableTreeModel.removeNodeFromParent(treeNode);

		// Removing the collection element also removes the table element under it. The node's
		// current spec tells whether there is one, as for the removal above.
		if (tblNode.getTableSpec().getXmlCollectionName() != null && tblNode.getTableSpec().getXmlCollectionName().length() > 0) {
			xmlTreeModel.removeNodeFromParent((DefaultMutableTreeNode)xmlNode.getParent());
		}
		else {
			xmlTreeModel.removeNodeFromParent(xmlNode);
		}

		return result;
	}

	/**
	 * Recursive method that removes the children tables from the data set spec
	 * and from the hashtables needed for the jtree components.
	 *
	 * @param tblNode reference to tblnode object of which all its children tables must be
	 * deleted as well
	 */

	private void deleteTablesForNode(TableNode tblNode) {
		// Depth-first; only table children are followed, and column children are skipped. Tree
		// nodes are not removed here.
		for (int i = 0; i < tblNode.getChildCount(); i++) {
			if (tblNode.getChildAt(i) instanceof TableNode) {
				TableSpec tblSpec = ((TableNode)tblNode.getChildAt(i)).getTableSpec();
				TableNode childNode = (TableNode)tableTreeTablesHashtable.get(tblSpec.getTableName());

				Debug.trace("Child Table Node Found: " + childNode.getTableSpec().getTableName());

				// remove the table spec
				boolean removed = dataSetSpec.getTableSpecs().remove(childNode.getTableSpec());
				String tblName = childNode.getTableSpec().getTableName();
				Debug.trace(tblName + " removed = " + removed);

				// remove treeNode from tableTreeTablesHashtable
				Object o = tableTreeTablesHashtable.remove(tblName);
				if (o != null) {
					Debug.trace(tblName + " removed from tableTreeTablesHashtable");
				}
				else {
					Debug.trace(tblName + " NOT removed from tableTreeTablesHashtable");
				}
				// remove xmlTreeTablesHashtable
				o = xmlTreeTablesHashtable.remove(tblName);
				if (o != null) {
					Debug.trace(tblName + " removed from xmlTreeTablesHashtable");
				}
				else {
					Debug.trace(tblName + " NOT removed from xmlTreeTablesHashtable");
				}
				deleteTablesForNode(childNode);
			}
		}
	}

	/**
	 * Gets the active table spec
	 *
	 * @return active table spec
	 */

	public TableSpec getActiveTableSpec() {
		// Looks up by name, so the result depends on what the collection returns for a name it
		// does not hold.
		return dataSetSpec.getTableSpecs().getTableSpec(activeTableSpecName);
	}

	/**
	 * updates the tableNode and colNode based on the tableSpec information
	 *
	 * @param isTableTree indicates if the node is part of xml or table tree
	 * @param treeNode node to be updated
	 * @param tableSpec source of data to populate tableNode
	 */

	private void updateColumnsOfNode(boolean isTableTree, DefaultMutableTreeNode treeNode, TableSpec tableSpec) {
		// Rebuilds only the column-type children; nested table and collection nodes are kept.
		int num_children = treeNode.getChildCount();

		// delete all column child nodes of the base node

		for (int i = num_children - 1; i >= 0; i--) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode)treeNode.getChildAt(i);
			if (child instanceof ColumnNode) {  // table tree
				tableTreeModel.removeNodeFromParent(child);
			} else if (child instanceof ElementNode) { // xml tree
				ElementNode thisChild = (ElementNode)child;
				if (thisChild.isColumn()) {
					xmlTreeModel.removeNodeFromParent(child);
				}
			} else if (child instanceof AttributeNode) {
				xmlTreeModel.removeNodeFromParent(child);
			}
		}

		// generate column nodes for all columns
		if (isTableTree) { // table tree

			ColumnSpecDataCollection columnSpecs = tableSpec.getColumnSpecs();

			// add new column nodes from tableSpec's list of columns
			for (int i = columnSpecs.size() - 1; i >= 0; i--) {

				ColumnNode colNode = new ColumnNode(columnSpecs.getCol(i));
				colNode.setAllowsChildren(false);
				tableTreeModel.insertNodeInto(colNode, treeNode, 0);
			}

		} else { // xml tree
			// elements first

			ColumnSpecDataCollection columnSpecs = tableSpec.getColumnSpecs();

			for (int i = columnSpecs.size() - 1; i >= 0; i--) {

				if (columnSpecs.getCol(i).isSelected() &&
						( ! columnSpecs.getCol(i).isAttribute())) {

					ElementNode elemNode = new ElementNode(
							columnSpecs.getCol(i).getElementName(),
							tableSpec, false, true);

					xmlTreeModel.insertNodeInto(elemNode, treeNode, 0);

				}
			}


			// then the attributes

			for (int i = columnSpecs.size() - 1; i >= 0; i--) {

				if (columnSpecs.getCol(i).isSelected() &&
						(columnSpecs.getCol(i).isAttribute())) {

					AttributeNode attrNode = new AttributeNode(
							columnSpecs.getCol(i).getElementName());

					xmlTreeModel.insertNodeInto(attrNode, treeNode, 0);

				}
			}
		}

	}


	/**
	 * Updates the table, column and element nodes in the table and xml tree
	 * based on what is in the updatedTableSpec
	 *
	 * @param updatedTableSpec
	 * @return boolean indicating whether operation succeeded (the table being updated exists in the data model)
	 */

	public boolean updateTableSpec(TableSpec updatedTableSpec) {
		// A null argument throws. The result is false when no table with that name exists, and
		// then nothing changes.
		boolean found = false;

		TableSpec oldTableSpec =
		dataSetSpec.getTableSpecs().getTableSpec(updatedTableSpec.getTableName());

		if (found = (oldTableSpec != null)) {
			// delete oldTableSpec and add updatedTableSpec

			dataSetSpec.getTableSpecs().remove(oldTableSpec);

			dataSetSpec.getTableSpecs().add(updatedTableSpec);

			// find component treeNode in tableTree
			DefaultMutableTreeNode tableTreeNode =
			(DefaultMutableTreeNode)tableTreeTablesHashtable.get(updatedTableSpec.getTableName());

			Debug.assert_(tableTreeNode != null);

			// update the columns of thos node
			updateColumnsOfNode(true, tableTreeNode, updatedTableSpec);

			// update the tableSpec
			((TableNode)tableTreeNode).setTableSpec(updatedTableSpec);

			// find component treeNode in xmlTree
			DefaultMutableTreeNode xmlTreeNode =
			(DefaultMutableTreeNode)xmlTreeTablesHashtable.get(updatedTableSpec.getTableName());

			Debug.assert_(xmlTreeNode != null);

			// the table element shows the (new) alias
			xmlTreeNode.setUserObject(updatedTableSpec.getElementName());
			xmlTreeModel.nodeChanged(xmlTreeNode);

			// update the columns in the corresponding xml tree nodes
			updateColumnsOfNode(false, xmlTreeNode, updatedTableSpec);

			// is the table now given a collection name?
			// need to add new Collection node
			boolean wasCollectionNode = false;
			if (oldTableSpec.getXmlCollectionName() != null &&
					oldTableSpec.getXmlCollectionName().length() > 0) {
				wasCollectionNode = true;
			}

			boolean isNowCollectionNode = false;
			if (updatedTableSpec.getXmlCollectionName() != null &&
					updatedTableSpec.getXmlCollectionName().length() > 0) {
				isNowCollectionNode = true;
			}

			// Only when the collection name went from empty to non-empty or the reverse.
			if (wasCollectionNode ^ isNowCollectionNode) {

				if ( ! isNowCollectionNode) {
					// delete collection node, insert base table column as
					// first sibling of the collection node

					DefaultMutableTreeNode collectionNode =
					(DefaultMutableTreeNode)xmlTreeNode.getParent();

					DefaultMutableTreeNode collectionParentNode =
					(DefaultMutableTreeNode)collectionNode.getParent();

					int collectionNodeIndex =
					collectionParentNode.getIndex(collectionNode);

					// Detaches the collection together with the table element. insert below then
					// moves the table element into the collection's former slot.
					xmlTreeModel.removeNodeFromParent(collectionNode);

					collectionParentNode.insert(xmlTreeNode, collectionNodeIndex);

					// this is needed to fully update xmlTree
					// if node is now a child of 'DocRoot' in xmlTree
					// then collectionParentNode is the root and will contain all the major nodes
					// under this node.
					xmlTreeModel.nodeStructureChanged(xmlTreeNode.getParent());

				} else {

					// also need to insert the collection node
					MutableTreeNode parentNode =
					(MutableTreeNode)xmlTreeNode.getParent();


					DefaultMutableTreeNode rootNode =
					(DefaultMutableTreeNode)xmlTreeModel.getRoot();

					if (parentNode.equals(rootNode)) {
						Debug.trace("!!!root node is not a collection");
					}
					xmlTreeModel.removeNodeFromParent(xmlTreeNode);

					ElementNode collectionElem = new ElementNode(updatedTableSpec.getXmlCollectionName(), updatedTableSpec, true, false);
					// The new collection is appended, so the table moves to the end of its
					// siblings.
					xmlTreeModel.insertNodeInto(collectionElem, parentNode, parentNode.getChildCount());

					collectionElem.insert(xmlTreeNode, 0);
				}

				// Columns are rebuilt again after the table element has moved.
				updateColumnsOfNode(false, xmlTreeNode, updatedTableSpec);
				xmlTreeModel.nodeStructureChanged(xmlTreeNode);
			}
			else if (isNowCollectionNode) { // also update collection node name


				MutableTreeNode parentNode =
				(MutableTreeNode)xmlTreeNode.getParent();

				MutableTreeNode colParentNode =
				(MutableTreeNode)parentNode.getParent();

				// find the position of the old collection node

				int index = 0;

				// Finds the old collection by identity so the new one can take its position.
				while (index < colParentNode.getChildCount() &&
				       colParentNode.getChildAt(index) != parentNode) {
					index++;
				}

				xmlTreeModel.removeNodeFromParent(xmlTreeNode);

				ElementNode collectionElem = new ElementNode(updatedTableSpec.getXmlCollectionName(), updatedTableSpec, true, false);
				// Inserting at the old index pushes the old collection to index + 1. That old
				// collection, now empty, is removed below.
				xmlTreeModel.insertNodeInto(collectionElem, colParentNode, index);

				collectionElem.insert(xmlTreeNode, 0);

				xmlTreeModel.removeNodeFromParent(parentNode);

			}

		}


		return found;
	}

	private void loadDbDriverTemplates() {
		try {
			allDbDriverTemplates = DriverTemplates.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public SQLMapperData() {
		// Both roots are plain nodes, not TableNode; deleteTableSpec relies on this to tell
		// top-level tables apart.
		tableTreeModel =
		new DefaultTreeModel(new DefaultMutableTreeNode("DocRoot"));
		xmlTreeModel =
		new DefaultTreeModel(new DefaultMutableTreeNode("DocRoot"));

		// If loading fails, the error is printed and the templates stay null.
		loadDbDriverTemplates();
	}

	/**
	 * Returns null for an unknown name.
	 */
	public TableNode getTableTreeNode(String tableName) {
		return (TableNode)tableTreeTablesHashtable.get(tableName);
	}

	public ElementNode getXmlTreeNode(String tableName) {
		return (ElementNode)xmlTreeTablesHashtable.get(tableName);
	}

	public DefaultMutableTreeNode getTableTreeNodeForActiveTableSpec() {
		return (DefaultMutableTreeNode)tableTreeTablesHashtable.get(activeTableSpecName);
	}

	public DefaultMutableTreeNode getXmlTreeNodeForActiveTableSpec() {
		return (DefaultMutableTreeNode)xmlTreeTablesHashtable.get(activeTableSpecName);
	}

	private String activeTableSpecName = "";
	private DefaultTreeModel tableTreeModel;
	private DefaultTreeModel xmlTreeModel;
	private DataSetSpec dataSetSpec = new DataSetSpec();
	private Hashtable tableTreeTablesHashtable = new Hashtable();
	private Hashtable xmlTreeTablesHashtable = new Hashtable();
	private TableSpecDataCollection allTableSpecsInSchema = new TableSpecDataCollection();
	private DriverTemplates allDbDriverTemplates;
	private DatabaseConnector databaseConnector = new DatabaseConnector();

}
