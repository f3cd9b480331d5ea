package com.alnolia.magreader.util;

import com.android.volley.toolbox.BasicNetwork;

/**
 * The network of the app's Volley queue: requests go over the given HTTP stack, with response
 * buffers taken from the given pool.
 */
public class NetworkAdapter extends BasicNetwork {

	public NetworkAdapter(com.b.a.a.j stack, com.b.a.a.b pool) {
		super(stack, pool);
	}
}
