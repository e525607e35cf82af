package com.zallevia.sqlmapper;

import com.renvinia.xml.DocElement;
import com.renvinia.xml.XMLDocument;
import com.zallevia.debug.Debug;

import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.w3c.dom.Document;

/**
 * Reads, writes and deletes the rows a mapping (as SchemaUtil.generateMapping makes it) maps to
 * XML. A read gives a document whose root is the mapping's docroot; each row is an element named by
 * the table alias (else its name), inside the table's collection element when it has one, holding
 * its selected columns (attributes, or child elements in mapping order; a null as "") and then its
 * child tables. A merged read gives each row element the attribute key: the row's key values
 * URL-encoded, then a hash of its column values, separated by commas. A merge write takes a row
 * whose values changed both in the XML and in the database since that read as a conflict.
 */
public class JSQLMapper {
	public static final int MODE_SPARSE_WRITE = 0;
	public static final int MODE_FULL_WRITE = 1;
	private static final int MODE_MERGE_WRITE = 2;
	private static final List<Col> NONE = new ArrayList<Col>();

	private String docroot;
	private Tab root;

	public JSQLMapper(Document mapping) {
		DocElement m = DocElement.getDocRoot(mapping);
		docroot = m.getAttribute("docroot");
		root = new Tab(m.getChild("Table"), null);
	}

	public JSQLMapper(InputStream mapping) throws Exception {
		this(new XMLDocument(mapping).getDOMDocument());
	}

	public byte[] read(Connection conn, QueryExtension qe) throws Exception {
		return read(conn, qe, false);
	}

	public byte[] mergeRead(Connection conn, QueryExtension qe) throws Exception {
		return read(conn, qe, true);
	}

	/** Writes the document by the mode's rules; with commit, as one transaction. */
	public void write(InputStream in, Connection conn, int mode, boolean commit) throws Exception {
		write(in, conn, mode, commit, new ArrayList<String>());
	}

	/** Writes what changed since the merged read the document came from; returns the paths of the conflicts. */
	public Collection mergeWrite(InputStream in, Connection conn) throws Exception {
		List<String> conflicts = new ArrayList<String>();
		write(in, conn, MODE_MERGE_WRITE, false, conflicts);
		return conflicts;
	}

	/** Deletes the root rows the where clause selects and all their child rows; with commit, as one transaction. */
	public void delete(Connection conn, String whereClause, boolean commit) throws Exception {
		boolean auto = begin(conn, commit);
		try {
			for (Map<String, String> r : rootRows(conn, whereClause))
				deleteRow(conn, root, r);
			end(conn, commit, auto, true);
		} catch (Exception e) {
			end(conn, commit, auto, false);
			throw e;
		}
	}

	private byte[] read(Connection conn, QueryExtension qe, boolean merged) throws Exception {
		XMLDocument doc = new XMLDocument(docroot);
		readRows(conn, root, rootRows(conn, qe.getWhereClause()), doc.getRoot(), merged);
		return doc.toBytes();
	}

	private void write(InputStream in, Connection conn, int mode, boolean commit, List<String> conflicts) throws Exception {
		DocElement doc = new XMLDocument(in).getRoot();
		boolean auto = begin(conn, commit);
		try {
			writeRows(conn, root, doc, new TreeMap<String, String>(), mode, "/" + doc.getName(), conflicts);
			end(conn, commit, auto, true);
		} catch (Exception e) {
			end(conn, commit, auto, false);
			throw e;
		}
	}

	private static boolean begin(Connection conn, boolean commit) throws SQLException {
		boolean auto = conn.getAutoCommit();
		if (commit)
			conn.setAutoCommit(false);
		return auto;
	}

	private static void end(Connection conn, boolean commit, boolean auto, boolean ok) throws SQLException {
		if (!commit)
			return;
		if (ok)
			conn.commit();
		else
			conn.rollback();
		conn.setAutoCommit(auto);
	}

	private List<Map<String, String>> rootRows(Connection conn, String whereClause) throws SQLException {
		return query(conn, where("SELECT * FROM " + root.name, whereClause, root.ext), NONE, null);
	}

