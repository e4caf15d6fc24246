/*
 * Keeps a fixed set of Shadow nodes in two doubly linked chains: an unused chain from head to tail
 * and a handed-out chain from free to freeTail. obtain moves the head node to the end of the
 * handed-out chain; once the unused chain is empty, it hands out used nodes again in order.
 * release unlinks a node and puts it back at the end of the unused chain.
 */
package unnamed;

public final class RecycleList {

	private Shadow head;
	private Shadow tail;
	public Shadow free;
	private Shadow freeCursor;
	private Shadow freeTail;

	public RecycleList(Shadow[] nodes) {
		if (nodes == null || nodes.length < 1)
			return;
		head = nodes[0];
		tail = nodes[nodes.length - 1];
		for (int i = 0; i < nodes.length; i++) {
			if (i < nodes.length - 1)
				nodes[i].next = nodes[i + 1];
			else
				nodes[i].next = null;
			if (i > 0)
				nodes[i].prev = nodes[i - 1];
			else
				nodes[i].prev = null;
		}
	}

	public final Shadow obtain() {
		if (head != null) {
			if (head.next != null) {
				head.next.prev = null;
			}
			Shadow next = head.next;
			head.next = null;
			if (freeTail != null) {
				head.prev = freeTail;
				freeTail.next = head;
			}
			freeTail = head;
			if (freeCursor == null)
				freeCursor = head;
			if (free == null)
				free = head;
			if (tail == head)
				tail = null;
			Shadow currentNode = head;
			head = next;
			return currentNode;
		} else {
			// nothing left to hand out: reuse the handed-out nodes in turn
			Shadow usedNode = freeCursor;
			if (freeCursor == null) {
				freeCursor = free;
				usedNode = freeCursor;
			}
			freeCursor = freeCursor.next;
			return usedNode;
		}
	}

	/**
	 * Callers walking a chain must read node.next before calling, because it is cleared here.
	 */
	public final void release(Shadow node) {
		if (node.prev != null) {
			node.prev.next = node.next;
		}
		if (node.next != null) {
			node.next.prev = node.prev;
		}
		if (freeCursor == node) {
			freeCursor = node.next;
		}
		if (free == node) {
			free = node.next;
		}
		if (freeTail == node) {
			freeTail = node.prev;
		}
		node.next = null;
		if (head == null) {
			head = node;
			node.prev = null;
		}
		if (tail != null) {
			node.prev = tail;
			tail.next = node;
		} else {
			node.prev = null;
		}
		tail = node;
	}
}
