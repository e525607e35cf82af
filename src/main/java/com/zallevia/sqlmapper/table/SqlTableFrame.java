package com.zallevia.sqlmapper.table;

import com.zallevia.sqlmapper.images.Images;
import com.renvinia.db.metadata.SqlTable;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** 
 * Class used to display JSplitPane containing two list boxes.
 * The divider splits the split pane horizontally with the top 
 * half displaying all SQL Columns for the selected table and 
 * the bottom half displaying the corresponding Properties / Value(s) 
 * of the SQL Column.
 */
public class SqlTableFrame extends JFrame {
 
	private SqlTableDataModel dataModel   = null;
	private JSplitPane        splitMain   = new JSplitPane();
	private JPanel            panelLeft   = new JPanel();
	private JScrollPane       scrollPaneLeft = new JScrollPane();
	private SqlTableList      tableFields = null;
	private JPanel            panelRight  = new JPanel();
	private JScrollPane       scrollPaneRight = new JScrollPane();
	private SqlTableList      tableProperties = null;
	
  private static final int WIN_WIDTH      = 350;
  private static final int WIN_HEIGHT     = 300;
  private static final int WIN_SPLIT      = 125;

	public SqlTableFrame(SqlTable table) { 
		
		// Window events reach processWindowEvent even when no WindowListener is registered.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);

		SqlTableDataModel tableModel = new SqlTableDataModel(table);
		
		// Only "Column Name" is added, so the column list has a single column.
		tableModel.addField("Column Name");
		
		tableFields = new SqlTableList(tableModel);
		tableFields.setIconImage(Images.imageLoader("columnName.gif"));

		// The details model reads the selected row on every getValueAt. A selection change
		// therefore only needs a repaint, not a model event.
		DefaultListSelectionModel lsModel = new DefaultListSelectionModel();
		
		lsModel.addListSelectionListener(
		  new ListSelectionListener() {
		  	public void valueChanged(ListSelectionEvent e) {
		  		handleTableSelectionChange();
		  	}
		  }
		);

		// SqlTableList.setSelectionModel also forces SINGLE_SELECTION, since the details pane
		// shows one column at a time.
		tableFields.setSelectionModel(lsModel);
		
		// This renderer picks icons by data type and type name, using the same tableModel rows.
		tableFields.setCellRenderer(new SqlTableColumnCellRenderer(tableModel));

		// tableFields is passed as the parent so the details follow its selection. It must show
		// the same table.
		SqlTableDetailsModel tableDetailsModel = new SqlTableDetailsModel(table,tableFields);
		tableProperties = new SqlTableList(tableDetailsModel);

		// Initialize the GUI components
		try  {
			
			// A failure here is only printed. The frame is still built, possibly with an
			// incomplete layout.
			jbInit();
			
		}
		
		catch(Exception e) {
			
			e.printStackTrace();
			
		}
		
		return;
		
	}

	/**
	 * Method to compile, layout and initialize all GUI elements
	 */
	private void jbInit() throws Exception
	{
		
		// Bind the split pane components to the GUI frame
		splitMain.add(panelLeft, JSplitPane.TOP);
		// In JSplitPane, TOP and BOTTOM are the same slots as LEFT and RIGHT. Their placement
		// follows the pane's orientation.
		splitMain.add(panelRight,JSplitPane.BOTTOM);

		// The first component gets 125 pixels along the split axis of the 350 x 300 window.
		splitMain.setDividerLocation(SqlTableFrame.WIN_SPLIT);

		this.getContentPane().add(splitMain, BorderLayout.CENTER);

		// Add and setup the left panel
		// (set its layout, default color, scrollbar, etc.)
		panelLeft.setLayout(new BorderLayout());
		panelLeft.setBackground(SystemColor.window);

		scrollPaneLeft.getViewport().setBackground(SystemColor.window);

		// Bind panel to scroller (useful if current content exceeds window space)
		scrollPaneLeft.setBorder(BorderFactory.createEmptyBorder());
		scrollPaneLeft.getViewport().add(tableFields, null);
		
		panelLeft.add(scrollPaneLeft, BorderLayout.CENTER);
		
		// Add and setup the right panel
		// (set its layout, default color, scrollbar, etc.)
		panelRight.setLayout(new BorderLayout());
		panelRight.setBackground(SystemColor.window);

		scrollPaneRight.getViewport().setBackground(SystemColor.window);

		// Bind panel to scroller (useful if current content exceeds window space)
		scrollPaneRight.setBorder(BorderFactory.createEmptyBorder());
		scrollPaneRight.getViewport().add(tableProperties, null);
		
		panelRight.add(scrollPaneRight, BorderLayout.CENTER);

 		// Set the size of the JFrame
		this.setBounds(0,0,SqlTableFrame.WIN_WIDTH,SqlTableFrame.WIN_HEIGHT);
		
		return;
		
	}
	
	/**
	 * Returns the SqlTableList used to render the SQL Columns
	 */
	public JTable getTable() { return tableFields; }

	/**
	 * Returns the SqlTable that hosts this
	 */
	public SqlTable getSqlTable() { return ((SqlTableDataModel)tableFields.getModel()).getSqlTable(); }
	
	/**
	 * Updates the "Column Properties"
	 */
	private void handleTableSelectionChange() {
	
		// The details model fires no change event, and its row count never changes. So revalidate
		// and repaint are enough to show the newly selected column's values.
		tableProperties.revalidate();
		tableProperties.repaint();
		
		return;
		
	}
	
}