	private static void readRows(Connection conn, Tab t, List<Map<String, String>> rows, DocElement parent, boolean merged) throws Exception {
		if (has(t.coll))
			parent = parent.addChild(t.coll);
		for (Map<String, String> r : rows) {
			DocElement e = parent.addChild(t.elem);
			if (merged) {
				StringBuilder key = new StringBuilder();
				for (Col k : t.keys)
					key.append(URLEncoder.encode(text(r.get(k.name)), "UTF-8")).append(',');
				e.setAttribute("key", key.append(hash(t, r)).toString());
			}
			for (Col c : t.cols)
				if (c.attr)
					e.setAttribute(c.xml, text(r.get(c.name)));
				else
					e.addChildWithText(c.xml, text(r.get(c.name)));
			for (Tab k : t.kids)
				readRows(conn, k, children(conn, t, k, r), e, merged);
		}
	}

	/** Writes the rows of t found under parent and returns them, keys included. */
	private static List<Map<String, String>> writeRows(Connection conn, Tab t, DocElement parent, Map<String, String> links,
			int mode, String path, List<String> conflicts) throws Exception {
		List<Map<String, String>> written = new ArrayList<Map<String, String>>();
		if (has(t.coll)) {
			parent = parent.getChild(t.coll);
			path += "/" + t.coll;
		}
		DocElement[] rows = parent == null ? new DocElement[0] : parent.getChildren(t.elem);
		for (int i = 0; i < rows.length; i++)
			written.add(writeRow(conn, t, rows[i], links, mode, path + "/" + t.elem + "[" + (i + 1) + "]", conflicts));
		return written;
	}

	private static Map<String, String> writeRow(Connection conn, Tab t, DocElement e, Map<String, String> links, int mode,
			String path, List<String> conflicts) throws Exception {
		Map<String, String> row = row();
		row.putAll(links);
		// Absent data is left alone in a sparse write and made null otherwise; "" is an explicit null.
		for (Col c : t.cols) {
			String v = c.attr ? e.getAttribute(c.xml) : e.getChildText(c.xml, null);
			if (v != null || mode != MODE_SPARSE_WRITE)
				row.put(c.name, v == null || v.length() == 0 ? null : v);
		}
		String[] key = e.hasAttribute("key") ? e.getAttribute("key").split(",", -1) : null;
		for (int i = 0; key != null && i < t.keys.size(); i++)
			if (row.get(t.keys.get(i).name) == null)
				row.put(t.keys.get(i).name, URLDecoder.decode(key[i], "UTF-8"));
		// The parent holds a forward link: the child row is written first and its key referred to.
		for (Tab k : t.kids)
			if (k.forward) {
				List<Map<String, String>> w = writeRows(conn, k, e, row(), mode, path, conflicts);
				for (int i = 0; i < k.link.size() && (w.size() > 0 || mode != MODE_SPARSE_WRITE); i++)
					row.put(k.link.get(i).name, w.size() > 0 ? w.get(0).get(k.keys.get(i).name) : null);
			}
		boolean complete = t.keys.size() > 0;
		for (Col k : t.keys)
			complete &= row.get(k.name) != null;
		Map<String, String> db = null;
		if (complete) {
			List<Map<String, String>> found = query(conn, "SELECT * FROM " + t.name + " WHERE " + eq(t.keys), t.keys, row);
			db = found.isEmpty() ? null : found.get(0);
		}
		boolean write = true;
		if (mode == MODE_MERGE_WRITE && key != null) {
			String h = key[key.length - 1];
			if (hash(t, row).equals(h))
				write = false;
			else if (db == null || !hash(t, db).equals(h)) {
				conflicts.add(path);
				write = false;
			}
		}
		if (write && db != null)
			update(conn, t, row);
		else if (write)
			insert(conn, t, row);
		// The child holds a reverse link to this row's key; a full write deletes the children not written.
		for (Tab k : t.kids)
			if (!k.forward) {
				Map<String, String> l = row();
				for (int i = 0; i < k.link.size(); i++)
					l.put(k.link.get(i).name, row.get(t.keys.get(i).name));
				List<Map<String, String>> w = writeRows(conn, k, e, l, mode, path, conflicts);
				if (mode != MODE_SPARSE_WRITE)
					for (Map<String, String> old : children(conn, t, k, row))
						if (!contains(k, w, old))
							deleteRow(conn, k, old);
			}
		return row;
	}

