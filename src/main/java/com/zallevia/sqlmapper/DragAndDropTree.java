package com.zallevia.sqlmapper;

import java.awt.Point;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Drag and Drop specified JTree. When:
 * 1) the gesture is recognized, memorize the current selection path,
 * 2) upon dragging, if trigger button is NOT RMB, drag out the node
 * 3) upon dropping, check if both are siblings, if yes, drop it and reorder the columns within the specified TableSpec
 */
public abstract class DragAndDropTree extends JTree implements DropTargetListener, DragSourceListener, DragGestureListener, MouseListener {

  // Two main object used to enable and support drag n drop
  DragSource dragSource = null;
  DropTarget dropTarget = null;

  // Definition of the source and destination path

  TreePath dragPath = null;

  TreePath dropPath = null;

  DefaultMutableTreeNode dragNode = null;

  DefaultMutableTreeNode dropNode = null;

  // Parent's reference is used to activate the table spec of a node
  // when it is double-clicked
  SqlMapperFrame parentFrame = null;

  public DragAndDropTree() {
    super();
  }

  /**
   * Only these constructors register the mouse handling, and double-click handling needs
   * parentFrame.
   */
  public DragAndDropTree(SqlMapperFrame parentFrame) {
    super();
    this.parentFrame = parentFrame;
    this.addMouseListener(this);
  }

  public DragAndDropTree(SqlMapperFrame parentFrame, DefaultTreeModel treeModel) {
    super(treeModel);
    this.parentFrame = parentFrame;
    this.addMouseListener(this);
  }

  /**
   * dragPath and dragNode are recorded here because drop later reads them instead of the
   * transferred data.
   */
  public void dragGestureRecognized(
    DragGestureEvent dge) {
    boolean notRMB = true;

    // Evaluate the trigger event's modifiers for a right mouse click
    int modifiers = dge.getTriggerEvent().getModifiers();
    int rightMouseClick = InputEvent.BUTTON3_MASK;

    if ((modifiers & rightMouseClick) == rightMouseClick) {
      notRMB = false;
    }

    // Capture the path of one to drag (drop later)
    dragPath = getSelectionPath();

    // Based on this information grab the reference of ...
    dragNode = (DefaultMutableTreeNode) (getSelectionPath().getLastPathComponent());

    // Allow dragging unless the node sits at the second level
    // or the right mouse button triggered the gesture
    if (dragPath.getPath().length != 2 && notRMB) {
      // The transferable is a fixed string; the drop handler works from the remembered dragNode.
      dragSource.startDrag(
        dge,
        DragSource.DefaultMoveDrop,
        new ImageIcon(SqlMapperFrame.class.getResource("images/tableOpen.gif")).getImage(),
        new Point(0, 0),
        new StringSelection("ZalleVia"),
        this);
    }
  }

  public void dragEnter(DropTargetDragEvent dtde) {
    dtde.acceptDrag(DnDConstants.ACTION_COPY);
  }

  public void dragExit(DropTargetEvent dte) {
  }

  public void dragOver(DropTargetDragEvent dtde) {
  }

