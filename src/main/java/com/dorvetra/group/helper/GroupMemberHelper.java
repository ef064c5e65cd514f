/*
 * Keeps joined group ids in a static set for the life of the process; adding an id twice or
 * removing an absent one changes nothing.
 */
package com.dorvetra.group.helper;

import java.util.*;

public class GroupMemberHelper
{
	private static final Set<Long> joined = new HashSet<Long>();

	public static boolean isJoined(long groupId)
	{
		return joined.contains(groupId);
	}
	public static void setJoined(long groupId, boolean isJoined)
	{
		if(isJoined)
		{
			joined.add(groupId);
		}
		else
		{
			joined.remove(groupId);
		}
	}
}
