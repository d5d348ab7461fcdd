/*
 * Stand-in of the app's web service: the paths that the forum jobs call, registered after
 * StandInServer's own (a path put here replaces one of the same name there).
 */
package com.dalritix.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static com.dalritix.server.StandInServer.*;

class ForumPaths {
	static void register() {
		// members' posts are general ones (type 2: ForumAdapter picks the row by thumbnails); 1 is official
		Handler add = paths.get("/Bbs/addBbs");
		paths.put("/Bbs/addBbs", r -> {
			Object out = add.on(r);
			if (((JSONObject) out).getIntValue("status") == 1) list("posts").getJSONObject(0).put("type", 2);
			return out;
		});
		// the replies of a post; floor replies (with replyId) come inside their reply's childrenArr
		paths.put("/Bbs/getReplyList", r -> ok(page(r, each(where(replies("bbsId", r.p("id")), o -> !o.containsKey("replyId")), StandInServer::withFloors))));
		// a like is a PraiseUser (ForumDetailsActivity names the likers, PraiseActivity lists them); type 1 like, 2 unlike
		user("/Bbs/setGood", r -> {
			JSONObject post = must(find(list("posts"), "id", r.p("id")), "帖子不存在");
			JSONArray good = post.getJSONArray("goodList");
			JSONObject mine = find(good, "userId", r.uid());
			if (r.i("type", 1) == 1 && mine == null) good.add(obj("id", id(), "bbsId", r.p("id"), "userId", r.uid(), "datetime", now(),
					"name", r.user.getString("realname"), "userPic", r.user.getString("pic")));
			else if (r.i("type", 1) == 2 && mine != null) good.remove(mine);
			else return no(mine == null ? "还没有点赞" : "已经点过赞了");
			post.putAll(obj("goodCount", String.valueOf(good.size()), "goodTitle", good.size() + "人赞过"));
			return ok(null);
		});
		// the app offers delete to a reply's author, to the post's author and (floor replies) to the author of the reply above
		user("/Bbs/deleteReply", r -> {
			JSONObject reply = must(find(list("replies"), "id", r.p("id")), "回复不存在");
			JSONObject post = find(list("posts"), "id", reply.getString("bbsId")), above = find(list("replies"), "id", reply.getString("replyId") + "");
			boolean may = false;
			for (JSONObject o : new JSONObject[]{reply, post, above}) may |= o != null && r.uid().equals(o.getString("uid"));
			if (!may) return no("只能删除自己的回复");
			list("replies").remove(reply);
			list("replies").removeAll(replies("replyId", r.p("id")));
			if (post != null) post.put("replyCount", replies("bbsId", post.getString("id")).size());
			return ok(null);
		});
		// the catalogue's posts are the forum's first ones
		for (String p : new java.util.ArrayList<>(paths.keySet())) {
			Handler h = paths.get(p);
			if (p.startsWith("/Bbs/")) paths.put(p, r -> {
				if (!lists.containsKey("posts")) list("posts").addAll(cat("posts"));
				return h.on(r);
			});
		}
	}
}
