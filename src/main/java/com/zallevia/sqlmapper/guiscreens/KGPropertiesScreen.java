/*
 * A wizard page that shows the settings the chosen key generator needs and turns them into a
 * KeyGenSpec. When the page is shown, onShowPage reads the generator class from the "keygentype"
 * page, and refreshProp rebuilds the panel for it. The Oracle generator gets a sequence field,
 * IDKey gets table, name, ID name and value fields, and any other class gets a notice. commit
 * passes genSpec's result to the table selected on the "tablesScreen" page. onPageCreate must run
 * before either lookup, since it supplies the parent dialog.
 */
package com.zallevia.sqlmapper.guiscreens;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.zallevia.debug.Debug;
import com.zallevia.sqlmapper.IDKey;
import com.zallevia.sqlmapper.KeyGenSpec;
import com.zallevia.sqlmapper.OracleKeyGenerator;
import com.zallevia.sqlmapper.SqlMapperDataWrapper;
import com.zallevia.sqlmapper.wiz.WizScreen;
import com.zallevia.sqlmapper.wiz.WizardDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class KGPropertiesScreen extends JPanel implements WizScreen {
  /**
   * Places every component at fixed pixel coordinates in a 420 by 314 area.
   */
  XYLayout xYLayout1 = new XYLayout();
  JPanel header = null;
  JPanel message = null;
  JLabel tableLabel = new JLabel();
  JLabel nameFieldLabel = new JLabel();
  JLabel valueFieldLabel = new JLabel();
  JLabel idNameLabel = new JLabel();
  JLabel sequenceLabel = new JLabel();
  /**
   * tableOrSequenceTextField is shared: it holds the sequence for the Oracle generator and the
   * table for IDKey.
   * The fields keep their text when the generator type changes.
   */
  JTextField tableOrSequenceTextField = new JTextField();
  JTextField nameFieldTextField = new JTextField();
  JTextField idNameTextField = new JTextField();
  JTextField valueFieldTextField = new JTextField();
  /**
   * Set only by refreshProp. genSpec calls equals on it, so refreshProp must have run first.
   */
  String keyGenClass;
  private String parentTitle = "";
  public static final String PAGE_NAME = "keygenprops";
  private WizardDialog parentDlg = null;
  private SqlMapperDataWrapper sqlMapperDataWrapper;

  /**
   * The header and the no-configuration message are built once here and reused on every
   * refreshProp call.
   */
  public KGPropertiesScreen(String title, SqlMapperDataWrapper sqlMapperDataWrapper) {
    parentTitle = title;
    this.sqlMapperDataWrapper = sqlMapperDataWrapper;
    setSize(420, 314);
    String[] headerLines = {
        "This key generator requires",
        "the following configuration data",
        "and then click Finish to proceed."};
    header = MessageBuilder.makeMessageLable(headerLines);
    String[] messageLines = {
        "This key generator does not require any",
        "configuration data. Please click Finish to proceed."};
    message = MessageBuilder.makeMessageLable(messageLines);
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Only sizes the page and styles the labels; nothing is added here, so the page stays empty
   * until refreshProp first runs.
   */
  private void jbInit() throws Exception {
    setLayout(xYLayout1);
    setMinimumSize(new Dimension(420, 314));
    setPreferredSize(new Dimension(420, 314));
    xYLayout1.setWidth(420);
    xYLayout1.setHeight(314);
    tableLabel.setFont(new Font("Dialog", 0, 12));
    tableLabel.setForeground(Color.black);
    tableLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    tableLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
    tableLabel.setText("Table");
    nameFieldLabel.setFont(new Font("Dialog", 0, 12));
    nameFieldLabel.setForeground(Color.black);
    nameFieldLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    nameFieldLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
    nameFieldLabel.setText("Name field");
    valueFieldLabel.setFont(new Font("Dialog", 0, 12));
    valueFieldLabel.setForeground(Color.black);
    valueFieldLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    valueFieldLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
    valueFieldLabel.setText("Value field");
    idNameLabel.setFont(new Font("Dialog", 0, 12));
    idNameLabel.setForeground(Color.black);
    idNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    idNameLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
    idNameLabel.setText("ID name");
    sequenceLabel.setFont(new Font("Dialog", 0, 12));
    sequenceLabel.setForeground(Color.black);
    sequenceLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    sequenceLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
    sequenceLabel.setText("Sequence");
  }

  /**
   * Compares the fully qualified class name. removeAll runs first in every branch so components
   * from the previous type disappear. The shared field moves from y 131 (Oracle) to y 101 (IDKey),
   * and each label sits 5 pixels below its field.
   */
  public void refreshProp(String kgClass) {
    keyGenClass = kgClass;
    if (kgClass.equals(OracleKeyGenerator.class.getName())) {
      Debug.trace("Preparing Oracle properties");
      removeAll();
      add(header, new XYConstraints(90, 23, 420, 54));
      add(sequenceLabel, new XYConstraints(94, 136, 80, 22));
      add(tableOrSequenceTextField, new XYConstraints(189, 131, 188, -1));
    }
    else if (kgClass.equals(IDKey.class.getName())) {
      Debug.trace("Preparing ID Key properties");
      removeAll();
      add(header, new XYConstraints(90, 23, 420, 54));
      add(tableLabel, new XYConstraints(94, 106, 80, 22));
      add(nameFieldLabel, new XYConstraints(94, 136, 80, 22));
      add(valueFieldLabel, new XYConstraints(94, 196, 80, 22));
      add(idNameLabel, new XYConstraints(94, 166, 80, 22));
      add(tableOrSequenceTextField, new XYConstraints(189, 101, 188, -1));
      add(nameFieldTextField, new XYConstraints(189, 131, 188, -1));
      add(idNameTextField, new XYConstraints(189, 161, 188, -1));
      add(valueFieldTextField, new XYConstraints(189, 191, 188, -1));
    }
    else {
      Debug.trace("No properties required for key generator " + kgClass);
      removeAll();
      add(message, new XYConstraints(90, 130, 420, 54));
    }
  }

  /**
   * Copies the fields into the spec under fixed keys: "sequence" for the Oracle generator, and
   * "table", "namefield", "valuefield" and "idname" for IDKey. Values are taken exactly as typed,
   * empty strings included. Any other class gets a spec with no properties set.
   */
  public KeyGenSpec genSpec() {
    KeyGenSpec spec = new KeyGenSpec(keyGenClass);
    if (keyGenClass.equals(OracleKeyGenerator.class.getName())) {
      Properties props = spec.getProperties();
      props.setProperty("sequence", tableOrSequenceTextField.getText());
    }
    else if (keyGenClass.equals(IDKey.class.getName())) {
      Properties props = spec.getProperties();
      props.setProperty("table", tableOrSequenceTextField.getText());
      props.setProperty("namefield", nameFieldTextField.getText());
      props.setProperty("valuefield", valueFieldTextField.getText());
      props.setProperty("idname", idNameTextField.getText());
    }
    // anything else has no properties
    Debug.trace("Returning key generator spec for class " + keyGenClass);
    return spec;
  }

  public String getParentTitle() {
    return parentTitle;
  }

  public void setParentTitle(String s) {
    parentTitle = s;
  }

  /**
   * The casts assume that the pages named "tablesScreen" exist in the parent dialog with these
   * types, and that a table is selected there.
   */
  public void commit() throws Exception {
    TablesScreen tablesScreen = (TablesScreen) this.parentDlg.
        getScreenByName("tablesScreen");
    tablesScreen.getSelectedTableSpec().getKeySpec().setKeygenSpec(this.
        genSpec());
  }

  public void doNext() {
  }

  public JPanel getPanel() {
    return null;
  }

  /**
   * Runs each time the page appears, so the layout follows any change made on the generator-type
   * page.
   */
  public void onShowPage() {
    KeyGeneratorScreen ks = (KeyGeneratorScreen) this.parentDlg.getScreenByName(
        "keygentype");
    this.refreshProp(ks.getKeyGeneratorType());
  }

  public void onPageCreate(WizardDialog parentDlg) {
    this.parentDlg = parentDlg;
  }

  public String getPageName() {
    return PAGE_NAME;
  }
}
