/*
 * A fixed pool of three threads, shared app-wide; the tests poll its counts.
 */
package com.dorvetra.common;

import java.util.concurrent.*;

public class ThreadPool
{
	public static final ThreadPoolExecutor instance = (ThreadPoolExecutor)Executors.newFixedThreadPool(3);
}
