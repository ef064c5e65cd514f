package com.dorvetra.common;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class ThreadPool
{
	public static final ThreadPoolExecutor instance = (ThreadPoolExecutor)Executors.newFixedThreadPool(3);
}