	private static void update(Connection conn, Tab t, Map<String, String> row) throws SQLException {
		List<Col> set = new ArrayList<Col>();
		String sql = "";
		for (Col c : t.all)
			if (row.containsKey(c.name) && !t.keys.contains(c)) {
				set.add(c);
				sql += (sql.length() == 0 ? "" : ", ") + c.name + " = ?";
			}
		if (set.size() > 0)
			exec(conn, "UPDATE " + t.name + " SET " + sql + " WHERE " + eq(t.keys), set, t.keys, row);
	}

	/** Inserts the row; a key field it lacks comes from the table's key generator. */
	private static void insert(Connection conn, Tab t, Map<String, String> row) throws Exception {
		Col gen = null;
		for (Col k : t.keys)
			if (gen == null && row.get(k.name) == null)
				gen = k;
		KeyGenerator kg = null;
		if (gen != null) {
			kg = (KeyGenerator) Class.forName(t.kgClass).getDeclaredConstructor().newInstance();
			kg.setProperties(t.kgProps);
			Object v = kg.generateKey(conn);
			if (v != null)
				row.put(gen.name, v.toString());
		}
		List<Col> cols = new ArrayList<Col>();
		String names = "", marks = "";
		for (Col c : t.all)
			if (row.containsKey(c.name) && !(t.keys.contains(c) && row.get(c.name) == null)) {
				cols.add(c);
				names += (names.length() == 0 ? "" : ", ") + c.name;
				marks += (marks.length() == 0 ? "" : ", ") + "?";
			}
		String sql = "INSERT INTO " + t.name + " (" + names + ") VALUES (" + marks + ")";
		Debug.trace(sql);
		PreparedStatement ps = kg == null ? conn.prepareStatement(sql) : kg.prepareInsert(conn, sql);
		try {
			bind(ps, 1, cols, row);
			ps.executeUpdate();
			if (gen != null && row.get(gen.name) == null) {
				Object v = kg.insertedKey(conn, ps);
				if (v != null)
					row.put(gen.name, v.toString());
			}
		} finally {
			ps.close();
		}
	}

	/** Deletes the row and its child rows: those linking to it before it, those it links to after it. */
	private static void deleteRow(Connection conn, Tab t, Map<String, String> r) throws SQLException {
		for (Tab k : t.kids)
			if (!k.forward)
				for (Map<String, String> c : children(conn, t, k, r))
					deleteRow(conn, k, c);
		exec(conn, "DELETE FROM " + t.name + " WHERE " + eq(t.keys), t.keys, NONE, r);
		for (Tab k : t.kids)
			if (k.forward)
				for (Map<String, String> c : children(conn, t, k, r))
					deleteRow(conn, k, c);
	}

	/** The rows of child table k that row r of t links to, or that link to it. */
	private static List<Map<String, String>> children(Connection conn, Tab t, Tab k, Map<String, String> r) throws SQLException {
		List<Col> by = k.forward ? k.keys : k.link, from = k.forward ? k.link : t.keys;
		Map<String, String> vals = row();
		for (int i = 0; i < by.size(); i++)
			vals.put(by.get(i).name, r.get(from.get(i).name));
		return query(conn, where("SELECT * FROM " + k.name, eq(by), k.ext), by, vals);
	}

	private static boolean contains(Tab t, List<Map<String, String>> rows, Map<String, String> r) {
		for (Map<String, String> w : rows) {
			boolean same = t.keys.size() > 0;
			for (Col k : t.keys)
				same &= r.get(k.name) != null && r.get(k.name).equals(w.get(k.name));
			if (same)
				return true;
		}
		return false;
	}

	private static String hash(Tab t, Map<String, String> r) {
		StringBuilder s = new StringBuilder();
		for (Col c : t.cols)
			s.append(text(r.get(c.name))).append('\0');
		return Integer.toHexString(s.toString().hashCode());
	}

	/** sql with the conditions that are not empty, each as typed with or without WHERE. */
	private static String where(String sql, String... conds) {
		List<String> l = new ArrayList<String>();
		for (String c : conds)
			if (c != null && c.trim().length() > 0)
				l.add(c.trim().replaceFirst("(?is)^where\\b", "").trim());
		for (int i = 0; i < l.size(); i++)
			sql += (i == 0 ? " WHERE " : " AND ") + (l.size() > 1 ? "(" + l.get(i) + ")" : l.get(i));
		return sql;
	}

