/*
 * Lets the user pick a key generator class in an editable combo box and fill in that generator's
 * properties. Each selection change rebuilds the property form through redrawPropertyPanel. The
 * NOP entry shows no fields. The IDKey entry shows four labelled text fields in a grid. Any other
 * value, including the Custom Generator entry or a typed class name, shows one config text area.
 * getKeyGenSpec reads the current selection and whichever form is on screen into a new KeyGenSpec.
 * It relies on redrawPropertyPanel having built the matching fields, which the constructor
 * ensures.
 */
package com.zallevia.sqlmapper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Key Generator Panel    
 * 
 *         <p>
 *         Panel for setting Key Generator class and Key Generator
 *         configuration.
 */
public class KeyGenPanel extends JPanel implements ItemListener {

   /**
    * These names are both combo items and the keys that redrawPropertyPanel and getKeyGenSpec
    * branch on.
    */
   private static String NOP_KEY_GENERATOR = "com.zallevia.sqlmapper.NOPKeyGenerator";
   private static String ID_KEY_GENERATOR = "com.zallevia.sqlmapper.IDKey";
   /**
    * Not a class name; if chosen unedited, this label itself becomes the spec's implClass.
    */
   private static String CUSTOM_KEY_GENERATOR = "Custom Generator";
   private javax.swing.JPanel propertyPanel;
   private javax.swing.JScrollPane propScrollPanel;
   /**
    * Revalidated after each rebuild so the enclosing dialog lays out the new form.
    */
   private java.awt.Component parent;

   public KeyGenPanel(java.awt.Component parent) {
      this.parent = parent;

      setLayout(new java.awt.BorderLayout());

      JPanel classPanel = new JPanel();
      classPanel.setLayout(new java.awt.BorderLayout());
      classPanel.add(
         new javax.swing.JLabel("Specify key generator implementation"),
         BorderLayout.NORTH);

      cboKeyGenClasses = new javax.swing.JComboBox();
      cboKeyGenClasses.addItem(NOP_KEY_GENERATOR);
      cboKeyGenClasses.addItem(ID_KEY_GENERATOR);
      cboKeyGenClasses.addItem(CUSTOM_KEY_GENERATOR);
      // Editable so any class name can be typed; a name equal to neither constant gets the config
      // form.
      cboKeyGenClasses.setEditable(true);
      // Set before the listener is added, so no event fires; the constructor draws the first form
      // explicitly below.
      cboKeyGenClasses.getModel().setSelectedItem(NOP_KEY_GENERATOR);
      cboKeyGenClasses.addItemListener(this);
      classPanel.add(cboKeyGenClasses, BorderLayout.CENTER);

      add(classPanel, BorderLayout.NORTH);

      propertyPanel = new javax.swing.JPanel();
      propScrollPanel = new javax.swing.JScrollPane(propertyPanel);

      propertyPanel.setMinimumSize(
         new Dimension(parent.getWidth(), 20));
      redrawPropertyPanel();

      add(propScrollPanel, BorderLayout.CENTER);
   }

   /**
    * A combo change fires a deselect and a select event, so the form is rebuilt twice; the second
    * rebuild matches the new selection.
    */
   public void itemStateChanged(ItemEvent e) {
      if (e.getSource() == cboKeyGenClasses) {
         redrawPropertyPanel();
         validate();
         parent.validate();
      }
   }

