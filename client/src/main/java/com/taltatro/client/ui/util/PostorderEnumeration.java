/*
 * Walks a Swing tree in postorder without building a list first. Each stack entry pairs a node
 * with the live enumeration of its children, and a node is returned only once that enumeration is
 * used up. A null root gives an empty enumeration.
 */
package com.taltatro.client.ui.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Stack;

import javax.swing.tree.TreeNode;

/**
 * 树节点的后序遍历：先依次遍历各子节点(及其子孙)，最后是节点本身
 */
public class PostorderEnumeration implements Enumeration<TreeNode> {
	/** 栈中每项为一个节点及其尚未遍历的子节点 */
	private Stack<Object[]> stack = new Stack<Object[]>();

	public PostorderEnumeration(TreeNode root) {
		if (root != null) {
			push(root);
		}
	}

	private void push(TreeNode node) {
		stack.push(new Object[] { node, node.children() });
	}

	public boolean hasMoreElements() {
		return !stack.isEmpty();
	}

	@SuppressWarnings("unchecked")
	public TreeNode nextElement() {
		if (stack.isEmpty()) {
			throw new NoSuchElementException("No more elements");
		}
		while (true) {
			// The loop pushes the next unvisited child of the top node until it reaches a node
			// whose children are exhausted, then pops and returns that node; for root A with
			// leaves B and C the calls return B, C, then A.
			Object[] top = stack.peek();
			Enumeration<? extends TreeNode> children = (Enumeration<? extends TreeNode>) top[1];
			if (children != null && children.hasMoreElements()) {
				push(children.nextElement());
			} else {
				stack.pop();
				return (TreeNode) top[0];
			}
		}
	}
}
