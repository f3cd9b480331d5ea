package com.alnolia.magreader.util;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.ByteArrayPool;
import com.android.volley.toolbox.HurlStack;

/**
 * The network of the app's Volley queue: requests go over the given HTTP stack, with response
 * buffers taken from the given pool.
 */
public class NetworkAdapter extends BasicNetwork {

	public NetworkAdapter(HurlStack stack, ByteArrayPool pool) {
		super(stack, pool);
	}
}
