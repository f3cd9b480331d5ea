/*
 * Loads a JSON object cache-first: doInBackground reads the string stored under cacheKey and
 * parses it with Gson into the given type. On the UI thread, onPostExecute passes a parsed result
 * straight to the listener. When nothing usable was read, it instead queues a GsonRequest for the
 * same key on the queue shared through ServiceUrlBuilder, so the API supplies the object.
 */
package com.dorvavo.magclonerreader.network.request;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dorvavo.magclonerreader.storage.file.IssueFileStore;

public class JsonFetchTask<T> extends AsyncTask<Void, Void, T> {

	final ServiceUrlBuilder       urlBuilder;
	private Response.Listener<T> listener;
	private Class<T>         type;
	private Context          appContext;
	private Response.ErrorListener errorListener;
	private String cacheKey;


	public JsonFetchTask(ServiceUrlBuilder urlBuilder, Context appContext, String cacheKey, Response.Listener<T> listener, Class<T> type, Response.ErrorListener errorListener) {
		this.urlBuilder = urlBuilder;
		this.appContext = appContext;
		this.cacheKey = cacheKey;
		this.listener = listener;
		this.type = type;
		this.errorListener = errorListener;
	}

	@Override
	protected T doInBackground(Void... params) {
		return readFromCache();
	}

	protected T readFromCache(Void... params) {
		T parsedObject = null;

		try {
			String contents = IssueFileStore.loadString(appContext, cacheKey);
			Gson locGson = new Gson();
			// Any read or parse failure is printed and leaves the result null, which sends
			// onPostExecute down the network path.
			parsedObject = locGson.fromJson(contents, type);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return parsedObject;
	}


	@Override
	protected void onPostExecute(T result) {
		if (result == null) {
			// cached file not found or couldn't be read so retrieve it from the api
			GsonRequest<T> request = new GsonRequest<T>(cacheKey, type, null, listener, errorListener, appContext, true);
			ServiceUrlBuilder.requestQueue.add(request);
		} else {
			// With a null listener, a cache hit is dropped without notice.
			if (listener != null)
				listener.onResponse(result);
		}
	}

}
