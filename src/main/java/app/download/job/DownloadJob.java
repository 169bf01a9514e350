/*
 * Tracks one download as an integer state plus its url, target file and settings, and saves it as
 * a JobConfig snapshot. start() does one of three things: it reports an existing file as state 4,
 * registers a new job with the DownloadManager (or with its helper for type 1) and calls
 * startTask(), or hands its listeners and payload to a matching job the manager already tracks. In
 * that last case it restarts the tracked job when it is in state 3, 4 or 5. Notified changes go
 * through updateState(), which informs listeners, saves toConfig() through the helper, and for
 * type 1 calls manager.startNext(). startTask() creates a MountCheckTask whose run() sets state 2,
 * then 5 if storage is not mounted.
 */
package app.download.job;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.evvanor.plugin.app.sdk.download.DownloadManager;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.download.util.StorageUtil;
import app.download.util.Tips;

public class DownloadJob {

	public int mode = 1;

	/**
	 * Copy-on-write, so a listener added during an onStateChanged callback does not disturb the
	 * loop that is running in updateState().
	 */
	public List<DownloadJobListener> listeners = new CopyOnWriteArrayList<DownloadJobListener> ();

	public int priority = -1;

	public long id = -1;

	public String extra = "";

	/**
	 * Type 1 jobs get a DefaultJobListener from the config constructor, register through the
	 * manager's helper, and call manager.startNext() on each notified change.
	 */
	public int type = 2;

	public MountCheckTask mountTask;

	public long bytesDone = 0;

	public int channel ;
	public String name;
	public String url2;
	public byte[] digest;
	public int state ;
	public long size;
	public File file2;
	public Context context;
	public DownloadManager manager;
	public String group;
	public String tag;
	public String remark;
	public Object payload;

	/**
	 * Restores a saved job; toConfig() writes the same fields back, mapping createTime to id and
	 * kind to type.
	 */
	public DownloadJob(Context context, DownloadManager manager, JobConfig config) {
		this.context = context;
		this.url2 = config.url;
		this.file2 = new File(config.path);
		this.mode = config.mode;
		this.state = config.state;
		this.channel = config.channel;
		this.name = config.name;
		this.digest = config.digest;
		this.type = config.kind;
		this.size = config.size;
		this.id = config.createTime;
		this.extra = config.extra;
		this.manager = manager;
		this.group = config.group;
		this.tag = config.tag;
		this.remark = config.remark;
		if (this.type == 1) {
			addDefaultListener();
		}
	}

	/**
	 * Builds a fresh job in state 0; type stays at 2, so no default listener is added.
	 */
	public DownloadJob(Context context, String url, File file,
			int mode) {
		this.context = context;
		this.url2 = url;
		this.file2 = file;
		this.mode = mode;
		this.state  = 0;
		this.size = 0;
		this.id = -1;
		this.manager = DownloadManager.getInstance(context
				.getApplicationContext());
	}

	/**
	 * Equality uses only url2 and file2, ignoring state and type; hashCode sums the hashes of the
	 * same two fields, so equal jobs hash alike.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (o instanceof DownloadJob) {
			DownloadJob jb = (DownloadJob) o;
			return (jb.url2.equals(this.url2) && this.file2.equals(jb.file2));
		} else {
			return false;
		}
	}

	public void start() {
		if (file2 == null || url2 == null) {
			Tips.show("file or url is null cancel start job ");
			return;
		}
		Tips.show("downloadjob [ " + file2 + " ; " + url2 + " ] start");
		// the file is already there: report it as finished
		if (file2.exists()) {
			if (type == 1) {
				manager.getHelper().addTask(this);
			}
			updateState(4);
			return;
		}
		if (manager == null) {
			return;
		}

		// When the manager tracks no matching job, this object registers itself and starts.
		DownloadJob dbJob = manager.findTask(this);
		if (dbJob == null) {
			if (type == 1) {
				// The helper may refuse a type-1 job, and then nothing starts.
				if (!manager.getHelper().addTask(this)) {
					return;
				}
			} else {
				manager.addTask(this);
			}
			startTask();
			return;
		}
		int state = dbJob.getState();

		// A matching job is already tracked, so this object is not started; only its listeners and
		// payload are passed on.
		switch (state) {
		case 1:
		case 2:
		{
			if (listeners.size()>0) {
				for (DownloadJobListener listener : listeners) {
					dbJob.addListener(listener);
				}
			}
			if (payload!=null) {
				dbJob.setPayload(payload);
			}
		}
			break;
		case 3:
		case 4:
		case 5: {
			if (listeners.size() > 0) {
				for (DownloadJobListener listener : listeners) {
					dbJob.addListener(listener);
				}
			}
			// Forcing 5 sends dbJob.restart() into its state-5 branch, so tracked jobs in state 3
			// or 4 also reset to 0 and start; unlike states 1 and 2, a null payload here
			// overwrites the tracked one.
			dbJob.state = 5;
			dbJob.setMode(mode);
			dbJob.setPayload(payload);
			dbJob.restart();
		}
			break;

		default:
			break;
		}
	}

	public String getName() {
		return name;
	}

	public int getState() {
		return state;
	}

	public int getType() {
		return this.type;
	}

	/**
	 * Matches the exact class, so a subclass of DefaultJobListener does not count and a second
	 * default listener would be added.
	 */
	public final void addDefaultListener() {
		boolean containsDefaultListener = false;
		for (DownloadJobListener listener : listeners) {
			if (listener.getClass() == DefaultJobListener.class) {
				containsDefaultListener = true;
				break;
			}
		}
		if (!containsDefaultListener) {
			DownloadJobListener defaultListener = new DefaultJobListener(
					getContext());
			this.addListener(defaultListener);
		}
	}

