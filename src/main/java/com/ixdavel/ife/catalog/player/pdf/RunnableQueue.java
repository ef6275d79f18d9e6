/*
 * Runs a copied list of steps one after another on the calling thread. Each step's afterRun is
 * called right after its run, and the cancelled flag is checked before every step. Steps are
 * removed as they start, so the list always holds only the steps that have not yet run.
 */
package com.ixdavel.ife.catalog.player.pdf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Execute a given list of Runnable, in order.
 */
public class RunnableQueue<T extends RunnableQueue.QueueStep> implements Runnable {
	private static final String TAG=RunnableQueue.class.getSimpleName();

	private final List<T> steps;
	private final AtomicBoolean cancelled=new AtomicBoolean(false);
	
	public RunnableQueue(List<T> downloadSteps) {
		// Copied, so the caller's list is left unchanged as steps are removed.
		steps=new ArrayList<>(downloadSteps);
	}

	// Debug messages are built but not printed.
	private static void log(String message) {
	}

	@Override
	public void run() {
		while (steps.size()>0 && !cancelled.get()) {
			T step;
			synchronized (steps) {
				// Takes the next step from the head, which preserves the original order.
				step=steps.remove(0);
			}
			log("executing step:"+((PdfDownloadTask) step).position);
			step.run();
			step.afterRun();
		}
		log("run completed, runnables remaining:"+steps.size());
	}

	public interface QueueStep extends Runnable {
		public void afterRun();
	}
}
