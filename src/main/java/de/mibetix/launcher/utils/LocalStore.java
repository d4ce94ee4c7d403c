/*
 * Each loader reads its file through load, which turns a read failure or malformed JSON into null,
 * then copies the known keys into a fresh object. Keys missing from the file become null fields.
 * saveProfile writes the same layout that loadProfile reads, so a saved profile loads back with
 * the same entries.
 */
package de.mibetix.launcher.utils;

import de.mibetix.launcher.api.PosConfig;
import de.mibetix.launcher.api.UpdateConfig;
import de.mibetix.launcher.client.api.Customer;
import de.mibetix.launcher.client.api.Profile;
import de.mibetix.launcher.exception.LauncherException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes the JSON files in the launcher's home directory. Each load returns null when
 * its file is missing or unreadable.
 */
public class LocalStore {

	/**
	 * profile.json: {"profile": key, "customers": {key: {"email", "webappInstanceClientNm",
	 * "accessToken"}}}
	 */
	public static Profile loadProfile(File file) {
		JSONObject json = load(file);
		if (json == null) {
			return null;
		}
		try {
			Profile profile = new Profile();
			// The null default keeps a missing selection as null rather than an empty string.
			profile.setProfile(json.optString("profile", null));
			JSONObject customers = json.optJSONObject("customers");
			// Without a customers object, the profile is returned with an empty map.
			if (customers != null) {
				for (String key : customers.keySet()) {
					// An entry that is not an object, or lacks one of its three strings, throws
					// JSONException. The whole profile is then dropped as null, not just that
					// entry.
					JSONObject customer = customers.getJSONObject(key);
					profile.getCustomers().put(key, new Customer(customer.getString("email"),
							customer.getString("webappInstanceClientNm"), customer.getString("accessToken")));
				}
			}
			return profile;
		} catch (JSONException ex) {
			return null;
		}
	}

	/**
	 * Overwrites the whole file. customers is written even when empty. A null selection is left
	 * out, since JSONObject.put removes the key for a null value.
	 */
	public static void saveProfile(File file, Profile profile) throws LauncherException {
		JSONObject customers = new JSONObject();
		for (Map.Entry<String, Customer> entry : profile.getCustomers().entrySet()) {
			customers.put(entry.getKey(), new JSONObject()
					.put("email", entry.getValue().getEmail())
					.put("webappInstanceClientNm", entry.getValue().getWebappInstanceClientNm())
					.put("accessToken", entry.getValue().getAccessToken()));
		}
		JSONObject json = new JSONObject().put("profile", profile.getProfile()).put("customers", customers);
		try {
			// Indented by two spaces and encoded as UTF-8, the charset load reads with.
			Files.write(file.toPath(), json.toString(2).getBytes(StandardCharsets.UTF_8));
		} catch (IOException ex) {
			// Only I/O failures reach the caller, wrapped in a LauncherException.
			throw new LauncherException(ex);
		}
	}

	/**
	 * update-config.json: {"updateDaemonRestUrl": url}
	 */
	public static UpdateConfig loadUpdateConfig(File file) {
		JSONObject json = load(file);
		if (json == null) {
			return null;
		}
		UpdateConfig updateConfig = new UpdateConfig();
		updateConfig.setUpdateDaemonRestUrl(json.optString("updateDaemonRestUrl", null));
		return updateConfig;
	}

	/**
	 * pos-config.json: {"posUrl": url, "posAdminUrl": url}
	 */
	public static PosConfig loadPosConfig(File file) {
		JSONObject json = load(file);
		if (json == null) {
			return null;
		}
		PosConfig posConfig = new PosConfig();
		posConfig.setPosUrl(json.optString("posUrl", null));
		posConfig.setPosAdminUrl(json.optString("posAdminUrl", null));
		return posConfig;
	}

	private static JSONObject load(File file) {
		try {
			// The whole file is read at once and must hold a single JSON object; a top-level array
			// also yields null.
			return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		} catch (IOException | JSONException ex) {
			return null;
		}
	}

}
