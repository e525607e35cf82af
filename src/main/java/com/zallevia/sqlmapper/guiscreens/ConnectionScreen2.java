/*
 * Wizard page for picking a database driver template, filling in its connection properties and
 * editing the classpath used to load the driver. Choosing a template rebuilds the property panel
 * and copies the template's classpath into the list model, and each classpath change or switch to
 * the Classpath tab re-checks whether the driver class loads. On commit the page builds a
 * DatabaseConnector from the template and properties, stores it on the parent NewMappingDialog's
 * data object, saves the chooser directory and the templates, then opens the database.
 * onPageCreate must run before commit, since parentDlg is set only there.
 */
package com.zallevia.sqlmapper.guiscreens;

import com.borland.jbcl.layout.BoxLayout2;
import com.borland.jbcl.layout.VerticalFlowLayout;
import com.zallevia.sqlmapper.DatabaseConnector;
import com.zallevia.sqlmapper.config.DbDriver;
import com.zallevia.sqlmapper.config.DbDriverTemplate;
import com.zallevia.sqlmapper.config.DriverTemplates;
import com.zallevia.sqlmapper.config.PersistentUserPrefs;
import com.zallevia.sqlmapper.wiz.WizScreen;
import com.zallevia.sqlmapper.wiz.WizardDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The Connection screen allows the user to specify connection to a database
*/
public class ConnectionScreen2 extends JPanel implements WizScreen {
  public static final String PAGE_NAME ="connection";
  PersistentUserPrefs userPrefs = PersistentUserPrefs.getInstance();

  private String parentTitle = "";
  /**
   * Set only by onPageCreate; commit and commitSelection dereference it, so they need that call
   * first.
   */
  private NewMappingDialog parentDlg = null;
  JComboBox connComboBox = new JComboBox();
  JTabbedPane connTabbedPane = new JTabbedPane();
  JPanel connectionPanel = new JPanel();
  JLabel lblDriverName = new JLabel();
  /**
   * Replaced by a new panel on each template selection; getProperties on the current instance
   * supplies the values used for the class name and the driver.
   */
  PropertiesConnectionPanel templatePanel = new PropertiesConnectionPanel();
  JScrollPane jScrollPane1 = new JScrollPane();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel classpathTabPanel = new JPanel();
  JPanel classPathPanel = new JPanel();
  JScrollPane jScrollPane2 = new JScrollPane();
  /**
   * Mirrors the classpath list of the selected template: a selection refills it, and Add and
   * Remove change both this model and t.classpath together.
   */
  DefaultComboBoxModel cpModel = new DefaultComboBoxModel();
  JList cpList = new JList(cpModel);
  JButton addClasspathButton = new JButton();
  JButton removeClasspathButton = new JButton();
  JTextField classNameField = new JTextField();
  JLabel lblDrvClassName = new JLabel();
  BorderLayout borderLayout3 = new BorderLayout();
  JLabel notincpLabel = new JLabel();
  /**
   * Starts in the directory saved under preference CONNECTIONS_LAST_CLASSPATH_DIR.
   * commitSelection writes that preference back.
   */
  JFileChooser chooser = new JFileChooser(userPrefs.getProperty(PersistentUserPrefs.CONNECTIONS_LAST_CLASSPATH_DIR));

  /**
   * Set by loadConfig from the DriverTemplates singleton and written back to storage by
   * commitSelection.
   */
  private DriverTemplates templates;