   public void redrawPropertyPanel() {

      // Every rebuild discards the old components and creates new fields, so text typed before a
      // selection change is lost.
      propertyPanel.removeAll();
      String impl = (String) (cboKeyGenClasses.getSelectedItem());

      if (NOP_KEY_GENERATOR.equals(impl)) {
         // Do nothing - just show key gen implementation class name
      } else if (ID_KEY_GENERATOR.equals(impl)) {
         // show IdKey specific properties
         propertyPanel.setLayout(new GridBagLayout());

         // Arguments are weightx 0, weighty 100, column 0, row 0, one cell; labels take column 0
         // and fields column 1 in rows 0 to 3.
         GridBagConstraints gbc =
            newGridBagConstraints(0, 100, 0, 0, 1, 1);
         gbc.fill = GridBagConstraints.NONE;
         gbc.anchor = GridBagConstraints.WEST;
         JLabel label = new JLabel("table");
         label.setPreferredSize(new Dimension(50, 20));
         propertyPanel.add(label, gbc);

         gbc = newGridBagConstraints(0, 100, 1, 0, 1, 1);
         // Fields fill their cell horizontally, while labels keep their preferred size anchored to
         // the left.
         gbc.fill = GridBagConstraints.HORIZONTAL;
         tableTextField = new JTextField();
         tableTextField.setMinimumSize(new Dimension(100, 20));
         propertyPanel.add(tableTextField, gbc);

         gbc = newGridBagConstraints(0, 100, 0, 1, 1, 1);
         gbc.fill = GridBagConstraints.NONE;
         gbc.anchor = GridBagConstraints.WEST;
         label = new JLabel("namefield");
         label.setPreferredSize(new Dimension(100, 20));
         propertyPanel.add(label, gbc);

         gbc = newGridBagConstraints(0, 100, 1, 1, 1, 1);
         gbc.fill = GridBagConstraints.HORIZONTAL;
         namefieldTextField = new JTextField(20);
         namefieldTextField.setMinimumSize(new Dimension(100, 20));
         propertyPanel.add(namefieldTextField, gbc);

         gbc = newGridBagConstraints(0, 100, 0, 2, 1, 1);
         gbc.fill = GridBagConstraints.NONE;
         gbc.anchor = GridBagConstraints.WEST;
         label = new JLabel("valuefield");
         label.setPreferredSize(new Dimension(100, 20));
         propertyPanel.add(label, gbc);

         gbc = newGridBagConstraints(0, 100, 1, 2, 1, 1);
         gbc.fill = GridBagConstraints.HORIZONTAL;
         valuefieldTextField = new JTextField(20);
         valuefieldTextField.setMinimumSize(new Dimension(100, 20));
         propertyPanel.add(valuefieldTextField, gbc);

         gbc = newGridBagConstraints(0, 100, 0, 3, 1, 1);
         gbc.fill = GridBagConstraints.NONE;
         gbc.anchor = GridBagConstraints.WEST;
         label = new JLabel("idname");
         label.setPreferredSize(new Dimension(100, 20));
         propertyPanel.add(label, gbc);

         gbc = newGridBagConstraints(0, 100, 1, 3, 1, 1);
         gbc.fill = GridBagConstraints.HORIZONTAL;
         idnameTextField = new JTextField(20);
         idnameTextField.setMinimumSize(new Dimension(100, 20));
         propertyPanel.add(idnameTextField, gbc);

      } else {
         // Custom class
         propertyPanel.setLayout(new BorderLayout());

         propertyPanel.add(
            new javax.swing.JLabel("config"),
            BorderLayout.NORTH);

         configTextArea = new JTextArea(5, 40);
         propertyPanel.add(
            new javax.swing.JScrollPane(configTextArea),
            BorderLayout.CENTER);
      }

      // Lays out the new components before the panel is shown again.
      propertyPanel.validate();
   }

   /**
    * newGridBagConstraints.
    * 
    * @param weightx int
    * @param weighty int
    * @param x int
    * @param y int
    * @param w int
    * @param h int
    * @return GridBagConstraints
    */
   private GridBagConstraints newGridBagConstraints(
      int weightx,
      int weighty,
      int x,
      int y,
      int w,
      int h) {
      // The int weights widen to double; with weighty 100 on each of the four rows, extra height
      // is shared equally.
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.weightx = weightx;
      gbc.weighty = weighty;
      gbc.gridx = x;
      gbc.gridy = y;
      gbc.gridwidth = w;
      gbc.gridheight = h;
      return gbc;
   }

   public KeyGenSpec getKeyGenSpec() {
      String impl = (String) (cboKeyGenClasses.getSelectedItem());

      // Each call builds a new spec, so the caller gets a snapshot of the form at that moment.
      KeyGenSpec spec = new KeyGenSpec(impl);

      // The spec returns its own Properties object, so the setProperty calls below fill the
      // returned spec.
      Properties properties = spec.getProperties();

      // For the NOP generator the properties stay empty.
      if (NOP_KEY_GENERATOR.equals(impl)) {
         // Do nothing - just show key gen implementation class name
      } else if (ID_KEY_GENERATOR.equals(impl)) {
         // Keys match the label texts: table, namefield, valuefield and idname.
         properties.setProperty("table", tableTextField.getText());
         properties.setProperty(
            "namefield",
            namefieldTextField.getText());
         properties.setProperty(
            "valuefield",
            valuefieldTextField.getText());
         properties.setProperty("idname", idnameTextField.getText());
      } else {
         // Custom class
         properties.setProperty("config", configTextArea.getText());
      }

      return spec;
   }

   // *******************************************************************
   // * IdGen PROPERTIES COMPONENTS
   // *
   // *******************************************************************
   JComboBox cboKeyGenClasses = null;
   /**
    * These fields are set only by the branch of redrawPropertyPanel that built them, and
    * getKeyGenSpec reads the set that matches the current selection.
    */
   private JTextField tableTextField = null;
   private JTextField namefieldTextField = null;
   private JTextField valuefieldTextField = null;
   private JTextField idnameTextField = null;
   private JTextArea configTextArea;
}
