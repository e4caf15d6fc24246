package unnamed;

public final class SpritePool
{
	/**
	 * head..tail is the free list; obtained nodes are chained after lastFree into a separate
	 * in-use list.
	 */
	private SpriteNode head;	// First node in free list.
	private SpriteNode tail;	// Last node in free list.
	public SpriteNode freeCursor;
	private SpriteNode recycleCursor;
	private SpriteNode lastFree;

	//-------------------------------------------------------------------------
	// SpritePool
	//-------------------------------------------------------------------------

	public SpritePool(SpriteNode sprites[])
	{
		// With no sprites, every pointer stays null.
		if (sprites == null || sprites.length < 1)
			return;

		head = sprites[0];
		tail = sprites[sprites.length-1];

		//	All sprites start in the free list

		for (int n = 0; n < sprites.length; n++)
		{
			// Listify sprites

			if (n < sprites.length - 1)
				sprites[n].next = sprites[n+1];
			else
			    sprites[n].next = null;

			if (n > 0)
				sprites[n].prev = sprites[n-1];
			else
				sprites[n].prev = null;
		}
	}

	//-------------------------------------------------------------------------
	// acquire
	// Takes the first sprite from the free list; when the free list is empty,
	// recycles sprites from the in-use list in order.
	//-------------------------------------------------------------------------

	public final SpriteNode obtain()
	{
		// Grab the head free sprite

		if (head != null)
		{
			// Unlink head from the free list before appending it to the in-use list.
			if (head.next != null)
				head.next.prev = null;

			SpriteNode p = head.next;
			head.next = null;

			//	Append to the in-use list

			if (lastFree != null)
			{
				head.prev = lastFree;
				lastFree.next = head;
			}

			lastFree = head;
			if( recycleCursor == null)
			    recycleCursor = head;
			// freeCursor is set by the first obtain and is where recycling restarts.
			if (freeCursor == null)
				freeCursor = head;
			if (tail == head)
				tail = null;
			SpriteNode acqSprite = head;
			head = p;
			return acqSprite;
		}
		else
		{
			// The free list is empty: hand out in-use nodes in order from recycleCursor, going
			// back to freeCursor after the end. The node stays in the in-use list, so it may still
			// be held elsewhere.
			if (recycleCursor == null)
			{
				recycleCursor = freeCursor;
			}

			SpriteNode acqSprite = recycleCursor;
			recycleCursor = recycleCursor.next;
			return acqSprite;
		}
	}

	//-------------------------------------------------------------------------
	// release
	//
	//-------------------------------------------------------------------------

	public final void release(SpriteNode releaseSprite)
	{
		//	Remove from other list

		if (releaseSprite.prev != null)
			releaseSprite.prev.next = releaseSprite.next;

		if (releaseSprite.next != null)
			releaseSprite.next.prev = releaseSprite.prev;

		// Cursors that point at the leaving node move on to its successor.
		if (recycleCursor == releaseSprite)
			recycleCursor = releaseSprite.next;
		if (freeCursor == releaseSprite)
			freeCursor = releaseSprite.next;
		if (lastFree == releaseSprite)
			lastFree = releaseSprite.prev;

		//	Add to free list

		releaseSprite.next = null;
		// head and tail become null together in obtain, so here the node becomes both the first
		// and the last free node.
		if (head == null)
		{
			head = releaseSprite;
			releaseSprite.prev = null;
		}
		if (tail != null)
		{
			releaseSprite.prev = tail;
			tail.next = releaseSprite;
		}
		else
		    releaseSprite.prev = null;
		tail = releaseSprite;
    }

}           // End class SpritePool.
