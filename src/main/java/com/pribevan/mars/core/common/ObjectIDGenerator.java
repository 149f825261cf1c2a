package com.pribevan.mars.core.common;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

/**
 * Hands out the handle ids of network requests, shared by all agents so an id is unique across
 * them. Ids run from 0 below COMMON_ID_GENERATOR_MAX and are never -1, which means "offline". A
 * released id is handed out again before a new one is taken.
 */
public class ObjectIDGenerator
{
	private static ObjectIDGenerator _instance = null;

	private int _nextID = 0;
	private final ArrayDeque<Integer> _freeIDs = new ArrayDeque<Integer>();
	private final Set<Integer> _usedIDs = new HashSet<Integer>();

	public static synchronized ObjectIDGenerator Instance()
	{
		if (_instance == null)
			_instance = new ObjectIDGenerator();

		return _instance;
	}

	public synchronized int GetFreeID()
	{
		int id;
		if (!_freeIDs.isEmpty())
			id = _freeIDs.poll();
		else if (_nextID < CommonDefineBase.COMMON_ID_GENERATOR_MAX)
			id = _nextID++;
		else
			throw new IllegalStateException("ObjectIDGenerator: no free id");

		_usedIDs.add(id);
		return id;
	}

	/**
	 * An id that is not in use is ignored, so releasing twice cannot hand one id out twice.
	 */
	public synchronized void ReleaseFreeIDByID(int id)
	{
		if (_usedIDs.remove(id))
			_freeIDs.add(id);
	}
}
