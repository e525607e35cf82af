/*
 * A Swing panel that collects JDBC connection details (URL, driver class, a classpath list,
 * username and password) and checks, as the user edits them, whether the driver class can be
 * loaded from that classpath. getClassPathUrls parses the classpath text into URLs. Whenever the
 * classpath changes, through focus loss, the Add button or setClassName, the current loader is
 * closed and a new one is built from those URLs. ensureInClasspath then tries to load the driver
 * class and updates the status label. makeDbDriver packs the fields into a DbDriverTemplate and
 * asks it for a driver instance. The loader field is the state these methods share.
 */
package com.zallevia.sqlmapper.guiscreens;

import com.zallevia.debug.Debug;
import com.zallevia.sqlmapper.config.DbDriver;
import com.zallevia.sqlmapper.config.DbDriverTemplate;
import com.zallevia.sqlmapper.config.DriverTemplates;
import com.zallevia.sqlmapper.config.PersistentUserPrefs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/** GUI panel for getting login information: URL, driver class name, classpath, username and password.
 */
public class DBLoginScreen extends JPanel {
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel userLabel = new JLabel();
	JLabel passLabel = new JLabel();
	public JTextField userTextField = new JTextField();
	public JPasswordField passField = new JPasswordField();
	JLabel driverLabel = new JLabel();
	JTextField driverTextField = new JTextField();
	JLabel urlLabel = new JLabel();
	JTextField urlTextField = new JTextField();
	JLabel cpListLabel = new JLabel();
	JTextField cpTextField = new JTextField();
	JButton cpAddButton = new JButton();
	/**
	 * Created lazily by the Add button and then reused, so it keeps its folder and settings
	 * between clicks.
	 */
	JFileChooser chooser;
	/**
	 * Starts as the system class loader, so until the classpath is first edited or set, the driver
	 * check searches the application's own classpath; closeLoader leaves this one open because it
	 * is not an EZClassLoader.
	 */
	ClassLoader loader = ClassLoader.getSystemClassLoader();
	JLabel cpStatusLabel = new JLabel();
	/**
	 * Any exception from jbInit is printed and swallowed, which can leave a partly built panel
	 * rather than failing construction.
	 */
	public DBLoginScreen() {
		try {
			jbInit();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
    }
	
	/**
	 * Sets up texts, sizes and listeners, then lays out a grid. Column 0 holds the labels and
	 * column 1 the fields, with the Add button in column 2. The rows run URL 1, driver 2,
	 * classpath 3, status 4, user 5 and password 6, and row 0 stays empty. The 20-pixel bottom
	 * insets on the driver and status rows separate the three groups.
	 */
	void jbInit() throws Exception {
		userLabel.setText("Username");
		setLayout(gridBagLayout1);
		passLabel.setText("Password");
		userTextField.setPreferredSize(new Dimension(150, 16));
		passField.setPreferredSize(new Dimension(150, 16));
		driverLabel.setText("Driver");
		driverTextField.setPreferredSize(new Dimension(150, 16));
		// Pressing Enter and leaving the driver field both re-run only the class check; editing
		// the driver name never rebuilds the loader.
		driverTextField.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				driverTextField_actionPerformed(e);
			}
		});
		driverTextField.addFocusListener(new java.awt.event.FocusAdapter() {

			public void focusLost(FocusEvent e) {
				driverTextField_focusLost(e);
			}
		});
		urlLabel.setText("URL");
		urlTextField.setPreferredSize(new Dimension(150, 16));
		cpListLabel.setText("ClassPath");
		cpAddButton.setText("Add...");
		cpAddButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent ae) {
				cpAddButton_actionPerformed(ae);
			}
		});
		// Leaving the classpath field normalises its text and rebuilds the loader.
		cpTextField.addFocusListener(new java.awt.event.FocusAdapter() {

			public void focusLost(FocusEvent fe) {
				cpTextField_focusLost(fe);
			}
		});
		cpStatusLabel.setFont(new Font("Dialog", 1, 10));
		cpStatusLabel.setText("()");
		cpTextField.setPreferredSize(new Dimension(150, 16));
		add(urlLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 5, 5));
		add(urlTextField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 3, 5));
		add(driverLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 20, 0), 5, 5));
		add(driverTextField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 20, 0), 3, 5));
		add(cpListLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		add(cpTextField, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 3, 5));
		add(cpAddButton, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		add(cpStatusLabel, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 20, 0), 0, 0));
		add(userLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 5, 5));
		add(userTextField, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 3, 5));
		add(passLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 5, 5));
		add(passField, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 3, 5));
	}
	
	/**
	 * Rewrites the field in canonical form: each token becomes a URL and the URLs are joined with
	 * commas. For example, "lib/a.jar; classes" becomes
	 * "jar:file:/.../lib/a.jar!/,file:/.../classes/". Each rewritten token parses as a URL on the
	 * next pass, so a second focus loss leaves the text unchanged. The old loader is closed before
	 * the new one replaces it.
	 */
	void cpTextField_focusLost(FocusEvent fe) {
		ArrayList urls = getClassPathUrls();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < urls.size(); i++) {
			if (i > 0) sb.append(',');
			sb.append(urls.get(i));
		}
		cpTextField.setText(sb.toString());
		Debug.trace("setting classpath text to " + sb);
		closeLoader();
		loader = makeLoader();
		ensureInClasspath();
	}
	
	/** this method gets called from an event handler whenever the classpath or classname textfields are changed. 
	*  it ensures that the classname exists and is in the classpath provided.
	*/
	private void ensureInClasspath() {
		// Only ClassNotFoundException is caught here. Any other error thrown while loading the
		// class propagates to the event handler that called this.
		try {
			loader.loadClass(driverTextField.getText());
			// Resetting to the panel's own foreground undoes the red set by an earlier failed
			// check.
			cpStatusLabel.setForeground(getForeground());
			cpStatusLabel.setText("(found in classpath)");
		}
		catch (ClassNotFoundException cnf) {
			cpStatusLabel.setForeground(Color.RED);
			cpStatusLabel.setText("(not in classpath)");
		}
	}
	
	/** returns the classpath from the textbox as a list of URLs */
	private ArrayList getClassPathUrls() {
		StringTokenizer st = new StringTokenizer(cpTextField.getText(), ",;");
		ArrayList urls = new ArrayList();
		while (st.hasMoreTokens()) {
			String s = st.nextToken();
			if (s == null) continue;
			s = s.trim();
			if (s.length() == 0) continue;
			URL u = null;
			try {
				u = new URL(s);
			}
			catch (MalformedURLException mue) {
				// maybe its a file
				try {
					File f = new File(s);
					if (f.isDirectory()) u = f.toURL();
					else {
						// Any non-directory path, including one that does not exist, is wrapped as
						// a jar URL without being checked.
						u = new URL("jar:" + f.toURL() + "!/");
					}
				}
				catch (MalformedURLException mue2) {
					mue2.printStackTrace();
					continue;
				}
			}
			urls.add(u);
		}
		return urls;
	}
	
	/**
	 * Each selected file or folder is appended to the existing text as a URL, comma-separated.
	 * Folders become file URLs and other files become jar URLs, and a selection whose URL cannot
	 * be formed is printed and skipped. After that the loader is rebuilt and the driver is checked
	 * again.
	 */
	void cpAddButton_actionPerformed(ActionEvent e) {
		PersistentUserPrefs userPrefs = PersistentUserPrefs.getInstance();
		// The chooser is created once and reused, opening first in the folder stored under
		// preference CONNECTIONS_LAST_CLASSPATH_DIR.
		if (chooser == null) {
			chooser = new JFileChooser(userPrefs.getProperty(PersistentUserPrefs.CONNECTIONS_LAST_CLASSPATH_DIR));
			chooser.setMultiSelectionEnabled(true);
			chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		}
		int choice = chooser.showDialog(this, "Add to Classpath");
		if (choice == JFileChooser.APPROVE_OPTION) {
			String cp = cpTextField.getText();
			File[] fs = chooser.getSelectedFiles();
			for (int i = 0; i < fs.length; i++) {
				try {
					// determine if it is a jar file or a directory
					URL u = null;
					if (fs[i].isDirectory()) {
						u = fs[i].toURL();
					}
					else u = new URL("jar:" + fs[i].toURL() + "!/");
					
					if (cp.length() >  0) cp = cp + ",";
					cp = cp + u.toExternalForm();
				}
				catch (MalformedURLException mue) {
					mue.printStackTrace();
				}
			}
			cpTextField.setText(cp);
			getClassPathUrls();
			closeLoader();
			loader = makeLoader();
			ensureInClasspath();
			// save the dir so the file chooser always opens in the last used dir
			try {
				File f = chooser.getSelectedFile();
				// A selected folder is stored as it is, while for a file its parent folder is
				// stored.
				if (!f.isDirectory()) f = f.getParentFile();
				userPrefs.setProperty(PersistentUserPrefs.CONNECTIONS_LAST_CLASSPATH_DIR, f.getAbsolutePath());
				userPrefs.save();
			}
			catch (Exception ex) {
				Debug.trace("failed to save last dir ", ex);
			}
		}
	}
	
	/**
	 * Shows the panel alone in a 500 by 400 dialog so it can be tried without the rest of the
	 * application.
	 */
	public static void main(String[] arr) throws Exception {
		JDialog d = new JDialog();
		d.setSize(500, 400);
		d.getContentPane().add(new DBLoginScreen());
		d.show();
	}
	
	void driverTextField_focusLost(FocusEvent e) {
		ensureInClasspath();
	}	
	
	void driverTextField_actionPerformed(ActionEvent e) {
		ensureInClasspath();
	}
	
	/**
	 * Re-runs the driver check on every layout validation, so the status reflects the current
	 * loader whenever the panel is laid out again.
	 */
	public void validate() {
		ensureInClasspath();
		super.validate();
	}
	
	/**
	 * Closes the loader this screen made before it is replaced, so its opened jar files are released.
	 */
	private void closeLoader() {
		try {
			if (loader instanceof DbDriverTemplate.EZClassLoader) ((DbDriverTemplate.EZClassLoader) loader).close();
		}
		catch (IOException ioe) {
			Debug.trace("failed to close the class loader ", ioe);
		}
	}
	
	/**
	 * Builds a fresh loader from the current classpath text on every call. This panel closes it
	 * later only if it has been stored in the loader field.
	 */
	public URLClassLoader makeLoader() {
		ArrayList urls = getClassPathUrls();
		return new DbDriverTemplate.EZClassLoader(urls);
	}
	
	/**
	 * Reads the classpath from the text field directly instead of using the loader field, and
	 * always names the template "unnamed". The password chars are copied into a String for the
	 * "password" property.
	 */
	public DbDriver makeDbDriver() {
		DbDriverTemplate dt = new DbDriverTemplate("unnamed", driverTextField.getText(), urlTextField.getText());
		dt.classpath = getClassPathUrls();
		Properties props = new Properties();
		props.setProperty("user", userTextField.getText());
		props.setProperty("password", new String(passField.getPassword()));
		return dt.getDriverInstance(props);
	}
	
	/** fill in the classname and set the classpath field */
	public void setClassName(String cn) {
		driverTextField.setText(cn);
		// find in templates
		try {
			DriverTemplates templates = DriverTemplates.getInstance();
			DbDriverTemplate t = templates.getDriverForClass(cn);
			if (t!= null) {
				ArrayList templateClasspath = t.classpath;
				String cp = "";
				for (int j=0; j<templateClasspath.size(); j++) {
					// Entries are joined using their toString form, so the text shows however the
					// template's classpath objects print.
					cp = cp + (cp.length()>0? "," : "") + templateClasspath.get(j).toString();
				}
				closeLoader();
				loader = new DbDriverTemplate.EZClassLoader(templateClasspath);
				cpTextField.setText(cp);
			}
			else Debug.trace("no driver template for class " + cn + " (or the driver templates failed to load), so the classpath is not filled in");
		} catch (Exception e) {
			Debug.trace("failed to take the classpath from the driver template ", e);
		}
		ensureInClasspath();
	}
	
	/** fill in the URL */
	public void setURL(String u) {
		urlTextField.setText(u);
	}
}