  /**
   * Constructor that takes the parent title
   */
  public ConnectionScreen2(String parentTitle) {
    // jbInit must precede loadConfig: the combo box listener is registered in jbInit, and adding
    // the first template to the empty combo box selects it, which fires
    // connComboBox_actionPerformed and builds the panel for that template.
    try {
        jbInit();
        loadConfig();
        setParentTitle(parentTitle);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Same as the other constructor but leaves parentTitle empty.
   */
  public ConnectionScreen2() {
    try {
        jbInit();
        loadConfig();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    // Multi-selection lets one Add click put several jars or directories on the classpath.
    chooser.setMultiSelectionEnabled(true);
    chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    lblDriverName.setPreferredSize(new Dimension(358, 18));
    lblDriverName.setText("Driver Name");
    connectionPanel.setLayout(borderLayout1);
    classpathTabPanel.setLayout(boxLayout21);
    classPathPanel.setLayout(gridBagLayout1);
    addClasspathButton.setToolTipText("Add to classpath");
    addClasspathButton.setText("Add");
    addClasspathButton.addActionListener(new ActionListener() {
                                                 public void actionPerformed(ActionEvent e) {
                                                     ConnectionScreen2.this.addClasspathButton_actionPerformed(e);
                                                 }
                                             });
    removeClasspathButton.setToolTipText("Remove selected path from classpath");
    removeClasspathButton.setText("Remove");
    removeClasspathButton.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
    removeClasspathButton_actionPerformed(e);
    }
    });
    classNameField.setEditable(false);
    lblDrvClassName.setText("Driver Class Name");
    connComboBox.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
    connComboBox_actionPerformed(e);
    }
    });
    templatePanel.setLayout(borderLayout3);
    notincpLabel.setForeground(Color.red);
    notincpLabel.setText("(not in classpath)");
    connTabbedPane.addChangeListener(new ChangeListener() {
    public void stateChanged(ChangeEvent e) {
    connTabbedPane_stateChanged(e);
    }
    });
    this.setLayout(verticalFlowLayout1);

    connTabbedPane.add(connectionPanel, "Connection");
    connectionPanel.add(jScrollPane1, BorderLayout.CENTER);
    jScrollPane1.getViewport().add(templatePanel, null);
    this.add(lblDriverName, null);
    this.add(connComboBox, null);
    classPathPanel.add(jScrollPane2, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(7, 4, 0, 50), 111, 10));
    classPathPanel.add(classNameField, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 50), 367, 0));
    classPathPanel.add(lblDrvClassName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 4, 0, 0), 30, 0));
    classPathPanel.add(notincpLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 13, 0, 155), 0, 0));
    classPathPanel.add(removeClasspathButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 68, 0, 127), 0, -6));
    classPathPanel.add(addClasspathButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 68, 0, 22), 0, -7));
    jScrollPane2.getViewport().add(cpList);
    connTabbedPane.setSelectedIndex(0);
    classpathTabPanel.add(classPathPanel, null);
    connTabbedPane.add(classpathTabPanel, "Classpath");
    connTabbedPane.setPreferredSize(new Dimension(lblDriverName.getPreferredSize().width, 260));
    this.add(connTabbedPane, null);
  }
  /**
   * Although declared after jbInit, these instance field initializers are assigned before any
   * constructor body runs, so jbInit sees them non-null.
   */
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  BoxLayout2 boxLayout21 = new BoxLayout2();
  GridBagLayout gridBagLayout1 = new GridBagLayout();

  public void loadConfig() {
    try {
      templates = DriverTemplates.getInstance();
      Iterator it = templates.getTemplates();
      while (it.hasNext()) {
        connComboBox.addItem(it.next());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  void connComboBox_actionPerformed(ActionEvent e) {
    // The old property panel is removed from the viewport and a new one built from the template's
    // prompts; validate then lays out the swapped panel.
    DbDriverTemplate t = (DbDriverTemplate) connComboBox.getSelectedItem();
    jScrollPane1.getViewport().remove(templatePanel);
    templatePanel = new PropertiesConnectionPanel(t.prompts);
    jScrollPane1.getViewport().add(templatePanel);
    jScrollPane1.validate();
    String className = t.getClassName();
    // A class name containing ${ depends on values typed on the Connection tab, so a hint is shown
    // instead; loading that hint text fails, so the red label stays visible until
    // connTabbedPane_stateChanged puts in the expanded name.
    if (className.indexOf("${")>=0) {
      className = "(Enter class name on \"Connection\" Tab)";
    }
    classNameField.setText(className);
    // Cleared first so entries of the previously selected template do not remain in the list.
    cpModel.removeAllElements();
    for (int i = 0; i < t.classpath.size(); i++) {
      cpModel.addElement(t.classpath.get(i));
    }
    ensureClassInPath();
  }

  void addClasspathButton_actionPerformed(ActionEvent e) {
    int choice = chooser.showDialog(this, "Add to Classpath");
    if (choice == JFileChooser.APPROVE_OPTION) {
      try {
        DbDriverTemplate t = (DbDriverTemplate) connComboBox.getSelectedItem();
        File[] fs = chooser.getSelectedFiles();
        for (int i = 0; i < fs.length; i++) {
          URL u = null;
          // Directories go on the classpath as plain file URLs; any other file is treated as a jar
          // and wrapped as a URL of its root, so file:/opt/x.jar becomes jar:file:/opt/x.jar!/.
          if (fs[i].isDirectory()) {
            u = fs[i].toURL();
          } else {
            u = new URL("jar:" + fs[i].toURL() + "!/");
          }
          cpModel.addElement(u);
          // This changes the template object itself, which commitSelection later persists through
          // writeTemplates.
          t.classpath.add(u);
        }
        //we need to ensure that the selected driver class can be loaded
        //after the driver is added
        ensureClassInPath();
      } catch (MalformedURLException mue) {
        // A malformed URL ends the loop early: files already handled stay added, later ones are
        // skipped and the class check does not run.
        mue.printStackTrace();
      }
    }
  }

  void removeClasspathButton_actionPerformed(ActionEvent e) {
    Object[] vs = cpList.getSelectedValues();
    // The early return skips the class check when nothing is selected in the list.
    if (vs == null || vs.length == 0) {
      return;
    }
    DbDriverTemplate t = (DbDriverTemplate) connComboBox.getSelectedItem();
    for (int i = 0; i < vs.length; i++) {
      cpModel.removeElement(vs[i]);
      // Removal matches by equality, so the value taken from the list also removes the matching
      // entry in t.classpath.
      t.classpath.remove(vs[i]);
    }
    ensureClassInPath();
  }

  void connTabbedPane_stateChanged(ChangeEvent e) {
    // Only a switch to the Classpath tab matters: the class name is recomputed from the properties
    // entered so far, so a template whose class name holds ${...} shows its resolved name there.
    if (connTabbedPane.getSelectedComponent() == classpathTabPanel) {
      DbDriverTemplate t = (DbDriverTemplate) connComboBox.getSelectedItem();
      Properties p = templatePanel.getProperties();
      String cn = t.getExpandedClassName(p);
      classNameField.setText(cn);
      ensureClassInPath();
    }
  }

  /**
   * Loads the class named in classNameField through the selected template's class loader; success
   * hides the red not-in-classpath label and ClassNotFoundException shows it. The field text is
   * the check's only input, so callers update it first.
   */
  private void ensureClassInPath() {
    DbDriverTemplate t = (DbDriverTemplate) connComboBox.getSelectedItem();
    try {
      t.getClassLoader().loadClass(classNameField.getText());
      notincpLabel.setVisible(false);
    } catch (ClassNotFoundException cnf) {
      notincpLabel.setVisible(true);
    }
  }

  public void commitSelection() throws Exception {
    DbDriverTemplate t = (DbDriverTemplate) connComboBox.getSelectedItem();
    // A fresh driver instance built from the current properties is wrapped in a new
    // DatabaseConnector, replacing any connector already on the data object.
    parentDlg.getNewSqlMapperDataObject().setDatabaseConnector(
            new DatabaseConnector(t.getDriverInstance(templatePanel.getProperties())));
    try {
      // Remembers where the user last browsed: a chosen file saves its parent directory, a
      // directory is saved as is, and with no selection the literal ${user.home} is stored.
      File chosen = chooser.getSelectedFile();
      String lastDir = "${user.home}";
      if (chosen != null) {
        if (chosen.isFile()) {
          chosen = chosen.getParentFile();
          lastDir = chosen.getAbsolutePath();
        } else {
          lastDir = chosen.getAbsolutePath();
        }
      }
      // Failures while saving preferences or templates are printed and swallowed, so they never
      // stop the commit.
      userPrefs.setProperty(PersistentUserPrefs.CONNECTIONS_LAST_CLASSPATH_DIR, lastDir);
      userPrefs.save();
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      templates.writeTemplates();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  //============================
  //Implementation of WizScreen
  //============================
  public JPanel getPanel() {
    return this;
  };

  public void commit() throws Exception {
    try {
      // commitSelection must come first so the data object holds the connector that is opened
      // next.
      commitSelection();
      DatabaseConnector dbConnector = parentDlg.getNewSqlMapperDataObject().getDatabaseConnector();
      dbConnector.openDatabase(true, parentDlg);
      // The exception thrown for a failed connection is raised inside the try, so it goes through
      // the same message box and rethrow as any other failure.
      if (!dbConnector.isConnected())
          throw new Exception("Could not connect to database.");
      else {
        //single-schema databases skip the schema page
        if (!dbConnector.isMultiSchema()) {
            // With the schema page gone, the connector's active schema is copied to the data
            // object in place of the user's choice on that page.
            parentDlg.removePageByName("schemas");

            parentDlg.getNewSqlMapperDataObject().
                setActiveSchema(dbConnector.getActiveSchema());
        }
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
      JOptionPane.showMessageDialog(this,
                                    "Please Review Your Configuration\n\t"+
                                    ex.getClass().getName() + "\n\t" +
                                    ex.getMessage());
      if (ex instanceof ClassNotFoundException) {
        // A missing driver class points at the classpath, so that tab is brought forward for the
        // user to fix.
        connTabbedPane.setSelectedComponent(this.classpathTabPanel);
      }
      // Rethrown so the caller learns of the failure after the user has seen the message.
      throw ex;
    }
  }

  public String getParentTitle() {
    return parentTitle;
  }

  public void setParentTitle(String parentTitle) {
    this.parentTitle = parentTitle;
  }

  public DbDriver getSelectedDriver() {
    DbDriverTemplate t = (DbDriverTemplate) connComboBox.getSelectedItem();
    // Builds a new driver instance from the selected template and the current properties on every
    // call; nothing is cached.
    return t.getDriverInstance(templatePanel.getProperties());
  }

  //============================
  //WizScreen IMPLEMENTATION
  //============================
  public void onShowPage() {
  }

  public void onPageCreate(WizardDialog dlg) {
    // The cast requires the hosting wizard to be a NewMappingDialog; any other WizardDialog fails
    // here with ClassCastException.
    parentDlg = (NewMappingDialog)dlg;
  }

  public String getPageName() {
    return PAGE_NAME;
  } 
}
