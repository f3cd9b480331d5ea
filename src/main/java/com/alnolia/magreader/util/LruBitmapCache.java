/*
 * Keeps bitmaps in an LRU cache sized in kilobytes, in a synchronized map whose growth is tracked
 * in currentSizeKb, and in a database index. Lookups try the LRU, then the map, then the index.
 * flushIfNeeded, run on lookups and map inserts, hands a snapshot of the map to a CacheFlushTask
 * thread when the size passes maxSizeKb, five seconds have passed, or a flush is forced; the
 * flushing flag blocks another flush until the task clears it. memLock guards the map and its
 * size, dbLock the index writes.
 */
package com.alnolia.magreader.util;

import android.graphics.Bitmap;

import com.alnolia.magreader.database.BitmapCacheIndex;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LruBitmapCache extends
		android.support.v4.util.LruCache<String, Bitmap> {

	private BitmapCacheIndex dbCache;
	final Object memLock = new Object();
	final Object dbLock = new Object();
	Map<String, Bitmap> memCache;
	private static final long CACHE_FLUSH_WAIT_MILLIS = 5000;
	private long nextFlushTime;
	volatile boolean flushing;
	volatile int currentSizeKb;
	static int maxSizeKb;
	
	private LruBitmapCache( final int maxSize ){
		super( maxSize );
		// Static, so every new instance overwrites it; a 32768 KB LRU gives 32768 * 1024 * 0.5 =
		// 16777216.
		maxSizeKb = (int)(( maxSize * 1024 ) * 0.5);
		
	}
	
	public LruBitmapCache(){
		this( computeDefaultSize() );
		dbCache = new BitmapCacheIndex();
		dbCache.loadIndex();
		memCache = Collections.synchronizedMap( new HashMap() );
		currentSizeKb = 0;
		nextFlushTime = CommonUtils.getMonotonicMillis() + CACHE_FLUSH_WAIT_MILLIS;
	}

	private static int computeDefaultSize(){
		// A 256 MB heap gives 262144 KB, and one eighth of that is 32768 KB for the LRU.
		final int memClass = (int)(Runtime.getRuntime().maxMemory()/1024);

		return memClass/8;
	}

	@Override
	protected int sizeOf(String key, Bitmap value){
		return entrySizeKb(key, value);
	}
	
	protected int entrySizeKb(String key, Bitmap value){
		// Integer division, so a bitmap under 1024 bytes counts as zero.
		return getBitmapSize(value)/1024;
	}

	static int getBitmapSize( Bitmap bm ){
		return bm.getByteCount();
	}

	public Bitmap getCachedBitmap( String path, boolean updateMemCache ){
		Bitmap result = null;
		try {
			flushIfNeeded(false);
			result = get(path);
			if ( result == null ){
				synchronized (memLock) {
					result = memCache.get(path);
				}
			}
			if ( result == null ){
				BitmapCacheIndex dbCache = getDbCache();
				if ( dbCache != null ){
					result = dbCache.getBitmap(path);
					if ( result != null && updateMemCache ){
						// Promotion goes to the LRU only, not to the map that gets flushed.
						put( path, result );
					}
				}
			}
		} catch( Exception e ){
		}
		
		return result;
	}
	
	public void store( String path, Bitmap bitmap ){
		putInMap(path, bitmap);
		putInLru(path, bitmap);
	}
	
	public void putInLru(String path, Bitmap bitmap){
		put(path, bitmap);
	}
	
	public void putInMap( String path, Bitmap bitmap ){
		synchronized (memLock) {
			memCache.put(path, bitmap);
			currentSizeKb += getBitmapSize(bitmap);
			flushIfNeeded(false);
		}
	}
	
	public Bitmap getFromMemory( String path ){
		Bitmap result = null;
		try {
			result = get(path);
			if ( result == null ){
				// Unlike getCachedBitmap, this skips memLock, the flush check and the database.
				result = memCache.get(path);
			}
		} catch( Exception e ){
		}
		return result;
	}
	
	public void flushIfNeeded( boolean flushSync ){
		if ( flushing || memCache.size() == 0 ){
			return;
		}
		synchronized( memLock ){
			long now = CommonUtils.getMonotonicMillis();
			if( currentSizeKb > maxSizeKb || now > nextFlushTime || flushSync ){
				flushing = true;
				HashMap<String, Bitmap> entries = copyMap( memCache );
				flushToDb( entries );
				nextFlushTime = CommonUtils.getMonotonicMillis() + CACHE_FLUSH_WAIT_MILLIS;
			}
		}
	}
	
	final BitmapCacheIndex getDbCache(){
		synchronized (memLock) {
			return dbCache;
		}
	}
	
	private void flushToDb( HashMap<String, Bitmap> entries ){
		if ( entries.size() == 0 ){
			return;
		}
		Thread thread = new Thread( new CacheFlushTask( this, entries ) );
		thread.start();
	}
	
	/**
	 * The task iterates this copy, so the live map can keep changing during the flush.
	 */
	private static HashMap<String, Bitmap> copyMap( Map<String, Bitmap> newEntries ){
		HashMap<String, Bitmap> result = new HashMap<>( newEntries.size() );
		result.putAll( newEntries );
		return result;
	}	
}
