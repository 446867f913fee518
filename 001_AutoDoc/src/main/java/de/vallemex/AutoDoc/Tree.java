/*
 * Builds a tree of nodes that hold any data object, with links up to the parent. Each node also
 * serves as an Iterator with its own child cursor. next() returns the node's next unvisited child,
 * or, once none is left, asks the parent for its next child. Calling next() on each node just
 * returned therefore walks the tree in pre-order. hasNext() reads the same cursors up the parent
 * chain.
 */
package de.vallemex.AutoDoc;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Simple tree class for storing all kind of values and
 * building a tree out of them.
 */
public class Tree implements Iterator {
	
	/**
	 * getChildren returns this list itself, and setChildren leaves the parent fields of the new
	 * nodes as they were.
	 */
	private List Children = new ArrayList();
	private Tree parent = null;
	private Object data = null;
	/**
	 * This is the index of the child next() hands out next. It is reset to 0 on a child when that
	 * child is returned.
	 */
	private int iCurIterChild = 0;
	
	public Tree() {}
	
	public Tree(Tree parent) {

		this.data = null;
		this.parent = parent;
	}
	
	public Tree(Object data) {
		
		this.data = data;
		this.parent = null;
	}
	
	public Tree(Object data, Tree parent) {
		
		this.data = data;
		this.parent = parent;
	}
	
	public boolean isNodeEmpty() {
		
		if (data == null) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isRoot() {
		
		if (parent == null) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * A node that has a parent is never empty, even when it has no data and no children.
	 */
	public boolean isEmpty() {
		
		if ( (data == null) && (parent == null) && (Children.size() == 0) ) {
			return true;
		} else {
			return false;
		}
	}
	
	public void setData(Object data) {
		
		this.data = data;
	}
	
	public Object getData() {
		return this.data;
	}
	
	public Tree getParent() {
		return this.parent;
	}
	
	public void setParent(Tree parent) {
		
		this.parent = parent;
	}
	
	public List getChildren() {
		return this.Children;
	}
	
	public void setChildren(List Children) {
		
		this.Children = Children;
	}
	
	public int numChildren() {
		return Children.size();
	}
	
	/**
	 * The parent is overwritten, but sub stays in its old parent's list.
	 */
	public void addChild(Tree sub) {
		
		sub.setParent(this);
		this.Children.add(sub);
	}
	
	public Tree getLastChild() {
		
		Tree tReturn = null;
		int iNumChilds = this.Children.size();
		if (iNumChilds > 0) {
			tReturn = (Tree) this.Children.get(iNumChilds-1);
		}
		return tReturn;
	}
	
	/**
	 * Counts the parent links up to the top node: the root is 0 and its child is 1.
	 */
	public int getNestingDepth() {
				
		int iDepth = 0;
		Tree curNode = this;
		while (curNode.isRoot() == false) {
			iDepth++;
			curNode = curNode.getParent();
		}
		
		return iDepth;
	}
	
	public void print() {
		this.print(System.out);
	}
	
	/**
	 * For root "A" with one child "B" this prints "A", "{ (depth=0, childs=1)", "  B", "  {
	 * (depth=1, childs=0)", "  }" and "}".
	 */
	public void print(PrintStream out) {
		
		String sPadding ="";
		int iDepth = getNestingDepth();
		for (int i=0; i < iDepth; i++) {
			sPadding += "  ";
		}
		String sCurValue = "";
		if (!this.isNodeEmpty()) {
			sCurValue = this.data.toString();
		}
		out.println(sPadding + sCurValue);
		out.println(sPadding + "{ (depth=" + iDepth + ", childs=" + this.Children.size() + ")");
		for (int i=0; i < Children.size(); i++) {
			Tree curChild = (Tree) Children.get(i);
			curChild.print(out);
		}
		out.println(sPadding + "}");
	}
	
	/**
	 * Pre-order search that returns the first match. A node without data matches nothing, and its
	 * children are searched.
	 */
	public Tree find(Object o) {
		
		Tree tReturn = null;
		if (this.data == null || !this.data.equals(o)) {
			int iNumChildren = Children.size();
			for (int i=0; i < iNumChildren && tReturn == null; i++) {
				Tree curChild = (Tree) Children.get(i);
				tReturn = curChild.find(o);
			}
		} else {
			tReturn = this;
		}
		return tReturn;
	}
	
	/**
	 * The depth is counted from the top node, not from this node, because getNestingDepth follows
	 * the parent links all the way up.
	 */
	public int findDepthOf(Object o) {
		
		Tree tFound = find(o);
		if (tFound != null) {
			return tFound.getNestingDepth();
		} else {
			return -1;
		}
	}

	/**
	 * Returns true if this node has children not yet returned, or if any ancestor does.
	 */
	public boolean hasNext() {
		
		boolean bReturn = false;
		if ( (Children.size() > 0) && (iCurIterChild < Children.size()) ) {
			bReturn = true;
		} else if (parent != null) {
			bReturn = parent.hasNext();
		}

		return bReturn;
	}

	/**
	 * When this node has no children left and no parent, it returns null instead of throwing
	 * NoSuchElementException.
	 */
	public Object next() {
		
		Tree nextNode = null;
		if ( (Children.size() > 0) && (iCurIterChild < Children.size()) ) {
			nextNode = (Tree) Children.get(iCurIterChild);
			nextNode.iCurIterChild = 0;
			iCurIterChild++;
		} else if (parent != null) {
			nextNode = (Tree) parent.next();
		}
		return nextNode;
	}

	/**
	 * Does nothing, so nodes can't be removed through the iterator.
	 */
	public void remove() {}

}
