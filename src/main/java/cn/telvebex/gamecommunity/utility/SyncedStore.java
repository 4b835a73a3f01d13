/*
 * Wraps a private SharedPreferences file in a read/write lock, so readers share access and a
 * writer holds it alone. read() and edit() take the lock before returning a Reader or Editor, and
 * only complete() or commit() release it, so each call must be paired or later callers block.
 */
package cn.telvebex.gamecommunity.utility;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 加锁的本地存储：read()后须调用Reader.complete()，edit()后须调用Editor.commit()
 */
public class SyncedStore {

	/**
	 * The lock is static, so it spans every SyncedStore instance. A thread that still holds a read
	 * lock blocks forever in edit(), because a read lock cannot be upgraded to a write lock.
	 */
	private static final ReentrantReadWriteLock sLock = new ReentrantReadWriteLock();
	private SharedPreferences mPrefs;

	public SyncedStore(Context context) {
		mPrefs = context.getSharedPreferences("gc_synced_store", Context.MODE_PRIVATE);
	}

	public class Reader {
		public String getString(String key, String defValue) {
			return mPrefs.getString(key, defValue);
		}

		public void complete() {
			sLock.readLock().unlock();
		}
	}

	public class Editor {
		private SharedPreferences.Editor mEditor = mPrefs.edit();

		public void putString(String key, String value) {
			mEditor.putString(key, value);
		}

		public void remove(String key) {
			mEditor.remove(key);
		}

		public void commit() {
			mEditor.commit();
			sLock.writeLock().unlock();
		}
	}

	public Reader read() {
		sLock.readLock().lock();
		return new Reader();
	}

	public Editor edit() {
		sLock.writeLock().lock();
		return new Editor();
	}
}
