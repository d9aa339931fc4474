package unnamed;

import java.util.Vector;

/**
 * A single worker thread runs loaders one at a time in the order they were enqueued.
 */
public final class TaskQueue implements Runnable {

	// - Private ------------------------------------------------------------

	// Are we currently running?
	private boolean running = true;

	// The queue of FeedLoaders, i.e. tasks.
	private Vector tasks = new Vector();

	// The notification listener.
	private LoaderListener listener;

	// Whether loading has failed.
	private boolean failed = false;

	//-----------------------------------------------------------------------

	public TaskQueue() {
		
		Thread t = new Thread(this);
		
		t.start();
		
	}

	//-----------------------------------------------------------------------

	/**
	 * Set the notification listener
	 */
	public final void setListener(LoaderListener listener) {
		
		this.listener = listener;
		
	}

	//-----------------------------------------------------------------------

	/**
	 * Enqueue a task for execution in a thread.
	 */
	public final void enqueue(FeedLoader loader) {
		
		// Add to end of tasks.
		tasks.addElement(loader);
		
		// Should we notify?
		if (tasks.size() == 1) {
			
			// Yes
			synchronized (this) {
				// The worker waits only when the queue is empty, so only the first addition needs
				// to wake it.
				notify();
			}
			
		}
	}

	//-----------------------------------------------------------------------
	
	/*
	 * runnable
	 */
	public final synchronized void run() {
		
		while (running) {
			
			// Empty?
			if (tasks.size() == 0) {
				
				// Yes
				try {
					
					wait();
					
				} catch (InterruptedException e) {
					
					// ignore
					
				}
			}

			// Still running?
			if (running) {
				
				// Yes

				// Get the first
				FeedLoader loader = (FeedLoader)tasks.elementAt(0);

				// The loader stays at index 0 until it finishes, so a task enqueued meanwhile does
				// not notify. An exception from listener.finished is also reported as a failure.
				// The listener must be set before the first task runs.
				try {
					
					// Load it
					loader.load();
					
					// Notify completion
					listener.finished(loader);
					
				} catch (Exception e) {
					
					// Notify exception
					listener.exception(loader, e);

					failed = true;
					
				}

				// Remove it
				tasks.removeElementAt(0);
				
			}
		}
	}


	//-----------------------------------------------------------------------
}
