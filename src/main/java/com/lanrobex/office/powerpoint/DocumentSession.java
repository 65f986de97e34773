package com.lanrobex.office.powerpoint;

import com.lanrobex.layout.ArchiveExtractor;
import com.lanrobex.layout.ConvertInput;
import com.lanrobex.layout.Converter;
import com.lanrobex.layout.DocumentChunk;
import com.lanrobex.layout.DocumentContext;
import com.lanrobex.layout.DocumentWriter2;
import com.lanrobex.layout.EventLog;
import com.lanrobex.layout.EventTrace;
import com.lanrobex.layout.FileSource;
import com.lanrobex.layout.PackageLoader;
import com.lanrobex.layout.ProgressCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.concurrent.NotThreadSafe;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;

/**
 * Session state is a set of bit flags: 0x1 created, 0x2/0x4/0x8/0x10 extract
 * started/exception/cancelled/finished, 0x20 converter created, 0x40/0x80/0x100/0x200 convert
 * started/exception/cancelled/finished, 0x400 ended.
 */
@NotThreadSafe
@KeepName
public class DocumentSession implements Converter.ConverterListener,
		DocumentWriter2.WriterListener, ProgressCallback {
	private DocumentContext context;
	public DocumentSessionStatusListener listener;

	private ArchiveExtractor extractor;
	private Converter converter;
	private DocumentWriter2 writer;

	/**
	 * Shared event log.
	 */
	private final EventLog log = EventLog.getInstance();
	private ExecutorService executor;
	private Exception extractException, convertException;
	private boolean ready;

	private Object lock;
	/**
	 * Current session state as bit flags, protected by the lock.
	 */
	private int state;
	private int phase;
	
	private final float initialScale, progressScale;

	public DocumentSession(DocumentContext context) throws IOException {
		this.context = context;

		FileSource source = new FileSource(this.context.getFile());
		try {
            PackageLoader.init();
            this.extractor = PackageLoader.load(source);
        }catch(IOException e){
		    // The message is built from string resource 103 and the file path. The original
		    // exception is not attached.
		    throw new IOException(context.getStrings().getString(103) + "/" + context.getFile());
        }
		this.extractor.setListener(this);
		this.ready = this.extractor.isReady();

		this.writer = new DocumentWriter2(context);
		this.writer.listener = this;

		// Two threads so ExtractTask and ConvertTask run at once; ConvertTask blocks until
		// extraction finishes.
		this.executor = Executors.newFixedThreadPool(2);

		this.lock = new Object();
		this.state = 1;
		this.phase = 0;

		this.initialScale = 0.5f;
		this.progressScale = 0.5f;
	}

	public final boolean isReady() {
		return ready;
	}

	public final boolean hasEntry(String name) throws IOException {
		synchronized (lock) {
			// Only allowed while state is exactly 1, so any flag set by the tasks or by endSession
			// makes this throw.
			if (!ready || state != 1)
				throw new IllegalStateException();
			return extractor.hasEntry(name);
		}
	}

    @Keep
	public void startSession() {
		synchronized (lock) {
			if (state == 1) {
				// This name is recorded when a session starts, and nothing is recorded when the
				// state is not 1.
				log.record("startSession");
				getPPTContext().getHelper().reset();

                try {
                    File f = context.getFile();
                    HashMap<String, String> events = new HashMap<>();

                    events.put("action", "open");
                    events.put("filesize", String.valueOf(f.length()));
                    events.put("value", "1");

                    String filename = f.getName();

                    if (filename.toLowerCase().endsWith("ppt")) {
                        events.put("label", "Open .ppt File");
                    } else if (filename.toLowerCase().endsWith("pptx")) {
                        events.put("label", "Open .pptx File");
                    } else {
                        events.put("label", "Open Unknow File : " + filename);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

				executor.submit(new ExtractTask());
				executor.submit(new ConvertTask());
			}
		}

		if (listener != null)
			listener.onSessionStarted();
	}

    @Keep
	public void endSession() {
		synchronized (lock) {
			// A second call, including the one from finalize, returns here without repeating
			// shutdown or cleanup.
			if ((state & 0x400) != 0)
				return;

			/*
			 * Stop the log and mark the session as ended.
			 */
			log.stop();
			state |= 0x400;
		}

		/*
		 * Cancel the extractor and converter if they haven't finished yet,
		 * then wait for the running tasks to terminate. Blocks.
		 */
		executor.shutdown();
		synchronized (lock) {
			// Only a stage that has not set its finished flag is told to cancel.
			if ((state & 0x10) == 0 && extractor != null)
				extractor.cancelled = true;
			if ((state & 0x200) == 0 && converter != null)
				converter.cancelled = true;
		}
		// Polls every 100 ms until both tasks have returned, so temp files are not cleared while a
		// task may still use them.
		while (!executor.isTerminated()) {
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
			}
		}

		/*
		 * Clean up temp files
		 */
        context.getFiles().clearTempFiles();
		// After this getPPTContext returns null.
		context = null;

		if (listener != null)
			listener.onSessionEnded();
	}

    @Keep
	public DocumentContext getPPTContext() {
		return context;
	}

	/**
	 * Invoked by the extractor when it has begun.
	 */
	@Override
	public final void onExtractStarted() {
		synchronized (lock) {
			state |= 0x2;
		}
		EventTrace.log("ExtractStart");
	}

	/**
	 * Invoked by the extractor when it reports progress.
	 */
	@Override
	public final void onExtractProgress(int value) {
		// Extraction fills the lower half of the range: a value of 4000 is reported as 2000.
		if (listener != null)
			listener.onDocumentProgressChanged((int) (value * progressScale));
	}

	/**
	 * Invoked by the extractor when it is cancelled.
	 */
	@Override
	public final void onExtractCancelled() {
		synchronized (lock) {
			state |= 0x8;
		}
		EventTrace.log("ExtractCancel");
	}

	/**
	 * Invoked by the extractor when it encounters an internal exception.
	 */
	@Override
	public final void onExtractException(Exception t) {
		synchronized (lock) {
			state |= 0x4;
		}
		extractException = t;
		EventTrace.log("ExtractException");
		EventTrace.log(null, t);
	}

	/**
	 * Invoked by the extractor when it finishes.
	 */
	@Override
	public final void onExtractFinished() {
		synchronized (lock) {
			state |= 0x10;
		}
		EventTrace.log("ExtractFinish");
		// Wakes ConvertTask, which waits on the same monitor for the 0x10 flag.
		synchronized (context.getMonitor()) {
			context.getMonitor().notifyAll();
		}
	}

	/**
	 * Cleans up this session, unless it was already done.
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			endSession();
		} finally {
			super.finalize();
		}
	}

	@Override
	public final synchronized void onAppend(DocumentChunk chunk) {
		EventTrace.log("Append : " + chunk);
	}

	/**
	 * Invoked by the converter when it has begun.
	 */
	@Override
	public final void onConvertStarted() {
		synchronized (lock) {
			state |= 0x40;
		}
		EventTrace.log("ConvertStart");
	}

	/**
	 * Invoked by the converter when it reports progress. Forwards a scaled
	 * value to the listener.
	 */
	@Override
	public final void onConvertProgress(int value) {
		// Conversion fills the upper half: a value of 4000 is reported as 5000 + 2000 = 7000.
		if (listener != null)
			listener.onDocumentProgressChanged((int) (5000 + value * progressScale));
	}

	/**
	 * Invoked by the converter when it is cancelled.
	 */
	@Override
	public final void onConvertCancelled() {
		synchronized (lock) {
			state |= 0x100;
		}
		EventTrace.log("ConvertCancel");
	}

	/**
	 * Invoked by the converter when it encounters an internal exception.
	 */
	@Override
	public final void onConvertException(Exception t) {
		synchronized (lock) {
			state |= 0x80;
		}
		convertException = t;
		EventTrace.log("ConvertException");
		EventTrace.log(null, t);
	}

	/**
	 * Invoked by the converter when it finishes.
	 */
	@Override
	public final void onConvertFinished() {
		synchronized (lock) {
			state |= 0x200;
		}
		EventTrace.log("ConvertFinish");
		writer.reset();

		if (listener != null) {
			synchronized (lock) {
				state |= 0x200;
				// Reports at most one outcome, in this order: ended and extract cancelled are
				// silent, then the extract exception, then the convert exception, then convert
				// cancelled is silent, and otherwise the document is ready.
				if ((state & 0x400) != 0) {
				} else if ((state & 0x8) != 0) {
				} else if ((state & 0x4) != 0) {
					listener.onDocumentException(extractException);
				} else if ((state & 0x80) != 0) {
					listener.onDocumentException(convertException);
				} else if ((state & 0x100) != 0) {
				} else {
					listener.onDocumentReady();
				}
			}
		}
	}

	/**
	 * Executed by the extractor thread.
	 */
	final class ExtractTask implements Runnable {
		private ExtractTask() {
		}

		@Override
		public final void run() {
			try {
				writer.reset();
				extractor.extract(context, writer);
			} catch (Throwable t) {
				EventTrace.log("Ooo Extract", t);
			}
		}
	}

	/**
	 * Executed by the converter thread.
	 */
	final class ConvertTask implements Runnable {
		private ConvertTask() {
		}

		@Override
		public final void run() {
			try {
				converter = extractor.createConverter();
				converter.setListener(DocumentSession.this);
				synchronized (lock) {
					state |= 0x20;
				}
				// The flag is checked again after every wake-up, so a wake-up that comes before
				// extraction finishes only repeats the wait. It is checked while the monitor is
				// held, so the notify of onExtractFinished cannot fall between check and wait.
				for (;;) {
					synchronized (context.getMonitor()) {
						synchronized (lock) {
							if ((state & 0x10) != 0)
								break;
						}
						try {
							context.getMonitor().wait();
						} catch (InterruptedException e) {
                            e.printStackTrace();
						}
					}
				}

				// Extraction completed normally unless it was cancelled or failed
				boolean completed;
				synchronized (lock) {
					// Extraction counts as complete only when it was neither cancelled nor failed.
					completed = (state & 0x8) == 0 && (state & 0x4) == 0;
				}
				// convert is still called with the cancel flag set, so the converter's own
				// callbacks still run, including onConvertFinished where the outcome is reported.
				if (!completed)
					converter.cancelled = true;
				converter.convert(new ConvertInput(context), writer);
			} catch (Throwable t) {
				EventTrace.log("Ooo Convert", t);
			}
		}
	}
}
