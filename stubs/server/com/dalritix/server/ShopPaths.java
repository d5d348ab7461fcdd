/*
 * Stand-in of the app's web service: the paths that the shop jobs call, registered after
 * StandInServer's own (a path put here replaces one of the same name there).
 */
package com.dalritix.server;

import static com.dalritix.server.StandInServer.*;

class ShopPaths {
	static void register() {
	}
}
