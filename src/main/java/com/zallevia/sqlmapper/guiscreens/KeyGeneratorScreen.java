/*
 * A wizard page that shows a fixed list of key generators and shows the selected entry's
 * description below it. The constructor sets a titled border, then jbInit lays out the panel,
 * fills the list model, selects the first entry, and only after that registers the page as its own
 * selection listener. valueChanged keeps the description in step with the selection, and
 * getKeyGeneratorType reports the selected entry's class name. The wizard passes in its dialog
 * through onPageCreate, and commit uses that dialog to look up the page named "tablesScreen".
 */
package com.zallevia.sqlmapper.guiscreens;

import com.zallevia.sqlmapper.DB2IDKeyGenerator;
import com.zallevia.sqlmapper.HypersonicSQLIDKeyGenerator;
import com.zallevia.sqlmapper.IDKey;
import com.zallevia.sqlmapper.InformixIDKeyGenerator;
import com.zallevia.sqlmapper.JDBC30KeyGenerator;
import com.zallevia.sqlmapper.KeyGenerator;
import com.zallevia.sqlmapper.MSSQLServerKeyGenerator;
import com.zallevia.sqlmapper.MySQLKeyGenerator;
import com.zallevia.sqlmapper.NOPKeyGenerator;
import com.zallevia.sqlmapper.OracleKeyGenerator;
import com.zallevia.sqlmapper.PGSQLIDKeyGenerator;
import com.zallevia.sqlmapper.SqlMapperDataWrapper;
import com.zallevia.sqlmapper.SybaseIDKeyGenerator;
import com.zallevia.sqlmapper.wiz.WizScreen;
import com.zallevia.sqlmapper.wiz.WizardDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class KeyGeneratorScreen extends JPanel implements  ListSelectionListener, WizScreen {
    JPanel jPanel2 = new JPanel();
    JScrollPane jScrollPane1 = new JScrollPane();
    JTextArea descriptionTextArea = new JTextArea();
    JScrollPane jScrollPane2 = new JScrollPane();
    public JList keyGeneratorList = new JList();
    DefaultListModel dlm = new DefaultListModel();
    private String parentTitle = "";
    public static final String PAGE_NAME = "keygentype";
    JTextPane jTextPane1 = new JTextPane();

	private SqlMapperDataWrapper sqlMapperDataWrapper;
	private WizardDialog parentDlg;

    /**
     * The border is put on jPanel2 before jbInit builds the layout. If jbInit throws, the
     * exception is only printed, so construction still completes with a partly built page.
     */
    public KeyGeneratorScreen(String parentTitle, SqlMapperDataWrapper dataWrapper) {
    	this.parentTitle = parentTitle;
		sqlMapperDataWrapper = dataWrapper;

    	
        this.setSize(420, 314);
        Border brd = BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(), " Key Generators ",
                TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.PLAIN, 12),
                Color.black);

        jPanel2.setBorder(brd);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void jbInit() throws Exception {
        // borderLayout1 and gridBagLayout1 are declared further down, but field initializers run
        // before the constructor body, so both are already set when this line runs.
        this.setLayout(borderLayout1);
        jPanel2.setLayout(gridBagLayout1);
        descriptionTextArea.setBackground(new Color(204, 204, 204));
        descriptionTextArea.setFont(new java.awt.Font("SansSerif", 0, 10));
        descriptionTextArea.setBorder(null);
        descriptionTextArea.setEditable(false);
        descriptionTextArea.setLineWrap(true);
        descriptionTextArea.setWrapStyleWord(true);
        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setBorder(null);
        jTextPane1.setText("Please select the type of key generator to use to populate the primary key field(s) that were just selected.");
        
        jTextArea2.setBackground(new Color(204, 204, 204));
        jTextArea2.setFont(new java.awt.Font("SansSerif", 0, 10));
        jTextArea2.setBorder(null);
        jTextArea2.setEditable(false);
        jTextArea2.setLineWrap(true);
        jTextArea2.setWrapStyleWord(true);
        jTextArea3.setBackground(new Color(204, 204, 204));
        jTextArea3.setFont(new java.awt.Font("SansSerif", 0, 10));
        jTextArea3.setBorder(null);
        jTextArea3.setEditable(false);
        jTextArea3.setLineWrap(true);
        jTextArea3.setWrapStyleWord(true);
        jScrollPane2.setMinimumSize(new Dimension(22, 120));
        jScrollPane2.setPreferredSize(new Dimension(259, 131));
        // The list sits in grid row 1 and the description in row 2. Both rows have weight 1.0, so
        // they share any spare height. The internal padding of 141 by 46 enlarges the list's
        // minimum size.
        jPanel2.add(jScrollPane2,                 new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 6, 0), 141, 46));
        jPanel2.add(jScrollPane1,                 new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 1, 0), 0, 28));
        jScrollPane1.getViewport().add(descriptionTextArea, null);

        jScrollPane2.getViewport().add(keyGeneratorList, null);
        this.add(jTextPane1,  BorderLayout.NORTH);
        this.add(jPanel2, BorderLayout.CENTER);
        // The order of these additions fixes each entry's index. Index 0 is both the initial
        // selection and the fallback in getKeyGeneratorType, so whatever is added first becomes
        // the default type.
        dlm.addElement(new NOPKeyGenerator());
        dlm.addElement(new JDBC30KeyGenerator());
        dlm.addElement(new OracleKeyGenerator());
        dlm.addElement(new MSSQLServerKeyGenerator());
        dlm.addElement(new DB2IDKeyGenerator());
        dlm.addElement(new SybaseIDKeyGenerator());
        dlm.addElement(new InformixIDKeyGenerator());
        dlm.addElement(new MySQLKeyGenerator());
        dlm.addElement(new PGSQLIDKeyGenerator());
        dlm.addElement(new HypersonicSQLIDKeyGenerator());
        
        
        // The cast on the next-but-three line in jbInit and in valueChanged applies to this entry
        // too, so it must implement KeyGenerator.
        dlm.addElement(new IDKey());
        
        keyGeneratorList.setModel(dlm);
        // The listener is only registered after this line, so selecting index 0 does not reach
        // valueChanged. That is why the description is filled in directly on the next line.
        keyGeneratorList.setSelectedIndex(0);
        descriptionTextArea.setText(((KeyGenerator)keyGeneratorList.getSelectedValue()).getDesc());
        keyGeneratorList.addListSelectionListener(this);
    }

    public void valueChanged(ListSelectionEvent lse) {
        // Every element put into dlm must be a KeyGenerator, or this cast throws
        // ClassCastException. A cleared selection (ctrl-click) clears the description.
        KeyGenerator kg = (KeyGenerator)keyGeneratorList.getSelectedValue();
        descriptionTextArea.setText(kg == null ? "" : kg.getDesc());
        
    }

	public void commit() {
		// parentDlg is only set by onPageCreate, so calling commit before that throws
		// NullPointerException. The cast also requires the page registered as "tablesScreen" to be
		// a TablesScreen.
		TablesScreen tablesScreen = (TablesScreen)parentDlg.getScreenByName("tablesScreen");
		tablesScreen.getSelectedTableSpec();
	}

	public void doNext() {
	}

	public JPanel getPanel() {
		return null;
	}

	public String getParentTitle() {
		return parentTitle;
	}

	/**
	 * This replaces the title passed to the constructor. The shown code reads it back only through
	 * getParentTitle.
	 */
	public void setParentTitle(String parentTitle) {
		this.parentTitle = parentTitle;
	}

	public void onShowPage() {
	}

	JTextArea jTextArea2 = new JTextArea();
	JTextArea jTextArea3 = new JTextArea();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	BorderLayout borderLayout1 = new BorderLayout();
	
	/**
	 * Stores the dialog that commit later uses to find other pages by name.
	 */
	public void onPageCreate(WizardDialog dlg) {
		parentDlg = dlg;
	}

	/**
	 * Returns the shared static constant, so every instance of this page reports the same name,
	 * "keygentype".
	 */
	public String getPageName() {
		return PAGE_NAME;
	}
	
	
	/**
	 * Returns the fully qualified class name of the selected entry, e.g.
	 * "com.zallevia.sqlmapper.NOPKeyGenerator" for the default first entry, which also stands
	 * when the user has cleared the selection.
	 */
	public String getKeyGeneratorType()
	{
		// The name comes from the element's runtime class, so a subclass instance added to the
		// model would report the subclass name rather than the declared type.
		return (keyGeneratorList.isSelectionEmpty() ? dlm.getElementAt(0) : keyGeneratorList.getSelectedValue()).getClass().getName();
	}
}
