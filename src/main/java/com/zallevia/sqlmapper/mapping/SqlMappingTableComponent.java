/*
 * A fixed-layout card for one SqlTable: a header with an icon, the name and info and close
 * buttons, above a scrolling column list. The list and its renderer share one
 * SqlMappingTableDataModel built from the table. Info creates a SqlTableFrame for the table on
 * first use and reuses it. Close sends EVT_ComponentRemoved with this card as source, which the
 * data model and frame act on.
 */
package com.zallevia.sqlmapper.mapping;

import com.zallevia.sqlmapper.events.SqlMappingActionEvent;
import com.zallevia.sqlmapper.images.Images;
import com.zallevia.sqlmapper.table.SqlTableFrame;
import com.zallevia.sqlmapper.table.SqlTableList;
import com.renvinia.db.metadata.SqlTable;
import com.renvinia.resources.ResourceProvider;
import com.renvinia.util.EventMulticaster;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
*	Custom panel based on <code>JPanel</code> that can be added
*	to a table panel by <code>SqlMappingPanel</code>. It displays
*	a single data table and hence should only be added once.
	@see com.zallevia.sqlmapper.mapping.SqlMappingPanel
*/
public class SqlMappingTableComponent extends JPanel
{
	private JLabel 			lblName = new JLabel();
	private JButton			btnClose = new JButton();
	private JButton			btnInfo = new JButton();
	private JLabel			lblIcon = new JLabel();
	private JScrollPane		scrollPane = new JScrollPane();
	private SqlTableList	tableList = new SqlTableList();
	/**
	 * Passed empty to the table data model; nothing here fills it.
	 */
	private Properties		schemaNames = new Properties();
	private SqlTable		sqlTable = null;
	private JFrame			sqlTableFrame = null;
	
	private static final int TABLE_WIDTH = 250;
	private static final int TABLE_HEIGHT = 150;
	private static final int BUTTON_SIZE = 15;
	private static final int BUFFER = 7;
	private static final int ICONPANEL_SIZE = 20;
	
	public SqlMappingTableComponent(SqlTable inTable)	{
		// Must be set before jbInit, which reads the table's name and builds the data model from
		// it.
		sqlTable = inTable;
		
		try	{
			jbInit();
			createComponent();
		}
		catch(Exception e)	{
			e.printStackTrace();
		}
	}
	
///// Initializers
	private void jbInit() throws Exception	{
		lblName.setText(sqlTable.toString());
		lblName.setBackground(SystemColor.window);
		this.setBackground(SystemColor.window);
		this.setBorder(BorderFactory.createEtchedBorder());
		// With no layout manager, children stay where adjustSize places them.
		this.setLayout(null);
		// Renderer and list share this one model, so the icon for a row comes from the same row
		// the list shows.
		SqlMappingTableDataModel tableModel = new SqlMappingTableDataModel(sqlTable, schemaNames);
		tableList.setModel(tableModel);
		tableList.setCellRenderer(
						new SqlMappingCellRenderer(tableModel) );
	}
	
	// for debugging
	private void debugColors()	{
		lblIcon.setBackground(Color.orange);
		lblName.setBackground(Color.red);
		lblName.setOpaque(true);
		scrollPane.setBackground(Color.green);
		tableList.setBackground(Color.yellow);
	}
	
	private void createComponent()	{
		btnInfo.setFocusPainted(false);
		btnInfo.setIcon(Images.imageLoader("btnInfo.gif"));
		btnInfo.addActionListener(	new ActionListener() {
										public void actionPerformed(ActionEvent e)	{
											btnInfoPressed(e);
										}
									});
		
		btnClose.setFocusPainted(false);
		btnClose.setIcon(Images.imageLoader("btnClose.gif"));
		btnClose.addActionListener(	new ActionListener() {
										public void actionPerformed(ActionEvent e)	{
											btnClosePressed(e);
										}
									});
									
		lblIcon.setIcon(Images.imageLoader("tableNormal.gif"));
		
		this.add(lblIcon);
		
		this.add(lblName);
		
		this.add(btnInfo);
		this.add(btnClose);
		
		this.add(scrollPane);
		
		scrollPane.getViewport().setLayout(new BorderLayout());
		scrollPane.getViewport().add(tableList, BorderLayout.CENTER);
		
		// Set after the window color from jbInit, so light gray is what shows.
		setBackground(Color.lightGray);
		// Runs last because it measures the name label, whose text jbInit has set.
		adjustSize();
	}
	
