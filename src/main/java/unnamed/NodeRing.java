/*
 * Hands out the given sprites one at a time in list order. The first pass unlinks each head and
 * relinks it behind the previous one. Later passes walk that rebuilt chain from the first sprite
 * and wrap around at its end.
 */
package unnamed;

// Hands out the given nodes in order and starts over at the first one after the last
public final class NodeRing
{
	private FrameSprite head;
	private FrameSprite tail;
	private FrameSprite mark;
	private FrameSprite cursor;
	private FrameSprite lastReturned;

	/**
	 * Chains the array into a null-terminated list through next, so {a, b, c} becomes a→b→c.
	 */
	public NodeRing(FrameSprite[] nodes)
	{
		if (nodes == null) return;
		int last = nodes.length - 1;
		if (last < 0) return; // no nodes
		head = nodes[0];
		tail = nodes[last];
		for (int i=0; i<=last; i++)
			if (i<last) nodes[i].next = nodes[i+1];
			else nodes[i].next = null;
	}

	public final FrameSprite advance()
	{
		FrameSprite next;
		if (head != null)
		{
			next = head.next;
			head.next = null;
			if (lastReturned != null) lastReturned.next = head;
			lastReturned = head;
			if (cursor == null) cursor = head;
			if (mark == null) mark = head;
			if (tail == head) tail = null;
			FrameSprite lastHead = head;
			head = next;
			return lastHead;
		} else {
			// After the first pass the cursor walks the rebuilt chain. When the cursor runs past
			// the last sprite, it restarts at mark, the first sprite handed out.
			FrameSprite result = cursor;
			if (cursor == null) result = cursor = mark;
			cursor = cursor.next;
			return result;
		}
	}
}
