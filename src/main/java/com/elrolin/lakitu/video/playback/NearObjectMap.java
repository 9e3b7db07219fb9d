package com.elrolin.lakitu.video.playback;

import java.util.TreeMap;

/**
 * Child of TreeMap that adds a method to handle 
 * getting an object by key value that may not exist.
 * If the key doesn't exist, it gets the nearest object.
 * 
 */
public class NearObjectMap<T> extends TreeMap<Integer,T>
{

	private static final long serialVersionUID = 1L;

	/**
	 * Throws NoSuchElementException when the map is empty, because firstKey and lastKey are
	 * called; callers check isEmpty first.
	 */
	public T getNearest(int key)
	{
		return get(findNearestPosition(key));
	}
	
	/**
	 * Returns key when it is present, otherwise the closest key. A tie goes to the higher key; for
	 * example keys {1,3} and key 2 give 3.
	 */
	public int findNearestPosition(int key)
	{
		if(!containsKey(key))
		{
			Integer lower  = lowerKey(key);
			Integer higher = higherKey(key);
			
			// Past either end, both candidates collapse onto the same edge key, so a key below
			// every entry gets firstKey.
			if(lower == null)
				lower = firstKey();
			if(higher == null)
				higher = lastKey();
			
			int lDiff = key - lower;
			int hDiff = higher - key;
			
			key = (lDiff < hDiff) ? lower : higher;
		}
		return key;
	}
}