	/** "a = ? AND b = ?"; with no columns a condition no row meets. */
	private static String eq(List<Col> cols) {
		String s = "";
		for (Col c : cols)
			s += (s.length() == 0 ? "" : " AND ") + c.name + " = ?";
		return s.length() == 0 ? "1 = 0" : s;
	}

	private static List<Map<String, String>> query(Connection conn, String sql, List<Col> cols, Map<String, String> vals) throws SQLException {
		Debug.trace(sql);
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			bind(ps, 1, cols, vals);
			ResultSet rs = ps.executeQuery();
			ResultSetMetaData md = rs.getMetaData();
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			while (rs.next()) {
				Map<String, String> r = row();
				for (int i = 1; i <= md.getColumnCount(); i++)
					r.put(md.getColumnLabel(i), rs.getString(i));
				rows.add(r);
			}
			return rows;
		} finally {
			ps.close();
		}
	}

	private static void exec(Connection conn, String sql, List<Col> a, List<Col> b, Map<String, String> vals) throws SQLException {
		Debug.trace(sql);
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			bind(ps, bind(ps, 1, a, vals), b, vals);
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	private static int bind(PreparedStatement ps, int i, List<Col> cols, Map<String, String> vals) throws SQLException {
		for (Col c : cols) {
			String v = vals.get(c.name);
			if (v == null)
				ps.setNull(i++, c.type);
			else
				ps.setObject(i++, v, c.type);
		}
		return i;
	}

	private static Map<String, String> row() {
		return new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	}

	private static boolean has(String s) {
		return s != null && s.length() > 0;
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	/** A mapped field: column name, XML name, attribute or element, java.sql.Types code. */
	private static class Col {
		String name, xml;
		boolean attr;
		int type = Types.VARCHAR;

		Col(DocElement f) {
			name = f.getAttribute("name");
			xml = has(f.getAttribute("alias")) ? f.getAttribute("alias") : name;
			attr = "attribute".equals(f.getAttribute("type"));
			try {
				type = Integer.parseInt(f.getAttribute("datatype"));
			} catch (NumberFormatException e) {
			}
		}
	}

	/** A mapped table; all holds every column a write sets: key, selected and link fields. */
	private static class Tab {
		String name, elem, coll, ext, kgClass;
		Properties kgProps = new Properties();
		boolean forward;
		List<Col> keys = new ArrayList<Col>(), link = new ArrayList<Col>(), cols = new ArrayList<Col>(), all = new ArrayList<Col>();
		List<Tab> kids = new ArrayList<Tab>();

		Tab(DocElement t, Tab parent) {
			name = t.getAttribute("name");
			elem = has(t.getAttribute("alias")) ? t.getAttribute("alias") : name;
			coll = t.getAttribute("collection");
			ext = t.getAttribute("queryExtension");
			DocElement kg = t.getChild("Key").getChild("KeyGenerator");
			kgClass = kg.getAttribute("className");
			if (kg.getChild("Properties") != null)
				for (DocElement p : kg.getChild("Properties").getChildren("Property"))
					if (p.getAttribute("value") != null)
						kgProps.setProperty(p.getAttribute("name"), p.getAttribute("value"));
			for (DocElement f : t.getChild("Key").getChild("Fields").getChildren("Field"))
				add(keys, new Col(f));
			all.addAll(keys);
			DocElement l = t.getChild("Link");
			if (l != null) {
				forward = "forward".equals(l.getAttribute("type"));
				for (DocElement f : l.getChildren("Field"))
					add(link, new Col(f));
				for (Col c : link)
					add(forward ? parent.all : all, c);
			}
			for (DocElement c : t.getChildren())
				if (c.getName().equals("Field"))
					add(cols, new Col(c));
				else if (c.getName().equals("Table"))
					kids.add(new Tab(c, this));
			for (Col c : cols)
				add(all, c);
		}

		private static void add(List<Col> l, Col c) {
			for (Col x : l)
				if (x.name.equalsIgnoreCase(c.name))
					return;
			l.add(c);
		}
	}
}
