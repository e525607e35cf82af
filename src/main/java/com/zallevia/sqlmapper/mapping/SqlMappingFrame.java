/*
 * Shows the table components held by a SqlMappingDataModel in a scrollable panel, under a toolbar
 * with link and save buttons. It listens to the same events as the data model. Adding or removing
 * a component brings the window forward and rebuilds the view, and loading a database hides the
 * window and rebuilds an empty view. Create Link opens a modal mapping dialog bound to the data
 * model.
 */
package com.zallevia.sqlmapper.mapping;

import com.zallevia.sqlmapper.events.SqlMapperActionEvent;
import com.zallevia.sqlmapper.events.SqlMappingActionEvent;
import com.zallevia.sqlmapper.images.Images;
import com.renvinia.gui.MessageBox;
import com.renvinia.resources.ResourceProvider;
import com.renvinia.util.EventMulticaster;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/**
* Manages the mapping between tables in Data Mapper
*/
public class SqlMappingFrame extends JFrame
{
	/**
	 * Built by the field initializer, before the constructor body registers this frame's
	 * listeners, so the model's own listeners are added first. The rebuild reads this model, so it
	 * shows a change only once the model has handled the event.
	 */
	private SqlMappingDataModel dataModel = new SqlMappingDataModel();
	private JScrollPane 		scrollPane= new JScrollPane();
	private SqlMappingPanel 	panel= null;
	private JToolBar			toolBar = new JToolBar();
	private JButton				btnLink = new JButton();
	private JButton				btnSave = new JButton();
	private SqlMappingDlg		mappingDlg = null;
	
// constructor
	public SqlMappingFrame() 	{
		super();
		
		try	{
			jbInit();
			this.setTitle("ZalleVia SqlMapper - Table Interfaces");
			this.setIconImage(ResourceProvider.getIconResource("renviniaLogo.gif"));
			addEventListeners();
		}
		catch(Exception e)	{
			e.printStackTrace();
		}
	}
	
// intialization methods
	private void jbInit()throws Exception	{
		loadButtons();
	}
	
	private void createPanel()	{
		panel = null;
		panel = new SqlMappingPanel();
		panel.setBackground(SystemColor.window);
		panel.setBorder(BorderFactory.createLoweredBevelBorder());
		panel.setLayout(null);
	}
	
	private void addEventListeners()	{
		EventMulticaster.addListener(	SqlMappingActionEvent.class,
										
										new ActionListener() {
											public void actionPerformed(ActionEvent e)	{
												handleActionEvent(e);
											}
										});
		
		EventMulticaster.addListener(	SqlMapperActionEvent.class,
										
										new ActionListener() {
											public void actionPerformed(ActionEvent e)	{
												handleActionEvent(e);
											}
										});
	}

// event handlers
	private void handleActionEvent(ActionEvent e)	{
		if(e instanceof SqlMappingActionEvent)	{
			switch( e.getID() )	{
				// Added and removed components both lead to a full rebuild rather than an
				// incremental update.
				case SqlMappingActionEvent.EVT_ComponentAdded:
				case SqlMappingActionEvent.EVT_ComponentRemoved:
					ensureVisible();
					redrawAll();
					break;
					
				default:
					break;
			}
		}
		else
		if( e instanceof SqlMapperActionEvent){
			switch(e.getID())	{
				case SqlMapperActionEvent.EVT_DatabaseLoaded:
					this.setVisible(false);
					redrawAll();
					break;
					
				default:
					break;
			}
		}
	}

// data methods
	private void redrawAll()	{
		if(null != panel)	{
			scrollPane.getViewport().remove(panel);
		}
		
		// A fresh panel each time resets its tracked bounds, so the preferred size shrinks again
		// after a component is removed.
		createPanel();
		
		SqlMappingTableComponent[] comps = dataModel.getSqlMappingTableComponents();
		// SqlMappingPanel.add moves each component to at least 10,10 and grows its preferred size.
		// A 264 by 187 component at 0,0 ends at 10,10 and makes the panel 284 by 207.
		for(int n = 0; n < comps.length; n++)
			panel.add(comps[n]);
		
		// refresh
		scrollPane.getViewport().add(panel, null);
		JPanel contentPane = (JPanel)this.getContentPane();
		// The content pane is laid out only here, so the toolbar first appears on the first
		// rebuild. Re-adding the same toolbar and scroll pane moves them rather than duplicating
		// them.
		contentPane.setLayout(new BorderLayout());
		contentPane.add(toolBar, BorderLayout.NORTH);
		contentPane.add(scrollPane, BorderLayout.CENTER);
		scrollPane.revalidate();
		scrollPane.repaint();
	}
	
	// utility methods
	public void ensureVisible()	{
		this.setVisible(true);
		this.setState(Frame.NORMAL);
		this.toFront();
	}
	
	// button creation
	
	/**
	 *  Loads toolbar buttons.
	 */
	private void loadButtons(	)	{
		toolBar.add(btnLink);
		toolBar.add(btnSave);
		
		btnLink.setIcon(Images.imageLoader("createLink.gif"));
		btnLink.setToolTipText("Create Link");
		btnLink.setText("Create link");
		btnLink.addActionListener(	new ActionListener(){
										public void actionPerformed(ActionEvent e)	{
											actionCreateLink(e);
										}
									});
									
		btnSave.setIcon(Images.imageLoader("saveMapping.gif"));
		btnSave.setToolTipText("Save Mapping");
		btnSave.setText("Save Mapping");
		btnSave.addActionListener(	new ActionListener() {
										public void actionPerformed(ActionEvent e)	{
											actionSaveMapping(e);
										}
									});
	}
	
	// actions
	public void actionCreateLink(ActionEvent e)	{
		mappingDlg = null;
		mappingDlg = new SqlMappingDlg(this, "Create Mapping", true);
		mappingDlg.loadValues(dataModel);
		// Blocks until the dialog hides itself, because it is modal.
		mappingDlg.show();
	}
	
	public void actionSaveMapping(ActionEvent e)	{
		new MessageBox("SqlMapper", "Unable to save mapping.", true).show();
	}
}