	public void restart() {
		Tips.show("DownloadJob [ " + file2
				+ " ; " + url2 + " ] restart() with old state -> "
				+ state + "mode" + mode);
		// States are assigned directly, bypassing updateState, so no listener hears state 0.
		// States 0 and 6 go back through start(), or straight to startTask() when already tracked
		// and the file is missing, 3 and 5 go straight to startTask(), and 4
		// restarts only when the file is gone.
		switch (state) {
		case 0:
			state = 0;
			// The comparison is by identity, so the direct startTask() path needs the manager to
			// hold this very object, not an equal copy.
			if (manager != null && manager.findTask(this) == this && !file2.exists()) {
				startTask();
			} else {
				start();
			}
			break;
		case 5:
			state = 0;
			startTask();
			break;
		case 4:
			// Example: in state 4 with the file present, listeners hear 4 again, since updateState
			// always re-fires 4.
			if (file2.exists()) {
				updateState(4);
			} else {
				state = 0;
				startTask();
			}
			break;
		case 6:
			state = 0;
			if (manager != null && manager.findTask(this) == this && !file2.exists()) {
				startTask();
			} else {
				start();
			}
			break;
		case 3:
			state = 0;
			startTask();
			break;
		default:
			break;
		}
	}

	public Context getContext() {
		return context;
	}

	public void addListener(DownloadJobListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * The card check comes before any state change, so on failure the state stays as it was and
	 * only a toast is shown.
	 */
	public final void startTask() {
		if (!StorageUtil.isSdCardMounted()) {
			Toast.makeText(context, "请挂载sd卡", Toast.LENGTH_LONG).show();
			return;
		}
		updateState(1);
		mountTask = new MountCheckTask(type, this.url2, this.file2);
	}

	/**
	 * Listeners, payload, context, manager and bytesDone are left out; file2 must be non-null.
	 */
	public JobConfig toConfig() {
		JobConfig config = new JobConfig();
		config.channel = this.channel;
		config.name = this.name;
		config.mode = this.mode;
		config.url = this.url2;
		config.path = this.file2.getAbsolutePath();
		config.createTime = this.id;
		config.state = this.state;
		config.size = this.size;
		config.extra = this.extra;
		config.digest = this.digest;
		config.kind = this.type;
		config.group = this.group;
		config.tag = this.tag;
		config.remark = this.remark;
		return config;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public File getFile() {
		return this.file2;
	}

	/**
	 * States 4 and 5 re-fire even when unchanged. Example: a job in state 2 given 2 does nothing,
	 * but one in state 5 given 5 notifies, saves and, for type 1, calls startNext again.
	 */
	public void updateState(int state) {
		// state 6 is final and is never left
		if (this.state == 6) {
			return;
		}
		if (this.state != state || state == 5
				|| state == 4) {
			this.state = state;
			if (listeners.size() > 0) {
				for (DownloadJobListener listener : listeners) {
					listener.onStateChanged(this, state);
				}
			}
			manager.getHelper().saveConfig(this.toConfig());
			if( type==1 ){
				manager.startNext();
			}
		}

	}

	public int getChannel() {
		return channel;
	}

	public void setPayload(Object object){
		this.payload = object ;
	}

	@Override
	public int hashCode() {
		return url2.hashCode() + file2.hashCode();
	}

	@Override
	public String toString() {
		return "DownloadJob [name=" + name + "]";
	}

	/**
	 * An inner class, so run() changes the enclosing job's state.
	 */
	public class MountCheckTask implements Runnable {

		public File file;

		public String url;

		public int type;

		public MountCheckTask(int type, String url, File file) {
			this.type = type;
			this.url = url;
			this.file = file;
		}

		@Override
		public boolean equals(Object o) {
			if (o == null) {
				return false;
			}
			if (o instanceof MountCheckTask) {
				MountCheckTask mtask = (MountCheckTask) o;
				if (this.url.equals(mtask.url) && this.file.equals(mtask.file)) {
					return true;
				}
				return false;
			}
			return false;
		}

		@Override
		public int hashCode() {
			return url.hashCode() + file.hashCode();
		}

		@Override
		public void run() {
			// State 2 is set first, so with no mount listeners hear 2 and then 5.
			updateState(2);
			String storageState = Environment.getExternalStorageState();
			if (!Environment.MEDIA_MOUNTED.equals(storageState)) {
				Tips.show("sdcard not mount----------run");
				updateState(5);
			}
		}

	}

}