  public void drop(DropTargetDropEvent dtde) {
    // Grab the location where the object would be dropped in a form of path
    Point loc = dtde.getLocation();
    dropPath = getPathForLocation((int) loc.getX(), (int) loc.getY());

    // If outside, reject the drop
    if (dropPath == null) {
      dtde.rejectDrop();
      return;
    }
    dropNode = (DefaultMutableTreeNode) (dropPath.getLastPathComponent());

    // If both the source and destination are children of the same parent
    // Move the items on both the tree and the column specs
    // Otherwise (also for the root, which has no parent, or with no remembered drag) reject the drop
    if (dragPath != null && dropPath.getParentPath() != null && dropPath.getParentPath().equals(dragPath.getParentPath())) {

      DefaultMutableTreeNode parentNode =
        (DefaultMutableTreeNode) (dropPath.getParentPath().getLastPathComponent());
      int numOfChild = parentNode.getChildCount();

      // Re-arrange the column in the tree
      int dropNodeIndex = parentNode.getIndex(dropNode);
      int dragNodeIndex = parentNode.getIndex(dragNode);
      int index = 0;
      // User needs to recognize this subtle difference
      // and compensate when moving things UP/DOWN
      if (dragNodeIndex < dropNodeIndex) {
        index = dropNodeIndex - 1;
      } else {
        index = dropNodeIndex;
      }

      // Re-arrange the column in the tree
      ( (DefaultTreeModel) getModel()).removeNodeFromParent(
        dragNode);
      ( (DefaultTreeModel) getModel()).insertNodeInto(
        dragNode, parentNode, index);

      // Re-arrange the array of column spec used to hold column orders
      // Fetch the associated TableSpec
      TableSpec parentSpec = (TableSpec) parentNode.getUserObject();

      // One slot for each child holding a ColumnSpec; the loop fills the slots in tree order.
      int clmCount = getColumnCount(parentNode);
      ColumnSpec[] newColSpec = new ColumnSpec[clmCount];
      int arrIndex = 0;
      for (int i = 0; i < numOfChild; i++) {

        DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) parentNode.getChildAt(i);
        Object obj = dmtn.getUserObject();

        // We don't care about the collection or anything other than the columns
        if (obj instanceof ColumnSpec) {
          newColSpec[arrIndex] = (ColumnSpec) obj;
          arrIndex++;
        }

      }

      // Replace the actual columns with the rearranged set
      parentSpec.setColumnSpecs(newColSpec);
      parentNode.setUserObject(parentSpec);
    } else {
      System.out.println(
        "Drop should fail as the nodes are not siblings.");
    }

  }

  /**
   * Counts the children holding a ColumnSpec; 5 children of which 2 are TableNodes gives 3.
   */
  private static int getColumnCount(DefaultMutableTreeNode parentNode) {
    int totalChildren = parentNode.getChildCount();
    int childCount = totalChildren;

    for (int i = 0; i < totalChildren; i++) {
      DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) parentNode.getChildAt(
        i);
      if (!(dmtn.getUserObject() instanceof ColumnSpec)) {
        // Do not count TableNodes or other non-column children as columns
        childCount--;
      }
    }
    return childCount;
  }

  public void dropActionChanged(DropTargetDragEvent dtde) {
  }

  public void dragDropEnd(DragSourceDropEvent dsde) {
  }

  public void dragEnter(DragSourceDragEvent dsde) {
  }

  public void dragExit(DragSourceEvent dse) {
  }

  public void dragOver(DragSourceDragEvent dsde) {
  }

  public void dropActionChanged(DragSourceDragEvent dsde) {
  }


  /**
   * @param me MouseEvent
   */
  public void mouseClicked(MouseEvent me) {

    // A double click on a TableNode makes that table spec the active one in parentFrame.
    if (me.getClickCount() == 2) {

      // Users double-clicked on a tree node
      // Grab the reference of the path that corresponds to
      // the location he did the double-click
      TreePath path = getPathForLocation(
        me.getX(), me.getY());

      // Ignore clicks outside any node
      if (path == null) {
        return;
      }

      // Make the table spec of the clicked node
      // the active one in the associated SqlMapperFrame
      DefaultMutableTreeNode node
        = (DefaultMutableTreeNode) path.getLastPathComponent();
      if (node instanceof TableNode) {
        parentFrame.getData().setActiveTableSpecName( ( (TableNode) node).getTableSpec().getTableName());

        // Grab and fetch the parent spec
        // To check if the parent is a TableSpec or not
        TreeNode parent = node.getParent();
        TableSpec parentSpec = null;
        if (parent != null && parent instanceof TableNode) {
          parentSpec = ( (TableNode) parent).getTableSpec();
        }

      }
    }
  }

  public void mouseEntered(MouseEvent me) {
  }

  public void mouseExited(MouseEvent me) {
  }

  /**
   * The popup trigger comes on press on some platforms and on release on others, so both use the
   * same handling.
   */
  public void mousePressed(MouseEvent mouseEvent) {
    if (mouseEvent.isPopupTrigger()) {
      mouseReleased(mouseEvent);
    }
  }

  public void mouseReleased(MouseEvent me) {
    if (me.isPopupTrigger()) {
      TreePath path = getPathForLocation(me.getX(), me.getY());
      if (path == null) {
        return;
      }
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
      if (node != null) {
        // Selects the node under the pointer first so that showPopup can act on the current
        // selection.
        setSelectionPath(path);
        showPopup(me);
      }
    }
  }

  /**
   * Subclasses supply the context menu; it is called only after the clicked path has been
   * selected.
   */
  public abstract void showPopup(MouseEvent e);

}
