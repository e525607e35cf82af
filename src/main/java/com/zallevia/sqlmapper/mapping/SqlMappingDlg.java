/*
 * Builds a fixed-size, absolutely positioned form for a join. It has master and child field combo
 * boxes, a choice between a standard comparison and custom text, an Add Mapping button and a list
 * area. jbInit lays it out from the constructor. loadValues must then be called once to fill the
 * comparison choices before the dialog is shown, and OK only hides it.
 */
package com.zallevia.sqlmapper.mapping;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class SqlMappingDlg extends JDialog
{
	JPanel jPanel2 = new JPanel();
	JList jList1 = new JList();
	JPanel jPanel3 = new JPanel();
	JComboBox jComboBox3 = new JComboBox();
	JComboBox jComboBox2 = new JComboBox();
	XYLayout xYLayout2 = new XYLayout();
	JComboBox jComboBox1 = new JComboBox();
	JTextField jTextField1 = new JTextField();
	XYLayout xYLayout1 = new XYLayout();
	JScrollPane jScrollPane1 = new JScrollPane();
	JPanel panel1 = new JPanel();
	JRadioButton jRadioButton2 = new JRadioButton();
	JRadioButton jRadioButton1 = new JRadioButton();
	JLabel jLabel4 = new JLabel();
	JLabel jLabel3 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JButton jButton1 = new JButton();
	JLabel jLabel1 = new JLabel();
	JPanel jPanel1 = new JPanel();
	XYLayout xYLayout3 = new XYLayout();
	JButton jButton2 = new JButton();
	DefaultComboBoxModel choiceModel = new DefaultComboBoxModel();
	DefaultComboBoxModel masterModel = new DefaultComboBoxModel();
	DefaultComboBoxModel childModel = new DefaultComboBoxModel();
	
	// data fields
	private SqlMappingDataModel dataModel = null;
	
	public SqlMappingDlg(Frame frame, String title, boolean modal)
	{
		super(frame, title, modal);
		// Layout errors are printed and swallowed, so a failed jbInit still returns a dialog
		// holding whatever parts were built.
		try
		{
			jbInit();
			// pack runs after jbInit, so the window is sized to fit the content pane's 318 by 471
			// layout. That replaces the 300 by 450 size from setBounds, while the 200,100 location
			// stays.
			pack();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public SqlMappingDlg()
	{
		// No owner, empty title, not modal.
		this(null, "", false);
	}
	
	void jbInit() throws Exception
	{
		getContentPane().setLayout(xYLayout3);
		jPanel3.setLayout(xYLayout2);
		jPanel3.setBorder(BorderFactory.createEtchedBorder());
		panel1.setLayout(xYLayout1);
		jRadioButton2.setText("Custom Map");
		jRadioButton1.setText("Standard Map");
		jLabel4.setText("Data Field Mappings");
		jLabel3.setText("Child Data Field");
		jLabel2.setText("Master Data Field");
		jButton1.setText("OK");
		jButton1.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				jButton1_mouseClicked(e);
			}
		});
		jLabel1.setOpaque(true);
		jLabel1.setText("  Join condition  ");
		setResizable(false);
		xYLayout3.setWidth(318);
		xYLayout3.setHeight(471);
		jButton2.setText("Add Mapping");
		// XYConstraints take x, y, width and height; -1 leaves that dimension at the component's
		// preferred size.
		getContentPane().add(jPanel2, new XYConstraints(0, 460, 318, -1));
		getContentPane().add(jPanel1, new XYConstraints(0, 455, 318, 5));
		getContentPane().add(panel1, new XYConstraints(-5, 0, 318, -1));
		panel1.add(jLabel1, new XYConstraints(30, 52, -1, -1));
		panel1.add(jComboBox1, new XYConstraints(18, 24, 275, -1));
		panel1.add(jLabel2, new XYConstraints(18, 6, -1, -1));
		panel1.add(jPanel3, new XYConstraints(18, 59, 275, 132));
		jPanel3.add(jComboBox3, new XYConstraints(13, 35, 245, -1));
		jPanel3.add(jTextField1, new XYConstraints(13, 91, 245, -1));
		jPanel3.add(jRadioButton2, new XYConstraints(13, 66, -1, -1));
		jPanel3.add(jRadioButton1, new XYConstraints(13, 10, -1, -1));
		panel1.add(jLabel3, new XYConstraints(18, 203, -1, -1));
		panel1.add(jComboBox2, new XYConstraints(18, 221, 275, -1));
		panel1.add(jScrollPane1, new XYConstraints(18, 298, 277, 120));
		panel1.add(jButton1, new XYConstraints(134, 428, -1, -1));
		panel1.add(jLabel4, new XYConstraints(18, 279, -1, -1));
		panel1.add(jButton2, new XYConstraints(107, 251, -1, -1));
		
		setBounds(200, 100, 300, 450);
		
		// Only the comparison combo gets a model here; its items arrive later through loadValues.
		jComboBox3.setModel(choiceModel);
	}
	
	public void loadValues(SqlMappingDataModel inDataModel)	{
		dataModel = inDataModel;
		
		// Each call appends, so calling this twice on one dialog lists every operator twice;
		// SqlMappingFrame builds a new dialog for each link.
		choiceModel.addElement("Equals");
		choiceModel.addElement("Contains");
		choiceModel.addElement("Greater Than");
		choiceModel.addElement("Less Than");
		choiceModel.addElement("Starts With");
	}
	
	void jButton1_mouseClicked(MouseEvent e)
	{
		// Reached through a mouse listener on OK, so it runs on a mouse click. Hiding a modal
		// dialog lets the show call that opened it return.
		hide();
	}
}
