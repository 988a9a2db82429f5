/*
 * Caps an Apache HTTP connection manager at 150 connections per route, whatever the route.
 */
package com.calvilor.healthmonitor.utils.asynhttp;

import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;

class MaxConnPerRoute implements ConnPerRoute {
	@Override
	public int getMaxForRoute(HttpRoute route) {
		return 150;
	}
}
