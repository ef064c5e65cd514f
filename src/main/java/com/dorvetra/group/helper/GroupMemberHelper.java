package com.dorvetra.group.helper;

import java.util.HashSet;
import java.util.Set;

// the groups the signed-in user is known to be in
public class GroupMemberHelper
{
	private static final Set<Long> joinedGroups = new HashSet<Long>();

	public static synchronized boolean isJoined(long groupId)
	{
		return joinedGroups.contains(groupId);
	}
	public static synchronized void setJoined(long groupId, boolean joined)
	{
		if(joined)
		{
			joinedGroups.add(groupId);
		}
		else
		{
			joinedGroups.remove(groupId);
		}
	}
}
