// Stand-in for the forum server: in memory, HTTP on loopback, filled from stubs/forum-seed.json. An action is a POST
// to /<action> of a JSON object with user (-1 for nobody); the answer is JSON, {"error": message} on refusal.
package forumserver;

import com.sun.net.httpserver.*;

import org.json.*;

import java.io.File;
import java.net.*;
import java.nio.file.Files;
import java.util.*;

public class ForumServer
{
	public static class Reply
	{
		public long id, user;
		public String topic, text, target;
		public final List<byte[]> images = new ArrayList<byte[]>();
		final JSONArray likers = new JSONArray();
	}

	private JSONObject users, groups, topics;
	public final TreeMap<Long, Reply> replies = new TreeMap<Long, Reply>();

	public static ForumServer start(File seed, int port) throws Exception
	{
		ForumServer server = new ForumServer();
		server.load(seed);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", server::handle);
		http.start();
		return server;
	}
	public synchronized void load(File seed) throws Exception
	{
		JSONObject data = new JSONObject(new String(Files.readAllBytes(seed.toPath()), "UTF-8"));
		users = data.getJSONObject("users");
		groups = data.getJSONObject("groups");
		topics = data.getJSONObject("topics");
		replies.clear();
		for(Iterator<String> ids = topics.keys(); ids.hasNext();)
		{
			String id = ids.next();
			JSONArray seeded = topics.getJSONObject(id).getJSONArray("replies");
			for(int i = 0; i < seeded.length(); i++)
			{
				addReply(id, seeded.getJSONArray(i).getLong(0), seeded.getJSONArray(i).getString(1), "");
			}
		}
	}
	public synchronized JSONObject call(String action, JSONObject params) throws Exception
	{
		long user = params.getLong("user");
		if(!users.has("" + user) && !action.equals("topic") && !action.equals("replies"))
		{
			return error("请先登录");
		}
		if(action.equals("join"))
		{
			groups.getJSONObject(params.getString("group")).getJSONArray("members").put(user);
			return new JSONObject();
		}
		Reply reply = replies.get(params.optLong("reply"));
		String id = reply != null ? reply.topic : params.optString("topic");
		JSONObject topic = topics.optJSONObject(id);
		if(topic == null)
		{
			return error("话题不存在或已被删除");
		}
		JSONObject group = groups.getJSONObject(topic.getString("group"));
		long owner = topic.getLong("owner");
		boolean admin = user == owner || has(topic.getJSONArray("managers"), user);
		boolean on = params.optBoolean("on");
		int limit = topic.getInt("limit");
		switch(action)
		{
		case "collect":
		case "like":
			toggle(topic.getJSONArray(action.equals("like") ? "likers" : "collectors"), user, on);
			break;
		case "limit":
			if(!admin)
			{
				return error("无权设置");
			}
			topic.put("limit", params.getInt("limit"));
			break;
		case "delete":
		case "delreply":
			if(!admin && (reply == null || reply.user != user))
			{
				return error("无权删除");
			}
			if(reply != null)
			{
				replies.remove(reply.id);
			}
			else
			{
				topics.remove(id);
			}
			return new JSONObject();
		case "likereply":
			toggle(reply.likers, user, on);
			return replyJson(reply, user);
		case "reply":
			if(limit == 2 && !admin || limit == 1 && !has(group.getJSONArray("members"), user))
			{
				return error(limit == 2 ? "该话题禁止回复" : "仅成员可回复");
			}
			Reply added = addReply(id, user, params.getString("text"), params.optString("target"));
			JSONArray images = params.getJSONArray("images");
			for(int i = 0; i < images.length(); i++)
			{
				added.images.add(Base64.getDecoder().decode(images.getString(i)));
			}
			return replyJson(added, user);
		case "replies":
			// sort 0 oldest first, 1 the owner's only, 2 newest first
			int sort = params.getInt("sort");
			long start = params.getLong("start");
			JSONArray page = new JSONArray();
			for(Reply r : sort == 2 ? replies.descendingMap().values() : replies.values())
			{
				boolean after = start == 0 || (sort == 2 ? r.id < start : r.id > start);
				if(r.topic.equals(id) && after && (sort != 1 || r.user == owner) && page.length() < params.getInt("size"))
				{
					page.put(replyJson(r, user));
				}
			}
			return new JSONObject().put("replies", page);
		}
		int count = 0;
		for(Reply r : replies.values())
		{
			count += r.topic.equals(id) ? 1 : 0;
		}
		return new JSONObject(topic, new String[] {"group", "title", "owner", "managers", "recommend", "quality", "hot", "new", "limit"})
				.put("id", id).put("groupName", group.getString("name")).put("joined", has(group.getJSONArray("members"), user)).put("replyCount", count)
				.put("collected", has(topic.getJSONArray("collectors"), user)).put("collectCount", topic.getJSONArray("collectors").length())
				.put("liked", has(topic.getJSONArray("likers"), user)).put("likeCount", topic.getJSONArray("likers").length());
	}
	private Reply addReply(String topic, long user, String text, String target)
	{
		Reply reply = new Reply();
		reply.id = replies.isEmpty() ? 1 : replies.lastKey() + 1;
		reply.topic = topic;
		reply.user = user;
		reply.text = text;
		reply.target = target;
		replies.put(reply.id, reply);
		return reply;
	}
	private JSONObject replyJson(Reply reply, long user) throws Exception
	{
		return new JSONObject().put("id", reply.id).put("user", reply.user).put("name", users.optString("" + reply.user)).put("text", reply.text)
				.put("images", reply.images.size()).put("likes", reply.likers.length()).put("liked", has(reply.likers, user));
	}
	private static boolean has(JSONArray users, long user)
	{
		for(int i = 0; i < users.length(); i++)
		{
			if(users.optLong(i) == user)
			{
				return true;
			}
		}
		return false;
	}
	private static void toggle(JSONArray users, long user, boolean on)
	{
		if(on && !has(users, user))
		{
			users.put(user);
		}
		for(int i = users.length() - 1; i >= 0 && !on; i--)
		{
			if(users.optLong(i) == user)
			{
				users.remove(i);
			}
		}
	}
	private static JSONObject error(String message)
	{
		return new JSONObject(Collections.singletonMap("error", message));
	}
	private void handle(HttpExchange exchange) throws java.io.IOException
	{
		JSONObject answer;
		try
		{
			answer = call(exchange.getRequestURI().getPath().substring(1), new JSONObject(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")));
		}
		catch(Exception e)
		{
			answer = error(e.toString());
		}
		byte[] bytes = answer.toString().getBytes("UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
