/*
 * Runs on its own thread to copy a snapshot of cached bitmaps into the database index, then shrink
 * the owner's in-memory map. Under the owner's dbLock it stores each non-null bitmap whose key the
 * index lacks, and reopens the database if anything was added. Under memLock, if the tracked size
 * exceeds the limit, it removes snapshot keys from the map until the size falls below three
 * quarters of the limit.
 */
package com.alnolia.magreader.util;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.alnolia.magreader.database.BitmapCacheEntry;
import com.alnolia.magreader.database.BitmapCacheIndex;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class CacheFlushTask implements Runnable {
	final LruBitmapCache owner;
	final HashMap pending;
	
	CacheFlushTask( LruBitmapCache owner, HashMap entries ){
		this.owner = owner;
		this.pending = entries;
	}
	
	@Override
	public void run() {
		Thread.currentThread().setPriority( Thread.MIN_PRIORITY );
		try {
			int numInserted = 0;
			synchronized ( owner.dbLock ) {
				BitmapCacheIndex dbCache = owner.getDbCache();
				if ( dbCache != null ){
					Iterator it = pending.entrySet().iterator();
					while ( it.hasNext() ){
						Map.Entry pairs = (Map.Entry)it.next();
						Bitmap bmp = (Bitmap)pairs.getValue();
						if ( bmp != null ){
							if ( !dbCache.contains( (String)pairs.getKey() )){
								numInserted++;
								BitmapCacheEntry entry = new BitmapCacheEntry();
								entry.bitmap = bmp;
								entry.size = LruBitmapCache.getBitmapSize( entry.bitmap );
								entry.url = (String)pairs.getKey();
								dbCache.putBitmap( entry );
							}
							// The pause follows every non-null entry, stored or not, while dbLock
							// is held, so a 50-entry snapshot keeps the lock for at least one
							// second.
							SystemClock.sleep(20);
						}
					}				
				}
				if ( numInserted > 0 ){
					dbCache.openDatabase();
				}
			}
			synchronized ( owner.memLock ){
				if ( owner.currentSizeKb > owner.maxSizeKb ){
					Iterator it = pending.entrySet().iterator();
					while ( it.hasNext() ){
						Map.Entry pairs = (Map.Entry)it.next();
						Bitmap bmp = (Bitmap)pairs.getValue();
						owner.memCache.remove( (String)pairs.getKey() );
						owner.currentSizeKb -= LruBitmapCache.getBitmapSize( bmp );
						if ( owner.currentSizeKb < owner.maxSizeKb * 0.75 ){
							break;
						}
					}
				}				
			}
		} catch( Exception e ){
			Logger.logError("LRUBitmapDbAndMemCache", "Exception while flushing new entries to db:", e);
		}
		// Runs after the catch as well, so a failed flush still lets flushIfNeeded schedule the
		// next one.
		owner.flushing = false;
	}
}