	/**
	 *	Sets the components according to size limitations.
	 */
	private void adjustSize()	{
		// lblName
		int nLabelWidth = (int)lblName.getPreferredSize().getWidth();
		
		// assume two butons to get the headwidth
		int nHeadWidth = 	BUFFER + ICONPANEL_SIZE + nLabelWidth + BUFFER + 	//	buffer, icon, label, buffer
							BUTTON_SIZE + 3 + BUTTON_SIZE;	//	buttons for head
		
		// The header height is the name label's preferred height, shared by the icon, label and
		// button row.
		int nHeadHeight = (int)lblName.getPreferredSize().getHeight();
		
		// The card is at least TABLE_WIDTH wide. A 100-pixel name gives a head of
		// 7+20+100+7+15+3+15=167, so the width stays 250.
		int nWidth = ( nHeadWidth > TABLE_WIDTH )	? 	nHeadWidth
													: 	TABLE_WIDTH;
		
		// Adds BUFFER on each side, so 250 becomes 264. With a 16-pixel label, info sits at x 224
		// and close at 242, both at y 7. The list sits at 7,30 sized 250 by 150, and the card is
		// 264 by 187. getX and getY keep the card where it is.
		int nControlWidth = nWidth + 2 * BUFFER;
		
		// lblIcon
		lblIcon.setBounds(	BUFFER, 
							BUFFER,
							ICONPANEL_SIZE, 
							nHeadHeight);
		
		// lblName
		lblName.setBounds(	2 * BUFFER + ICONPANEL_SIZE, 
							BUFFER, 
							nLabelWidth,
							nHeadHeight);
		
		// btnInfo
		btnInfo.setBounds(	nControlWidth - 2 * BUTTON_SIZE - 10,	
							BUFFER + ((nHeadHeight - BUTTON_SIZE) / 2),
							BUTTON_SIZE, 
							BUTTON_SIZE);
		
		// btnClose
		btnClose.setBounds(	nControlWidth - BUTTON_SIZE - BUFFER, 
							BUFFER + ((nHeadHeight - BUTTON_SIZE) / 2),
							BUTTON_SIZE, 
							BUTTON_SIZE);
		
		// tableList & scrollPane
		scrollPane.setBounds(	BUFFER, 
								nHeadHeight + (2 * BUFFER), 
								nWidth, TABLE_HEIGHT);
		
		// total size
		setBounds(	getX(), getY(), nControlWidth,
					nHeadHeight + TABLE_HEIGHT + (3 * BUFFER));
	}
	
////	event handlers
	public void btnInfoPressed(ActionEvent e)	{
		// Created only on the first press and kept, so later presses reopen the same window.
		if(null == sqlTableFrame)	{
			sqlTableFrame = new SqlTableFrame(sqlTable);
			sqlTableFrame.setTitle("ZalleVia SqlMapper - " + sqlTable.toString() + " properties");
			sqlTableFrame.setIconImage(ResourceProvider.getIconResource("renviniaLogo.gif"));
			// Placed at x TABLE_WIDTH and at this card's y within its panel.
			sqlTableFrame.setLocation(TABLE_WIDTH, getY());
		}
		sqlTableFrame.setState(Frame.NORMAL);
		sqlTableFrame.setVisible(true);
		sqlTableFrame.toFront();
		sqlTableFrame.show();
	}
	
	/**
	 * The data model drops this card from its list and the frame rebuilds without it.
	 */
	public void btnClosePressed(ActionEvent e)	{
		// remove frame, and this object
		EventMulticaster.sendEvent(	new SqlMappingActionEvent(
												this, 
												SqlMappingActionEvent.EVT_ComponentRemoved)
		);
	}
	
	/**
	 * Used by the data model to refuse a second card for an equal table.
	 */
	public SqlTable getSqlTable()	{
		return sqlTable;
	}
}
