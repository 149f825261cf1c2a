package com.pribevan.mars.core.common;

import java.util.ArrayDeque;

/**
 * Hands out the handle ids of network requests, shared by all agents so an id is unique across
 * them. Ids run from 0 and are never -1, which means "offline". A released id is handed out again
 * before a new one is taken.
 */
public class ObjectIDGenerator
{
	private static ObjectIDGenerator _instance = null;

	private int _nextID = 0;
	private final ArrayDeque<Integer> _freeIDs = new ArrayDeque<Integer>();

	public static synchronized ObjectIDGenerator Instance()
	{
		if (_instance == null)
			_instance = new ObjectIDGenerator();

		return _instance;
	}

	public synchronized int GetFreeID()
	{
		// Released ids are reused oldest first. An id released twice is queued twice and can be
		// handed out twice.
		if (!_freeIDs.isEmpty())
			return _freeIDs.poll();

		return _nextID++;
	}

	public synchronized void ReleaseFreeIDByID(int id)
	{
		_freeIDs.add(id);
	}
}
