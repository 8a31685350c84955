/*
 * Part of the portal stand-in (not part of the app): keeps the XMPP stand-in (stubs/xmpp/, Debian's prosody,
 * started by start.sh) in step with the portal. A user the portal registers is registered there too, with the
 * fixed XMPP password the app logs in with; the family groups are written to prosody's groups.txt as shared
 * rosters (one per group ID), then regroup.lua runs through prosody's admin shell. Both go through prosodyctl
 * and its config under the working directory; without prosody (or its data directory) nothing happens.
 */
package standin.portal;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Xmpp {

	private static final String CONFIG = new File("stubs/xmpp/prosody.cfg.lua").getAbsolutePath();
	private static final String GROUPS = "/tmp/xmpp-standin/groups.txt";

	private Xmpp() {
	}

	static void register(String user) {
		prosodyctl("register", user, "localhost", "111111");
	}

	/** The groups as shared rosters: [group ID], then the members' JIDs. */
	static void groups(Collection<JSONObject> groups) throws JSONException {
		StringBuilder text = new StringBuilder();
		for (JSONObject g : groups) {
			text.append('[').append(g.getString("groupID")).append("]\n");
			JSONArray members = g.getJSONArray("members");
			for (int i = 0; i < members.length(); i++) {
				text.append(members.getString(i)).append("@localhost\n");
			}
		}
		try {
			Files.write(Paths.get(GROUPS), text.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			return;
		}
		prosodyctl("shell", ">dofile('" + new File("stubs/xmpp/regroup.lua").getAbsolutePath() + "')");
	}

	private static void prosodyctl(String... args) {
		String[] command = new String[args.length + 3];
		command[0] = "prosodyctl";
		command[1] = "--config";
		command[2] = CONFIG;
		System.arraycopy(args, 0, command, 3, args.length);
		try {
			Process p = new ProcessBuilder(command).redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			p.waitFor(20, TimeUnit.SECONDS);
		} catch (IOException e) {
			// no prosody here
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
